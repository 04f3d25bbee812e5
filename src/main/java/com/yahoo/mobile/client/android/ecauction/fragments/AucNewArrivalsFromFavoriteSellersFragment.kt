/*
 * Shows a paged two-column staggered grid of new listings from followed sellers, with
 * pull-to-refresh, a load-state footer and an empty-state view. onViewCreated feeds the view
 * model's paging flow into AucNewArrivalsPagingDataAdapter, whose load-state listener toggles the
 * loader, refresh spinner and no-result view. Scroll events feed visible ranges to
 * NewArrivalsTracker, and item clicks log an event and push either a seller booth or an item page.
 * View model LiveData events and AucEventManager like updates redraw single rows or the whole
 * list. The binding exists only between onCreateView and onDestroyView, so view work must stay
 * inside that window.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecauction.adapters.AucLoadStateAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucNewArrivalsPagingDataAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentAllNewArrivalsFromFavoriteSellersBinding
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.runnable.AucMyAuctionFollowedSellersDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.tracking.NewArrivalsTracker
import com.yahoo.mobile.client.android.ecauction.ui.AucNoResultViewBuilder
import com.yahoo.mobile.client.android.ecauction.ui.StaggeredItemDecoration
import com.yahoo.mobile.client.android.ecauction.viewholder.AucNewArrivalItemViewHolder
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucNewArrivalsFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucNewArrivalsFragmentViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isInitializing
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isPullToRefresh
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.scrollEvents
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.scrollStateChanges
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.throttleLast
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min

/**
 * Implements OnRefreshListener so the swipe layout's pull gesture reaches onRefresh, and
 * MenuProvider so the fragment adds the seller-management item to the activity's menu.
 */
class AucNewArrivalsFromFavoriteSellersFragment :
    AucFragment(),
    SwipeRefreshLayout.OnRefreshListener, MenuProvider {

    companion object {
        fun newInstance(): AucNewArrivalsFromFavoriteSellersFragment {
            return AucNewArrivalsFromFavoriteSellersFragment()
        }

        private const val TAG = "AllNewArrivalsFromFavoriteSellersFragment"
    }

    //region Data Binding
    private var _binding: AucFragmentAllNewArrivalsFromFavoriteSellersBinding? = null
    /**
     * Non-null view of _binding that throws if read before onCreateView or after onDestroyView;
     * layoutManager reads _binding instead so it can return null.
     */
    private val binding: AucFragmentAllNewArrivalsFromFavoriteSellersBinding
        get() = _binding!!
    //endregion

    //region Fields
    private val viewModel: AucNewArrivalsFragmentViewModel by viewModels {
        // The factory receives the sellers-update screen's space id as a string.
        AucNewArrivalsFragmentViewModelFactory(FlurryTracker.SCREEN_NAME_SELLERS_UPDATE.spaceId.toString())
    }
    /**
     * Null once the view is gone or if the RecyclerView holds another manager type, so the scroll
     * collector skips work instead of failing.
     */
    private val layoutManager: StaggeredGridLayoutManager?
        get() = _binding?.recyclerViewContent?.layoutManager as? StaggeredGridLayoutManager

    /**
     * Kept as a field so refresh, row notifications and like events can reach the adapter outside
     * onViewCreated; it stays null until the view is first created, and every use is null-safe.
     */
    private var pagingDataAdapter: AucNewArrivalsPagingDataAdapter? = null
    /**
     * Built on the first displayNoResultView call and reused afterwards.
     */
    private var noResultViewBuilder: AucNoResultViewBuilder? = null

    /**
     * Created on the first impression update, which happens inside the view lifecycle that
     * viewLifecycleOwner requires.
     */
    private val tracker by lazy { NewArrivalsTracker(viewLifecycleOwner) }

    /**
     * Spacing decoration using the small common margin; its provider reports header and footer
     * counts held in private fields that start at zero.
     */
    private val itemDecoration by lazy {
        StaggeredItemDecoration(
            R.dimen.auc_common_margin_s,
            object : StaggeredItemDecoration.HeaderFooterCountProvider {
                private var headerCount = 0
                private var footerCount = 0
                override fun getHeaderCount(): Int {
                    return headerCount
                }

                override fun getFooterCount(): Int {
                    return footerCount
                }
            }
        )
    }
    //endregion

    //region Override Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bound to this fragment's lifecycle at STARTED, so the menu shows while the fragment is
        // started and is removed when it stops or is destroyed.
        requireActivity().addMenuProvider(this, this, Lifecycle.State.STARTED)

        setEnableSearchMenu(false)
        // Creates the no-result builder early and keeps it hidden until the load states report an
        // empty end of data.
        displayNoResultView(false)

        AucEventManager.observe(::onEvent, lifecycleScope)
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.auc_menu_fragment_all_new_arrivals, menu)

        // A custom action view takes the clicks the item would otherwise get, so its listener
        // forwards them to onMenuItemSelected by hand.
        menu.findItem(R.id.menu_seller_management)?.apply {
            setActionView(R.layout.auc_menu_item_seller_management)
            actionView?.getThrottle()?.setOnClickListener {
                onMenuItemSelected(this)
            }
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Only the seller-management item is handled; returning false leaves any other item to
        // other handlers.
        if (menuItem.itemId == R.id.menu_seller_management) {
            showFavoriteSellersFragment()
            return true
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentAllNewArrivalsFromFavoriteSellersBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model serves as both avatar source and like listener; the activity is fetched
        // through a lambda when the adapter calls it, not captured now.
        val adapter = AucNewArrivalsPagingDataAdapter(
            avatarMap = viewModel.avatars,
            likeEventListener = viewModel,
            activityProvider = { requireActivity() }
        )
        // The listener reads binding, so it must only fire while the view exists.
        adapter.addLoadStateListener(loadStateListener)
        // Clicks are routed only for AucNewArrivalItemViewHolder, which lets
        // viewHolderClickListener cast event.holder to that type.
        adapter.eventHub {
            setOnClickListener(
                AucNewArrivalItemViewHolder::class.java,
                viewHolderClickListener
            )
        }
        pagingDataAdapter = adapter

        // Two vertical columns; the scroll collector below relies on each visible-position array
        // holding one entry per column.
        val staggeredLayoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        binding.recyclerViewContent.layoutManager = staggeredLayoutManager
        // withLoadStateFooter returns a wrapping adapter. That wrapper, not the paging adapter,
        // must be set on the RecyclerView for the footer to appear. The footer adapter picks up
        // the layout manager when it is attached to the RecyclerView.
        adapter.withLoadStateFooter(AucLoadStateAdapter { adapter.retry() }).also {
            binding.recyclerViewContent.adapter = it
        }
        binding.recyclerViewContent.addItemDecoration(itemDecoration)
        // With no item animator, notifyItemChanged from like updates redraws rows in place without
        // change animations.
        binding.recyclerViewContent.itemAnimator = null
        binding.swipeRefresh.setOnRefreshListener(this)

        viewModel.onDataChangedEvent.observe(viewLifecycleOwner, ::handleDataChangedEvent)
        viewModel.onLikesChangedEvent.observe(viewLifecycleOwner, ::handleLikesChangedEvent)

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels the previous submitData when a new PagingData arrives, so only
            // the latest generation drives the adapter.
            viewModel.pageFlow.collectLatest(adapter::submitData)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Scroll events pass through throttleLast(100) before impressions are computed, and
            // catch keeps a flow error from reaching the lifecycle scope, ending this collection
            // instead.
            binding.recyclerViewContent.scrollEvents().throttleLast(100).catch {
                it.toString()
            }.collect {
                val layoutManager = layoutManager ?: return@collect
                // Each array has one position per column; with first positions [4, 5] and last
                // positions [11, 10] the tracker receives 4..11, covering both columns.
                val firstVisibleItemPositions =
                    layoutManager.findFirstVisibleItemPositions(null)
                val firstVisibleItemPosition = min(
                    firstVisibleItemPositions.first(),
                    firstVisibleItemPositions.last()
                )
                val lastVisibleItemPositions =
                    layoutManager.findLastVisibleItemPositions(null)
                val lastVisibleItemPosition = max(
                    lastVisibleItemPositions.first(),
                    lastVisibleItemPositions.last()
                )
                tracker.updateImpression(firstVisibleItemPosition..lastVisibleItemPosition)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Once scrolling stops, decorations are recomputed so spacing matches where the
            // staggered grid finally placed items.
            binding.recyclerViewContent.scrollStateChanges().filter {
                it == RecyclerView.SCROLL_STATE_IDLE
            }.catch { it.toString() }.collect {
                binding.recyclerViewContent.invalidateItemDecorations()
            }
        }
    }

    override fun onDestroyView() {
        // Listeners and the adapter are detached while binding still works, since reading binding
        // after _binding is nulled throws.
        binding.swipeRefresh.setOnRefreshListener(null)
        binding.recyclerViewContent.adapter = null
        binding.recyclerViewContent.clearOnScrollListeners()
        _binding = null
        super.onDestroyView()
    }

    /**
     * Reads always return the localized title resource, whatever value was last set; the setter
     * only forwards to the base class.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return string(R.string.auc_new_arrivals_from_my_favorite_sellers)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A hidden fragment drops its menu items, and showing it again restores them.
        setMenuVisibility(!hidden)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        if (menuVisible) {
            // Re-adding uses the same STARTED binding as onCreate.
            requireActivity().addMenuProvider(this, this, Lifecycle.State.STARTED)
        } else if (!menuVisible) {
            requireActivity().removeMenuProvider(this)
        }
        super.setMenuVisibility(menuVisible)
    }

    override fun onLogScreen(triggerFrom: String) {
        with(FlurryTracker) {
            logScreen(
                SCREEN_NAME_SELLERS_UPDATE
            )
        }
    }

    override fun onRefresh() {
        // Reloads from the first page; the swipe spinner then follows the pull-to-refresh state in
        // loadStateListener, not this call.
        pagingDataAdapter?.refresh()
    }
    //endregion

    //region Private Methods
    private fun displayNoResultView(show: Boolean) {
        // The title is chosen from network availability once, when the builder is first made, and
        // later calls do not change it; the retry button refreshes the paging adapter.
        if (noResultViewBuilder == null) {
            noResultViewBuilder = AucNoResultViewBuilder(this).apply {
                setTitle(
                    if (ECSuperNetworkUtils.isNetworkAvailable()) {
                        R.string.auc_error_system_error
                    } else {
                        R.string.auc_mainpost_post_network_error
                    }
                )
                setMainLayoutId(R.id.swipe_refresh)
                setActionButtonText(
                    R.string.auc_internet_retry
                ) {
                    pagingDataAdapter?.refresh()
                }.show()
            }
        }
        // After creation, each call only toggles visibility.
        noResultViewBuilder?.show(show)
    }

    private fun handleDataChangedEvent(event: Event<Unit>) {
        // getContentIfNotHandled yields null for an event already consumed, so a redelivered event
        // does not redraw the list again.
        event.getContentIfNotHandled() ?: return
        pagingDataAdapter?.notifyDataSetChanged()
    }

    private fun handleLikesChangedEvent(event: Event<Int>) {
        // The event's Int is used directly as the adapter position to redraw.
        val activityNo = event.getContentIfNotHandled() ?: return
        pagingDataAdapter?.notifyItemChanged(activityNo)
    }

    private fun onEvent(event: AucEvent) {
        // Every other AucEvent type is ignored here.
        if (event is AucEvent.LikeUpdate) {
            pagingDataAdapter?.consumeLikeEvent(event.payload)
        }
    }

    private fun showBoothFragment(sellerId: String?) {
        // Does nothing when the fragment is detached or no navigation controller is found; a null
        // seller id is still passed to the booth.
        val navigationController = activity?.findNavigationController() ?: return
        navigationController.pushChildFragment(AucBoothFragment.newInstance(sellerId))
    }

    private fun showFavoriteSellersFragment() {
        // Opens the followed-sellers screen through a deep-link runnable rather than pushing a
        // fragment; does nothing when detached.
        val activity = activity ?: return
        val runnable = AucMyAuctionFollowedSellersDeepLinkRunnable(activity, true)
        activity.runDeepLink(runnable)
    }

    private fun showProductItemContainerFragment(itemId: String?) {
        // A null item id or a missing navigation controller ends the call without navigating.
        itemId ?: return
        val navigationController = activity?.findNavigationController() ?: return
        navigationController.pushChildFragment(
            AucItemPageContainerFragmentV2.newInstance(
                itemId
            )
        )
    }
    //endregion

    //region Event Handlers
    private val viewHolderClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // The cast holds because the eventHub registration routes clicks only from this holder
            // type.
            val holder = event.holder as AucNewArrivalItemViewHolder
            val view = event.view
            // Rows whose data is not an MNCProduct are ignored.
            val product = holder.configuration.data as? MNCProduct ?: return
            // The seller row opens the booth; a click on the row's root opens the item page and
            // also logs the adapter position; clicks on other views in the row do nothing.
            if (holder.isStoreRow(view)) {
                FlurryTracker.logEvent(
                    "sellersupdate_seller_click",
                    ECEventParams().setTarget(product.id, product.getTitle())
                )
                showBoothFragment(product.extra?.seller?.id)
            } else if (holder.isRootView(view)) {
                FlurryTracker.logEvent(
                    "sellersupdate_item_click",
                    ECEventParams().apply {
                        setTarget(product.id, product.getTitle())
                        setLinkPosition(holder.absoluteAdapterPosition)
                    }
                )
                showProductItemContainerFragment(product.id)
            }
        }
    }

    /**
     * Runs on every load-state change and writes to binding, so it relies on the view still
     * existing.
     */
    private val loadStateListener: (CombinedLoadStates) -> Unit = { states ->
        val mediatorLoadState = states.mediator
        "mediator states = $mediatorLoadState"
        binding.loader.root.isVisible = states.isInitializing()
        binding.swipeRefresh.isRefreshing = states.isPullToRefresh()
        val endOfPaginationReached = states.mediator?.append?.endOfPaginationReached ?: false
        val isEmpty = pagingDataAdapter?.itemCount == 0
        if (endOfPaginationReached && isEmpty) {
            displayNoResultView(true)
            binding.recyclerViewContent.isVisible = false
            binding.swipeRefresh.isEnabled = false
        } else {
            displayNoResultView(false)
            binding.recyclerViewContent.isVisible = true
            binding.swipeRefresh.isEnabled = true
        }
    }
    //endregion
}
