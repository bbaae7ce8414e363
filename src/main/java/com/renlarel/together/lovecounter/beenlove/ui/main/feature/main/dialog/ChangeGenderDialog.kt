/*
 * Shows every Gender in a vertical list through GenderAdapter, with the row at genderOrdinal
 * checked first. Change closes the dialog and reports the adapter's current choice to Callback;
 * cancel closes without reporting.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog

import android.content.Context
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.mvp.BaseDialog
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.const_.Gender
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.adapter.GenderAdapter

class ChangeGenderDialog (
    context: Context,
    private val genderOrdinal: Int,
    private val callback: Callback
): BaseDialog(context, R.style.style_dialog_80) {

    override fun getLayoutId() = R.layout.dialog_change_gender

    override fun bindData() {
        // genderOrdinal is used as a row position, which lines up because the adapter lists
        // Gender.values() in order; for example, ordinal 1 starts with the second row checked.
        val adapter = GenderAdapter(genderOrdinal)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        findViewById<CardView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        findViewById<CardView>(R.id.btnChange).setOnClickListener {
            dismiss()
            callback.onGenderChange(adapter.genderSelected)
        }
    }

    interface Callback {
        fun onGenderChange(gender: Gender)
    }
}
