/*
 * Builds the lock styles numbered 1 to MAX_LAYOUT_STYLE and marks the one whose layout id matches
 * the stored preference. On a tap it moves the mark and stores the new layout id. loadData must
 * run first, since handleItemClick indexes listData and relies on currentPosition, which it keeps
 * in step with the marked item.
 */
package com.renlarel.together.lovecounter.beenlove.ui.lockstyle

import com.base.data.ShareHelper
import com.base.helper.getResourceId
import com.base.mvp.BasePresenterImpl
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.const_.MAX_LAYOUT_STYLE
import com.renlarel.together.lovecounter.beenlove.entity.LockStyle
import com.renlarel.together.lovecounter.beenlove.ui.lockstyle.adapter.LockStyleAdapter
import com.renlarel.together.lovecounter.beenlove.utils.has

class LockStylePresenterImpl : BasePresenterImpl<LockStyleContract.View>(), LockStyleContract.Presenter {
    /**
     * Index in listData of the style marked isUse. It stays -1 when no style matches the stored id.
     */
    private var currentPosition = -1
    private val listData = mutableListOf<LockStyle>()
    override fun loadData() {
        var currentId = R.layout.layout_lock_1
        // Falls back to the first style when nothing valid is stored
        try {
            val preferences = ShareHelper.getInstance().hasPref["default"]
            if (preferences != null) {
                // The id is stored as a string. An empty or non-numeric value makes toInt throw,
                // the catch swallows it, and currentId keeps the first layout.
                currentId = (preferences.getString("key_lock_style", currentId.toString()) ?: "").toInt()
            }
        } catch (e: Exception) {
        }
        for (i in 1..MAX_LAYOUT_STYLE) {
            val style = LockStyle(getResourceId("layout_lock_$i", "layout")
                , "file:///android_asset/lockstyle/lock$i.jpg")
            if (style.idlayout == currentId) {
                // Style i sits at index i - 1, so a stored id equal to layout_lock_3 gives
                // currentPosition 2.
                currentPosition = i - 1
                style.isUse = true
            }
            listData.add(style)
        }
        mView.displayListStyle(listData, currentPosition)
    }

    override fun handleItemClick(position: Int) {
        // Tapping the already marked style saves nothing and shows no toast.
        if (currentPosition == position) return
        if (has(listData, currentPosition)) {
            listData[currentPosition].isUse = false
            mView.notifyItemChange(currentPosition, LockStyleAdapter.PAY_CHANGE_UN_SELECT)
        }
        listData[position].isUse = true
        mView.notifyItemChange(position, LockStyleAdapter.PAY_CHANGE_SELECTED)
        currentPosition = position
        saveLockStyle(listData[currentPosition].idlayout)
        mView.showSuccess()
    }

    private fun saveLockStyle(layoutResId: Int) {
        // Written as a string under key_lock_style, the form loadData parses back with toInt.
        ShareHelper.getInstance().put("key_lock_style", layoutResId.toString())
    }
}
