/*
 * Serves a ViewPager2 from a list of already-built fragments, one page per list entry.
 */
package com.belrotro.convenienceline.views.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import java.util.ArrayList

class HomeTabAdapter(fragmentActivity: FragmentActivity): FragmentStateAdapter(fragmentActivity) {

    var fragments: ArrayList<Fragment> = ArrayList()

    constructor(fragmentActivity: FragmentActivity, fragments: ArrayList<Fragment>): this(fragmentActivity) {
        this.fragments = fragments
    }

    override fun getItemCount(): Int = fragments.size

    /**
     * Returns the stored instance instead of creating a new one, and a position at or past
     * fragments.size throws.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }
}
