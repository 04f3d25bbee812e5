/*
 * Shows the signed-in user's followed sellers as a paged list with pull-to-refresh, a load-more
 * footer and an empty or error view. In onViewCreated the fragment builds a paging adapter,
 * collects the view model's pageFlow into it and registers a load-state listener. That listener
 * drives the loader, the refresh spinner and the empty view, and copies each state into LiveData
 * for test idling. Click and follow-status events from the view model are observed for the view's
 * lifetime. They log tracking events, push booth or host screens, or locate a seller row off the
 * main thread and redraw it.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.adapters.AucFollowedSellersPagingListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucLoadStateAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMyAucFollowedSellersBinding
import com.yahoo.mobile.client.android.ecauction.models.Booth
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.repositories.FollowedSellersRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.LiveRepository
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyAuctionFollowSellersFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyAuctionFollowedSellersFragmentViewModelFactory
import com.yahoo.mobile.client.android.libs.auction.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isInitializing
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isPullToRefresh
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so that the swipe gesture calls onRefresh; the
 * listener is attached in onViewCreated.
 */
@StabilityInferred(parameters = 0)
class AucMyAuctionFollowedSellersFragment : AucFragment(), SwipeRefreshLayout.OnRefreshListener {
    private var _binding: AucFragmentMyAucFollowedSellersBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException because of the !! operator.
     */
    private val binding get() = _binding!!

    /**
     * Null until onViewCreated creates it, so every use goes through a safe call.
     */
    internal var followsRecyclerViewAdapter: AucFollowedSellersPagingListAdapter? = null
    /**
     * Supervisor job for the follow-status lookups below; its children are cancelled in onDestroyView so a
     * pending lookup cannot reach the adapter or binding after the view is gone.
     */
    private val followsJob = SupervisorJob()
    /**
     * Uses the Main dispatcher so notifyItemChanged runs on the UI thread after the position
     * search has moved to a background dispatcher.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + followsJob)
    /**
     * The factory passes new repository instances only when the view model is first created for
     * this fragment; later lookups reuse the existing view model.
     */
    private val viewModel: AucMyAuctionFollowSellersFragmentViewModel by viewModels {
        AucMyAuctionFollowedSellersFragmentViewModelFactory(FollowedSellersRepository(), LiveRepository())
    }
    /**
     * Lazy, so the theme is read only on first use, which happens on the first refresh error while
     * the fragment is attached.
     */
    private val oopsDrawable by lazy {
        ResourcesCompat.getDrawable(
            resources,
            R.drawable.auc_vt_icon_oops,
            requireContext().theme
        )
    }

    /**
     * Reads always return the string resource, so a value passed to the setter reaches super but
     * is not returned by this getter.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = getString(R.string.auc_myauction_follow_with_host)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /**
         * Turning off Search.
         */
        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentMyAucFollowedSellersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cancels only the children, not followsJob itself; a cancelled job would make every later
        // uiScope.launch end at once after the view is recreated.
        followsJob.cancelChildren()

        // Detaches the adapter while the binding still exists, before the binding is released.
        binding.rvFollows.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        // triggerFrom is not passed on; logging is left entirely to the view model.
        viewModel.onLogScreen()
    }

    override fun onRefresh() {
        // Reloads from the first page; the load-state listener then turns the swipe spinner on
        // through isPullToRefresh.
        followsRecyclerViewAdapter?.refresh()
    }

    override fun onScrollToTop() {
        binding.rvFollows.smoothScrollToPosition(0)
    }

    /**
     * Since the adapter uses the Paging 3 library,
     * the content-change, loading, and error-handling of the list are observed in this listener.
     */
    private val loadStateListener: ((CombinedLoadStates) -> Unit) = { combinedLoadStates ->
        var hasData = false

        _combinedLoadStatesLiveData.value = combinedLoadStates

        binding.loader.isVisible = combinedLoadStates.isInitializing()
        binding.swipeRefresh.isRefreshing = combinedLoadStates.isPullToRefresh()
        binding.emptyViewContainer.noResultView.isVisible = false

        if (combinedLoadStates.prepend.endOfPaginationReached) {
            // Counts only paging items, not the footer. Example: after a refresh that returns no
            // follows, itemCount is 0, so the heart image and the no-follow text are shown. If the
            // adapter is null, null != 0 is true, so the empty view stays hidden.
            hasData = followsRecyclerViewAdapter?.itemCount != 0

            // Show NoResult.
            if (!hasData) {
                binding.emptyViewContainer.noResultImg.setImageResource(R.drawable.auc_icon_add_heart)
                binding.emptyViewContainer.noResultText.setText(R.string.auc_no_follow_seller)
                binding.emptyViewContainer.noResultView.isVisible = true
            }
        }

        if (combinedLoadStates.refresh is LoadState.Error) {
            // Runs after the empty-result branch, so a refresh error replaces the heart image and
            // text with the error image and message.
            binding.emptyViewContainer.noResultImg.setImageDrawable(oopsDrawable)
            binding.emptyViewContainer.noResultText.setText(R.string.auc_common_error)
            binding.emptyViewContainer.noResultView.isVisible = true
        }
    }

    /**
     * Updated on every load-state change; its only reader is the busy-resource matcher used in
     * functional tests.
     */
    private val _combinedLoadStatesLiveData = MutableLiveData<CombinedLoadStates>()
    private val combinedLoadStatusLiveData: LiveData<CombinedLoadStates>
        get() = _combinedLoadStatesLiveData

    private val followButtonClickEventObserver: (Event<AucMyAuctionFollowSellersFragmentViewModel.FollowStatus>) -> Unit =
        {
            it.contentIfNotHandled?.let {
                // The logged action is "remove" when isLike is true and "add" otherwise; events
                // whose contentIfNotHandled is null are skipped.
                FlurryTracker.logEvent(
                    "myaccount_favorite_click", ECEventParams().setScreenName(
                        FlurryTracker.SCREEN_NAME_FAVORITE_SELLERS
                    ).setTarget(it.booth.ecid, null, if (it.isLike) "remove" else "add")
                )
            }
        }

    private val followStatusChangedEventObserver:
            (Event<AucMyAuctionFollowSellersFragmentViewModel.FollowStatus>) -> Unit = { followStatusEvent ->
        /**
         * Get the follow status event.
         */
        followStatusEvent.contentIfNotHandled?.let { followStatus ->
            uiScope.launch {
                // Find item position in the list.
                val position = getAdapterPosition(followStatus.booth)

                // A negative position means no Seller row with this booth is in the loaded
                // snapshot, so nothing is redrawn.
                if (position < 0) {
                    return@launch
                }

                // Redraws only that row, so it rebinds with the follow state the view model now
                // holds.
                followsRecyclerViewAdapter?.notifyItemChanged(position)
            }
        }
    }

    private val followLiveHostsClickEventObserver: (Event<ECLiveHost>) -> Unit = { event ->
        event.contentIfNotHandled?.let { liveHost ->
            FlurryTracker.logEvent(
                "myaccount_broadcast_click",
                ECEventParams().setCurrentScreenName().setTarget(liveHost.id, liveHost.name)
            )
            (activity ?: return@let).findNavigationController()?.apply {
                // Navigates only if the fragment is still attached and a navigation controller is
                // found; otherwise the event is used up without any effect.
                pushChildFragment(AucBoothFragment.newInstance(liveHost.id))
            }
        }
    }

    private val followSellerClickEventObserver: (Event<Booth>) -> Unit = { event ->
        event.contentIfNotHandled?.let { booth ->
            val title = toolbarTitle.takeIf { it.isNotEmpty() } ?: booth.ecid
            FlurryTracker.logEvent(
                "myaccount_sellers_click",
                ECEventParams().setScreenName(FlurryTracker.SCREEN_NAME_FAVORITE_SELLERS)
                    .setTarget(booth.ecid, title)
            )
            (activity ?: return@let).findNavigationController()?.apply {
                pushChildFragment(AucBoothFragment.newInstance(booth.ecid))
            }
        }
    }

    private val viewAllLiveHostsClickEventObserver: (Event<Unit>) -> Unit = { event ->
        event.contentIfNotHandled?.let {
            (activity ?: return@let).findNavigationController()?.apply {
                // Opens the full list of followed hosts; the event carries no data.
                pushChildFragment(AucFollowedHostsFragment.newInstance())
            }
        }
    }

    /**
     * Scans the snapshot on Dispatchers.Default and returns the index of the first Seller item
     * whose booth is equal to the argument, or -1. Example: for [non-seller item, Seller A, Seller
     * B] and booth B, it returns 2.
     */
    private suspend fun getAdapterPosition(booth: Booth) = coroutineScope {
        withContext(Dispatchers.Default) {
            var position = -1

            followsRecyclerViewAdapter?.snapshot()?.forEachIndexed { index, follow ->
                if (follow is AucFollowedSellersPagingListAdapter.Follow.Seller && follow.booth == booth) {
                    position = index
                    // Returns at the first match, so duplicate booths resolve to the earliest
                    // index.
                    return@withContext position
                }
            }

            position
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.swipeRefresh.setOnRefreshListener(this)

        // Initial adapter
        followsRecyclerViewAdapter = AucFollowedSellersPagingListAdapter(
            requireActivity(),
            viewModel,
            viewModel,
            viewModel
        )

        // Registered before data is submitted, so the initial loading state is seen and the loader
        // is shown.
        followsRecyclerViewAdapter?.addLoadStateListener(loadStateListener)

        binding.rvFollows.apply {
            // withLoadStateFooter wraps the paging adapter with a footer adapter. The RecyclerView
            // therefore holds the combined adapter, and the footer's retry button calls retry on
            // the paging adapter.
            adapter =
                followsRecyclerViewAdapter?.withLoadStateFooter(AucLoadStateAdapter { followsRecyclerViewAdapter?.retry() })
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(LinearItemDecoration(R.dimen.auc_divider_width, 1, false))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops an unfinished submitData when a newer PagingData arrives;
            // collection stops when the view's lifecycle is destroyed.
            viewModel.pageFlow.collectLatest {
                followsRecyclerViewAdapter?.submitData(it)
            }
        }

        // All observers are bound to viewLifecycleOwner, so they are removed in onDestroyView and
        // added again when the view is recreated.
        viewModel.followButtonClickEventLiveData.observe(
            viewLifecycleOwner,
            followButtonClickEventObserver
        )

        /**
         * Observing the followStatusChangedEventLiveData for updating the item when the follow status changed.
         */
        viewModel.followStatusChangedEventLiveData.observe(
            viewLifecycleOwner,
            followStatusChangedEventObserver
        )

        viewModel.followLiveHostClickEventLiveData.observe(
            viewLifecycleOwner,
            followLiveHostsClickEventObserver
        )

        viewModel.followSellerClickEventLiveData.observe(
            viewLifecycleOwner,
            followSellerClickEventObserver
        )

        viewModel.viewAllLiveHostsClickEventLiveData.observe(
            viewLifecycleOwner,
            viewAllLiveHostsClickEventObserver
        )

        // Busy-resource tracking is set up only in functional-test runs.
        if (AucEnvironment.isFunctionalTest) {
            registerBusyResource()
        }
    }

    /**
     * Register to PlaneSwalker so that we know when the list content is ready.
     */
    private fun registerBusyResource() {
        BusyResourceConfig.configBusyResource(TAG) {
            register("combinedLoadStatesLiveData")
                .busyOn(combinedLoadStatusLiveData, object : BusyResourceConfig.Matcher<CombinedLoadStates> {
                    // Reports busy while any of refresh, prepend or append is LoadState.Loading,
                    // which lets tests wait until the list has settled.
                    override fun isBusy(value: CombinedLoadStates): Boolean {
                        return value.refresh == LoadState.Loading ||
                            value.prepend == LoadState.Loading ||
                            value.append == LoadState.Loading
                    }
                })
        }
    }

    companion object {
        /**
         * Also serves as the key under which the busy resource is configured.
         */
        private const val TAG = "MyAuctionFollowedSeller"

        fun newInstance() = AucMyAuctionFollowedSellersFragment()
    }
}
