/*
 * Fills a tip layout with two partner names, a time line and one text colour. After the base
 * fragment calls render, it subscribes to the event bus and asks the presenter for colour and
 * names, which come back through renderColor and renderData. Later bus events either re-run those
 * loads or push a new time string straight into the view, and onDestroy drops the subscription.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.subview.story

import android.widget.LinearLayout
import android.widget.TextView
import com.base.helper.registerEvent
import com.base.helper.unregisterEvent
import com.base.mvp.BaseFragment
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.event.OnChangeColor
import com.renlarel.together.lovecounter.beenlove.event.OnChangeTimeReceiver
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog.OnChangeNickName
import com.renlarel.together.lovecounter.beenlove.utils.getStringResource
import com.renlarel.together.lovecounter.beenlove.view.IText
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TipFragment : BaseFragment<TipContract.View, TipContract.Presenter>(), TipContract.View {

    companion object {
        fun newInstance(): TipFragment {
            return TipFragment()
        }
    }


    override fun layoutID(): Int = R.layout.fragment_tip

    override fun initPresenter(): TipContract.Presenter = TipPresenterImpl()

    override fun listener() {}

    /**
     * Registering before the loads lets colour and nickname events sent afterwards reach this
     * fragment; the matching unregister is in onDestroy.
     */
    override fun render() {
        registerEvent(this)
        mPresenter.loadColor()
        mPresenter.loadData()
    }

    override fun renderColor(color: Int) {
        // Only direct TextView children of ll_container_tip are recoloured; views nested inside
        // another layout in that container keep their colour.
        val childCount = mRoot.findViewById<LinearLayout>(R.id.ll_container_tip).childCount
        for (i in 0 until childCount) {
            val child =
                mRoot.findViewById<LinearLayout>(R.id.ll_container_tip).getChildAt(i)
            if (child is TextView) {
                child.setTextColor(color)
            }
        }
    }

    /**
     * The female name fills the tv_dear line and the male name the tv_your line, each through its
     * own format resource.
     */
    override fun renderData(nameMale: String, nameFemale: String) {
        mRoot.findViewById<IText>(R.id.tv_dear).setText(
            String.format(
                getStringResource(R.string.prefix_tip_dear),
                nameFemale
            )
        )
        mRoot.findViewById<IText>(R.id.tv_your).setText(
            String.format(
                getStringResource(R.string.prefix_tip_yours),
                nameMale
            )
        )
    }

    override fun renderTimeLove(string: String) {
        mRoot.findViewById<IText>(R.id.tv_time_love).setText(
            String.format(
                getStringResource(R.string.prefix_tip_time), string
            )
        )
    }

    /**
     * The presenter never loads the time text; it arrives only through this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeChangeEvent(event: OnChangeTimeReceiver) {
        renderTimeLove(event.newTime)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeNickName(event: OnChangeNickName) {
        mPresenter.loadData()
    }

    /**
     * Colour events for other keys are ignored, so only a change to key_color_letter reloads the
     * colour.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onColorChange(event: OnChangeColor) {
        if (event.key == "key_color_letter") {
            mPresenter.loadColor()
        }
    }

    override fun onDestroy() {
        unregisterEvent(this)
        super.onDestroy()
    }
}
