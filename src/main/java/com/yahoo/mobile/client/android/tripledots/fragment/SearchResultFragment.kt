/*
 * Shows search results as a tab strip over a view pager, choosing the tabs from the fragment
 * arguments and whether a user profile exists. It keeps a stack of keyword-and-tab records in a
 * SearchViewModel shared with the parent fragment, so back presses restore earlier searches.
 * onViewCreated copies the arguments into fields, adds one back callback to two dispatchers,
 * watches keyword events to reset the pages, and builds the pager adapter. For a category search,
 * it rebuilds the adapter and the tabs when subcategories arrive. setSearchDelegate must be called
 * before the view is created, because setupAdapter reads the lateinit delegate.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.adapter.SearchResultPagerAdapter
import com.yahoo.mobile.client.android.tripledots.config.TDSSearchConfig
import com.yahoo.mobile.client.android.tripledots.config.applySearchConfig
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentSearchResultBinding
import com.yahoo.mobile.client.android.tripledots.delegation.TDSSearchDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.SearchViewModel
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.SearchResultRecord
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.SearchTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.BizConnectCategory
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchEntry
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchResultTab
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResultListener

/**
 * Search Result Page:
 *
 * Tabs:
 * - Group channel: Text Only
 * - Category: Category Only
 * - With user profile: SearchTabs(All, Text, Listing, Order, BizConnect)
 * - Otherwise: SearchTabs(BizConnect) Only
 */
internal class SearchResultFragment :
    Fragment(R.layout.tds_fragment_search_result) {

    /**
     * Typed view over the argument bundle, with each property stored through a BundleArgs
     * delegate; onViewCreated copies every property into this fragment's fields.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var channelId: String? by StringArg()
        var channelType: TDSChannelType? by ParcelableArg()
        var categoryId: String? by StringArg()
        var entry: SearchEntry? by ParcelableArg()
        var searchConfig: TDSSearchConfig? by ParcelableArg()
        var enableOneIM by BooleanArg()
    }

    companion object {
        const val TAG = "SearchResultFragment"
    }

    /**
     * Assigned only by setSearchDelegate; setupAdapter throws UninitializedPropertyAccessException
     * if the delegate is still unset.
     */
    private lateinit var searchDelegate: TDSSearchDelegate

    private val binding: TdsFragmentSearchResultBinding by viewBinding(TdsFragmentSearchResultBinding::bind)
    /**
     * Assigned after the listener is added in onViewCreated, so the cleanup block can remove that
     * listener when the view is cleared.
     */
    private var tdsSearchTabLayout: TabLayout by autoCleared { view ->
        view.removeOnTabSelectedListener(tabSelectedListener)
    }

    /**
     * Logs a results impression for each selected tab and for the first tab after every new
     * search.
     */
    private val tracker = SearchTracker(lifecycle)
    private lateinit var adapter: SearchResultPagerAdapter

    // Shared
    private val searchViewModel: SearchViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    // Fragment Args
    private var channelId: String? = null
    private var channelType: TDSChannelType? = null
    private var categoryId: String? = null
    private var entry: SearchEntry? = null
    private var searchConfig: TDSSearchConfig? = null
    private var enableOneIM = false

    /**
     * Lazy, so it is computed once, on its first read (setupAdapter in onViewCreated), after the
     * arguments are copied. The checks run in order: a GROUP channel that also has a categoryId
     * still gets only the Text tab. The chosen list then goes through applySearchConfig with the
     * config and the enableOneIM flag.
     */
    private val tabs: List<SearchResultTab> by lazy {
        when {
            channelType == TDSChannelType.GROUP -> listOf(SearchResultTab.Text())
            categoryId != null -> listOf(SearchResultTab.Category())
            UserProfileRegistry.hasUserProfile() -> listOf(
                SearchResultTab.All(),
                SearchResultTab.Text(),
                SearchResultTab.Listing(),
                SearchResultTab.Order(),
                SearchResultTab.BizConnect()
            )
            else -> listOf(
                SearchResultTab.BizConnect()
            )
        }.applySearchConfig(searchConfig, enableOneIM)
    }

    /**
     * Hide/Show related event
     */
    private var keyword: String? = null
    /**
     * Enabled from the start. With an empty record stack it pops back to the destination tagged
     * "pop_back_tag_close_search_page". Otherwise it restores the popped keyword and tab, and
     * pushes the keyword to the pages and the view model.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val record = searchViewModel.popSearchResultRecord()
            if (record == null) {
                findNavController().popBackStack("pop_back_tag_close_search_page")
            } else {
                keyword = record.keyword
                record.tab?.let { lastTab ->
                    val index = tabs.indexOf(lastTab)
                    binding.run {
                        tdsSearchViewpager.setCurrentItem(index)
                    }
                }
                // Pages for which the adapter returns no fragment are skipped.
                adapter.let { adapter ->
                    for (i in 0 until adapter.itemCount) {
                        val fragment = adapter.getChannelFragmentOrNull(i)
                        fragment?.updateSearchKeyword(record.keyword)
                    }
                }
                searchViewModel.updateKeywordEvent(record.keyword)
            }
        }
    }

    // Tab Layout Selection Event
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            (tab?.tag as? SearchResultTab)?.let {
                // The tag is the SearchResultTab set in setupTabLayout; tabs with any other tag
                // are not logged.
                tracker.logSearchSrp(it.i13nType)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            /* do nothing */
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
            /* do nothing */
        }
    }

    /**
     * Clones the inflater with the TDS-styled context, so the layout inflates with the library
     * theme.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater =
        super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(requireContext().withTdsStyle())

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // On hide, the current keyword and tab are saved so a later back press can restore them.
        // For example, keyword "shoes" on page 2 of the five-tab list is saved as a record for the
        // Listing tab. No record is saved before the first search sets keyword.
        if (hidden) {
            val currentTab = tabs.getOrNull(binding.tdsSearchViewpager.currentItem)
            if (keyword != null && currentTab != null) {
                searchViewModel.pushSearchResultRecord(
                    SearchResultRecord(keyword ?: "", currentTab)
                )
            }
            // A hidden page must not consume back presses meant for the page shown over it.
            onBackPressedCallback.isEnabled = false
        } else {
            onBackPressedCallback.isEnabled = true
        }
    }

    override fun onDestroyView() {
        // Removes the callback from both dispatchers, so it cannot run against a destroyed view's
        // binding.
        onBackPressedCallback.remove()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if the fragment was created without arguments.
        requireArguments().run {
            FragmentArgs(this).run {
                this@SearchResultFragment.channelId = this.channelId
                this@SearchResultFragment.channelType = this.channelType
                this@SearchResultFragment.categoryId = this.categoryId
                this@SearchResultFragment.entry = this.entry
                this@SearchResultFragment.enableOneIM = this.enableOneIM
                this@SearchResultFragment.searchConfig = this.searchConfig
            }
        }

        // Back Press
        findNavController().onBackPressedDispatcher.addCallback(onBackPressedCallback)
        // Only when the view model offers a dispatcher; the search bar's back button then takes
        // the same restore-or-close path.
        searchViewModel.searchBarBackPressedDispatcher?.addCallback(onBackPressedCallback)

        // Tab Selection Event
        binding.apply {
            // The listener goes on the binding's tab layout before that layout is stored in the
            // auto-cleared property.
            tdsSearchTabLayout.addOnTabSelectedListener(tabSelectedListener)
        }
        tdsSearchTabLayout = binding.tdsSearchTabLayout

        // Keyword Event
        searchViewModel.keywordEvent.observe(viewLifecycleOwner) { event ->
            if (event.navigateToResultPage) {
                // LiveData delivers to this observer only once the view lifecycle has started,
                // after setupAdapter below has assigned adapter.
                keyword = event.keyword

                binding.run {
                    tdsSearchViewpager.currentItem = 0
                }
                // Each new search clears results on every page fragment that already exists.
                for (i in 0 until adapter.itemCount) {
                    val fragment = adapter.getChannelFragmentOrNull(i)
                    fragment?.clearSearchResult()
                }

                // Send impression for default tab
                tabs.firstOrNull()?.let {
                    // Logged directly, because selecting a tab that is already selected does not
                    // call onTabSelected.
                    tracker.logSearchSrp(it.i13nType)
                }
            }
        }

        // Select Tab Change for channel fragment
        setFragmentResultListener(
            "REQUEST_KEY_SELECT_TAB",
            lifecycleOwner = this
        ) { _, result ->
            val tab = SearchResultPagerFragment.SelectTabResultArgs(result).tab
            // Child pages request a tab switch through this fragment result; the index comes from
            // equality with the tab list.
            val index = tabs.indexOf(tab)
            binding.tdsSearchViewpager.currentItem = index
        }

        // Set up viewPager
        val categoryId = this.categoryId
        // For a category search, this first adapter holds the single Category tab with no
        // subcategories; the categories observer replaces it.
        setupAdapter()
        if (categoryId != null) {
            // The tab strip stays hidden until subcategories give it more than one item.
            binding.tdsSearchTabLayout.visibility = View.GONE
            binding.tdsSearchTabLayout.tabGravity = TabLayout.GRAVITY_CENTER
            binding.tdsSearchTabLayout.tabMode = TabLayout.MODE_SCROLLABLE

            // The result arrives through the categories LiveData observed below.
            searchViewModel.loadSubCategories(categoryId)

            searchViewModel.categories.observe(viewLifecycleOwner) { categories ->
                val categoryItems = if (categories.isEmpty()) {
                    listOf(
                        BizConnectCategory(this.categoryId)
                    )
                } else {
                    mutableListOf<BizConnectCategory>().apply {
                        add(
                            BizConnectCategory(
                                this@SearchResultFragment.categoryId,
                                string(R.string.tds_search_result_all)
                            )
                        )
                        addAll(categories)
                    }
                }

                // This local list shadows the lazy tabs property; the tab tags in setupTabLayout
                // still use the property's Category tab.
                val tabs = listOf(SearchResultTab.Category(categories = categoryItems))
                // Each emission builds and sets a new adapter.
                setupAdapter(tabs)
                if (categoryItems.size > 1) {
                    // The tab strip names page n after categoryItems[n].
                    setupTabLayout(categoryItems)
                    binding.tdsSearchTabLayout.visibility = View.VISIBLE
                }
            }
        } else {
            setupTabLayout()
        }
    }

    private fun setupAdapter(tabsForCategory: List<SearchResultTab>? = null) {
        // Only the first Category tab's categories reach the adapter. With no list given, the lazy
        // tabs and an empty category list are used.
        val category =
            tabsForCategory?.firstOrNull { it is SearchResultTab.Category } as? SearchResultTab.Category

        adapter = SearchResultPagerAdapter(
            lifecycle = lifecycle,
            childFragmentManager = childFragmentManager,
            tabs = tabsForCategory ?: tabs,
            searchDelegate = searchDelegate,
            channelId = channelId,
            channelType = channelType,
            categories = category?.categories ?: emptyList(),
            entry = entry,
            enableOneIM = enableOneIM
        )
        binding.tdsSearchViewpager.adapter = adapter
    }

    /**
     * With no categories, each tab takes its title and tag from tabs[page]. With categories, tabs
     * take the category names, and all of them are tagged with the first tab, so tracking logs one
     * i13nType. Each call attaches a new mediator.
     */
    private fun setupTabLayout(categories: List<BizConnectCategory>? = null) {
        TabLayoutMediator(
            binding.tdsSearchTabLayout,
            binding.tdsSearchViewpager
        ) { tab, page ->
            tab.text = if (categories == null) tabs[page].title else categories[page].name
            tab.tag = if (categories == null) tabs[page] else tabs.firstOrNull()
        }.attach()
    }

    /**
     * Must run before onViewCreated, because setupAdapter passes this delegate to the adapter.
     */
    fun setSearchDelegate(delegate: TDSSearchDelegate) {
        searchDelegate = delegate
    }
}
