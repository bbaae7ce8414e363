/*
 * Hosts the font scale screen: it stores a font path in its arguments, hands it to the presenter
 * in render, and carries out what the presenter asks for. A bottom sheet holding the scale
 * controls starts expanded and is toggled through the presenter. Every seek bar change is
 * forwarded as progress. Each new scale factor is applied by walking the view tree under a layout
 * and rescaling the text, edit and wave loading views found there. OK saves through the presenter
 * and cancel goes back.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.subview.scale_font

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar

import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.base.extends_.load
import com.base.mvp.BaseFragment
import com.base.utils.dpToPx
import com.base.utils.navigatorHeight
import com.renlarel.together.lovecounter.beenlove.App
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.helper.SimpleChangeProgress
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.subview.wave.WaveFragment
import com.renlarel.together.lovecounter.beenlove.ui.splash.SplashActivity
import com.renlarel.together.lovecounter.beenlove.view.IEdit
import com.renlarel.together.lovecounter.beenlove.view.IText
import com.google.android.material.bottomsheet.BottomSheetBehavior

import me.itangqi.waveloadingview.WaveLoadingView

class ScaleFontFragment : BaseFragment<ScaleFontContract.View, ScaleFontContract.Presenter>(),
        ScaleFontContract.View {
    companion object {
        const val EXTRAS_FONT_SET_UP = "extrasFontSetup"
        /**
         * Calls App.initTypeface with the path before building the fragment, then stores the path
         * under EXTRAS_FONT_SET_UP for render to read back.
         */
        fun newInstance(fontPath: String): ScaleFontFragment {
            App.initTypeface(fontPath)
            return ScaleFontFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRAS_FONT_SET_UP, fontPath)
                }
            }
        }
    }

    override fun layoutID(): Int = R.layout.fragment_scale_font

    /**
     * Set only in render; the sheet click handler and hideSetScale/showSetScale read it, so they
     * throw if they run before render.
     */
    private lateinit var behavior: BottomSheetBehavior<View>

    override fun render() {
        mRoot.findViewById<CoordinatorLayout>(R.id.coordinator)
                .setPadding(0, 0, 0, navigatorHeight.toInt())
        behavior = BottomSheetBehavior.from(mRoot.findViewById<LinearLayout>(R.id.ll_set_scale))
        // Peek height is 50dp plus the navigation bar height, matching the bottom padding added to
        // the coordinator above.
        behavior.peekHeight = (dpToPx(50f) + navigatorHeight).toInt()
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // A missing argument becomes an empty string, which the presenter treats as no new font
        // and loads the saved font and scale instead.
        mPresenter.loadData(arguments?.getString(EXTRAS_FONT_SET_UP) ?: "")
    }

    override fun listener() {
        // Tapping the overlay collapses the sheet directly, bypassing the presenter.
        mRoot.findViewById<FrameLayout>(R.id.fr_disable_touch).setOnClickListener { hideSetScale() }
        mRoot.findViewById<LinearLayout>(R.id.ll_pick_scale).setOnClickListener {
            mPresenter.pickScaleClicked(behavior.state)
        }
        mRoot.findViewById<SeekBar>(R.id.sk_font)
                .setOnSeekBarChangeListener(object : SimpleChangeProgress() {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        // fromUser is ignored, so programmatic changes from changeProgress also
                        // reach the presenter. For example, a saved scale of 1.234 sets progress
                        // 73, which is then recomputed here as 1.23.
                        mPresenter.changeProgressScaleFactor(mRoot.findViewById<SeekBar>(R.id.sk_font).progress)
                    }
                })

        mRoot.findViewById<CardView>(R.id.btnOk).setOnClickListener {
            mPresenter.saveScaleFont()
        }

        mRoot.findViewById<CardView>(R.id.btnCancel).setOnClickListener {
            mPresenter.cancelClicked()
        }

    }

    override fun replacePreview(fontPath: String) {
        // commitAllowingStateLoss keeps the replace from throwing if the fragment state was
        // already saved.
        childFragmentManager.beginTransaction()
                .replace(R.id.fr_replace, WaveFragment.newPreview(fontPath))
                .commitAllowingStateLoss()
    }

    override fun changeProgress(progress: Int) {
        mRoot.findViewById<SeekBar>(R.id.sk_font).progress = progress
    }

    override fun changeScale(scaleFactor: Float) {
        // If formatting with prefix_scale_factor throws, the text falls back to the prefix_scale
        // string.
        try {
            mRoot.findViewById<IText>(R.id.scale_progress).text = getString(R.string.prefix_scale_factor, scaleFactor.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            mRoot.findViewById<IText>(R.id.scale_progress).text = getString(R.string.prefix_scale, scaleFactor.toString())
        }
        // post queues the scaling on the view's message queue instead of running it immediately.
        mRoot.findViewById<LinearLayout>(R.id.ll_scale).post {
            scaleView(scaleFactor, mRoot.findViewById(R.id.ll_scale))
        }
    }

    override fun changeScaleActionLayout(scaleFactor: Float) {
        mRoot.findViewById<LinearLayout>(R.id.ll_set_scale).post {
            scaleView(scaleFactor, mRoot.findViewById(R.id.ll_set_scale))
        }
    }

    override fun restart() {
        SplashActivity.start(requireContext())
    }

    override fun finish() {
        // Goes back first, then calls App.initTypeface with no path.
        requireActivity().onBackPressed()
        App.initTypeface()
    }

    override fun changeBackground(path: String) {
        mRoot.findViewById<ImageView>(R.id.im_background).load(path)
    }

    override fun hideSetScale() {
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        mRoot.findViewById<ImageView>(R.id.im_state).animate().rotation(0f).start()
    }

    override fun showSetScale() {
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        mRoot.findViewById<ImageView>(R.id.im_state).animate().rotation(180f).start()
    }

    override fun initPresenter(): ScaleFontPresenterImpl = ScaleFontPresenterImpl()

    /**
     * Depth-first: a ViewGroup is always recursed into before the other checks, so a view that is
     * both a ViewGroup and an IText is not scaled itself. A null view or any other view type is
     * ignored.
     */
    private fun scaleView(scale: Float, view: View?) {
        if (view is ViewGroup) {
            val childCount = view.childCount
            // The range is empty when childCount is 0.
            for (index in 0..(childCount - 1)) {
                val childView = view.getChildAt(index)
                scaleView(scale, childView)
            }
        } else if (view is IText) {
            view.changeScale(scale)
        } else if (view is IEdit) {
            view.changeScale(scale)
        } else if (view is WaveLoadingView) {
            view.changeSizeWithScale(scale)
        }
    }
}
