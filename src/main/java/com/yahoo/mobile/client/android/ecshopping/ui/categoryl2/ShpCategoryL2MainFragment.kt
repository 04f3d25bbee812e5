/*
 * Shows a level-2 category screen: a toolbar with a search box, plus a pager with two tabs, a
 * category home page and a product listing. The newInstance arguments feed both the view model
 * factory and the lazy properties. onViewCreated sets up the toolbar, then the tabs, then the
 * pager, and then selects the default tab. The search menu item and its action view are kept in
 * fields so back presses and tracking updates can reach them, and onDestroyView clears them along
 * with the binding. One searchCondition instance is shared by the search view, the listing tab and
 * the searchConditionData getter.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.categoryl2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntDef
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpTabPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentCategoryL2MainBinding
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchViewPerformListener
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSearchView
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.viewmodel.ShpCategoryL2MainViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMonocleProductListFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class ShpCategoryL2MainFragment : ShpFragment() {
    companion object {
        const val INDEX_HOME = 0

        const val INDEX_LISTING = 1

        private const val ARG_CATEGORY_L2_ID = "category_l2_id"

        private const val ARG_CATEGORY_L1_ID = "category_l1_id"

        private const val ARG_CATEGORY_TITLE = "category_title"

        private const val ARG_CONDITION = "search_condition"

        private const val ARG_DEFAULT_TAB = "default_tab"

        /**
         * Every value goes into the bundle, even when it is null. initTab is read back by
         * defaultTab, and the view model factory reads the ids and title from this same bundle.
         */
        fun newInstance(
            categoryL2Id: String?,
            categoryL1Id: String? = null,
            categoryTitle: String? = null,
            condition: MNCSearchConditionData? = null,
            initTab: Int = INDEX_HOME
        ): ShpCategoryL2MainFragment {
            return ShpCategoryL2MainFragment().apply {
                arguments = bundleOf(
                    ARG_CATEGORY_L2_ID to categoryL2Id,
                    ARG_CATEGORY_TITLE to categoryTitle,
                    ARG_CONDITION to condition,
                    ARG_DEFAULT_TAB to initTab,
                    ARG_CATEGORY_L1_ID to categoryL1Id
                )
            }
        }

        /**
         * With SOURCE retention this is only a lint check on callers of switchViewPager, so the
         * int stored under ARG_DEFAULT_TAB is never checked at runtime.
         */
        @IntDef(INDEX_HOME, INDEX_LISTING)
        @Retention(AnnotationRetention.SOURCE)
        annotation class L2MainIndex
    }

    /**
     * The factory receives the raw argument bundle. requireArguments throws if the fragment was
     * created without arguments, as with a plain constructor call instead of newInstance.
     */
    private val viewModel: ShpCategoryL2MainViewModel by viewModels {
        ShpCategoryL2MainViewModel.Factory(requireArguments())
    }

    private var _binding: ShpFragmentCategoryL2MainBinding? = null

    private var searchView: ShpSearchView? = null

    private var searchMenuItem: MenuItem? = null

    /**
     * This is computed once, on first access. A condition passed in the arguments wins; otherwise
     * a new one is built whose category uses the view model's title and L2 id.
     */
    private val searchCondition by lazy {
        // Get the search condition and set the selected category
        val condition = BundleCompat.getParcelable(requireArguments(), ARG_CONDITION, MNCSearchConditionData::class.java)

        condition ?: MNCSearchConditionData(
            category = MNCCategory.Builder()
                .setTitle(viewModel.categoryTitle)
                .setId(viewModel.categoryL2Id)
                .build()
        )
    }

    private val defaultTab by lazy {
        requireArguments().getInt(ARG_DEFAULT_TAB, INDEX_HOME)
    }

    /**
     * This is valid only between onCreateView and onDestroyView; reading it outside that window
     * throws a NullPointerException.
     */
    private val binding get() = _binding!!

    private fun initSearchView(searchMenuItem: MenuItem, searchView: ShpSearchView) {
        // Expand and collapse are forwarded to the search view, and its Boolean result decides
        // whether the menu item actually changes state.
        searchMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return searchView.onMenuItemActionExpand(item)
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                return searchView.onMenuItemActionCollapse(item)
            }
        })

        // When focus is lost, the action view collapses unless the search view is force-expanded.
        searchView.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && !searchView.isForceExpand) {
                searchMenuItem.collapseActionView()
            }
        }

        searchView.setCurrentCondition(searchCondition)
        // The tracking params are also pushed in onInitSearchTrackingParams, so the search view
        // gets the latest value whichever of the two runs later.
        searchView.trackingParams = searchTrackingParams
        searchView.setSearchPerformListener(ShpSearchViewPerformListener(requireActivity(), searchView))
    }

    private fun initToolbar() {
        val toolBar = binding.toolbarContainer.toolbar
        val searchBox = binding.toolbarContainer.searchBox
        var categoryTitle = viewModel.categoryTitle
        // The category-specific hint is set only for a non-blank title; otherwise the search box
        // keeps whatever hint it already has.
        if (!categoryTitle.isNullOrBlank()) {
            searchBox.setSearchHint(getString(R.string.shp_search_in_current_category, categoryTitle))
        }
        toolBar.inflateMenu(R.menu.shp_menu_fragment_category_l2)
        toolBar.setNavigationIcon(R.drawable.shp_ic_back_daynight)
        toolBar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        val searchMenuItem = toolBar.menu.findItem(R.id.menu_search)
        this.searchMenuItem = searchMenuItem
        // This cast throws if the menu's action view is not a ShpSearchView.
        val searchView = searchMenuItem.actionView as ShpSearchView
        this.searchView = searchView
        initSearchView(searchMenuItem, searchView)
        searchBox.setRelatedSearchView(searchView)
        // Tapping the search box expands the menu item, and the expand listener above then hands
        // the expansion to the search view.
        searchBox.setOnClickListener {
            searchMenuItem.expandActionView()
        }
    }

    private fun createCategoryL2HomeFragment(): ShpCategoryL2HomeFragment {
        return ShpCategoryL2HomeFragment.newInstance(
            viewModel.categoryL1Id,
            viewModel.categoryL2Id,
            viewModel.categoryTitle
        )
    }

    private fun createMonocleProductListFragment(): ShpMonocleProductListFragment {
        return ShpMonocleProductListFragment.newInstance(condition = searchCondition)
    }

    /**
     * Returns null if the adapter is not a ShpTabPagerAdapter, if the page fragment cannot be
     * found, or if it is not an ECSuperFragment.
     */
    private fun getPageFragment(position: Int): ECSuperFragment? {
        val viewPager = binding.viewPager
        val adapter = viewPager.adapter as? ShpTabPagerAdapter
        val pageFragment = adapter?.findFragment(viewPager, position)
        return pageFragment as? ECSuperFragment
    }

    private fun initTabLayout() {
        val tabLayout = binding.tabLayout
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // "na" is logged when the tab or its text is null.
                viewModel.tracker.logTabClick(tab?.text?.toString() ?: "na")
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Do nothing
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Reselecting a tab scrolls that page back to the top instead of reloading it.
                val position = tab?.position ?: return
                getPageFragment(position)?.scrollToTop()
            }
        })

        // The tab listener is registered before the TabLayout is linked to the pager, so
        // selections made through the pager are logged too.
        tabLayout.setupWithViewPager(binding.viewPager)
    }

    private fun initViewPager() {
        val viewPager = binding.viewPager
        // With only two pages, a limit of 1 keeps both page fragments alive while the user
        // switches between them.
        viewPager.offscreenPageLimit = 1

        // childFragmentManager ties the page fragments to this fragment's lifecycle rather than to
        // the activity's.
        val adapter = ShpTabPagerAdapter(childFragmentManager, 1)
        // The order of the addTab calls sets the page indices, so home must come first to match
        // INDEX_HOME = 0 and listing second to match INDEX_LISTING = 1.
        adapter.addTab(
            title = string(R.string.shp_category_l2_home),
            produceFragment = { createCategoryL2HomeFragment() }
        )
        adapter.addTab(
            title = string(R.string.shp_category_l2_listing),
            produceFragment = { createMonocleProductListFragment() }
        )

        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Do nothing
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Do nothing
            }

            override fun onPageSelected(position: Int) {
                // Each page that becomes selected is asked to log its screen view.
                getPageFragment(position)?.performLogScreen("onPageSelected")
            }
        })
    }

    /**
     * The setter stores the value in the superclass, but the getter always returns the lazy
     * searchCondition, so a value that was set is not what this getter returns.
     */
    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() {
        return searchCondition
    }

    override fun onBackPressed(): Boolean {
        // The search view gets the first chance to consume back, for example to close an open
        // search; only if it declines does the superclass handle it.
        if (searchView?.handleBackPressed() == true) {
            return true
        }
        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbarTitle = getString(R.string.shp_category)
        // The action bar is hidden because this screen draws its own toolbar from the layout
        // binding.
        setIsShowActionBar(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ShpFragmentCategoryL2MainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The listeners and references are cleared here because the toolbar views are recreated
        // with the next view. Keeping them would hold on to the destroyed view hierarchy.
        searchView?.setOnFocusChangeListener(null)
        searchView?.setSearchPerformListener(null)
        searchView = null
        searchMenuItem = null

        _binding = null
        super.onDestroyView()
    }

    override fun onInitSearchTrackingParams() {
        searchTrackingParams = MNCTrackingParams.Builder()
            .setSpaceId(YI13NTracker.SCREENNAME_CATEGORY_HOME_L2.name, YI13NTracker.SCREENNAME_CATEGORY_HOME_L2.spaceId)
            .build()
        // searchView is null before initToolbar and after onDestroyView; in those cases only the
        // field is updated, and initSearchView applies it later.
        searchView?.trackingParams = searchTrackingParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolbar()

        initTabLayout()

        initViewPager()
        // ViewPager clamps the index to the valid page range, so a stored default of 5 lands on
        // page 1. false selects the page without animation.
        binding.viewPager.setCurrentItem(defaultTab, false)
    }

    /**
     * Switch view pager page with given index
     */
    fun switchViewPager(@L2MainIndex tabIndex: Int) {
        // The switch is animated, unlike the initial selection. It must run while the view exists,
        // because binding throws otherwise.
        binding.viewPager.setCurrentItem(tabIndex, true)
    }
}
