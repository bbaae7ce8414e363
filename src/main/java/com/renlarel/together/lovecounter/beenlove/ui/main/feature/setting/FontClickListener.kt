/*
 * Opens the font dialog on click, with a callback built from this listener so it can reach the
 * fragment's activity later.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import android.view.View
import com.renlarel.together.lovecounter.beenlove.ui.dialog.ChangeFontDialog

internal class FontClickListener(
    val fragment: SettingFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        ChangeFontDialog(fragment.requireContext(), FontCallback(this)).show()
    }
}
