/*
 * Bottom sheet base whose onCreate removes the title, makes the window background transparent,
 * sets the subclass layout and only then calls bindData, so subclass views exist when binding.
 */
package com.base.mvp

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetDialog

abstract class BaseBottomDialog : BottomSheetDialog {

    constructor(context: Context) : super(context)

    constructor(context: Context, theme: Int) : super(context, theme)

    constructor(
        context: Context, cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    @LayoutRes
    abstract fun layoutResId(): Int

    abstract fun bindData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Ids of zero or less skip setContentView; layoutResId is read twice, so it must return
        // the same value both times.
        if (layoutResId() > 0) setContentView(layoutResId())
        bindData()
    }

}
