// A stand-in for the NumberPicker library's NumberPicker view, not the real library.
package com.travijuu.numberpicker.library

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.renlarel.together.lovecounter.beenlove.R
import com.travijuu.numberpicker.library.Enums.ActionEnum
import com.travijuu.numberpicker.library.Interface.ValueChangedListener

/**
 * A number between a "-" and a "+" button. The buttons step it by one within min..max, and every
 * change of the value is reported to the listener.
 */
class NumberPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val decrement = Button(context).apply { text = "-" }
    private val display = TextView(context).apply { gravity = Gravity.CENTER }
    private val increment = Button(context).apply { text = "+" }
    private var listener: ValueChangedListener? = null
    private var current: Int = 0

    var min: Int = 0
        set(v) {
            field = v
            if (value < v) value = v
        }

    var max: Int = 100
        set(v) {
            field = v
            if (value > v) value = v
        }

    var value: Int
        get() = current
        set(v) = setValue(v, ActionEnum.MANUAL)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(decrement)
        addView(display, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(increment)
        context.obtainStyledAttributes(attrs, R.styleable.NumberPicker).apply {
            min = getInt(R.styleable.NumberPicker_pickerMin, min)
            max = getInt(R.styleable.NumberPicker_pickerMax, max)
            value = getInt(R.styleable.NumberPicker_pickerValue, min)
            recycle()
        }
        decrement.setOnClickListener { setValue(value - 1, ActionEnum.DECREMENT) }
        increment.setOnClickListener { setValue(value + 1, ActionEnum.INCREMENT) }
    }

    fun setValueChangedListener(listener: ValueChangedListener) {
        this.listener = listener
    }

    private fun setValue(newValue: Int, action: ActionEnum) {
        // This stub clamps values outside the bounds silently, while the real NumberPicker also
        // reports such attempts to a LimitExceededListener.
        val bounded = newValue.coerceIn(min, maxOf(min, max))
        val changed = bounded != current
        current = bounded
        display.text = bounded.toString()
        if (changed) listener?.valueChanged(bounded, action)
    }
}
