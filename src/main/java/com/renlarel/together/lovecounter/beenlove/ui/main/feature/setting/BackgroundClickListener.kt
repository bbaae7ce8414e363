/*
 * Opens the change-background dialog for the settings fragment and logs a change_background
 * analytics event on each click.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import android.view.View
import com.renlarel.together.lovecounter.beenlove.analytics.logSimpleEvent
import com.renlarel.together.lovecounter.beenlove.ui.dialog.ChangeBackgroundDialog

internal class BackgroundClickListener(
    val fragment: SettingFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Passing this lets the callback reach the fragment later.
        ChangeBackgroundDialog(fragment, BackgroundCallback(this)).show()
        logSimpleEvent("change_background")
    }
}
