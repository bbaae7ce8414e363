/*
 * Applies a colour picked in ChangeColorDialog to the clock background: it repaints the
 * view_clock_background_color card, stores the colour under key_background_clock and posts
 * OnChangeColor with that key.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import androidx.cardview.widget.CardView
import com.base.data.ShareHelper
import com.base.helper.post
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.event.OnChangeColor
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog.ChangeColorDialog

internal class BackgroundClockColorCallback(
    private val listener: BackgroundClockColorClickListener
):ChangeColorDialog.CallBack{
    /**
     * Reaches the settings view through the fragment held by the listener, so that fragment's
     * mRoot must already be inflated.
     */
    override fun onColorSelected(color: Int) {
        listener.fragment.mRoot.findViewById<CardView>(R.id.view_clock_background_color)
            .setCardBackgroundColor(color)

        ShareHelper.getInstance().put("key_background_clock", color)
        post(OnChangeColor("key_background_clock", color))
    }
}
