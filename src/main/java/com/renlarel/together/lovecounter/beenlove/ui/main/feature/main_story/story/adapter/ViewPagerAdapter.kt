/*
 * Serves a fixed list of prebuilt fragments to a ViewPager by index, so the page count is the list
 * size and a position outside the list throws.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main_story.story.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

@Suppress("DEPRECATION")
class ViewPagerAdapter(
    fm: FragmentManager,
    val list: List<Fragment>
) : FragmentStatePagerAdapter(fm) {
    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Fragment {
        return list[position]
    }
}
