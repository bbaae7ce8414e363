/*
 * Shows a color picker with alpha and brightness sliders, starting from preColor. The last color
 * the user picked is kept in currentSelectedColor and mirrored in the ColorView preview. Choose
 * hands that color to CallBack and closes, while cancel closes without calling back. Reset goes
 * back to defaultColor and recenters the picker and both sliders. keyPref is given to the picker
 * as its preference name.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog

import android.content.Context
import androidx.cardview.widget.CardView
import com.base.mvp.BaseDialog
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.view.ColorView
import com.renlarel.together.lovecounter.beenlove.view.colorPicker.sliders.AlphaSlideBar
import com.renlarel.together.lovecounter.beenlove.view.colorPicker.sliders.BrightnessSlideBar
import com.skydoves.colorpickerview.ColorPickerView
import com.skydoves.colorpickerview.listeners.ColorListener

class ChangeColorDialog(
    context: Context,
    private val keyPref: String,
    private val preColor: Int,
    private val defaultColor: Int,
    private val callback: CallBack
): BaseDialog(context, R.style.style_dialog_80) {

    /**
     * This is what Choose reports; it stays preColor if the user confirms without touching the
     * picker.
     */
    private var currentSelectedColor = preColor

    override fun getLayoutId() = R.layout.dialog_color_picker

    override fun bindData() {
        findViewById<ColorView>(R.id.card_color_selected)
            .setColor(preColor)

        with(findViewById<ColorPickerView>(R.id.colorPickerView)) {
            attachAlphaSlider(this@ChangeColorDialog.findViewById(R.id.alphaSlideBarView))
            attachBrightnessSlider(this@ChangeColorDialog.findViewById(R.id.brightnessSlideView))
            setPreferenceName(keyPref)
            setColorListener(object : ColorListener {
                override fun onColorSelected(color: Int, selected: Boolean) {
                    // Only callbacks flagged selected change the result, so a notification with
                    // selected false, such as one the reset's selectCenter may trigger, cannot
                    // overwrite defaultColor.
                    if (selected) {
                        currentSelectedColor = color
                        this@ChangeColorDialog.findViewById<ColorView>(R.id.card_color_selected)
                            .setColor(color)
                    }
                }
            })
        }



        findViewById<CardView>(R.id.cad_cancel).setOnClickListener {
            dismiss()
        }

        findViewById<CardView>(R.id.cad_choose).setOnClickListener {
            // ColorPickerView.onDestroy is where the library saves its state under the preference
            // name, so only confirming stores it; cancel and reset leave the saved state alone.
            findViewById<ColorPickerView>(R.id.colorPickerView)
                .onDestroy()
            callback.onColorSelected(currentSelectedColor)
            dismiss()
        }

        findViewById<CardView>(R.id.btn_reset).setOnClickListener {

            currentSelectedColor = defaultColor

            findViewById<ColorView>(R.id.card_color_selected)
                .setColor(currentSelectedColor)

            findViewById<ColorPickerView>(R.id.colorPickerView)
                .selectCenter()

            findViewById<AlphaSlideBar>(R.id.alphaSlideBarView)
                .reset()

            findViewById<BrightnessSlideBar>(R.id.brightnessSlideView)
                .reset()
        }
    }

    interface CallBack {
        fun onColorSelected(color: Int)
    }
}
