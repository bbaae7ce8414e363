/*
 * Shows lock screen styles as a two-column grid of previews and passes taps to the presenter,
 * which moves the selection and asks for single-cell updates by payload. render registers the
 * activity for events, sets up the banner in rootAdsView and then asks the presenter to load the
 * list. onDestroy releases the ads helper and unregisters before calling super. Each
 * OnTemporaryEvent arrives on the main thread and rechecks the banner through temporaryAdsHelper.
 */
package com.renlarel.together.lovecounter.beenlove.ui.lockstyle

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.base.adapter.BaseAdapter
import com.base.helper.registerEvent
import com.base.helper.showToast
import com.base.helper.unregisterEvent
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.entity.LockStyle
import com.renlarel.together.lovecounter.beenlove.event.OnTemporaryEvent
import com.renlarel.together.lovecounter.beenlove.helper.TemporaryAdsHelperImpl
import com.renlarel.together.lovecounter.beenlove.ui.FontActivity
import com.renlarel.together.lovecounter.beenlove.ui.lockstyle.adapter.LockStyleAdapter
import cu.chuoi.huhusdk.ads.AdNetworkType
import cu.chuoi.huhusdk.ads.CombinedAdsHelperImpl
import kotlinx.android.synthetic.main.activity_lock_style.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LockStyleActivity : FontActivity<LockStyleContract.View, LockStyleContract.Presenter>(), LockStyleContract.View,
        BaseAdapter.OnItemListener {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LockStyleActivity::class.java))
        }
    }

    private var adapter: LockStyleAdapter? = null
    /**
     * canShowAds goes in as a function reference, not as its value at construction.
     */
    private val combinedAdsHelper = CombinedAdsHelperImpl(::canShowAds, AdNetworkType.ADMOB)
    private val temporaryAdsHelper = TemporaryAdsHelperImpl()

    override fun layoutID(): Int {
        return R.layout.activity_lock_style
    }

    override fun render() {
        // Registration here is paired with unregisterEvent in onDestroy, so onTemporaryEvent only
        // receives events while the screen exists.
        registerEvent(this)
        initBannerAds()
        mPresenter.loadData()

    }

    override fun onItemClick(view: View, position: Int) {
        // The position indexes the presenter's listData directly, because the adapter is built
        // over that same list.
        mPresenter.handleItemClick(position)
    }

    override fun listener() {
        im_back.setOnClickListener {
            finish()
        }
    }

    override fun displayListStyle(list: MutableList<LockStyle>, currentUse: Int) {
        adapter = LockStyleAdapter(list, this)
        re_list_lock.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        re_list_lock.adapter = adapter
        // With no item animator, payload updates skip the default change animation, leaving only
        // the adapter's own scale animation.
        re_list_lock.itemAnimator = null;
    }

    override fun notifyItemChange(position: Int, payload: String) {
        // Before displayListStyle has run the adapter is null, so the update is dropped.
        adapter?.notifyItemChanged(position, payload)
    }

    override fun showSuccess() {
        showToast(getString(R.string.success))
    }

    override fun onDestroy() {
        combinedAdsHelper.onDestroy()
        unregisterEvent(this)
        super.onDestroy()
    }

    override fun initPresenter(): LockStyleContract.Presenter {
        return LockStylePresenterImpl()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTemporaryEvent(event: OnTemporaryEvent) {
        temporaryAdsHelper.handleShowBanner(findViewById(com.base.R.id.rootAdsView))
    }

    private fun initBannerAds() {
        combinedAdsHelper.initAdView(findViewById<View>(com.base.R.id.rootAdsView), true)
        temporaryAdsHelper.handleShowBanner(findViewById(com.base.R.id.rootAdsView))
    }

}
