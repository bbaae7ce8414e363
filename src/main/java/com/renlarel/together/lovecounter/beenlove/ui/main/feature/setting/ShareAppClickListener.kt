/*
 * A shared stateless listener that passes the clicked view's context and the app's package name to
 * shareApp.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import android.view.View
import com.renlarel.together.lovecounter.beenlove.utils.shareApp

internal object ShareAppClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        shareApp(v.context, v.context.packageName)
    }
}
