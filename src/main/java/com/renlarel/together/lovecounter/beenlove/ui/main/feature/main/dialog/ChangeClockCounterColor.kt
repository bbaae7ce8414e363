/*
 * A settings dialog for six clock colors: title, clock digits, date, text, border and background.
 * Each color is read from ShareHelper under its own key when the dialog is built, and falls back
 * to a default constant if nothing is stored. bindData paints the current colors into ColorView
 * swatches. It then makes each row open a ChangeColorDialog seeded with that color and its
 * default. A pick writes the color back under the same key, refreshes the field and swatch, logs
 * an event and raises hasChange. dismiss reads hasChange to decide whether to post a single
 * OnChangeColor.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog

import android.content.Context
import android.widget.LinearLayout
import com.base.data.ShareHelper
import com.base.helper.post
import com.base.mvp.BaseDialog
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.analytics.logSimpleEvent
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_BACKGROUND_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_BORDER_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_CLOCK_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_DATE_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_TEXT_CLOCK
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_COLOR_TITLE_CLOCK
import com.renlarel.together.lovecounter.beenlove.event.OnChangeColor
import com.renlarel.together.lovecounter.beenlove.view.ColorView

class ChangeClockCounterColor(context: Context) : BaseDialog(context, R.style.style_dialog_80) {
    /**
     * Set to true by any of the six color callbacks and never cleared in this class, so dismiss
     * posts once the user has picked at least one color.
     */
    private var hasChange = false
    /**
     * These pre* fields are read once, at construction. After that they hold the latest pick, not
     * the value the dialog opened with. For example, if the stored title color is red and the user
     * picks blue, preTitleColor becomes blue, and reopening the title picker passes blue as its
     * starting color.
     */
    private var preBorderColor =
        ShareHelper.instance.get("key_color_border_clock", DEFAULT_COLOR_BORDER_CLOCK)
    private var preTextColor =
        ShareHelper.instance.get("key_color_text_clock", DEFAULT_COLOR_TEXT_CLOCK)
    private var preTitleColor =
        ShareHelper.instance.get("key_color_title_clock", DEFAULT_COLOR_TITLE_CLOCK)
    private var preClockColor =
        ShareHelper.instance.get("key_color_clock_clock", DEFAULT_COLOR_CLOCK_CLOCK)
    private var preDateColor =
        ShareHelper.instance.get("key_color_date_clock", DEFAULT_COLOR_DATE_CLOCK)
    private var preBackgroundColor =
        ShareHelper.instance.get("key_background_clock", DEFAULT_COLOR_BACKGROUND_CLOCK)

    override fun getLayoutId(): Int {
        return R.layout.dialog_change_color_counter
    }

    /**
     * Swatches are painted from the fields before any listener is attached, so each row first
     * shows the stored or default color.
     */
    override fun bindData() {
        findViewById<ColorView>(R.id.view_text_color).setColor(preTextColor)
        findViewById<ColorView>(R.id.view_border_color).setColor(preBorderColor)
        findViewById<ColorView>(R.id.view_title_color).setColor(preTitleColor)
        findViewById<ColorView>(R.id.view_text_clock_color).setColor(preClockColor)
        findViewById<ColorView>(R.id.view_date_color).setColor(preDateColor)
        findViewById<ColorView>(R.id.view_background_color).setColor(preBackgroundColor)


        // Each of the six rows repeats this shape: store key, current field value, default
        // constant, callback. The key passed to ChangeColorDialog is the same string the callback
        // writes to, so both refer to one stored entry.
        findViewById<LinearLayout>(R.id.fr_change_title_color).setOnClickListener {
            ChangeColorDialog(
                context,
                "key_color_title_clock",
                preTitleColor,
                DEFAULT_COLOR_TITLE_CLOCK,
                object : ChangeColorDialog.CallBack {
                    override fun onColorSelected(color: Int) {
                        // The new color goes into ShareHelper first. The field and swatch are then
                        // updated so the screen and the next picker match the stored value.
                        ShareHelper.instance.put("key_color_title_clock", color)
                        preTitleColor = color
                        findViewById<ColorView>(R.id.view_title_color).setColor(preTitleColor)
                        // Recorded so that closing the dialog tells other screens to refresh.
                        // Without it dismiss would post nothing.
                        hasChange = true
                        logSimpleEvent("change_clock_title_color")
                    }
                }).show()
        }
        findViewById<LinearLayout>(R.id.fr_change_clock_color).setOnClickListener {
            ChangeColorDialog(
                context,
                "key_color_clock_clock",
                preClockColor,
                DEFAULT_COLOR_CLOCK_CLOCK,
                object : ChangeColorDialog.CallBack {
                    override fun onColorSelected(color: Int) {
                        // Same steps as the title row, with the clock key and the
                        // view_text_clock_color swatch.
                        ShareHelper.instance.put("key_color_clock_clock", color)
                        preClockColor = color
                        findViewById<ColorView>(R.id.view_text_clock_color).setColor(preClockColor)
                        hasChange = true
                        logSimpleEvent("change_clock_color")
                    }
                }).show()
        }
        findViewById<LinearLayout>(R.id.fr_change_date_color).setOnClickListener {
            ChangeColorDialog(
                context,
                "key_color_date_clock",
                preDateColor,
                DEFAULT_COLOR_DATE_CLOCK,
                object : ChangeColorDialog.CallBack {
                    override fun onColorSelected(color: Int) {
                        // Same steps, with the date key and swatch.
                        ShareHelper.instance.put("key_color_date_clock", color)
                        preDateColor = color
                        findViewById<ColorView>(R.id.view_date_color).setColor(preDateColor)
                        hasChange = true
                        logSimpleEvent("change_clock_date_color")
                    }
                }).show()
        }
        findViewById<LinearLayout>(R.id.fr_change_text_color).setOnClickListener {
            ChangeColorDialog(
                context,
                "key_color_text_clock",
                preTextColor,
                DEFAULT_COLOR_TEXT_CLOCK,
                object : ChangeColorDialog.CallBack {
                    override fun onColorSelected(color: Int) {
                        // Same steps, with the text key and swatch.
                        ShareHelper.instance.put("key_color_text_clock", color)
                        preTextColor = color
                        findViewById<ColorView>(R.id.view_text_color).setColor(preTextColor)
                        hasChange = true
                        logSimpleEvent("change_clock_text_color")
                    }
                }).show()
        }
        findViewById<LinearLayout>(R.id.fr_change_border_color).setOnClickListener {
            ChangeColorDialog(
                context,
                "key_color_border_clock",
                preBorderColor,
                DEFAULT_COLOR_BORDER_CLOCK,
                object : ChangeColorDialog.CallBack {
                    override fun onColorSelected(color: Int) {
                        // Same steps, with the border key and swatch. The analytics name logged
                        // below is the one given here.
                        ShareHelper.instance.put("key_color_border_clock", color)
                        preBorderColor = color
                        findViewById<ColorView>(R.id.view_border_color).setColor(preBorderColor)
                        hasChange = true
                        logSimpleEvent("change_clock_icon_color")
                    }
                }).show()
        }
        findViewById<LinearLayout>(R.id.fr_change_background_color).setOnClickListener {
            ChangeColorDialog(
                context,
                "key_background_clock",
                preBackgroundColor,
                DEFAULT_COLOR_BACKGROUND_CLOCK,
                object : ChangeColorDialog.CallBack {
                    override fun onColorSelected(color: Int) {
                        // Same steps, with the background key. That key has no "color" segment,
                        // unlike the other five.
                        ShareHelper.instance.put("key_background_clock", color)
                        preBackgroundColor = color
                        findViewById<ColorView>(R.id.view_background_color).setColor(
                            preBackgroundColor
                        )
                        hasChange = true
                        logSimpleEvent("change_clock_background_color")
                    }
                }).show()
        }
    }

    /**
     * The parent dismissal runs first, then the notification follows. One OnChangeColor is posted
     * however many colors changed. Its argument is the title key in every case, even when only the
     * background color changed.
     */
    override fun dismiss() {
        super.dismiss()
        if (hasChange) {
            post(OnChangeColor("key_color_title_clock"))
        }
    }
}
