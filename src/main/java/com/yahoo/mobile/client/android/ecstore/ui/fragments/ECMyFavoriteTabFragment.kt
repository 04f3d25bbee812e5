/*
 * Hosts three favorite-related pages in a ViewPager with a TabLayout. The fragment is its own page
 * and tab listener: selecting a page logs a tracking event, and reselecting a tab scrolls that
 * page to its top. The shadowless action bar style is applied only while no child fragment is
 * stacked on top; otherwise the child styles the action bar itself. bringTo, onTabReselected and
 * onScrollToTop use lateinit views and the adapter, so they need onCreateView to have run first.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.controller.impl.displayActionBarWithoutShadow
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.adapters.TabPagerAdapter
import com.yahoo.mobile.client.android.ecstore.utils.LifeCycleUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController

class ECMyFavoriteTabFragment : ECBaseTabContainerFragment(), ViewPager.OnPageChangeListener,
        TabLayout.OnTabSelectedListener {
    private lateinit var mAppBarLayout: AppBarLayout
    private lateinit var mTabLayout: TabLayout
    private lateinit var mViewPager: ViewPager

    private lateinit var mTabAdapter: TabPagerAdapter

    init {
        // Set at construction so the container id is in place before any base-class lifecycle code
        // runs.
        baseContainerId = R.id.my_favorite_container
    }

    /**
     * Navigate to the favorite tab as per the given item position.
     * @param item
     */
    fun bringTo(item: ECConstants.ECMyFavoriteTab?) {
        // A null tab request is ignored and the current page is left unchanged.
        if (item != null) {
            val count = mTabAdapter.count
            // Find the corresponding tab.
            val tabIdx = item.ordinal
            if (tabIdx in 0..count) {
                mViewPager.currentItem = item.ordinal
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This title is what super.title returns in the title getter below.
        baseTitle = this.resources.getString(R.string.sto_tab_title_my_favorite)
        setEnableSearchMenu(false)
        setHasOptionsMenu(false)
    }

    /**
     * Reading the title also restyles the action bar when this fragment is at the top level.
     */
    override val title: String get() {
        // Let the child fragment of my favorite fragment handle the action bar style by itself
        if (!hasChildFragments()) {
            activity?.findActionBarController()?.displayActionBarWithoutShadow()
        }
        return super.title
    }

    /**
     * Re-applies the shadowless style when popping the back stack returns to the tab level.
     */
    override fun onBackStackChanged() {
        super.onBackStackChanged()
        // Let the child fragment of my favorite fragment handle the action bar style by itself
        if (!hasChildFragments()) {
            activity?.findActionBarController()?.displayActionBarWithoutShadow()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.sto_fragment_my_favorite, container, false)

        // The addTab order fixes the page positions: 0 favorite stores, 1 store feeds, 2 product
        // collection. onPageSelected and bringTo rely on these positions.
        mTabAdapter = TabPagerAdapter(childFragmentManager).apply {
            // tab order
            addTab(ECFavoriteStoreListFragment(), getString(R.string.sto_tab_title_favorite_store))
            addTab(ECStoreFeedsFragment(), getString(R.string.sto_tab_title_store_feeds))
            addTab(ECProductCollectionFragment(), getString(R.string.sto_tab_title_product_collection))
        }

        mViewPager = view.findViewById<ViewPager>(R.id.view_pager).apply {
            adapter = mTabAdapter
            // With three pages, a limit of 2 keeps every page alive, even when jumping from the
            // first page to the last.
            offscreenPageLimit = 2
            addOnPageChangeListener(this@ECMyFavoriteTabFragment)
            // The pager opens on position 1, the store feeds page.
            currentItem = 1
        }

        mTabLayout = view.findViewById<TabLayout>(R.id.tabs).apply {
            // Builds the tabs from the adapter's titles and keeps the tabs and pages in sync.
            setupWithViewPager(mViewPager)
            addOnTabSelectedListener(this@ECMyFavoriteTabFragment)
        }

        mAppBarLayout = view.findViewById<AppBarLayout>(R.id.appbar_layout).apply {
            // Removes the app bar shadow so it matches the shadowless action bar.
            ViewCompat.setElevation(this, 0f)
        }

        return view
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Positions 0 and 1 have their own link names; any other position gets the third one.
        val tracker = when (position) {
            0 -> "favorites_最愛店家"
            1 -> "favstoresds_店家動態"
            else -> "favstore_商品收藏"
        }
        FlurryTracker.logFlurryEvent("common_segment_click",
                ECFlurryParams().setLinkName(tracker))
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onTabSelected(tab: TabLayout.Tab) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        // Items that are not an ECFragment are skipped without scrolling.
        val currentFragment = mTabAdapter.getItem(tab.position) as? ECFragment
        currentFragment?.scrollToTop()
    }

    override fun onScrollToTop() {
        val currentFragment = mTabAdapter.getItem(mViewPager.currentItem) as? ECFragment
        // Unlike the reselect path, this checks that the page fragment is still in a valid
        // lifecycle state before scrolling it.
        if (currentFragment != null &&
            LifeCycleUtils.isValid(currentFragment)) {
            currentFragment.scrollToTop()
        }
    }

    companion object {

        /**
         * JvmStatic lets Java callers call newInstance on the class without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance(): ECMyFavoriteTabFragment {
            return ECMyFavoriteTabFragment()
        }
    }
}
