/*
 * Hands the font path picked in the font dialog to the host MainActivity's startChangeScaleFont.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import com.renlarel.together.lovecounter.beenlove.ui.dialog.ChangeFontDialog
import com.renlarel.together.lovecounter.beenlove.ui.main.MainActivity

internal class FontCallback(
    private val listener: FontClickListener
) : ChangeFontDialog.Callback {
    /**
     * Throws if the fragment is detached or its activity is not a MainActivity.
     */
    override fun onFontChanged(fontPath: String) {
        (listener.fragment.requireActivity() as MainActivity).startChangeScaleFont(fontPath)
    }
}
