/*
 * Shows the user's followed auction listings as a paged list that can switch between a linear list
 * and a two-column grid, with colored-bookmark and category filters. The paging adapter is built
 * in onViewCreated, and the view model's page flow is collected into it for the life of the view.
 * Its load states drive the loader, the pull-to-refresh spinner and a shared empty/error panel.
 * Filter callbacks go to the view model first, and pages reload only when the view model's setter
 * returns true. Item clicks either log a follow action, open the item page, or fetch item details
 * to show a spec chooser.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.component1
import androidx.core.util.component2
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.adapters.AucFollowedListingsPagingListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucLoadStateAdapter
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.composable.favoritelistings.FirstVisibleItem
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMyAucFollowingBinding
import com.yahoo.mobile.client.android.ecauction.models.AucColoredBookmark
import com.yahoo.mobile.client.android.ecauction.search.AucItemInflaterFactory
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.AucAddToCartHelper
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyAuctionFollowedListingsFragmentViewModelFactory
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyAuctionFollowedListingsViewModel
import com.yahoo.mobile.client.android.libs.auction.ui.GridItemDecoration
import com.yahoo.mobile.client.android.libs.auction.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isInitializing
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isPullToRefresh
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.mango.core.R as MangoR
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.childOf
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Implements OnRefreshListener so that the swipe-refresh layout can call onRefresh directly.
 */
class AucMyAuctionFollowedListingsFragment : AucFragment(), SwipeRefreshLayout.OnRefreshListener {
    companion object {
        private const val TAG = "AucMyAuctionFollowedListingsFragment"
    }

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws through the !! in its getter.
     */
    private var _binding: AucFragmentMyAucFollowingBinding? = null
    private val binding: AucFragmentMyAucFollowingBinding get() = _binding!!

    private val viewModel: AucMyAuctionFollowedListingsViewModel by viewModels { AucMyAuctionFollowedListingsFragmentViewModelFactory() }
    private val addToCartHelper: AucAddToCartHelper by lazy { AucAddToCartHelper(this) }

    /**
     * Lazy because resources and requireContext need an attached fragment; it is resolved on the
     * first refresh error.
     */
    private val oopsDrawable by lazy { ResourcesCompat.getDrawable(resources, R.drawable.auc_vt_icon_oops, requireContext().theme) }

    /**
     * Every load-state change is written here, but only the busy-resource matcher reads it, and
     * that matcher exists only under functional tests.
     */
    private val _combinedLoadStatesLiveData: MutableLiveData<CombinedLoadStates> = MutableLiveData()
    private val combinedLoadStatusLiveData: LiveData<CombinedLoadStates> = _combinedLoadStatesLiveData

    /**
     * Assigned in onViewCreated; onRefresh and the filter callbacks assume it already exists.
     */
    private lateinit var recyclerViewAdapter: AucFollowedListingsPagingListAdapter
    /**
     * The getter ignores any value that was set and always returns the string resource; the setter
     * only forwards to the parent.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = getString(R.string.auc_myauction_management_following_listing)

    /**
     * The paging adapter calls this on every load-state change. The binding must still exist
     * whenever it runs.
     */
    private val loadStateListener = { combinedLoadStates: CombinedLoadStates ->
        StringBuilder().append("combinedLoadStates: ").append(combinedLoadStates)
        _combinedLoadStatesLiveData.value = combinedLoadStates

        binding.loader.root.isVisible = combinedLoadStates.isInitializing()
        binding.swipeRefresh.isRefreshing = combinedLoadStates.isPullToRefresh()

        // empty statement
        if (combinedLoadStates.prepend.endOfPaginationReached) {
            // The empty check runs only once prepend has reached its end, so a list that is still
            // loading at the top is not reported as empty.
            val isEmpty = recyclerViewAdapter.itemCount == 0
            if (isEmpty) {
                binding.emptyContent.noResultImg.setImageResource(R.drawable.auc_icon_add_heart)
                binding.emptyContent.noResultText.setText(R.string.auc_no_product_collections)
            }
            // Hides the panel again as soon as any item is present, which also clears an earlier
            // error panel.
            binding.emptyContent.root.isVisible = isEmpty
        }

        // error statement
        if (combinedLoadStates.refresh is LoadState.Error) {
            binding.emptyContent.noResultImg.setImageDrawable(oopsDrawable)
            binding.emptyContent.noResultText.setText(R.string.auc_common_error)
            binding.emptyContent.root.isVisible = true
        }
    }

    /**
     * Both layout managers are created once per fragment and reused, so switching display mode
     * swaps between them instead of building new ones.
     */
    private val linearLayoutManager = LinearLayoutManager(context)

    private val gridLayoutManager: GridLayoutManager =
        GridLayoutManager(context, 2).also {
            it.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Maps the global position through the ConcatAdapter that bindAdapterAgainstTo
                    // installs; the cast fails if any other adapter is set. With spanCount 2, the
                    // load-state footer and view type 0 rows fill both columns, while every other
                    // row takes one column, giving two per row.
                    val (adapter, localPosition) = (binding.recyclerView.adapter as ConcatAdapter).getWrappedAdapterAndPosition(position)
                    return if (adapter is LoadStateAdapter<*>) {
                        it.spanCount
                    } else if (adapter.getItemViewType(localPosition) == 0) {
                        it.spanCount
                    } else {
                        1
                    }
                }
            }
        }

    /**
     * Stores the mode in the view model before rebinding, so currentDisplayMode passed to the
     * adapter reads the new value.
     */
    private val onDisplayModeChanged: (MNCDisplayMode) -> Unit = {
        viewModel.setDisplayMode(it)
        bindAdapterAgainstTo(it)
    }

    /**
     * A false return from the setter leaves the loaded pages untouched; true triggers a reload
     * from the first page.
     */
    private val onColorBookmarkFilterChange: (AucColoredBookmark) -> Unit = {
        if (viewModel.setTargetColorFlag(it)) {
            recyclerViewAdapter.refresh()
        }
    }

    /**
     * A null id is passed to the view model unchanged, and the reload follows the same true/false
     * rule as the bookmark filter.
     */
    private val onCategoryFilterClick: (String?) -> Unit = {
        if (viewModel.setCategoryFilterId(it)) {
            recyclerViewAdapter.refresh()
        }
    }

    private val onFirstVisibleItemChange: (FirstVisibleItem) -> Unit = {
        viewModel.updateFirstVisibleItem(it)
    }

    /**
     * Suspends until the view model reports a Boolean result, which is handed back to the adapter.
     */
    private val onListingColoredBookmarkChange: suspend (id: String, coloredBookmark: AucColoredBookmark) -> Boolean = { productId, coloredBookmark ->
        viewModel.updateListingColoredBookmark(productId, coloredBookmark)
    }

    private val mncListItemViewHolderClickListener =
        object : OnViewHolderClickListener {
            override fun onClicked(event: ViewHolderEvent) {
                // A click inside a nested holder resolves to its first container holder, so both
                // registrations in onViewCreated can share this listener. Clicks whose resolved
                // holder is not an MNCItemViewHolder are ignored.
                val holder =
                    (event.containerHolders.firstOrNull() ?: event.holder) as? MNCItemViewHolder ?: return
                // Assumes every item holder is configured with an MNCProduct; other data would
                // throw here.
                val product = holder.configuration.data as MNCProduct

                when (event.view) {
                    holder.likeButton -> {
                        // The action code is "add" when the button reports liked and "remove"
                        // otherwise.
                        val isLike = (holder.likeButton as MNCLikeButton).isLiked()
                        val actionCode = if (isLike) "add" else "remove"
                        FlurryTracker.logEvent(
                            "myaccount_follow_click",
                            ECEventParams().setScreenName(
                                FlurryTracker.SCREEN_NAME_FOLLOWING_ITEMS
                            )
                                .setTarget(product.id, null, actionCode)
                        )
                    }

                    holder.addToCartButton -> {
                        showProductSpecChooser(product)
                    }

                    else -> {
                        FlurryTracker.logEvent(
                            "myaccount_item_click",
                            ECEventParams().setScreenName(FlurryTracker.SCREEN_NAME_FOLLOWING_ITEMS)
                                .setTarget(product.id, toolbarTitle)
                        )

                        val itemPageContainerFragment =
                            AucItemPageContainerFragmentV2.newInstance(product.id)
                        // Navigation is silently skipped when the fragment has no activity.
                        activity?.findNavigationController()?.pushChildFragment(itemPageContainerFragment)
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentMyAucFollowingBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Detaches the layout manager and adapter before dropping the binding, because the layout
     * managers are fields that outlive the view and are reused by the next one.
     */
    override fun onDestroyView() {
        binding.recyclerView.layoutManager = null
        binding.recyclerView.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.onLogScreen()
    }

    /**
     * Reloads from the first page; the spinner state is then driven by the load-state listener.
     */
    override fun onRefresh() {
        recyclerViewAdapter.refresh()
    }

    override fun onScrollToTop() {
        binding.recyclerView.smoothScrollToPosition(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sets the default empty text before the first load completes.
        binding.emptyContent.noResultText.setText(R.string.auc_no_product_collections)
        binding.swipeRefresh.setOnRefreshListener(this)

        recyclerViewAdapter = AucFollowedListingsPagingListAdapter(
            mncItemInflater = AucItemInflaterFactory().create(requireContext()),
            currentDisplayMode = { viewModel.displayMode },
            onDisplayModeChange = onDisplayModeChanged,
            onColoredBookmarkFilterChange = onColorBookmarkFilterChange,
            onCategoryFilterClick = onCategoryFilterClick,
            onFirstVisibleCategoryItemChange = onFirstVisibleItemChange,
            onListingColoredBookmarkChange = onListingColoredBookmarkChange
        ).also { adapter ->
            adapter.addLoadStateListener(loadStateListener)
            // One registration matches views inside item holders; the other matches product-image
            // holders directly.
            adapter.eventHub {
                setOnClickListener(
                    matcher = childOf(MNCItemViewHolder::class.java),
                    listener = mncListItemViewHolderClickListener
                )
                setOnClickListener(
                    holderClass = MNCProductImageViewHolder::class.java,
                    listener = mncListItemViewHolderClickListener
                )
            }
        }

        binding.recyclerView.apply {
            addItemDecoration(
                LinearItemDecoration(
                    R.dimen.auc_divider_height,
                    1,
                    false
                )
            )
            addItemDecoration(
                GridItemDecoration(
                    MangoR.dimen.common_space_12,
                    1,
                    true,
                    true
                )
            )
        }
        // Must come after the adapter is created, since it wraps recyclerViewAdapter in the footer
        // ConcatAdapter.
        bindAdapterAgainstTo(viewModel.displayMode)
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops a pending submit when newer PagingData arrives. The scope is
            // tied to the view lifecycle, so collection stops in onDestroyView.
            viewModel.pageFlow.collectLatest {
                recyclerViewAdapter.submitData(it)
            }
        }
        if (AucEnvironment.isFunctionalTest) {
            registerBusyResource()
        }
    }
    /**
     * Each call builds a new ConcatAdapter with a fresh footer whose retry is bound to the same
     * paging adapter. Loaded pages are kept when the layout switches.
     */
    private fun bindAdapterAgainstTo(mode: MNCDisplayMode) {
        binding.recyclerView.also { recyclerView ->
            // Use ConcatAdapter to add LoadStateAdapter as a footer
            recyclerView.adapter = recyclerViewAdapter.withLoadStateFooter(
                footer = AucLoadStateAdapter(recyclerViewAdapter::retry)
            )
            recyclerView.layoutManager = when (mode) {
                MNCDisplayMode.List -> linearLayoutManager
                MNCDisplayMode.Grid -> gridLayoutManager
            }
        }
    }

    private fun registerBusyResource() {
        // Reports busy if any one of the three load states is Loading. For example, refresh
        // NotLoading with append Loading is busy.
        val matcher = object : BusyResourceConfig.Matcher<CombinedLoadStates> {
            override fun isBusy(value: CombinedLoadStates): Boolean {
                return value.refresh == LoadState.Loading ||
                    value.prepend == LoadState.Loading ||
                    value.append == LoadState.Loading
            }
        }

        // Watches the LiveData that the load-state listener updates on every change.
        BusyResourceConfig.configBusyResource(TAG) {
            register(name = "combinedLoadStatesLiveData")
                .busyOn(
                    assortment = combinedLoadStatusLiveData,
                    matcher = matcher
                )
        }
    }


    private fun showProductSpecChooser(mncProduct: MNCProduct) {
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // Suspends until the view lifecycle is at least STARTED before calling the API.
            lifecycleOwner.withStarted { }
            // Any failure from the fetch is caught and shown as an attention toast instead of
            // opening the chooser.
            runCatching {
                ApiClient.getItemInformation(mncProduct.id)
            }.onSuccess { item ->
                addToCartHelper.showSpecChooserPanelOrAddToCartDirectly(listingItem = item)
            }.onFailure {
                getString(R.string.auc_common_error).showToast(
                    context = requireContext(),
                    style = ToastStyle.Attention
                )
            }
        }
    }
}
