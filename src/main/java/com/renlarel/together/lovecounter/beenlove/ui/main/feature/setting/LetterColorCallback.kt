/*
 * Applies a letter color chosen in the color dialog: it tints the settings preview card, stores
 * the color and posts an OnChangeColor event.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import androidx.cardview.widget.CardView
import com.base.data.ShareHelper
import com.base.helper.post
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.event.OnChangeColor
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog.ChangeColorDialog

internal class LetterColorCallback(
    private val listener: LetterColorClickListener
) : ChangeColorDialog.CallBack {

    override fun onColorSelected(color: Int) {
        listener.fragment.mRoot.findViewById<CardView>(R.id.view_letter_color).setCardBackgroundColor(color)
        ShareHelper.getInstance().put("key_color_letter", color)
        // The event carries the key, so receivers can tell which color changed.
        post(OnChangeColor("key_color_letter", color))

    }
}
