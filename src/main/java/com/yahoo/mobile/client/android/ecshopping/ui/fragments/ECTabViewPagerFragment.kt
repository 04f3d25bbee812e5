/*
 * Base class for tab screens whose layout is a view binding, inflated in onCreateView and released
 * in onDestroyView. Tab operations and state go to a TabViewPagerHelper made in onCreate, and
 * pager and tab listener events go to TabViewPagerDefaults with this fragment as the TabViewPager.
 * Unlike the container variant, this class also passes search actions to the helper, offers
 * setTabEnable, and lets the visible child fragment handle back presses first. Its lifecycle
 * overrides carry @CallSuper because the binding and the helper are only set up inside these base
 * methods.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentTabViewpagerBinding
import com.yahoo.mobile.client.android.ecshopping.ui.tabviewpager.TabViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.tabviewpager.TabViewPagerDefaults
import com.yahoo.mobile.client.android.ecshopping.ui.tabviewpager.TabViewPagerHelper

/**
 * This is the base fragment for tab based screens.
 * It uses a Material Design tab bar.
 */
abstract class ECTabViewPagerFragment : ECFragment(), TabViewPager {

    /**
     * The backing field is non-null only while the view exists, so the fragment, which can outlive
     * its view, does not keep a destroyed view hierarchy.
     */
    private var _binding: ShpFragmentTabViewpagerBinding? = null

    /**
     * The binding field is only valid between onCreateView and onDestroyView
     */
    protected val binding get() = _binding!!

    /** Helper for all details related to the TabViewPager */
    private lateinit var viewPagerHelper: TabViewPagerHelper

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // We do not show the action bar
        setIsShowActionBar(false)

        // The helper is lateinit and assigned only here, so any tab call made before onCreate
        // throws UninitializedPropertyAccessException.
        viewPagerHelper = TabViewPagerHelper(this)
    }

    /**
     * Subclasses overriding this must call super.
     */
    @CallSuper
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root to
        // container.
        _binding = ShpFragmentTabViewpagerBinding.inflate(inflater, container,
                false)
        return binding.root
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        // The field is cleared after super, so any later read through binding fails at once with a
        // NullPointerException instead of touching stale views.
        _binding = null
    }

    /**
     * Forwards visibility changes to the view pager helper.
     */
    @CallSuper
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        viewPagerHelper.onHiddenChanged(hidden)
    }


    @CallSuper
    public override fun onUserSearchingAction(isSearching: Boolean) {
        super.onUserSearchingAction(isSearching)
        // The helper hears about search mode only after the superclass has handled it.
        viewPagerHelper.onUserSearchingAction(isSearching)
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

    override fun getItemPosition(item: Any) = TabViewPagerDefaults.getItemPosition(this, item)

    override fun notifyTabPagerDataSetChanged() {
        viewPagerHelper.notifyTabPagerDataSetChanged()
    }

    /**
     * Elvis binds tighter than ||, so this reads as (child result ?: false) ||
     * super.onBackPressed(). If the current child is an ECFragment that returns true, super is
     * never called. If the child returns false, is not an ECFragment, or is null, super decides.
     * For example, a child that returns false plus a super that returns true gives true.
     */
    override fun onBackPressed(): Boolean {
        // 1. The current child fragment handles the back press first.
        // 2. If it does not handle it, fall back to the default handling.
        return (currentFragment as? ECFragment)?.onBackPressed()
            ?: false || super.onBackPressed()
    }

    /**
     * Page and tab listener events are routed to the shared defaults with this fragment as the
     * receiver, and subclasses may override any one of them.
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
     * This is not part of TabViewPager; it is a public extra that passes the flag straight to the
     * helper.
     */
    fun setTabEnable(enable: Boolean){
        viewPagerHelper.setTabEnable(enable)
    }

    override fun setTabIndicatorFullWidth(indicatorFullWidth: Boolean) {
        viewPagerHelper.setTabIndicatorFullWidth(indicatorFullWidth)
    }

    override fun setTabMode(tabMode: Int) {
        viewPagerHelper.tabMode = tabMode
    }

    override fun setTabVisible(visible: Boolean) {
        viewPagerHelper.setTabVisible(visible)
    }
}
