/*
 * Relays a background path picked in the change-background dialog: it posts an OnChangeBackground
 * event, then shows a success toast.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import com.base.helper.post
import com.base.helper.showToast
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.event.OnChangeBackground
import com.renlarel.together.lovecounter.beenlove.ui.dialog.ChangeBackgroundDialog

internal class BackgroundCallback(
    private val listener: BackgroundClickListener
) : ChangeBackgroundDialog.Callback {
    override fun onChangeBackground(path: String) {
        post(OnChangeBackground(path))
        // The fragment is used only to resolve the string, and requireContext throws if the
        // fragment is no longer attached.
        showToast(
            listener.fragment.requireContext().getString(R.string.success)
        )
    }
}
