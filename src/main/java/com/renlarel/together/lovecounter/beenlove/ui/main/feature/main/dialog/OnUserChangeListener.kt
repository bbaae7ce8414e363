/*
 * Callback through which the menu dialogs hand back the edited User.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog

import com.renlarel.together.lovecounter.beenlove.entity.User

interface OnUserChangeListener {
    /**
     * Every call shown passes only the user, so the flag stays false.
     */
    fun onUserChanged(user: User, isPostShowAds: Boolean = false)
}
