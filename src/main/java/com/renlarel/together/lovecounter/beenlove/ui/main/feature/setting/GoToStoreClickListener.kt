/*
 * A shared stateless listener that passes the clicked view's context and the app's own package
 * name to goToStore.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.setting

import android.view.View
import com.renlarel.together.lovecounter.beenlove.utils.goToStore

internal object GoToStoreClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        goToStore(v.context, v.context.packageName)
    }
}
