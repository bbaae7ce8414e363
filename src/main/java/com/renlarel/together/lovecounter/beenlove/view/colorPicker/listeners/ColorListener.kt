package com.renlarel.together.lovecounter.beenlove.view.colorPicker.listeners

typealias ColorListener = com.skydoves.colorpickerview.listeners.ColorListener
