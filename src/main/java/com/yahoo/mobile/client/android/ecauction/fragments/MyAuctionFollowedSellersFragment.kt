/*
 * Shows a paged, swipe-to-refresh list built from the view model's page flow, and keeps its
 * loader, refresh spinner and empty/error views in step with the Paging load states. In
 * onViewCreated the adapter is created first, then wired to the RecyclerView, then fed from
 * pageFlow, and then the view model's click and follow events are observed. Those events drive
 * analytics logging, item redraws and navigation to booth or host screens. The adapter, the
 * binding and the uiScope coroutine scope are shared across these handlers. onDestroyView cancels
 * pending uiScope work before it drops the binding.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.adapters.AucLoadStateAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.FollowedSellersPagingListAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMyAucFollowedSellersBinding
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.models.repositories.FollowedSellersRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.LiveRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.extension.isInitializing
import com.yahoo.mobile.client.android.ecauction.util.extension.isPullToRefresh
import com.yahoo.mobile.client.android.ecauction.viewmodel.Event
import com.yahoo.mobile.client.android.ecauction.viewmodel.MyAuctionFollowSellersFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.MyAuctionFollowedSellersFragmentViewModelFactory
import com.yahoo.mobile.client.android.libs.auction.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyAuctionFollowedSellersFragment : ECBaseFragment(),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws a NullPointerException.
     */
    private var _binding: AucFragmentMyAucFollowedSellersBinding? = null
    private val binding get() = _binding!!

    /**
     * Resolved lazily on the first refresh error, when the fragment is attached and requireContext
     * is safe to call.
     */
    private val oopsDrawable: Drawable? by lazy {
        ResourcesCompat.getDrawable(resources, R.drawable.auc_vt_icon_oops, requireContext().theme)
    }

    /**
     * Load states are republished as LiveData so the functional-test busy-resource matcher in
     * registerBusyResource can observe them.
     */
    private val _combinedLoadStatesLiveData = MutableLiveData<CombinedLoadStates>()
    private val combinedLoadStatusLiveData: LiveData<CombinedLoadStates> = _combinedLoadStatesLiveData

    /**
     * Built in onViewCreated, so it is null before the first view is created.
     */
    private var followsRecyclerViewAdapter: FollowedSellersPagingListAdapter? = null

    /**
     * A SupervisorJob keeps one failed child from cancelling its siblings. Only its children are
     * cancelled in onDestroyView, so the scope stays usable after the view is recreated.
     */
    private val followsJob = SupervisorJob()
    private val uiScope = CoroutineScope(Dispatchers.Main + followsJob)

    /**
     * The same view model is passed to the adapter three times, once for each role the adapter
     * asks for.
     */
    private val viewModel: MyAuctionFollowSellersFragmentViewModel by viewModels {
        MyAuctionFollowedSellersFragmentViewModelFactory(
            FollowedSellersRepository(),
            LiveRepository()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = AucFragmentMyAucFollowedSellersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Stops pending position lookups from followStatusChangedEventObserver so they cannot
        // notify the adapter after the view is torn down.
        followsJob.cancelChildren()
        _binding = null
        super.onDestroyView()
    }

    override fun onRefresh() {
        // Reloads the list from scratch; the load-state listener then clears the spinner once
        // isPullToRefresh turns false.
        followsRecyclerViewAdapter?.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.swipeRefresh.setOnRefreshListener(this)

        followsRecyclerViewAdapter =
            FollowedSellersPagingListAdapter(
                requireActivity(),
                viewModel,
                viewModel,
                viewModel
            ).also {
                // Registered before any data is submitted, so the initial loading state already
                // shows the loader.
                it.addLoadStateListener(loadStateListener)
            }


        binding.rvFollows.apply {
            adapter =
                followsRecyclerViewAdapter?.withLoadStateFooter(AucLoadStateAdapter {
                    followsRecyclerViewAdapter?.retry()
                })

            val followsContext = this.context
            layoutManager = LinearLayoutManager(
                followsContext,
                LinearLayoutManager.VERTICAL,
                false
            )
            addItemDecoration(
                LinearItemDecoration(
                    R.dimen.auc_divider_width,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            )
            (layoutManager as LinearLayoutManager).recycleChildrenOnDetach = true
        }

        // collectLatest cancels an in-progress submitData when a newer PagingData arrives, and the
        // collection stops with the view lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pageFlow.collectLatest {
                followsRecyclerViewAdapter?.submitData(it)
            }
        }

        // Every observer is bound to viewLifecycleOwner and reads contentIfNotHandled, so each
        // event is acted on at most once, even when the view is recreated.
        viewModel.followButtonClickEventLiveData.observe(
            viewLifecycleOwner,
            followButtonClickEventObserver
        )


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

        // Busy tracking is registered only when running functional tests.
        if (AucEnvironment.isFunctionalTest) {
            registerBusyResource()
        }
    }

    /**
     * The steps run in a fixed order: the empty view is hidden, then shown for an empty list, and
     * a refresh error comes last so its image and text win. For example, a failed refresh with
     * zero items first sets the add-heart image, which is then replaced by the oops image and the
     * error text.
     */
    private val loadStateListener = { combinedLoadStates: CombinedLoadStates ->
        _combinedLoadStatesLiveData.value = combinedLoadStates

        binding.loader.visibility =
            if (combinedLoadStates.isInitializing) {
                View.VISIBLE
            } else {
                View.GONE
            }

        binding.swipeRefresh.isRefreshing =
            combinedLoadStates.isPullToRefresh

        binding.emptyViewContainer.noResultView.visibility = View.GONE

        if (combinedLoadStates.prepend.endOfPaginationReached) {
            // This counts only the paging adapter's items, not the load-state footer in the
            // concatenated adapter.
            val isListEmpty = followsRecyclerViewAdapter?.itemCount == 0
            if (isListEmpty) {
                binding.emptyViewContainer.noResultImg.setImageResource(
                    R.drawable.auc_icon_add_heart
                )
                binding.emptyViewContainer.noResultText.setText(
                    R.string.auc_no_follow_seller
                )
                binding.emptyViewContainer.noResultView.visibility =
                    View.VISIBLE
            }
        }

        if (combinedLoadStates.refresh is LoadState.Error) {
            binding.emptyViewContainer.noResultImg.setImageDrawable(
                oopsDrawable
            )
            binding.emptyViewContainer.noResultText.setText(
                R.string.auc_common_error
            )
            binding.emptyViewContainer.noResultView.visibility =
                View.VISIBLE
        }
    }

    private val followButtonClickEventObserver: (Event<MyAuctionFollowSellersFragmentViewModel.FollowStatus>) -> Unit = {
        it.contentIfNotHandled?.let { followStatus ->
            val action = if (followStatus.isLike) "remove" else "add"
            FlurryTracker.logEvent(
                "myaccount_favorite_click",
                ECEventParams()
                    .setScreenName(FlurryTracker.SCREEN_NAME_FAVORITE_SELLERS)
                    .setTarget(followStatus.sellerInfo.ecid, null, action)
            )
        }
    }

    private val followStatusChangedEventObserver: (Event<MyAuctionFollowSellersFragmentViewModel.FollowStatus>) -> Unit = {
        it.contentIfNotHandled?.let { followStatus ->
            uiScope.launch {
                // The index is -1 when the seller is not in the loaded snapshot, and in that case
                // no row is redrawn.
                val index = getAdapterPosition(followStatus.sellerInfo)
                if (index >= 0) {
                    followsRecyclerViewAdapter?.notifyItemChanged(index)
                }
            }
        }
    }

    private val followLiveHostsClickEventObserver: (Event<out ECLiveHost>) -> Unit = {
        it.contentIfNotHandled?.let { liveHost ->
            FlurryTracker.logEvent(
                "myaccount_broadcast_click",
                ECEventParams()
                    .setCurrentScreenName()
                    .setTarget(liveHost.id, liveHost.name)
            )
            // A null activity, after detach, or a missing navigation controller makes this a
            // no-op.
            activity?.findNavigationController()?.let {
                it.pushChildFragment(
                    MyAuctionBoothFragment.newInstance(
                        liveHost.id
                    )
                )
            }
        }
    }

    private val followSellerClickEventObserver: (Event<ECSellerInfo>) -> Unit = {
        it.contentIfNotHandled?.let { sellerInfo ->
            FlurryTracker.logEvent(
                "myaccount_sellers_click",
                ECEventParams()
                    .setScreenName(FlurryTracker.SCREEN_NAME_FAVORITE_SELLERS)
                    .setTarget(sellerInfo.ecid, getTitle().ifEmpty { null }?.toString() ?: sellerInfo.ecid)
            )
            activity?.findNavigationController()?.let {
                it.pushChildFragment(
                    MyAuctionBoothFragment.newInstance(
                        sellerInfo.ecid
                    )
                )
            }
        }
    }

    private val viewAllLiveHostsClickEventObserver: (Event<Unit>) -> Unit = {
        it.contentIfNotHandled?.let {
            // The event carries no payload, so it is only used to open the followed hosts screen.
            activity?.findNavigationController()?.let {
                it.pushChildFragment(
                    FollowedHostsFragment.newInstance()
                )
            }
        }
    }

    // Position of the given seller in the current list snapshot, or -1 if it is not there.
    private suspend fun getAdapterPosition(sellerInfo: ECSellerInfo): Int = coroutineScope {
        // Scans on a background dispatcher. Null placeholders and non-seller entries fail the type
        // check. The first seller whose sellerInfo is equal wins: with [non-seller item, seller A,
        // seller B], looking up B returns 2.
        withContext(Dispatchers.Default) {

            followsRecyclerViewAdapter?.snapshot()?.withIndex()?.find {
                it.value is FollowedSellersPagingListAdapter.Follow.Seller && (it.value as FollowedSellersPagingListAdapter.Follow.Seller).sellerDetail.sellerInfo == sellerInfo
            }?.index ?: -1
        }
    }

    private fun registerBusyResource() {
        val matcher = object : BusyResourceConfig.Matcher<CombinedLoadStates> {
            override fun isBusy(value: CombinedLoadStates): Boolean {
                // Busy while any of refresh, prepend or append is Loading, so functional tests
                // wait until every direction has settled.
                return value.refresh == LoadState.Loading || value.prepend == LoadState.Loading || value.append == LoadState.Loading
            }
        }
        // Registrations are grouped under this fragment's TAG.
        BusyResourceConfig.configBusyResource(TAG) {
            register("combinedLoadStatesLiveData").busyOn(combinedLoadStatusLiveData, matcher)
        }
    }

    /**
     * The title is also used as the tracked target name in followSellerClickEventObserver.
     */
    override fun getTitle(): String = getString(R.string.auc_myauction_follow_with_host)

    companion object {
        private const val TAG = "MyAuctionFollowedSeller"

        @JvmStatic
        fun newInstance(): MyAuctionFollowedSellersFragment {
            return MyAuctionFollowedSellersFragment()
        }
    }
}
