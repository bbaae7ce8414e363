package com.renlarel.together.lovecounter.beenlove.view.colorPicker

/** The colour picker is the served skydoves ColorPickerView. */
typealias ColorPickerView = com.skydoves.colorpickerview.ColorPickerView
