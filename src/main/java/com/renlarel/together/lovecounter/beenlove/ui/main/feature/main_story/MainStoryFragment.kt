/*
 * Hosts a two-page pager with the story and anniversary screens, linked to a tab strip whose tabs
 * use custom text views, and sets up an interstitial ad helper. render runs the setup in a fixed
 * order: ads first, then the pager adapter, then linking the tab layout, then styling the tabs.
 * The styling step reads the tabs that setupWithViewPager creates from the adapter, so it must
 * come last. Selection changes switch each tab's text between the selected and normal colours. The
 * ad helper lives as long as the fragment and is released in onDestroy.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.base.extends_.inflate
import com.base.helper.getColorResource
import com.base.mvp.BaseFragment
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.anniversary.AnniversaryFragment
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.story.StoryFragment
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.story.adapter.ViewPagerAdapter
import com.renlarel.together.lovecounter.beenlove.view.IText
import com.google.android.material.tabs.TabLayout
import cu.chuoi.huhusdk.ads.AdNetworkType
import cu.chuoi.huhusdk.ads.CombinedAdsHelperImpl
import cu.chuoi.huhusdk.ads.InterstitialAdsListener

class MainStoryFragment : BaseFragment<MainContract.View, MainContract.Presenter>(),
    MainContract.View {
    /**
     * Built when the fragment is constructed; canShowAds is passed as a function reference, so the
     * helper can query it later instead of getting a value fixed now.
     */
    private val combinedAdsHelper =
        CombinedAdsHelperImpl(this::canShowAds, AdNetworkType.ADMOB)

    override fun initPresenter(): MainPresenterImpl {
        return MainPresenterImpl()
    }

    override fun render() {
        initAds()
        val viewPager = mRoot.findViewById<ViewPager>(R.id.viewpager)
        // Page order here fixes the tab indices that initTab relies on: index 0 is story and index
        // 1 is anniversary.
        val viewpagerAdapter = ViewPagerAdapter(
            childFragmentManager,
            listOf(StoryFragment.newInstance(), AnniversaryFragment.newInstance())
        )
        viewPager.adapter = viewpagerAdapter

        // Creates one tab per adapter page; this must run before initTab, which expects tabs 0 and
        // 1 to exist.
        mRoot.findViewById<TabLayout>(R.id.tab).setupWithViewPager(viewPager)
        initTab()
    }

    /**
     * Initialised along with the other properties at construction, so it already exists when
     * render calls initAds, even though it is declared below render.
     */
    private val interstitialAdsListener = object : InterstitialAdsListener {
        override fun onAdLoaded() {}
        override fun onAdLoadFailed(code: Int, message: String) {}
    }

    companion object {
        fun instance(): MainStoryFragment {
            return MainStoryFragment()
        }
    }

    /**
     * Tears down the ad helper first, then hands off to the base class teardown.
     */
    override fun onDestroy() {
        combinedAdsHelper.onDestroy()
        super.onDestroy()
    }

    private fun initAds() {
        // The listener is attached only after the interstitial is initialised.
        combinedAdsHelper.initInterstitial(requireContext(), true)
        combinedAdsHelper.setInterstitialListener(interstitialAdsListener)
    }

    private fun initTab() {
        val tab = mRoot.findViewById<TabLayout>(R.id.tab)
        // getTabAt returns null for an index with no tab, so the let block is skipped instead of
        // crashing.
        val tabStory = tab.getTabAt(0)
        tabStory?.let {
            it.customView = createTab(getString(R.string.title_story))
            // Only the first tab starts coloured as selected, because the pager opens on page 0;
            // tab 1 keeps the layout's default colour until a selection event recolours it.
            changeColorTab(it, true)
        }

        val tabAnniversary = tab.getTabAt(1)
        tabAnniversary?.let {
            it.customView = createTab(getString(R.string.title_anni))
        }

        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Nothing to do here, because a reselected tab already has the selected colour.
            override fun onTabReselected(tab: TabLayout.Tab?) { /*ignore*/
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let { changeColorTab(it, false) }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    changeColorTab(it, true)
                }
            }
        })
    }

    /**
     * Inflates the shared tab layout and sets its label; changeColorTab later finds the same
     * tv_text view to recolour it.
     */
    private fun createTab(tabText: String): View {
        val item = inflate(requireContext(), R.layout.item_tab)
        item.findViewById<IText>(R.id.tv_text).setText(tabText)
        return item
    }

    /**
     * The safe calls make this a no-op when a tab has no custom view or no tv_text child.
     */
    private fun changeColorTab(tab: TabLayout.Tab, isSelected: Boolean) {
        tab.customView?.findViewById<IText>(R.id.tv_text)?.setTextColor(
            getColorResource(
                if (isSelected) R.color.colorTabSelected else R.color.colorTabNormal
            )
        )
    }

    /**
     * This layout must contain both the viewpager and tab views, because render and initTab look
     * them up by id.
     */
    override fun layoutID(): Int {
        return R.layout.fragment_main_story
    }

    override fun listener() {

    }
}
