/*
 * Shows the user's followed listings as a paged list with pull-to-refresh, a footer load indicator
 * and an empty or error view. Paging data is collected from the view model's page flow into a
 * paging adapter. The adapter's load-state listener drives the loader, the refresh spinner and the
 * no-result view. Item clicks, from the adapter's event hub and from the view model's click event,
 * log a tracking event and push a product detail fragment. Views bound in onCreateView must exist
 * before onActivityCreated wires the adapter, because the listener writes to them on every state
 * change.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.adapters.AucLoadStateAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.FollowedListingsPagingListAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.repositories.FollowedListingsRepository
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.extension.isInitializing
import com.yahoo.mobile.client.android.ecauction.util.extension.isPullToRefresh
import com.yahoo.mobile.client.android.ecauction.viewmodel.Event
import com.yahoo.mobile.client.android.ecauction.viewmodel.MyAuctionFollowedListingsFragmentViewModelFactory
import com.yahoo.mobile.client.android.ecauction.viewmodel.MyAuctionFollowedListingsViewModel
import com.yahoo.mobile.client.android.libs.auction.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCListItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MyAuctionFollowedListingsFragment : ECBaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        private const val TAG = "MyAuctionFollowedListingsFragment"
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var noResultView: View
    private lateinit var noResultIv: ImageView
    private lateinit var noResultTv: TextView
    private lateinit var loaderVg: ViewGroup
    private lateinit var viewModel: MyAuctionFollowedListingsViewModel
    private lateinit var recyclerViewAdapter: FollowedListingsPagingListAdapter

    /**
     * Lazy because requireContext only works once the fragment is attached; it is first read when
     * the adapter is built in onActivityCreated. Items are inflated under a Monocle light theme
     * wrapper rather than the activity theme.
     */
    private val mncItemInflater: MNCItemInflater by lazy {
        MNCItemInflater(
            ContextThemeWrapper(requireContext(), R.style.Theme_ECAuction_Monocle_Light),
            MNCAppProperty.Auction
        )
    }

    /**
     * Resolved once against the current theme and reused for every refresh error shown by the
     * load-state listener.
     */
    private val oopsDrawable by lazy {
        ResourcesCompat.getDrawable(resources, R.drawable.auc_vt_icon_oops, requireContext().theme)
    }

    /**
     * Mutable for the load-state listener, read-only for observers; only registerBusyResource
     * reads it, so outside functional tests it is written but not observed.
     */
    private val _combinedLoadStatesLiveData = MutableLiveData<CombinedLoadStates>()
    private val combinedLoadStatusLiveData: LiveData<CombinedLoadStates> = _combinedLoadStatesLiveData
    /**
     * Runs on every paging state change, so it also feeds the busy-resource LiveData. The empty
     * and error checks each set the no-result view visible; otherwise it stays hidden.
     */
    private val loadStateListener: (CombinedLoadStates) -> Unit = { combinedLoadStates ->
        _combinedLoadStatesLiveData.value = combinedLoadStates
        loaderVg.visibility = if (combinedLoadStates.isInitializing) View.VISIBLE else View.GONE
        swipeRefreshLayout.isRefreshing = combinedLoadStates.isPullToRefresh

        noResultView.visibility = View.GONE

        // show empty message when there is no item at the first page in prepend direction
        if (
            combinedLoadStates.prepend.endOfPaginationReached &&
            recyclerViewAdapter.itemCount == 0
        ) {
            noResultIv.setImageResource(R.drawable.auc_icon_add_heart)
            noResultTv.setText(R.string.auc_no_product_collections)
            noResultView.visibility = View.VISIBLE
        }

        // show error message when refresh failures
        if (combinedLoadStates.refresh is LoadState.Error) {
            // Runs after the empty check, so when the list is empty and the refresh also failed,
            // the error icon and text replace the empty-state ones.
            noResultIv.setImageDrawable(oopsDrawable)
            noResultTv.setText(R.string.auc_common_error)
            noResultView.visibility = View.VISIBLE
        }
    }

    /**
     * Registered only for MNCListItemViewHolder, but the holder is cast to MNCItemViewHolder and
     * its data to MNCProduct; any other holder or data type ends in a ClassCastException.
     */
    private val mncListItemViewHolderClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as MNCItemViewHolder
            val product = holder.getConfiguration().data as MNCProduct

            // A tap on the like button only logs whether the button now reads liked ("add") or not
            // ("remove"). It does not navigate.
            if (event.view == holder.likeButton) {
                val likeButton = holder.likeButton as MNCLikeButton
                FlurryTracker.logEvent(
                    "myaccount_follow_click",
                    ECEventParams()
                        .setScreenName(FlurryTracker.SCREEN_NAME_FOLLOWING_ITEMS)
                        .setTarget(
                            product.id,
                            null,
                            if (likeButton.isLiked()) "add" else "remove"
                        )
                )
            } else {
                // Any other tap inside the item logs an item click, with this screen's title as
                // the target title, and then opens the product page.
                FlurryTracker.logEvent(
                    "myaccount_item_click",
                    ECEventParams()
                        .setScreenName(FlurryTracker.SCREEN_NAME_FOLLOWING_ITEMS)
                        .setTarget(product.id, getTitle())
                )
                // go to product detail page
                activity?.findNavigationController()?.run {
                    // Skipped silently when the fragment has no activity or no navigation
                    // controller is found.
                    pushChildFragment(
                        ProductItemContainerFragment.newInstance(product.id),
                        R.anim.auc_enter,
                        R.anim.auc_exit,
                        R.anim.auc_pop_enter,
                        R.anim.auc_pop_exit
                    )
                }
            }
        }
    }

    /**
     * Acts only when getContentIfNotHandled returns content. The tracking event is logged before
     * the id check, so a detail with a null id is still tracked.
     */
    private val followedListingClickEventObserver: (Event<ECProductDetail>) -> Unit = { event ->
        event.getContentIfNotHandled()?.let { productDetail ->
            FlurryTracker.logEvent(
                "myaccount_item_click",
                ECEventParams()
                    .setScreenName(FlurryTracker.SCREEN_NAME_FOLLOWING_ITEMS)
                    .setTarget(productDetail.id, productDetail.title)
            )

            activity?.findNavigationController()?.run {
                // A null productDetail.id returns from run and nothing is pushed.
                pushChildFragment(
                    ProductItemContainerFragment.newInstance(productDetail.id ?: return@run),
                    R.anim.auc_enter,
                    R.anim.auc_exit,
                    R.anim.auc_pop_enter,
                    R.anim.auc_pop_exit
                )
            }
        }
    }

    /**
     * Also sent as the target title in the item-click tracking event.
     */
    override fun getTitle(): String {
        return getString(R.string.auc_myauction_management_following_listing)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Turns off the search menu for this screen before any menu is built.
        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false, so the container adds the view itself. Each lateinit
        // view used by the load-state listener is assigned in this block.
        return inflater.inflate(R.layout.auc_fragment_my_auc_following, container, false).apply {
            // Presets the empty-state text. The load-state listener sets it again whenever it
            // shows the no-result view.
            findViewById<TextView>(R.id.no_result_text)?.setText(R.string.auc_no_product_collections)

            recyclerView = findViewById(R.id.recycler_view)
            // recycleChildrenOnDetach returns child views to the pool when the RecyclerView is
            // detached, which pairs with the teardown in onDestroyView.
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false).apply {
                recycleChildrenOnDetach = true
            }
            recyclerView.addItemDecoration(
                LinearItemDecoration(R.dimen.auc_divider_width, LinearLayoutManager.VERTICAL, false)
            )

            swipeRefreshLayout = findViewById(R.id.swipe_refresh)
            // The fragment is its own refresh listener, so a pull calls onRefresh, which reloads
            // the adapter.
            swipeRefreshLayout.setOnRefreshListener(this@MyAuctionFollowedListingsFragment)

            noResultView = findViewById(R.id.no_result_view)
            noResultIv = findViewById(R.id.no_result_img)
            noResultTv = findViewById(R.id.no_result_text)
            loaderVg = findViewById(R.id.loader)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // ViewModelProvider(this) keeps the view model scoped to the fragment. The factory and its
        // new repository are used only when no instance is stored yet, so a recreated view gets
        // the same view model.
        viewModel = ViewModelProvider(this, MyAuctionFollowedListingsFragmentViewModelFactory(FollowedListingsRepository())).get(MyAuctionFollowedListingsViewModel::class.java)

        // Observed with the view's lifecycle, so the observer is removed when the view is
        // destroyed and added again on recreation.
        viewModel.followedListingClickEventLiveData
            .observe(viewLifecycleOwner, followedListingClickEventObserver)

        recyclerViewAdapter = FollowedListingsPagingListAdapter(
            mncItemInflater = mncItemInflater
        )

        // Added before any data is submitted, so the listener sees the very first load states.
        recyclerViewAdapter.addLoadStateListener(loadStateListener)
        recyclerViewAdapter.eventHub {
            setOnClickListener(MNCListItemViewHolder::class.java, mncListItemViewHolderClickListener)
        }

        // withLoadStateFooter wraps the paging adapter with a footer that reflects the append
        // state. Its retry calls the paging adapter's retry to re-run failed loads.
        recyclerView.adapter = recyclerViewAdapter.withLoadStateFooter(
            footer = AucLoadStateAdapter(
                retry = recyclerViewAdapter::retry
            )
        )
        // collectLatest cancels a pending submitData when a newer PagingData arrives. The
        // coroutine ends with the view lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pageFlow.collectLatest { data ->
                recyclerViewAdapter.submitData(data)
            }
        }

        // The busy-resource hook is registered only in functional test builds.
        if (AucEnvironment.isFunctionalTest) {
            registerBusyResource()
        }
    }

    override fun onDestroyView() {
        // Detached before super so the destroyed RecyclerView drops its adapter and layout
        // manager, which lets its children be recycled instead of staying bound.
        recyclerView.layoutManager = null
        recyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onRefresh() {
        // Reloads the paged data from the start. The resulting state changes reach the load-state
        // listener, which stops the spinner.
        recyclerViewAdapter.refresh()
    }

    private fun registerBusyResource() {
        // Registered under TAG, so a functional test can wait until this screen's paging is idle.
        BusyResourceConfig.configBusyResource(TAG) {
            register("combinedLoadStatesLiveData")
                .busyOn(
                    combinedLoadStatusLiveData,
                    object : BusyResourceConfig.Matcher<CombinedLoadStates> {
                        // Busy while any of refresh, prepend or append equals LoadState.Loading.
                        // Idle, error and end-of-pagination states count as not busy.
                        override fun isBusy(value: CombinedLoadStates): Boolean {
                            return value.refresh == LoadState.Loading ||
                                value.prepend == LoadState.Loading ||
                                value.append == LoadState.Loading
                        }
                    }
                )
        }
    }
}
