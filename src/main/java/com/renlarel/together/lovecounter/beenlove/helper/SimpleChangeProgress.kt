package com.renlarel.together.lovecounter.beenlove.helper

import android.widget.SeekBar

/**
 * A seek bar listener that does nothing; subclasses override only the callbacks they need.
 */
open class SimpleChangeProgress : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
