/*
 * Abstract base fragment that shows a tab bar over a view pager and hands every ShpTabViewPager
 * operation to a ShpTabViewPagerHelper built in onCreate. Subclasses register their pages through
 * addTabs and can then switch, reset or restyle tabs through the delegating methods. The helper
 * must exist before any of these calls, so none of them may run before onCreate. Back presses
 * reach the page on screen first.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentTabViewpagerBinding
import com.yahoo.mobile.client.android.ecshopping.ui.tabviewpager.ShpTabViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.tabviewpager.ShpTabViewPagerHelper

/**
 * Shopping TabViewPager Fragment
 */

abstract class ShpTabViewPagerFragment : ShpFragment(), ShpTabViewPager {

    private var _binding: ShpFragmentTabViewpagerBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    protected val binding: ShpFragmentTabViewpagerBinding get() = _binding!!

    /**
     * Assigned in onCreate; any delegating call made earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewPagerHelper: ShpTabViewPagerHelper

    fun addTabs(tabs: Map<String, ShpFragment>) {
        // Each entry becomes one tab titled by its key, in the map's iteration order; the lambda
        // returns the fragment already in the map rather than building a new one.
        tabs.map { tab ->
            viewPagerHelper.addTab(tab.key) { tab.value }
        }
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsShowActionBar(false)
        // Created after super.onCreate so that the helper is bound to a fragment that has already
        // been created.
        viewPagerHelper = ShpTabViewPagerHelper(this)
    }

    @CallSuper
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ShpFragmentTabViewpagerBinding.inflate(inflater, container, false)
        return binding.root
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference keeps the destroyed view hierarchy from being held; binding
        // throws until the next onCreateView.
        _binding = null
    }

    @CallSuper
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs after super so this fragment's own hidden-state handling is done before the helper
        // reacts.
        viewPagerHelper.onHiddenChanged(hidden)
    }

    @CallSuper
    override fun onUserSearchingAction(isSearching: Boolean) {
        super.onUserSearchingAction(isSearching)
        viewPagerHelper.onUserSearchingAction(isSearching)
    }

    override fun onBackPressed(): Boolean {
        val currentFragment = getCurrentFragment() as? ShpFragment
        // The visible page gets the first chance to consume the press; only if it is not a
        // ShpFragment or returns false does this fragment's own handling run.
        return currentFragment?.onBackPressed() == true || super.onBackPressed()
    }

    fun setTabEnable(enable: Boolean) {
        viewPagerHelper.setTabEnable(enable)
    }

    /**
     * reset view pager
     */
    fun resetViewPager() {
        viewPagerHelper.resetViewPager()
    }

    override fun getCurrentFragment(): Fragment? {
        return viewPagerHelper.getCurrentFragment()
    }

    override fun getFragment(position: Int): Fragment? {
        return viewPagerHelper.getFragment(position)
    }

    override fun getCurrentTab(): Int {
        return viewPagerHelper.getCurrentTab()
    }

    override fun setCurrentTab(position: Int) {
        viewPagerHelper.setCurrentTab(position)
    }

    override fun setCurrentTab(position: Int, smoothScroll: Boolean) {
        viewPagerHelper.setCurrentTab(position, smoothScroll)
    }

    override fun getDefaultTab(): Int {
        return viewPagerHelper.getDefaultTab()
    }

    override fun setDefaultTab(position: Int) {
        viewPagerHelper.setDefaultTab(position)
    }

    override fun setTabMode(mode: Int) {
        viewPagerHelper.setTabMode(mode)
    }

    override fun setTabIndicatorFullWidth(tabIndicatorFullWidth: Boolean) {
        viewPagerHelper.setTabIndicatorFullWidth(tabIndicatorFullWidth)
    }

    override fun setTabVisible(visible: Boolean) {
        viewPagerHelper.setTabVisible(visible)
    }

    override fun notifyTabPagerDataSetChanged() {
        viewPagerHelper.notifyTabPagerDataSetChanged()
    }
}
