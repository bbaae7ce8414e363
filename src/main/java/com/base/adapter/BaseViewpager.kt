/*
 * Pager adapter that returns fixed, already-built fragments from an array by index; the page count
 * is the array length.
 */
package com.base.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

open class BaseViewpager(manager:FragmentManager,private var frs:Array<Fragment>):
        FragmentStatePagerAdapter(manager) {

    override fun getItem(position: Int): Fragment {
        return frs[position]
    }

    override fun getCount(): Int  = frs.size
}
