// A stand-in for the NumberPicker library's ValueChangedListener, not the real library.
package com.travijuu.numberpicker.library.Interface

import com.travijuu.numberpicker.library.Enums.ActionEnum

interface ValueChangedListener {
    fun valueChanged(value: Int, action: ActionEnum?)
}
