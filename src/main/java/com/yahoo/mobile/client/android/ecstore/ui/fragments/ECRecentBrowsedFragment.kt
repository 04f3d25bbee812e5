/*
 * Shows recently browsed products and stores as two tabs, a ViewPager linked to a TabLayout, and
 * logs a Flurry event whenever a tab is selected. onCreateView inflates the layout, binds
 * mViewPager and registers this fragment as the page listener. onActivityCreated then attaches the
 * adapter, so it relies on onCreateView having run first. The adapter is built on the child
 * fragment manager, so the page fragments belong to this fragment. Each selection builds a link
 * name from a screen name and the tab's title.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.controller.impl.displayActionBarWithoutShadow
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController

/**
 * Fragment list of recent browsed products and stores
 */
class ECRecentBrowsedFragment : ECFragment(), ViewPager.OnPageChangeListener {

    private lateinit var mViewPager: ViewPager
    private var mAdapter: RecentBrowsedAdapter? = null

    /**
     * Reading the title also shows the action bar without a shadow, and it returns an empty string
     * when there is no activity.
     */
    override val title: String get() {
        activity?.findActionBarController()?.displayActionBarWithoutShadow()
        return activity?.resources?.getString(R.string.sto_setting_title_recent_browsed) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sto_fragment_recent_browsed, container, false).apply {
            mViewPager = (findViewById<View>(R.id.view_pager) as ViewPager).apply {
                // Registers this fragment so that onPageSelected can log tab switches.
                addOnPageChangeListener(this@ECRecentBrowsedFragment)
            }
            (findViewById<View>(R.id.tabs) as TabLayout).setupWithViewPager(mViewPager)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Keeps an adapter created by an earlier call and builds a new one only when none exists
        // yet.
        mAdapter ?: RecentBrowsedAdapter(childFragmentManager).also {
            mAdapter = it
        }
        // This needs mViewPager to have been set in onCreateView, because reading the lateinit
        // field before that throws.
        mViewPager.adapter = mAdapter
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Not required
    }

    override fun onPageScrollStateChanged(state: Int) {
        // Not required
    }

    /**
     * For example, selecting position 1 logs the store screen name, then "_", then the store tab
     * title. Any other position adds no screen name, and getPageTitle returns null for it.
     */
    override fun onPageSelected(position: Int) {
        val flurryParams = ECFlurryParams()
        val sb = StringBuilder()
        when (position) {
            0 -> sb.append(YI13NTracker.SCREENNAME_RECENT_BROWSED_PRODUCT.name)
            1 -> sb.append(YI13NTracker.SCREENNAME_RECENT_BROWSED_STORE.name)
        }

        sb.append("_").append(mAdapter?.getPageTitle(position))
        FlurryTracker.logFlurryEvent("common_segment_click",
                flurryParams.setLinkName(sb.toString()))

    }

    /**
     * Holds a fixed two-page set in which page fragments are created on demand by position.
     */
    private class RecentBrowsedAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return when (position) {
                // Every position other than 0 yields the store list, which matches the count of 2.
                0 -> ECRecentBrowsedProductListFragment()
                else -> ECRecentBrowsedStoreListFragment()
            }
        }

        override fun getCount(): Int {
            return 2
        }

        /**
         * Titles are read through the application context, so they do not depend on this
         * fragment's activity.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> {
                    return ECStoreApplication.context.getString(R.string.sto_search_result_tab_product)
                }
                1 -> {
                    return ECStoreApplication.context.getString(R.string.sto_search_result_tab_store)
                }
                else -> return null
            }
        }
    }
}
