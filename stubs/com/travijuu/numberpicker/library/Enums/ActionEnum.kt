// A stand-in for the NumberPicker library's ActionEnum, not the real library.
package com.travijuu.numberpicker.library.Enums

/**
 * How a value change came about: the + button, the - button, or a value set from code.
 */
enum class ActionEnum {
    INCREMENT, DECREMENT, MANUAL
}
