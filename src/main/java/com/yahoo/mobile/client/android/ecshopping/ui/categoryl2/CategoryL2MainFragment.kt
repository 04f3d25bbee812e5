/*
 * Shows a category level-2 screen with a toolbar search box, a tab strip and a two-page pager
 * holding the category home page and a product listing. Arguments written by newInstance are read
 * lazily into the IDs, title, search condition and default tab, and the search condition feeds
 * both the search view and the listing page. onViewCreated sets up the toolbar, then the tabs,
 * then the pager, and only after that selects the default tab. onDestroyView detaches the
 * search-view listeners and drops view references, and back presses go to the search view before
 * the base class.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.categoryl2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.annotation.VisibleForTesting
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpTabPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentCategoryL2MainBinding
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchViewPerformListener
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSearchView
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.MonocleProductListFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class CategoryL2MainFragment : ECFragment() {

    companion object {
        @VisibleForTesting
        const val ARG_CATEGORY_L1_ID = "arg_category_l1_id"
        @VisibleForTesting
        const val ARG_CATEGORY_L2_ID = "arg_category_l2_id"
        @VisibleForTesting
        const val ARG_CATEGORY_TITLE = "arg_category_title"
        @VisibleForTesting
        const val ARG_SEARCH_CONDITION = "arg_search_condition"
        @VisibleForTesting
        const val ARG_DEFAULT_TAB = "arg_default_tab"

        /**
         * These indices follow the order in which initViewPager adds its tabs: the home page
         * first, then the listing.
         */
        const val INDEX_HOME = 0
        const val INDEX_LISTING = 1

        /**
         * Source retention means this marker is gone after compilation, so nothing checks at
         * runtime that a value is INDEX_HOME or INDEX_LISTING.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class L2MainIndex

        /**
         * JvmOverloads produces Java overloads for the trailing defaults. Every key is always
         * written to the bundle, even when its value is null.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            categoryL2Id: String?,
            categoryL1Id: String? = null,
            categoryTitle: String? = null,
            condition: MNCSearchConditionData? = null,
            @L2MainIndex defaultTab: Int = INDEX_HOME
        ): CategoryL2MainFragment {
            return CategoryL2MainFragment().also {
                it.arguments = bundleOf(
                    ARG_CATEGORY_L2_ID to categoryL2Id,
                    ARG_CATEGORY_L1_ID to categoryL1Id,
                    ARG_CATEGORY_TITLE to categoryTitle,
                    ARG_SEARCH_CONDITION to condition,
                    ARG_DEFAULT_TAB to defaultTab
                )
            }
        }
    }

    /**
     * requireArguments throws if no arguments were set. A null or absent ID becomes an empty
     * string rather than null.
     */
    private val categoryL1Id: String by lazy {
        requireArguments().getString(ARG_CATEGORY_L1_ID).orEmpty()
    }

    private val categoryL2Id: String by lazy {
        requireArguments().getString(ARG_CATEGORY_L2_ID).orEmpty()
    }

    private val categoryTitle: String? by lazy {
        requireArguments().getString(ARG_CATEGORY_TITLE, null)
    }

    /**
     * If no condition was passed, one is built from just the title and the L2 ID. This means the
     * search view and the listing page always get a non-null condition.
     */
    private val searchCondition: MNCSearchConditionData by lazy {
        BundleCompat.getParcelable(
            requireArguments(), ARG_SEARCH_CONDITION, MNCSearchConditionData::class.java
        ) ?: MNCSearchConditionData(
            category = MNCCategory.Builder()
                .setTitle(categoryTitle)
                .setId(categoryL2Id)
                .build()
        )
    }

    @L2MainIndex
    private val defaultTab: Int by lazy {
        // Falls back to INDEX_HOME if the key is absent.
        requireArguments().getInt(ARG_DEFAULT_TAB, INDEX_HOME)
    }

    /**
     * Non-null only between onCreateView and onDestroyView. Reading binding outside that window
     * throws.
     */
    private var _binding: ShpFragmentCategoryL2MainBinding? = null
    private val binding: ShpFragmentCategoryL2MainBinding
        get() = _binding!!

    /**
     * Both are set in initToolbar and kept so onDestroyView can detach listeners and release them.
     */
    private var searchView: ShpSearchView? = null
    private var searchMenuItem: MenuItem? = null

    private fun createCategoryL2HomeFragment(): CategoryL2HomeFragment {
        return CategoryL2HomeFragment.newInstance(categoryL1Id, categoryL2Id, categoryTitle)
    }

    private fun createMonocleProductListFragment(): MonocleProductListFragment {
        return MonocleProductListFragment.newInstance(searchCondition, false, true)
    }

    /**
     * Asks the adapter for the page fragment at the given index. Returns null if the adapter is
     * not a ShpTabPagerAdapter, no fragment is found, or the fragment is not an ECSuperFragment.
     */
    private fun getPageFragment(tab: Int): ECSuperFragment? {
        return binding.viewPager.let { viewPager ->
            (viewPager.adapter as? ShpTabPagerAdapter)?.findFragment(viewPager, tab) as? ECSuperFragment
        }
    }

    private fun initSearchView(menuItem: MenuItem, searchView: ShpSearchView) {
        // Expand and collapse are passed to the search view, whose return value decides whether
        // the menu item goes ahead.
        menuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                return searchView.onMenuItemActionCollapse(item)
            }

            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return searchView.onMenuItemActionExpand(item)
            }
        })

        // Losing focus collapses the action view unless the search view is forced to stay
        // expanded.
        searchView.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && !searchView.isForceExpand) {
                menuItem.collapseActionView()
            }
        }

        // Configure SearchView
        searchView.setCurrentCondition(conditionData = searchCondition)
        // onInitSearchTrackingParams also pushes new params to an existing searchView, so the view
        // ends up with them whichever of the two runs later.
        searchView.setTrackingParams(trackingParams = searchTrackingParams)
        searchView.setSearchPerformListener(
            ShpSearchViewPerformListener(activity = requireActivity(), searchView = searchView)
        )
    }

    private fun initTabLayout() {
        binding.tabLayout.also { tabLayout ->
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // The tab's label becomes the target name, or "na" when the tab or its text is
                    // null.
                    YI13NTracker.logEvent(
                        "categoryhomel2_segments_click",
                        ECFlurryParams().targetName(tab?.text?.toString() ?: "na")
                    )
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                // Tapping the tab that is already selected scrolls that page back to the top.
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    (tab?.position)?.let {
                        getPageFragment(it)?.scrollToTop()
                    }
                }
            })
            // This runs before initViewPager attaches the adapter. TabLayout rebuilds its tabs
            // from the adapter's titles once the adapter is set.
            tabLayout.setupWithViewPager(binding.viewPager)
        }
    }

    private fun initToolbar() {
        binding.toolbarContainer.also { toolbarContainer ->
            val toolbar = toolbarContainer.toolbar
            val searchBox = toolbarContainer.searchBox

            // Update hint
            if (!categoryTitle.isNullOrBlank()) {
                searchBox.setSearchHint(
                    getString(R.string.shp_search_in_current_category, categoryTitle)
                )
            }

            // Set menu and nav
            toolbar.inflateMenu(R.menu.shp_menu_fragment_category_l2)
            toolbar.setNavigationIcon(R.drawable.shp_ic_back_daynight)
            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
            // The menu was just inflated, so this item comes from shp_menu_fragment_category_l2.
            // The cast below throws if its action view is not a ShpSearchView.
            val menuItem = toolbar.menu.findItem(R.id.menu_search)
            searchMenuItem = menuItem

            // Create SearchView
            val actionSearchView = menuItem.actionView as ShpSearchView
            searchView = actionSearchView
            initSearchView(menuItem, actionSearchView)

            // Configure search box
            searchBox.setRelatedSearchView(searchView = actionSearchView)
            // Tapping the search box expands the menu's action view, which hosts the ShpSearchView.
            searchBox.setOnClickListener {
                menuItem?.expandActionView()
            }
        }
    }

    private fun initViewPager() {
        binding.viewPager.also { viewPager ->
            // This Fragment Contains 2 other Fragments, so set a little OffscreenPageLimit
            viewPager.offscreenPageLimit = 1

            // Adapter
            viewPager.adapter = ShpTabPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT).also {
                // Each lambda creates its page only when the adapter asks for it. With
                // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
                // state.
                it.addTab(string(R.string.shp_category_l2_home)) { createCategoryL2HomeFragment() }
                it.addTab(string(R.string.shp_category_l2_listing)) { createMonocleProductListFragment() }
            }

            // Listener
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // Each time a page becomes selected, it logs its own screen view.
                    getPageFragment(position)?.performLogScreen("onPageSelected")
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated without attaching it, because the fragment framework adds the
        // returned root to the container itself.
        _binding = ShpFragmentCategoryL2MainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The screen draws its own toolbar from the binding, so the host activity's action bar is
        // hidden.
        toolbarTitle = getString(R.string.shp_category)
        setIsShowActionBar(isShow = false)
    }

    override fun onDestroyView() {
        // Listeners are detached first so the search view cannot call back into this fragment
        // after its view is gone.
        searchView?.setOnFocusChangeListener(null)
        searchView?.setSearchPerformListener(null)
        searchView = null
        searchMenuItem = null
        _binding = null
        super.onDestroyView()
    }

    override fun onInitSearchTrackingParams() {
        // Search events from this screen are tagged with the category-home-L2 screen name and its
        // space ID.
        searchTrackingParams = MNCTrackingParams.Builder()
            .setSpaceId(YI13NTracker.SCREENNAME_CATEGORY_HOME_L2.name, YI13NTracker.SCREENNAME_CATEGORY_HOME_L2.spaceId)
            .build()
        searchView?.setTrackingParams(searchTrackingParams)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initToolbar must run first because it creates searchView and searchMenuItem.
        // initTabLayout then binds the tabs to the pager, and initViewPager attaches the adapter.
        initToolbar()
        initTabLayout()
        initViewPager()

        // This should be called after initViewPager
        binding.viewPager.setCurrentItem(defaultTab, false)
    }

    override fun onBackPressed(): Boolean {
        // onBackPressed enhancement for SearchView
        return searchView?.let {
            // The search view gets the first chance to consume the press, for example to close
            // itself. Only if it declines, or does not exist, does the base class handle it.
            if (it.handleBackPressed()) true else super.onBackPressed()
        } ?: super.onBackPressed()
    }

    /**
     * The switch is animated, unlike the initial selection in onViewCreated. It needs a live view,
     * because binding throws after onDestroyView.
     */
    fun switchViewPager(@L2MainIndex index: Int) {
        binding.viewPager.setCurrentItem(index, true)
    }

    /**
     * Reads always return the lazily built searchCondition. Writes are passed to the base class's
     * property.
     */
    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() {
        return searchCondition
    }
}
