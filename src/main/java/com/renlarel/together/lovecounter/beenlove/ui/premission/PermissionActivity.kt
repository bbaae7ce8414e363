/*
 * Shows a tip dialog when created and acts only when the user comes back to it with isRequest set.
 * Then isAccessDraw decides the outcome: if it passes, the lock service starts and a bubble-on
 * event is posted; if not, a bubble-off event and an error toast follow. The screen closes in both
 * cases.
 */
package com.renlarel.together.lovecounter.beenlove.ui.premission

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.base.helper.post
import com.base.helper.showToast
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.event.OnBubbleChange
import com.renlarel.together.lovecounter.beenlove.ui.dialog.TipDialog
import com.renlarel.together.lovecounter.beenlove.ui.lockscreen.LockService
import com.renlarel.together.lovecounter.beenlove.utils.isAccessDraw

class PermissionActivity : AppCompatActivity() {
    /**
     * Must be true for onRestart to do anything; while it is false, returning here leaves the
     * screen open.
     */
    var isRequest = false
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PermissionActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TipDialog(this).show()
    }
    override fun onRestart() {
        super.onRestart()
        // onRestart runs when the activity comes back from being stopped, for example after the
        // user leaves for another screen and returns.
        if(isRequest){
            if(isAccessDraw(this)){
                LockService.start(this)
                OnBubbleChange(true).post()
            }else{
                OnBubbleChange(false).post()
                showToast(getString(R.string.error_permission))
            }
            finish()
        }


    }


}
