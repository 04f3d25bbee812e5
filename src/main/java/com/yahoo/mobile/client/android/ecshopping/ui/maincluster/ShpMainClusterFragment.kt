/*
 * Shows a category screen with a list of cluster tabs next to a grid of cluster titles, items and
 * brands, both filled from LiveData on ShpMainClusterViewModel. Tapping a tab calls
 * viewModel.selectTab. Tapping a grid entry opens a category L2 fragment or runs the brand's deep
 * link, then records the entry as recently browsed. In the recent-browsed tab, a long press opens
 * a dialog to remove that entry or clear all entries of its type. onViewCreated wires the toolbar,
 * lists and empty view before it starts observing, and onDestroyView unwires them and drops the
 * binding; both the pull-to-refresh gesture and the empty view's button force a reload.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.maincluster

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.UiThread
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.controller.impl.findDrawerController
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentMainClusterBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpClusterBrandAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpClusterItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpClusterTitleAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpRecentBrowsedCluster
import com.yahoo.mobile.client.android.ecshopping.listener.OnItemClickListener
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchViewPerformListener
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSearchView
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.ShpCategoryL2MainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpGeneralSimpleDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.maincluster.adapter.ShpClusterTabsAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.maincluster.itemDecoration.ShpClusterGridItemDecoration
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpClusterBrandUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpClusterItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpFeatureCueUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpReferralCodeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import kotlinx.coroutines.launch

class ShpMainClusterFragment : ShpFragment() {

    /**
     * The view model is scoped to this fragment and built by a factory that receives this fragment
     * and null.
     */
    private val viewModel: ShpMainClusterViewModel by viewModels {
        ShpMainClusterViewModelFactory(this, null)
    }

    /**
     * Non-null accessor that is usable only between onCreateView and onDestroyView; reading it
     * outside that window throws a NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Set in onCreateView and cleared in onDestroyView so that the fragment does not keep a
     * destroyed view hierarchy.
     */
    private var _binding: ShpFragmentMainClusterBinding? = null
    /**
     * Created once per fragment instance, so it outlives view recreation and is reattached by
     * initClusterTabRecyclerView each time.
     */
    private val clusterTabsAdapter = ShpClusterTabsAdapter()
    /**
     * Built lazily on the first initClusterGridRecyclerView call and reused afterwards, so its
     * delegates keep the isShowMoreCardsPerRow value computed on that first call.
     */
    private var clusterGridAdapter: ShpDelegationAdapter? = null
    private val clusterItemClickListener: OnViewHolderClickListener =
        object : OnViewHolderClickListener {
            override fun onClicked(event: ViewHolderEvent) {
                (event.holder as? ShpClusterItemAdapterDelegate.ClusterItemViewHolder)?.let {
                    // Skips clicks on holders that have no adapter position, for example ones
                    // being removed during a list update.
                    if (it.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        (it.getConfiguration().data as? ShpClusterItemUiModel)?.let { clusterItem ->
                            val categoryL2Fragment = ShpCategoryL2MainFragment.newInstance(
                                clusterItem.catId,
                                clusterItem.parentCatId,
                                clusterItem.name
                            )
                            // The L2 fragment is built from the item's catId, parentCatId and
                            // name, and the recent-browsed entry is added only after the push.
                            findNavigationController()?.pushChildFragment(categoryL2Fragment)
                            viewModel.addRecentBrowsedCluster(
                                ShpRecentBrowsedCluster.convertFromUiModel(clusterItem)
                            )
                        }
                    }
                }
            }
        }
    private val clusterItemLongClickListener: OnViewHolderLongClickListener =
        object : OnViewHolderLongClickListener {
            // Returns true only when the event is consumed, meaning the recent-browsed tab is
            // selected and the holder carries a ShpClusterItemUiModel; otherwise it returns false
            // so the long press is not consumed. No adapter-position check is made here.
            override fun onLongClicked(event: ViewHolderEvent): Boolean {
                (event.holder as? ShpClusterItemAdapterDelegate.ClusterItemViewHolder)?.let {
                    if (viewModel.isRecentBrowsedTab()) {
                        (it.getConfiguration().data as? ShpClusterItemUiModel)?.let { clusterItem ->
                            showRemoveRecentBrowsedClusterDialog(
                                ShpRecentBrowsedCluster.convertFromUiModel(clusterItem)
                            )
                            return true
                        }
                    }
                }
                return false
            }
        }
    private val clusterBrandClickListener: OnViewHolderClickListener =
        object : OnViewHolderClickListener {
            override fun onClicked(event: ViewHolderEvent) {
                (event.holder as? ShpClusterBrandAdapterDelegate.ClusterBrandViewHolder)?.let {
                    if (it.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        (it.getConfiguration().data as? ShpClusterBrandUiModel)?.let { clusterBrand ->
                            clusterBrand.link?.run { runDeepLink(this) }
                            viewModel.addRecentBrowsedCluster(
                                ShpRecentBrowsedCluster.convertFromUiModel(clusterBrand)
                            )
                        }
                    }
                }
            }
        }
    private val clusterBrandLongClickListener: OnViewHolderLongClickListener =
        object : OnViewHolderLongClickListener {
            // Same rule as the item long-click listener, applied to brand holders and
            // ShpClusterBrandUiModel data.
            override fun onLongClicked(event: ViewHolderEvent): Boolean {
                (event.holder as? ShpClusterBrandAdapterDelegate.ClusterBrandViewHolder)?.let {
                    if (viewModel.isRecentBrowsedTab()) {
                        (it.getConfiguration().data as? ShpClusterBrandUiModel)?.let { clusterBrand ->
                            showRemoveRecentBrowsedClusterDialog(
                                ShpRecentBrowsedCluster.convertFromUiModel(
                                    clusterBrand
                                )
                            )
                            return true
                        }
                    }
                }
                return false
            }
        }
    /**
     * Both fields are filled in setupToolbar from the toolbar's search menu item and are cleared
     * in onDestroyView.
     */
    private var searchView: ShpSearchView? = null
    private var searchMenuItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = getString(R.string.shp_title_category)
        // The options menu and action bar are turned off because setupToolbar inflates the menu
        // into the fragment's own toolbar.
        setHasOptionsMenu(false)
        setIsShowActionBar(false)
    }

    override fun onInitSearchTrackingParams() {
        // The params are stored in the base-class field. If searchView does not exist yet,
        // setupSearchView later reads this stored value.
        searchTrackingParams = MNCTrackingParams.Builder()
            .setSpaceId(
                YI13NTracker.SCREENNAME_CATEGORY_HOME.name,
                YI13NTracker.SCREENNAME_CATEGORY_HOME.spaceId
            )
            .build()
        searchView?.setTrackingParams(searchTrackingParams)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        _binding = ShpFragmentMainClusterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapters are attached here before the observers below are registered, so the first
        // LiveData emission already has adapters to receive it.
        setupToolbar()
        initClusterTabRecyclerView()
        initClusterGridRecyclerView()
        setupNoResultView()

        binding.swipeRefreshLayout.setOnRefreshListener {
            refreshClusters()
        }

        // The tab list alone decides visibility. A null or empty list hides both lists with
        // INVISIBLE, which keeps their layout space, and shows the empty-content view with its
        // refresh button.
        viewModel.clusterTabs.observe(viewLifecycleOwner) { tabs ->
            clusterTabsAdapter.submitList(tabs)
            if (tabs.isNullOrEmpty()) {
                binding.rvClusterTabs.visibility = View.INVISIBLE
                binding.rvClusterGrid.visibility = View.INVISIBLE
                binding.emptyContent.root.visibility = View.VISIBLE
            } else {
                binding.rvClusterTabs.visibility = View.VISIBLE
                binding.rvClusterGrid.visibility = View.VISIBLE
                binding.emptyContent.root.visibility = View.GONE
            }
            // Both observers stop the refresh spinner, so whichever emission arrives after a
            // forced reload ends it.
            binding.swipeRefreshLayout.isRefreshing = false
        }
        viewModel.clusterItems.observe(viewLifecycleOwner) { items ->
            clusterGridAdapter?.setData(items)
            binding.swipeRefreshLayout.isRefreshing = false
        }
    }

    override fun onDestroyView() {
        // Adapters are detached first because they are fields kept across view recreation;
        // detaching them stops them from referencing the old RecyclerViews.
        binding.rvClusterGrid.adapter = null
        binding.rvClusterTabs.adapter = null
        searchMenuItem = null
        // Listeners are cleared before the reference is dropped, because the search view belongs
        // to the menu of the toolbar that is being destroyed.
        searchView?.let {
            it.setSearchPerformListener(null)
            it.setOnFocusChangeListener(null)
            searchView = null
        }
        binding.swipeRefreshLayout.setOnRefreshListener(null)
        // The binding is cleared last, because every step above reads it.
        _binding = null
        super.onDestroyView()
    }

    override fun onScrollToTop() {
        // Scrolls the grid to its first position with a smooth scroll.
        binding.rvClusterGrid.smoothScrollToPosition(0)
    }

    @UiThread
    private fun initClusterGridRecyclerView() {
        // This is computed on every call but takes effect only when the adapter is first created.
        val isShowMoreCardsPerRow =
            ShpViewUtils.shouldDisplayMoreCardsPerRow(requireActivity())
        val adapter = clusterGridAdapter
            ?: ShpDelegationAdapter().apply {
                addAdapterDelegate(
                    R.layout.shp_item_cluster_title,
                    ShpClusterTitleAdapterDelegate()
                )
                addAdapterDelegate(
                    R.layout.shp_item_cluster_item,
                    ShpClusterItemAdapterDelegate(isShowMoreCardsPerRow)
                )
                addAdapterDelegate(
                    R.layout.shp_item_cluster_brand,
                    ShpClusterBrandAdapterDelegate(isShowMoreCardsPerRow)
                )

                clusterGridAdapter = this
            }
        // The span count comes from the adapter, and enableDynamicSpan is given the same layout
        // manager that is installed on the grid below.
        val gridLayoutManager = GridLayoutManager(requireContext(), adapter.getMaxSpanCount())
        adapter.enableDynamicSpan(gridLayoutManager)
        // Listeners are registered per view-holder class. Item and brand holders each get a click
        // and a long-click listener, while title holders get neither. Registration repeats on
        // every view creation against the reused adapter.
        adapter.eventHub {
            setOnClickListener(
                ShpClusterItemAdapterDelegate.ClusterItemViewHolder::class.java,
                clusterItemClickListener
            )
            setOnClickListener(
                ShpClusterBrandAdapterDelegate.ClusterBrandViewHolder::class.java,
                clusterBrandClickListener
            )
            setOnLongClickListener(
                ShpClusterItemAdapterDelegate.ClusterItemViewHolder::class.java,
                clusterItemLongClickListener
            )
            setOnLongClickListener(
                ShpClusterBrandAdapterDelegate.ClusterBrandViewHolder::class.java,
                clusterBrandLongClickListener
            )
        }

        binding.rvClusterGrid.apply {
            layoutManager = gridLayoutManager
            this.adapter = adapter
            // Fixed size is declared so that adapter content changes do not force a relayout of
            // the RecyclerView itself.
            setHasFixedSize(true)
            addItemDecoration(ShpClusterGridItemDecoration())
        }
    }

    @UiThread
    private fun initClusterTabRecyclerView() {
        binding.rvClusterTabs.run {
            layoutManager = LinearLayoutManager(requireContext())
            clusterTabsAdapter.clickListener = object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // The tapped position is forwarded to the view model; any resulting tab and
                    // item changes reach the UI only through the observers in onViewCreated.
                    viewModel.selectTab(position)
                }
            }
            adapter = clusterTabsAdapter
            setHasFixedSize(true)
        }
    }

    @UiThread
    private fun refreshClusters() {
        // Shared by pull-to-refresh and the empty-view button; forceUpdate is always true on this
        // path.
        viewModel.loadClusterCategories(forceUpdate = true)
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the cue can appear once its preference conditions become
        // true while the screen is in the back stack.
        showImageSearchFeatureCueIfNeeded()
    }

    @UiThread
    private fun setupNoResultView() {
        binding.emptyContent.run {
            // The background colour is resolved from the current theme's shpBackgroundLevel1
            // attribute rather than from a fixed colour.
            noResultView.setBackgroundResource(
                requireActivity().getStyledAttrs().getColorRes(R.attr.shpBackgroundLevel1)
            )
            noResultText.setText(R.string.shp_error_hint_no_internet)
            optionButton.run {
                setText(R.string.shp_refresh_page)
                visibility = View.VISIBLE
                setOnClickListener { refreshClusters() }
            }
        }
    }

    @UiThread
    private fun setupToolbar() {
        binding.toolbarContainer.run {
            toolbar.run {
                // Lets the toolbar extend under the top system bar.
                edgeToEdgeModifier.extendToTopSystemBar()
                inflateMenu(R.menu.shp_menu_fragment_maincluster)
                navigationContentDescription = "Open Side Bar"
                setNavigationIcon(R.drawable.shp_ic_hamburger_daynight)
                setNavigationOnClickListener {
                    activity?.findDrawerController()?.toggleDrawerLayout()
                }
                // The search item and its ShpSearchView action view are kept in fields, because
                // onBackPressed and the search box click both work through them.
                menu.findItem(R.id.menu_search_maincluster).let { menuItem ->
                    searchMenuItem = menuItem
                    searchView =
                        (menuItem.actionView as ShpSearchView).apply {
                            setupSearchView(this, menuItem)
                        }
                }
            }
            // The search box is only a tap target. It is linked to the menu's search view and
            // expands that menu item when tapped.
            searchBox.run {
                searchView?.let { setRelatedSearchView(it) }
                setOnClickListener {
                    searchMenuItem?.expandActionView()
                }
            }
        }
    }

    private fun showImageSearchFeatureCueIfNeeded() {
        // The cue is considered only after the entrance was clicked and while it has not been shown.
        if (ShpPreferenceUtils.isImageSearchEntranceClicked && !ShpPreferenceUtils.haveImageSearchCueShown()) {
            binding.toolbarContainer.searchBox.findViewById<View>(R.id.iv_image_search)
                ?.also { ivImageSearch ->
                    viewLifecycleOwner.lifecycleScope.launch {
                        if (ivImageSearch.isShown &&
                            findNavigationController()?.topFragment == this@ShpMainClusterFragment &&
                            activity is ECShoppingActivity
                        ) {
                            (activity as? ECShoppingActivity)?.isValid()
                            ShpFeatureCueUtils.showImageSearchFeatureCue(
                                requireContext(),
                                ivImageSearch
                            )
                        }
                    }
                }
        }
    }

    @UiThread
    private fun setupSearchView(
        searchView: ShpSearchView,
        searchItem: MenuItem
    ) {
        // Expand and collapse events are passed to the search view, and its boolean results are
        // returned as is.
        searchItem.setOnActionExpandListener(
            object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean =
                    searchView.onMenuItemActionExpand(item)

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean =
                    searchView.onMenuItemActionCollapse(item)
            }
        )
        // Losing focus collapses the search item unless the search view is force-expanded.
        searchView.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && !searchView.isForceExpand) {
                searchItem.collapseActionView()
            }
        }
        // Handle search condition
        searchView.setCurrentCondition(searchConditionData)
        searchView.setTrackingParams(searchTrackingParams)
        // The perform listener is created with the hosting activity and this search view.
        searchView.setSearchPerformListener(ShpSearchViewPerformListener(requireActivity(), searchView))
    }

    @UiThread
    private fun showRemoveRecentBrowsedClusterDialog(recentBrowsedCluster: ShpRecentBrowsedCluster) {
        val title = getString(
            R.string.shp_clusters_recent_view_delete_dialog_title
        )
        val content = getString(
            R.string.shp_clusters_recent_view_delete_dialog_content
        )
        // In the three-button dialog, the positive button removes only this entry and the neutral
        // "clear all" button clears every entry of the same clusterType. No other button gets a
        // callback here.
        val dialogFragment = ShpGeneralSimpleDialogFragment.newInstanceWithTripleBtn(
            title,
            content,
            R.string.shp_clear_all
        )
        dialogFragment.setSimpleDialogBtnClickListener(object :
            ShpGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
            override fun onPositiveBtnClick(data: Bundle?) {
                viewModel.removeRecentBrowsedCluster(recentBrowsedCluster)
            }

            override fun onNeutralBtnClick(data: Bundle?) {
                viewModel.clearRecentBrowsedCluster(recentBrowsedCluster.clusterType)
            }
        })
        // The dialog is shown through parentFragmentManager under a fixed tag.
        dialogFragment.show(
            parentFragmentManager,
            "RecentViewClusterDeleteDialogFragment"
        )
    }

    /**
     * Checks in order: first the base class, then an expanded search action view, which it
     * collapses. It returns false only when neither applies, leaving the back press to the caller.
     */
    override fun onBackPressed(): Boolean =
        if (super.onBackPressed()) {
            true
        } else if (searchMenuItem?.isActionViewExpanded == true) {
            searchMenuItem?.collapseActionView()
            true
        } else {
            false
        }

    override fun onLogScreen(triggerFrom: String) {
        // Besides logging the screen, this sets the in-app order source to CATEGORY_NEW.
        viewModel.tracker.logScreen()

        ShpReferralCodeUtils.orderSourceTypeInApp =
            ShpReferralCodeUtils.OrderSourceInAppType.CATEGORY_NEW
    }

    companion object {
        /**
         * Takes no arguments; all state comes from the view model and preferences.
         */
        fun newInstance(): ShpMainClusterFragment = ShpMainClusterFragment()
    }
}
