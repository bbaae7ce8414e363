/*
 * Collects a four-digit pass code one digit at a time and either creates it through an
 * entry-then-confirm round or checks it against the stored code to unlock. The view picks the mode
 * with getTypeCreate before digits arrive, and every checkPass and handleDelete call reports the
 * current length back through updateStats. The stored code is read once at construction, so a code
 * saved later by this same instance is not seen by its own unlock check.
 */
package com.renlarel.together.lovecounter.beenlove.ui.passcode

import com.base.data.ShareHelper
import com.base.mvp.BasePresenterImpl

class PassCodePresenterImpl : BasePresenterImpl<PassCodeContract.View>(), PassCodeContract.Presenter {
    private var passBuilder: StringBuilder = StringBuilder()
    /**
     * First entry held while the user repeats it; only filled in create mode.
     */
    private var passConfirm: StringBuilder = StringBuilder()
    private val passRecover : String
    /**
     * True once the first entry of a new code is complete, so the next four digits are treated as
     * its confirmation.
     */
    private var isConfirm = false
    private var isCreate = true


    init {
        // Stored pass code, empty when none is set or the preference can't be read
        var pass = ""
        try {
            ShareHelper.instance.hasPref["default"]?.let {
                pass = it.getString("key_pass_lock", "") ?: ""
            }
        } catch (e: Exception) {
        }
        passRecover = pass
    }
    override fun getTypeCreate(isCreate: Boolean) {
        this.isCreate = isCreate
    }

    override fun checkPass(value: String) {
        passBuilder.append(value)
        mView.updateStats(passBuilder.length, true)
        // Nothing is decided until exactly four digits are in; after 1, 2, 3 only the stats
        // update.
        if (passBuilder.length == 4) {
            if (isCreate) {
                if (isConfirm) {
                    // Matching entries such as 1234 then 1234 save the code under key_pass_lock; a
                    // mismatch such as 1234 then 1243 clears both buffers and restarts from the
                    // first entry.
                    if (passBuilder.toString() == passConfirm.toString()) {
                        mView.displaySuccessSetPassCode()
                        ShareHelper.instance.put("key_pass_lock", passBuilder.toString())
                    } else {
                        isConfirm = false
                        passBuilder.setLength(0)
                        passConfirm.setLength(0)

                        mView.showErrorPassCode(isCreate)
                    }
                } else {
                    // The first four digits become the value to confirm, and the live buffer is
                    // emptied for the second round.
                    isConfirm = true
                    mView.changeTextConfirm()
                    passConfirm.append(passBuilder)
                    passBuilder.setLength(0)
                }
            } else {
                //mode unlock
                if (passBuilder.toString() == passRecover) {
                    mView.onUnlock()
                }else{
                    passBuilder.setLength(0)
                    mView.showErrorPassCode(false)
                }
            }
        }
    }

    override fun handleDelete() {
        // Drops the last digit by rebuilding the buffer; on an empty buffer only the stats are
        // refreshed with length 0.
        if (passBuilder.length > 0) {
            val text = passBuilder.toString().substring(0, passBuilder.length - 1)
            passBuilder.setLength(0)
            passBuilder.append(text);
        }
        mView.updateStats(passBuilder.length, false)
    }
}
