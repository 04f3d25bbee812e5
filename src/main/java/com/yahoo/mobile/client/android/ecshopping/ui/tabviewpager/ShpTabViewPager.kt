package com.yahoo.mobile.client.android.ecshopping.ui.tabviewpager

import androidx.annotation.Px
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout

/**
 * Implemented by the fragment handed to ShpTabViewPagerHelper. The helper forwards ViewPager and
 * TabLayout listener events to the on* methods below.
 */
interface ShpTabViewPager {
    fun setTabMode(mode: Int)

    fun setTabVisible(visible: Boolean)

    fun setTabIndicatorFullWidth(tabIndicatorFullWidth: Boolean)

    /**
     * Get the current pager fragment
     */
    fun getCurrentFragment(): Fragment?

    /**
     * Get the current position of tab
     */
    fun getCurrentTab(): Int

    /**
     * Get the position of default tab
     */
    fun getDefaultTab(): Int

    /**
     * Get the fragment of which the tab is at the [position]
     */
    fun getFragment(position: Int): Fragment?

    /**
     * Notify the tab view pager data has been changed
     */
    fun notifyTabPagerDataSetChanged()

    /**
     * Page events arrive only while the fragment is started, because the helper removes its
     * listeners in onStop.
     */
    fun onPageScrollStateChanged(state: Int) {}

    fun onPageScrolled(position: Int, positionOffset: Float, @Px positionOffsetPixels: Int) {}

    fun onPageSelected(position: Int) {}

    /**
     * Tab selection events arrive in the same started window.
     */
    fun onTabReselected(tab: TabLayout.Tab) {}

    fun onTabSelected(tab: TabLayout.Tab) {}

    fun onTabUnselected(tab: TabLayout.Tab) {}

    /**
     * Set the current item to [position].
     */
    fun setCurrentTab(position: Int)

    /**
     * Set the current item to [position] with smooth scroll or not.
     */
    fun setCurrentTab(position: Int, smoothScroll: Boolean)

    /**
     * Set the default tab to [position]. The pending position can be retrieved by using [getDefaultTab].
     */
    fun setDefaultTab(position: Int)
}
