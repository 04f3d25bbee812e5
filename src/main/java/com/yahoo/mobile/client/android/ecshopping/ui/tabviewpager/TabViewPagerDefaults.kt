package com.yahoo.mobile.client.android.ecshopping.ui.tabviewpager

import androidx.viewpager.widget.PagerAdapter
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment

/**
 * Shared pager and tab behaviour of the [TabViewPager] fragments: a page that is still one of the
 * pager's pages keeps its index, a selected page logs its screen, and reselecting a tab scrolls its
 * page back to the top. Scroll progress and unselected tabs need nothing.
 */
object TabViewPagerDefaults {

    /**
     * A page no longer among the pager's pages gets POSITION_NONE, so the adapter drops it.
     */
    fun getItemPosition(tabViewPager: TabViewPager, item: Any): Int {
        for (position in 0 until tabViewPager.prepareFragmentPageCount()) {
            if (tabViewPager.getFragment(position) === item) {
                return position
            }
        }
        return PagerAdapter.POSITION_NONE
    }

    fun onPageScrollStateChanged(tabViewPager: TabViewPager, state: Int) {}

    fun onPageScrolled(tabViewPager: TabViewPager, position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    fun onPageSelected(tabViewPager: TabViewPager, position: Int) {
        (tabViewPager.getFragment(position) as? ECSuperFragment)?.performLogScreen("onPageSelected")
    }

    fun onTabReselected(tabViewPager: TabViewPager, tab: TabLayout.Tab) {
        (tabViewPager.getFragment(tab.position) as? ECSuperFragment)?.scrollToTop()
    }

    fun onTabSelected(tabViewPager: TabViewPager, tab: TabLayout.Tab) {}

    fun onTabUnselected(tabViewPager: TabViewPager, tab: TabLayout.Tab) {}

    fun pageScrolled(tabViewPager: TabViewPager, position: Int, positionOffset: Float, positionOffsetPixels: Int) =
        onPageScrolled(tabViewPager, position, positionOffset, positionOffsetPixels)

    fun pageScrollStateChanged(tabViewPager: TabViewPager, state: Int) = onPageScrollStateChanged(tabViewPager, state)

    fun tabUnselected(tabViewPager: TabViewPager, tab: TabLayout.Tab) = onTabUnselected(tabViewPager, tab)
}
