package com.yahoo.mobile.client.android.tripledots.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.yahoo.mobile.client.android.tripledots.fragment.ChannelFragment
import com.yahoo.mobile.client.android.tripledots.fragment.factory.ChannelFragmentFactory
import com.yahoo.mobile.client.android.tripledots.model.ChannelTab

/**
 * One [ChannelFragment] page per channel tab. Tabs are only appended (the pager loads them page by
 * page), so a position always keeps its tab.
 */
class ChannelPagerAdapter(
    private val fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private val tabs = mutableListOf<ChannelTab>()

    private val fragmentFactory = ChannelFragmentFactory()

    /**
     * Blocks waiting for the fragment of a position that was not created yet.
     */
    private val pendingFragmentCallbacks = mutableMapOf<Int, MutableList<(ChannelFragment) -> Unit>>()

    fun addAll(tabs: List<ChannelTab>) {
        this.tabs.addAll(tabs)
    }

    fun size(): Int = tabs.size

    fun isEmpty(): Boolean = tabs.isEmpty()

    fun isNotEmpty(): Boolean = tabs.isNotEmpty()

    operator fun get(index: Int): ChannelTab = tabs[index]

    fun indexOfFirst(predicate: (ChannelTab) -> Boolean): Int = tabs.indexOfFirst(predicate)

    /**
     * The page's fragment while the pager keeps it, found by the tag FragmentStateAdapter gives
     * its fragments ("f" + item id).
     */
    fun getChannelFragmentOrNull(position: Int): ChannelFragment? {
        if (position !in tabs.indices) return null
        return fragmentManager.findFragmentByTag("f${getItemId(position)}") as? ChannelFragment
    }

    /**
     * Runs [block] with the page's fragment once the pager creates it.
     */
    fun doOnFragmentCreated(position: Int, block: (ChannelFragment) -> Unit) {
        pendingFragmentCallbacks.getOrPut(position) { mutableListOf() }.add(block)
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = fragmentFactory.create(tabs[position])
        pendingFragmentCallbacks.remove(position)?.forEach { it(fragment) }
        return fragment
    }

    override fun getItemCount(): Int = tabs.size
}
