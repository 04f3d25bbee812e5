/*
 * Holds ViewPager2 pages as an ordered fragment list: addTab appends, the item count is the list
 * size, and both lookups read the same list by position.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECFragment

class TabFragmentStateAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private val fragments: MutableList<ECFragment> = mutableListOf()

    fun addTab(fragment: ECFragment) {
        fragments.add(fragment)
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        // Hands back the stored instance itself, so position must be within 0 until itemCount or
        // indexing throws.
        return fragments[position]
    }

    /**
     * getOrNull returns null for an out-of-range position instead of throwing.
     */
    fun getItem(position: Int): Fragment? {
        return fragments.getOrNull(position)
    }
}
