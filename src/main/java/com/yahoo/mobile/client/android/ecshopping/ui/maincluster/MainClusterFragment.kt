/*
 * Shows the category clusters as a tab list next to a grid of title, item and brand rows, with a
 * toolbar search box above them. The view model supplies both lists through the clusterTabs and
 * clusterItems observers, and tab clicks go back to it through selectTab. Clicking an item opens
 * its level-2 category screen, and clicking a brand runs its deep link; both record the entry as
 * recently browsed. A long press while the recent-browsed tab is selected opens a dialog that
 * removes that entry or clears its whole cluster type. onViewCreated must run setupToolbar first,
 * because searchView and searchMenuItem are assigned there and later lifecycle methods use them.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.maincluster

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.annotation.UiThread
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.controller.impl.findDrawerController
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentMainClusterBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ClusterBrandAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ClusterBrandAdapterDelegate.ClusterBrandViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ClusterItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ClusterItemAdapterDelegate.ClusterItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ClusterTitleAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.deputy.RecentBrowsedCluster
import com.yahoo.mobile.client.android.ecshopping.listener.OnItemClickListener
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchViewPerformListener
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSearchView
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.CategoryL2MainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ECGeneralSimpleDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.maincluster.adapter.ClusterTabsAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.maincluster.itemDecoration.ClusterGridItemDecoration
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.uimodels.ClusterBrandUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ClusterItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ECReferralCodeUtils
import com.yahoo.mobile.client.android.ecshopping.util.FeatureCueUtils
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.imagesearch.MNCImageSearch
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams

import kotlinx.coroutines.launch

class MainClusterFragment : ECFragment() {
    private var _binding: ShpFragmentMainClusterBinding? = null
    /**
     * The binding is non-null only between onCreateView and onDestroyView; reading it outside that
     * window throws through the !! operator.
     */
    private val binding get() = _binding!!

    /**
     * The factory lambda runs lazily on first access to viewModel, so requireActivity is only
     * reached once the fragment is attached.
     */
    private val viewModel: MainClusterViewModel by viewModels {
        MainClusterViewModelFactory(requireActivity().application, this, null)
    }

    /**
     * Both are assigned in setupToolbar from the toolbar menu; onDestroyView and
     * onInitSearchTrackingParams use searchView without an isInitialized check, so they depend on
     * setupToolbar having run.
     */
    private lateinit var searchView: ShpSearchView
    private lateinit var searchMenuItem: MenuItem

    private val clusterTabsAdapter = ClusterTabsAdapter()

    /**
     * Each layout id is mapped to the delegate that binds that row kind; the grid's span count is
     * read back from this adapter in initClusterGridRecyclerView.
     */
    private val clusterGridAdapter = DelegationAdapter().apply {
        addAdapterDelegate(R.layout.shp_item_cluster_title, ClusterTitleAdapterDelegate())
        addAdapterDelegate(R.layout.shp_item_cluster_item, ClusterItemAdapterDelegate())
        addAdapterDelegate(R.layout.shp_item_cluster_brand, ClusterBrandAdapterDelegate())
    }

    /**
     * The safe casts and the NO_POSITION check drop clicks on other holder types and on holders no
     * longer bound to an adapter position. The navigation push is skipped when no navigation
     * controller is found, but the item is still recorded as recently browsed.
     */
    private val clusterItemClickListener =
        OnViewHolderClickListener { event ->
            val holder = event.holder as? ClusterItemViewHolder ?: return@OnViewHolderClickListener
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@OnViewHolderClickListener

            val data = holder.configuration.data
            val itemData = data as? ClusterItemUiModel ?: return@OnViewHolderClickListener

            val l2Fragment =
                CategoryL2MainFragment.newInstance(itemData.catId, itemData.parentCatId, itemData.name)
            findNavigationController()?.pushChildFragment(l2Fragment)
            viewModel.addRecentBrowsedCluster(RecentBrowsedCluster.convertFromUiModel(itemData))
        }

    /**
     * Returns false, leaving the press unhandled, unless the holder is a cluster item and the view
     * model reports the recent-browsed tab as current; true marks the long press as consumed after
     * the dialog is shown.
     */
    private val clusterItemLongClickListener =
        OnViewHolderLongClickListener { event ->
            val holder = event.holder as? ClusterItemViewHolder ?: return@OnViewHolderLongClickListener false
            if (!viewModel.isRecentBrowsedTab()) return@OnViewHolderLongClickListener false

            val data = holder.configuration.data
            val itemData = data as? ClusterItemUiModel ?: return@OnViewHolderLongClickListener false
            showRemoveRecentBrowsedClusterDialog(RecentBrowsedCluster.convertFromUiModel(itemData))
            return@OnViewHolderLongClickListener true
        }

    /**
     * The deep link runs only when the brand has a non-null link, yet the brand is added to the
     * recently browsed list in both cases.
     */
    private val clusterBrandClickListener =
        OnViewHolderClickListener { event ->
            val holder = event.holder as? ClusterBrandViewHolder ?: return@OnViewHolderClickListener
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@OnViewHolderClickListener

            val data = holder.configuration.data
            val itemData = data as? ClusterBrandUiModel ?: return@OnViewHolderClickListener

            itemData.link?.let {
                runDeepLink(it)
            }
            viewModel.addRecentBrowsedCluster(RecentBrowsedCluster.convertFromUiModel(itemData))
        }

    /**
     * Mirrors the item long-click rule: only brand holders on the recent-browsed tab open the
     * removal dialog.
     */
    private val clusterBrandLongClickListener =
        OnViewHolderLongClickListener { event ->
            val holder = event.holder as? ClusterBrandViewHolder ?: return@OnViewHolderLongClickListener false
            if (!viewModel.isRecentBrowsedTab()) return@OnViewHolderLongClickListener false

            val data = holder.configuration.data
            val itemData = data as? ClusterBrandUiModel ?: return@OnViewHolderLongClickListener false
            showRemoveRecentBrowsedClusterDialog(RecentBrowsedCluster.convertFromUiModel(itemData))
            return@OnViewHolderLongClickListener true
        }

    @UiThread
    private fun initClusterGridRecyclerView() {
        binding.rvClusterGrid.apply {
            layoutManager = GridLayoutManager(requireContext(), clusterGridAdapter.getMaxSpanCount())
                .also {
                    clusterGridAdapter.enableDynamicSpan(it)
                }

            clusterGridAdapter.eventHub {
                setOnClickListener(ClusterItemViewHolder::class.java, clusterItemClickListener)
                setOnClickListener(ClusterBrandViewHolder::class.java, clusterBrandClickListener)

                setOnLongClickListener(ClusterItemViewHolder::class.java, clusterItemLongClickListener)
                setOnLongClickListener(ClusterBrandViewHolder::class.java, clusterBrandLongClickListener)
            }
            adapter = clusterGridAdapter
            setHasFixedSize(true)

            val spaceDecoration = ClusterGridItemDecoration()
            addItemDecoration(spaceDecoration)
        }
    }

    @UiThread
    private fun initClusterTabRecyclerView() {
        binding.rvClusterTabs.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // Only the clicked position is forwarded; the view model decides what selecting that
            // tab loads.
            clusterTabsAdapter.clickListener = object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    viewModel.selectTab(position)
                }
            }
            adapter = clusterTabsAdapter
            setHasFixedSize(true)
        }
    }

    @UiThread
    private fun setupNoResultView() {
        // The empty view always shows the no-internet hint, and its button triggers the same
        // refresh as swipe-to-refresh.
        binding.emptyContent.run {
            noResultView.setBackgroundResource(getStyledAttrs(requireActivity()).getColorRes(R.attr.shpBackgroundLevel1))
            noResultText.setText(R.string.shp_error_hint_no_internet)
            optionButton.apply {
                setText(R.string.shp_refresh_page)
                visibility = View.VISIBLE
                setOnClickListener {
                    refreshClusters()
                }
            }
        }
    }

    @UiThread
    private fun setupSearchView() {
        // Both callbacks return the search view's answer, which decides whether the menu item
        // actually expands or collapses.
        searchMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean =
                searchView.onMenuItemActionCollapse(item)

            override fun onMenuItemActionExpand(item: MenuItem): Boolean =
                searchView.onMenuItemActionExpand(item)
        })

        // Losing focus collapses the search action view unless the search view is flagged to stay
        // expanded.
        searchView.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && !searchView.isForceExpand) {
                searchMenuItem.collapseActionView()
            }
        }

        // searchConditionData and searchTrackingParams are inherited state;
        // onInitSearchTrackingParams later replaces the tracking params and pushes them to the
        // search view again.
        searchView.setCurrentCondition(searchConditionData)
        searchView.setTrackingParams(searchTrackingParams)
        searchView.setSearchPerformListener(
            ShpSearchViewPerformListener(
                activity = requireActivity(),
                searchView = searchView,
            )
        )
    }

    @UiThread
    private fun setupToolbar() {
        val context = requireContext()

        // Adjust toolbar height
        ViewUtils.adjustToolbarHeight(context, binding.toolbarContainer.toolbar)

        // Setup toolbar
        val toolbarContainer = binding.toolbarContainer
        // The menu must be inflated before findItem, and the action view cast fails with
        // ClassCastException if the item's action view is not a ShpSearchView. setupSearchView is
        // called only after both lateinit fields are set.
        toolbarContainer.toolbar.apply {
            inflateMenu(R.menu.shp_menu_fragment_maincluster)
            setNavigationContentDescription("Open Side Bar")
            setNavigationIcon(R.drawable.shp_ic_hamburger_daynight)
            setNavigationOnClickListener {
                activity?.findDrawerController()?.toggleDrawerLayout()
            }
            searchMenuItem = menu.findItem(R.id.menu_search_maincluster)
            searchView = searchMenuItem.actionView as ShpSearchView
            setupSearchView()
        }

        // Setup searchbox
        toolbarContainer.searchBox.apply {
            // Tapping the search box expands the menu item, which goes through the expand listener
            // set in setupSearchView.
            setRelatedSearchView(searchView)
            setOnClickListener {
                searchMenuItem.expandActionView()
            }
        }
    }

    /**
     * Shows the image-search cue only if the platform supports image search and the user has
     * clicked the entrance but has not yet seen the cue. It also needs the icon to exist, be
     * shown, and this fragment to be on top of the navigation stack.
     */
    private fun showImageSearchFeatureCueIfNeeded() {
        if (!MNCImageSearch.isSupported()) return

        val pref = PreferenceUtils
        // Returns early unless the image-search entrance was clicked and the cue-shown flag is
        // not set yet.
        if (!pref.isImageSearchEntranceClicked() || pref.haveImageSearchCueShown()) return

        val imageSearchIcon = binding.toolbarContainer.searchBox.findViewById<View>(R.id.iv_image_search)
            ?: return

        // The coroutine is tied to the view lifecycle, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            if (!imageSearchIcon.isShown) return@launch

            val navFragment = this@MainClusterFragment.findNavigationController()?.topFragment
            if (navFragment != this@MainClusterFragment) return@launch

            (activity as? ECShoppingActivity)?.run {
                isValid()
                FeatureCueUtils.showImageSearchFeatureCue(requireContext(), imageSearchIcon)
            }
        }
    }

    @UiThread
    private fun showRemoveRecentBrowsedClusterDialog(recentBrowsedCluster: RecentBrowsedCluster) {
        // The neutral button clears every recent entry of the same cluster type, while the
        // positive button removes only the pressed entry.
        ECGeneralSimpleDialogFragment.newInstanceWithTripleBtn(
            getString(R.string.shp_clusters_recent_view_delete_dialog_title),
            getString(R.string.shp_clusters_recent_view_delete_dialog_content),
            R.string.shp_clear_all,
        ).apply {
            setSimpleDialogBtnClickListener(object : ECGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
                override fun onNeutralBtnClick(argsFromBundle: Bundle?) {
                    viewModel.clearRecentBrowsedCluster(recentBrowsedCluster.clusterType)
                }

                override fun onPositiveBtnClick(argsFromBundle: Bundle?) {
                    viewModel.removeRecentBrowsedCluster(recentBrowsedCluster)
                }
            })
        }.show(parentFragmentManager, "RecentViewClusterDeleteDialogFragment")
    }

    /**
     * The base class gets the first chance to handle back. Otherwise an expanded search view is
     * collapsed and the press is consumed. The isInitialized check covers a back press before
     * setupToolbar has assigned searchMenuItem.
     */
    override fun onBackPressed(): Boolean {
        return if (super.onBackPressed()) {
            true
        } else if (::searchMenuItem.isInitialized && searchMenuItem.isActionViewExpanded) {
            searchMenuItem.collapseActionView()
            true
        } else false
    }

    /**
     * The options menu and action bar are turned off because this screen inflates its menu into
     * the toolbar in its own layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = getString(R.string.shp_title_category)
        setHasOptionsMenu(false)
        setIsShowActionBar(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentMainClusterBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Clears the listeners set in setupSearchView, which hold the activity and the search view,
     * before dropping the binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        searchView.setSearchPerformListener(null)
        searchView.setOnFocusChangeListener(null)
        _binding = null
    }

    /**
     * Builds tracking params from the category-home screen's name and space id, then pushes them
     * straight to the already created search view.
     */
    override fun onInitSearchTrackingParams() {
        val yi13NTrackerInfo = YI13NTracker.SCREENNAME_CATEGORY_HOME
        searchTrackingParams = MNCTrackingParams.Builder()
            .setSpaceId(yi13NTrackerInfo.name, yi13NTrackerInfo.spaceId)
            .build()
        searchView.setTrackingParams(searchTrackingParams)
    }

    /**
     * Logs the category-home screen to both trackers and marks later in-app orders as coming from
     * CATEGORY_NEW.
     */
    override fun onLogScreen(triggerFrom: String) {
        val yi13NTrackerInfo = YI13NTracker.SCREENNAME_CATEGORY_HOME
        YI13NTracker.logScreen(yi13NTrackerInfo, ECScreenParams())

        FirebaseTracker.logScreen(yi13NTrackerInfo, bundleOf(
            "content_group" to "catalog_taxnomony",
            "page_type" to "category_home"
        ))

        ECShoppingApplication.setOrderSourceTypeInApp(ECReferralCodeUtils.OrderSourceInAppType.CATEGORY_NEW)
    }

    /**
     * Runs on every resume; the preference flags keep the cue from showing again once it has been
     * shown.
     */
    override fun onResume() {
        super.onResume()
        showImageSearchFeatureCueIfNeeded()
    }

    /**
     * The toolbar is set up first, so the search fields exist before anything else touches them.
     * Both lists are set up before the observers start delivering data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()

        initClusterTabRecyclerView()
        initClusterGridRecyclerView()

        setupNoResultView()

        binding.swipeRefreshLayout.setOnRefreshListener {
            refreshClusters()
        }

        viewModel.clusterTabs.observe(viewLifecycleOwner) {
            clusterTabsAdapter.submitList(it)

            // A null or empty tab list hides both lists and shows the empty content, whose button
            // offers a refresh. Either observer stops the swipe spinner, whichever result arrives.
            if (it.isNullOrEmpty()) {
                binding.rvClusterTabs.visibility = View.INVISIBLE
                binding.rvClusterGrid.visibility = View.INVISIBLE
                binding.emptyContent.root.visibility = View.VISIBLE
            } else {
                binding.rvClusterTabs.visibility = View.VISIBLE
                binding.rvClusterGrid.visibility = View.VISIBLE
                binding.emptyContent.root.visibility = View.GONE
            }

            binding.swipeRefreshLayout.isRefreshing = false
        }

        viewModel.clusterItems.observe(viewLifecycleOwner) {
            clusterGridAdapter.setData(it)

            binding.swipeRefreshLayout.isRefreshing = false
        }
    }

    @UiThread
    private fun refreshClusters() {
        // Shared by the empty-view button and swipe-to-refresh; results arrive through the
        // clusterTabs and clusterItems observers.
        viewModel.loadClusterCategories(true)
    }

    override fun onScrollToTop() {
        // Only the grid scrolls back to its first row; the tab list keeps its position.
        binding.rvClusterGrid.smoothScrollToPosition(0)
    }

    companion object {
        private const val TAG = "MainClusterFragment"

        @JvmStatic
        fun newInstance(): MainClusterFragment {
            return MainClusterFragment()
        }
    }
}
