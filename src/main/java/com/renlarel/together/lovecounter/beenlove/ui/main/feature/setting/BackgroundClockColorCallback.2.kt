package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog.ChangeColorDialog

/**
 * Receives the color picked in the background clock dialog and holds the listener that opened it.
 */
internal class BackgroundClockColorCallback(
    private val listener: BackgroundClockColorClickListener
):ChangeColorDialog.CallBack{
    override fun onColorSelected(color: Int) {
    }
}
