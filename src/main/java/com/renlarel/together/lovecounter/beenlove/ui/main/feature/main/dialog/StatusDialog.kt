/*
 * Builds the status menu for WaveFragment and the dialogs it leads to, as extension functions that
 * read the fragment's status and mPresenter. showMenuStatus opens a menu in which each item closes
 * the menu and then either opens a follow-up dialog (date, titles, background, shape, colours) or
 * posts an event. Title, date, shape and colour edits change the fragment's current status object
 * and then hand it to mPresenter.saveStatus. Background, date and screenshot changes are announced
 * by posting event objects, and several paths also post OnActionShowAds.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.LinearLayout
import com.base.helper.post
import com.base.helper.showToast
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.analytics.logSimpleEvent
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_STATUS_BACKGROUND
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_STATUS_BORDER
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_STATUS_BOTTOM
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_STATUS_CENTER
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_STATUS_TOP
import com.renlarel.together.lovecounter.beenlove.entity.Status
import com.renlarel.together.lovecounter.beenlove.event.OnActionShowAds
import com.renlarel.together.lovecounter.beenlove.event.OnChangeBackground
import com.renlarel.together.lovecounter.beenlove.event.OnChangeDate
import com.renlarel.together.lovecounter.beenlove.event.OnTakeScreenShot
import com.renlarel.together.lovecounter.beenlove.sqlite.SqliteConnectImpl
import com.renlarel.together.lovecounter.beenlove.ui.dialog.ChangeBackgroundDialog
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.subview.wave.WaveFragment
import com.renlarel.together.lovecounter.beenlove.utils.OnDateListener
import com.renlarel.together.lovecounter.beenlove.utils.pickDate as showDatePicker
import com.renlarel.together.lovecounter.beenlove.view.ColorView
import com.renlarel.together.lovecounter.beenlove.view.ItemView
import java.util.Calendar

fun WaveFragment.showMenuStatus() {
    // If the fragment is not attached to a context, it returns quietly and builds no dialog.
    val context = context ?: return
    val dialog = Dialog(context, R.style.style_dialog_80)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    // A transparent window background means only the layout's own background is drawn.
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog.setContentView(R.layout.dialog_menu_status)

    // The same analytics event is logged here on every click and again in pickDate when a date is
    // actually chosen.
    dialog.findViewById<ItemView>(R.id.rl_change_date).setOnClickListener {
        pickDate()
        dialog.dismiss()
        logSimpleEvent("change_start_date_of_love")
    }
    dialog.findViewById<ItemView>(R.id.rl_change_top_title).setOnClickListener {
        // When status is null, no title dialog opens, but the menu still closes and the event is
        // still logged. The callback later changes this same captured object before saving it.
        status?.also { st ->
            ChangeTitleDialog(it.context, st.titleTop, object : ChangeTitleDialog.Callback {
                override fun onChange(newString: String) {
                    st.titleTop = newString
                    mPresenter.saveStatus(st)
                }
            }).show()
        }
        dialog.dismiss()
        logSimpleEvent("change_top_title")
    }
    dialog.findViewById<ItemView>(R.id.rl_change_bottom_title).setOnClickListener {
        status?.also { st ->
            ChangeTitleDialog(
                it.context,
                st.titleBottom,
                object : ChangeTitleDialog.Callback {
                    override fun onChange(newString: String) {
                        st.titleBottom = newString
                        mPresenter.saveStatus(st)
                    }

                }).show()
        }
        dialog.dismiss()
        logSimpleEvent("change_bottom_title")
    }
    dialog.findViewById<ItemView>(R.id.rl_change_background).setOnClickListener {
        // This dialog is given the fragment itself, not a context.
        ChangeBackgroundDialog(this, object : ChangeBackgroundDialog.Callback {
            override fun onChangeBackground(path: String) {
                OnChangeBackground(path).post()
                OnActionShowAds().post()
                // context is the non-null local captured at the top of showMenuStatus.
                showToast(context.getString(R.string.success))
            }

        }).show()
        logSimpleEvent("change_background")
        dialog.dismiss()
    }

    dialog.findViewById<ItemView>(R.id.rl_change_shape_blm).setOnClickListener {
        // Inside also, `it` is the current Status. The callback saves whatever Status the shape
        // dialog hands back.
        status?.also {
            ChangeShapeBlmDialog(context, it, object : ChangeShapeBlmDialog.Callback {
                override fun onShapeChanged(status: Status) {
                    mPresenter.saveStatus(status)
                    OnActionShowAds().post()
                }

            }).show()
        }
        dialog.dismiss()
        logSimpleEvent("change_wave_shape")
    }

    // No event is logged here. pickColor logs a colour-specific name only after a colour is
    // picked.
    dialog.findViewById<ItemView>(R.id.rl_change_color_blm).setOnClickListener {
        pickChangeColorBlm()
        dialog.dismiss()
    }

    // The capture itself is left to whoever receives the posted OnTakeScreenShot event.
    dialog.findViewById<ItemView>(R.id.rl_take_screenshot).setOnClickListener {
        OnTakeScreenShot().post()
        dialog.dismiss()
        logSimpleEvent("take_screen_shot")
    }
    dialog.show()
}

private fun WaveFragment.pickDate() {
    // The picker needs the activity's fragment manager. With no activity attached,
    // nothing is shown.
    activity?.supportFragmentManager?.also {
        // The current start date is passed as the preselection. A null minDate and a maxDate of
        // now keep the chosen start date from lying in the future.
        showDatePicker(it,
            status?.date,
            object : OnDateListener {
                override fun onDateSelected(newDate: String) {
                    // status is read again when a date is chosen. If it is null by then, the
                    // chosen date is dropped.
                    status?.run {
                        date = newDate
                        // The date is stored both through putStartDayOfLove and through
                        // saveStatus. OnChangeDate is posted only after both calls.
                        SqliteConnectImpl().putStartDayOfLove(requireContext(), newDate)
                        mPresenter.saveStatus(this)
                        OnChangeDate().post()
                        OnActionShowAds().post()
                        logSimpleEvent("change_start_date_of_love")
                    }
                }
            },
            minDate = null,
            maxDate = Calendar.getInstance())
    }
}

private fun WaveFragment.pickChangeColorBlm() {
    // The type code picks the analytics name and the reset colour: 0 border, 1 wave background, 2
    // top, 3 center, and anything else bottom. For example, type 4 falls into else and gives
    // change_wave_bottom_color with DEFAULT_COLOR_STATUS_BOTTOM. The callers below pass only 0 to
    // 4.
    fun pickColor(keyPref: String, color: Int?, type: Int) {
        val name: String
        val defaultColor: Int
        when (type) {
            0 -> {
                name = "change_wave_border_color"
                defaultColor = DEFAULT_COLOR_STATUS_BORDER
            }
            1 -> {
                name = "change_wave_color"
                defaultColor = DEFAULT_COLOR_STATUS_BACKGROUND
            }
            2 -> {
                name = "change_wave_top_color"
                defaultColor = DEFAULT_COLOR_STATUS_TOP
            }
            3 -> {
                name = "change_wave_center_color"
                defaultColor = DEFAULT_COLOR_STATUS_CENTER
            }
            else -> {
                name = "change_wave_bottom_color"
                defaultColor = DEFAULT_COLOR_STATUS_BOTTOM
            }
        }
        // When no current colour is known (status is null), white is shown as the starting colour.
        // keyPref and defaultColor are passed through unchanged.
        ChangeColorDialog(
            requireContext(),
            keyPref,
            color ?: Color.WHITE,
            defaultColor,
            object : ChangeColorDialog.CallBack {
                override fun onColorSelected(color: Int) {
                    // status is read again when the colour is chosen. The field is set, saved and
                    // logged only if it is present.
                    status?.run {
                        when (type) {
                            0 -> colorBorder = color
                            1 -> colorWaveBackground = color
                            2 -> colorTop = color
                            3 -> colorCenter = color
                            4 -> colorBottom = color
                        }
                        mPresenter.saveStatus(this)
                        logSimpleEvent(name)
                    }
                }
            }).show()
    }

    // requireContext throws if the fragment is detached. This runs from the menu's click handler
    // while the fragment is attached.
    val dialog = Dialog(requireContext(), R.style.style_dialog_80)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog.setContentView(R.layout.dialog_change_color_blm)
    // The swatches are filled only when status exists. Otherwise the ColorViews keep whatever the
    // layout gives them.
    status?.apply {
        dialog.findViewById<ColorView>(R.id.view_top_color).setColor(colorTop)
        dialog.findViewById<ColorView>(R.id.view_center_color).setColor(colorCenter)
        dialog.findViewById<ColorView>(R.id.view_bottom_color).setColor(colorBottom)
        dialog.findViewById<ColorView>(R.id.view_border_color).setColor(colorBorder)
        dialog.findViewById<ColorView>(R.id.view_background_color)
            .setColor(colorWaveBackground)
    }
    // Each row passes its own preference key, current colour and type code. The picker is opened
    // before this chooser is dismissed.
    dialog.findViewById<LinearLayout>(R.id.fr_change_border_color).setOnClickListener {
        pickColor("stColorBorder", status?.colorBorder, 0)
        dialog.dismiss()
    }
    dialog.findViewById<LinearLayout>(R.id.fr_change_background_color).setOnClickListener {
        pickColor("stColorWaveBackground", status?.colorWaveBackground, 1)
        dialog.dismiss()
    }
    dialog.findViewById<LinearLayout>(R.id.fr_change_top_color).setOnClickListener {
        pickColor("stColorTop", status?.colorTop, 2)
        dialog.dismiss()
    }
    dialog.findViewById<LinearLayout>(R.id.fr_change_center_color).setOnClickListener {
        pickColor("stColorCenter", status?.colorCenter, 3)
        dialog.dismiss()
    }
    dialog.findViewById<LinearLayout>(R.id.fr_change_bottom_color).setOnClickListener {
        pickColor("stColorBottom", status?.colorBottom, 4)
        dialog.dismiss()
    }
    dialog.show()
}
