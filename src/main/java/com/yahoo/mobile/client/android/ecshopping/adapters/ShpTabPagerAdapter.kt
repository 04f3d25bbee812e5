/*
 * Supplies a ViewPager's fragments from a list of tabs, each pairing a title with a factory that
 * creates the fragment on demand. addTab appends to both lists in step, so an index names the same
 * tab in each. getItem builds a fresh fragment and marks ShpFragment instances as sub fragments.
 * findFragment looks up an already created page by the tag FragmentPagerAdapter gives it.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.ui.viewpager.ECSuperFragmentStateAdapter

class ShpTabPagerAdapter(
    private val fragmentManager: FragmentManager,
    behavior: Int
) : FragmentPagerAdapter(fragmentManager, behavior) {

    private val fragmentFactories = mutableListOf<ECSuperFragmentStateAdapter.FragmentFactory>()

    private val tabTitles = mutableListOf<CharSequence>()

    fun addTab(title: CharSequence, produceFragment: () -> ECSuperFragment) {
        // Wraps the lambda in a FragmentFactory so both overloads share one store.
        addTab(title, object : ECSuperFragmentStateAdapter.FragmentFactory {
            override fun create(): ECSuperFragment = produceFragment()
        })
    }

    fun addTab(title: CharSequence, factory: ECSuperFragmentStateAdapter.FragmentFactory) {
        tabTitles.add(title)
        fragmentFactories.add(factory)
    }

    fun findFragment(container: ViewGroup, position: Int): Fragment? {
        // Follows the tag format FragmentPagerAdapter uses when it adds a page, built from the
        // container id and the item id, which defaults to the position.
        val tag = "android:switcher:${container.id}:${getItemId(position)}"
        return fragmentManager.findFragmentByTag(tag)
    }

    override fun getCount(): Int = fragmentFactories.size

    /**
     * FragmentPagerAdapter calls this only when no fragment with that page's tag exists yet.
     */
    override fun getItem(position: Int): Fragment = fragmentFactories[position].create().apply {
        if (this is ShpFragment) {
            this.setIsSubFragment(true)
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Out-of-range positions get an empty title instead of throwing.
        return if (position in tabTitles.indices) tabTitles[position] else ""
    }

    /**
     * The factories and titles are cleared, so getCount is zero until tabs are added again.
     */
    fun resetFragmentFactories() {
        fragmentFactories.clear()
        tabTitles.clear()
    }
}
