/*
 * Builds a tab-and-pager screen that inflates its own container layout and turns off the action
 * bar. It sends every TabViewPager call either to a TabViewPagerHelper created in onCreate or to
 * the static handlers in TabViewPagerDefaults. Tab state, such as the current tab, the default tab
 * and the tab mode, is read and written through the helper. So onCreate must run before any tab
 * setter, getter or onHiddenChanged, or reading the lateinit helper throws
 * UninitializedPropertyAccessException. Pager and tab listener events hand this fragment to the
 * defaults, so those handlers can reach the state again through these helper-backed methods.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.tabviewpager.TabViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.tabviewpager.TabViewPagerDefaults
import com.yahoo.mobile.client.android.ecshopping.ui.tabviewpager.TabViewPagerHelper

/**
 * Base fragment for a tab view pager shown inside a tab container layout.
 */
abstract class ECTabViewPagerBaseTabContainerFragment : ECFragment(), TabViewPager {

    /** Helper for all details related to the TabViewPager */
    private lateinit var viewPagerHelper: TabViewPagerHelper

    // Fragment overrides

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // We do not show the action bar
        setIsShowActionBar(false)

        // The helper is created once per fragment instance, with this fragment as its
        // TabViewPager, and it keeps all tab state from this point on.
        viewPagerHelper = TabViewPagerHelper(this)
    }

    /**
     * Forwards visibility changes to the view pager helper.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        viewPagerHelper.onHiddenChanged(hidden)
    }

    // TabViewPager overrides

    override fun setCurrentTab(tab: Int) {
        viewPagerHelper.setCurrentTab(tab)
    }

    override fun setCurrentTab(tab: Int, smoothScroll: Boolean) {
        viewPagerHelper.setCurrentTab(tab, smoothScroll)
    }

    override fun getCurrentFragment() = viewPagerHelper.currentFragment

    override fun getCurrentTab() = viewPagerHelper.currentTab

    override fun getDefaultTab() = viewPagerHelper.defaultTab

    override fun setDefaultTab(default: Int) {
        viewPagerHelper.defaultTab = default
    }

    override fun getFragment(position: Int) = viewPagerHelper.getFragment(position)

    /**
     * Item positions come from the shared defaults rather than the helper, and this fragment is
     * passed in as the TabViewPager they query.
     */
    override fun getItemPosition(item: Any) = TabViewPagerDefaults.getItemPosition(this, item)

    override fun notifyTabPagerDataSetChanged() {
        viewPagerHelper.notifyTabPagerDataSetChanged()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching here would add it twice.
        return inflater.inflate(
                R.layout.shp_fragment_tab_viewpager_base_tab_container, container, false)
    }

    /**
     * Each pager and tab listener event goes to TabViewPagerDefaults with this as the receiver, so
     * a subclass can override a single event without changing the others.
     */
    override fun onPageScrollStateChanged(state: Int) =
            TabViewPagerDefaults.onPageScrollStateChanged(this, state)

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
            TabViewPagerDefaults.onPageScrolled(this, position, positionOffset, positionOffsetPixels)

    override fun onPageSelected(position: Int) =
            TabViewPagerDefaults.onPageSelected(this, position)

    override fun onTabReselected(tab: TabLayout.Tab) =
            TabViewPagerDefaults.onTabReselected(this, tab)

    override fun onTabSelected(tab: TabLayout.Tab) =
            TabViewPagerDefaults.onTabSelected(this, tab)

    override fun onTabUnselected(tab: TabLayout.Tab) =
            TabViewPagerDefaults.onTabUnselected(this, tab)

    /**
     * The override only widens the visibility to public, and it does nothing beyond the superclass
     * call.
     */
    public override fun onUserSearchingAction(isSearching: Boolean) {
        super.onUserSearchingAction(isSearching)
    }

    override fun setTabIndicatorFullWidth(indicatorFullWidth: Boolean) {
        viewPagerHelper.setTabIndicatorFullWidth(indicatorFullWidth)
    }

    override fun setTabMode(mode: Int) {
        viewPagerHelper.tabMode = mode
    }

    override fun setTabVisible(visible: Boolean) {
        viewPagerHelper.setTabVisible(visible)
    }
}
