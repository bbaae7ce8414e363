package com.renlarel.together.lovecounter.beenlove.listener

import androidx.viewpager.widget.ViewPager

/**
 * A page change listener that does nothing; subclasses override only the callbacks they need.
 */
open class SimplePagerChange : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
