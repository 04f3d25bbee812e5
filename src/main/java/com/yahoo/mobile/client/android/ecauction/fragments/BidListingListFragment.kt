/*
 * Shows one kind of the user's bid listings (bidding, won or lost, chosen by the type argument) as
 * a paged list with swipe-to-refresh, and sends row clicks to the product page, Q&A and bidding
 * dialogs, the order detail and the checkout screens. The view is inflated in onCreateView, while
 * the view model, the adapter and every LiveData observer are set up later in onActivityCreated.
 * The view model sends one-shot Event wrappers, and each handler reads contentIfNotHandled, so a
 * value is acted on once even when observers re-attach. The fragment is subscribed to the
 * notification manager from onCreate to onDestroy. Incoming bidding notifications mark a listing
 * unread and either patch that row or refresh the list silently.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.adapters.BidListingsPagedListAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage
import com.yahoo.mobile.client.android.ecauction.models.AucBiddingStatus
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.RequestState
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationBidding
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.ui.ECBiddedListingListPopupWindow
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.ecauction.viewmodel.MyAuctionBidListingsFragmentViewModelFactory
import com.yahoo.mobile.client.android.ecauction.viewmodel.MyAuctionBidListingsViewModel
import com.yahoo.mobile.client.android.libs.auction.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * Acts as its own swipe-refresh listener and notification subscriber, so both callbacks arrive on
 * this instance.
 */
class BidListingListFragment : ECBaseFragment(), SwipeRefreshLayout.OnRefreshListener, ECNotificationManager.NotificationSubscriber {
    /**
     * Lazy, so resources are read only when the first popup opens and the fragment is attached. It
     * is used as a negative y offset, so the popup overlaps the button by this padding.
     */
    private val dropDownPopupWindowPadding by lazy {
        resources.getDimensionPixelOffset(R.dimen.auc_padding_large)
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var loaderVg: ViewGroup
    private lateinit var recyclerViewAdapter: BidListingsPagedListAdapter
    private lateinit var viewModel: MyAuctionBidListingsViewModel
    /**
     * Keeps the most recent popup so that opening another one dismisses it first, leaving at most
     * one open.
     */
    private var bidListingPopupWindow: ECBiddedListingListPopupWindow? = null
    /**
     * Set once in onCreate from the arguments. It picks which unread keys seed the adapter, which
     * notification types are accepted and which red dot flag is cleared.
     */
    private lateinit var type: ECConstants.BidListingType

    companion object {
        private val TAG = BidListingListFragment::class.java.simpleName
        private const val ARGS_BID_LISTING_TYPE = "args_bid_listing_type"

        /**
         * Passes the type through the arguments bundle under ARGS_BID_LISTING_TYPE, so it survives
         * fragment recreation; onCreate reads it back with the same key.
         */
        @JvmStatic
        fun newInstance(type: ECConstants.BidListingType): BidListingListFragment {
            val f = BidListingListFragment()

            val args = Bundle()
            args.putSerializable(ARGS_BID_LISTING_TYPE, type)
            f.arguments = args

            return f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws IllegalStateException when the fragment was built without a type in its
        // arguments, for example without newInstance.
        checkNotNull(arguments?.getSerializable(ARGS_BID_LISTING_TYPE))
        type = arguments?.getSerializable(ARGS_BID_LISTING_TYPE) as ECConstants.BidListingType

        // Subscribed here and removed in onDestroy, so notifications can arrive while no view or
        // adapter exists yet; onNotify guards against that.
        ECNotificationManager.subscribe(this)
    }

    override fun getTitle(): String {
        return this.getString(R.string.auc_myauction_management_bidded_listing)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.auc_fragment_bidded_listing_list, container, false)
        recyclerView = view.findViewById(R.id.rv_bidded_list)

        val layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        // Recycles child views into the pool when the RecyclerView is detached from its window.
        layoutManager.setRecycleChildrenOnDetach(true)
        recyclerView.layoutManager = layoutManager

        recyclerView.addItemDecoration(LinearItemDecoration(
                R.dimen.auc_divider_width,
                RecyclerView.VERTICAL,
                false
        ))

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh)
        swipeRefreshLayout.setOnRefreshListener(this)
        loaderVg = view.findViewById(R.id.loader)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The factory gets the listing type and the context, so the view model scoped to this
        // fragment loads this kind of listing.
        viewModel = ViewModelProvider(this, MyAuctionBidListingsFragmentViewModelFactory(type, requireContext()))
                .get(MyAuctionBidListingsViewModel::class.java)

        val storage = ECNotificationStorage

        // Seeds the adapter with the stored unread notifications for the status that matches type;
        // for example, WON reads those stored under AucBiddingStatus.WonBid.
        recyclerViewAdapter = BidListingsPagedListAdapter(
                type,
                viewModel,
                storage.getUnreadBidListingsNotification(when (type) {
                    ECConstants.BidListingType.BID -> AucBiddingStatus.Bidding
                    ECConstants.BidListingType.WON -> AucBiddingStatus.WonBid
                    ECConstants.BidListingType.LOST -> AucBiddingStatus.LostBid
                })

        )

        recyclerView.adapter = recyclerViewAdapter

        viewModel.pagedBidListings.observe(viewLifecycleOwner, Observer { pagedList ->
            recyclerViewAdapter.submitList(pagedList)
        })

        viewModel.totalCount.observe(viewLifecycleOwner, Observer { totalCount ->
            recyclerViewAdapter.totalItemCount = totalCount
        })

        viewModel.initRequestState.observe(viewLifecycleOwner, Observer { initRequestState ->
            processInitLoad(initRequestState)
        })

        // Sends the paging request state to the adapter; each Event is applied only once.
        viewModel.requestState.observe(viewLifecycleOwner, Observer { event ->
            event.contentIfNotHandled?.let { requestState ->
                recyclerViewAdapter.setRequestState(requestState)
            }
        })

        // Shows the pull-to-refresh spinner only while the state is LOADING; any other state hides
        // it.
        viewModel.refreshState.observe(viewLifecycleOwner, Observer { event ->
            event.contentIfNotHandled?.let { requestState ->
                swipeRefreshLayout.isRefreshing = requestState == RequestState.LOADING
            }
        })

        // Loading starts once the list and state observers are registered. The click observers
        // below can come later because they react only to user input on rows that are already
        // shown.
        viewModel.startLoading()

        viewModel.itemClickEvent.observe(viewLifecycleOwner, Observer {
            onItemClicked(it)
        })

        viewModel.moreButtonClickEvent.observe(viewLifecycleOwner, Observer {
            onMoreButtonClicked(it)
        })

        viewModel.popupWindowClickEvent.observe(viewLifecycleOwner, Observer {
            onPopupWindowItemClicked(it)
        })

        viewModel.paymentClickEvent.observe(viewLifecycleOwner, Observer {
            onPaymentClicked(it)
        })

        viewModel.checkoutSucceedEvent.observe(viewLifecycleOwner, Observer {
            onCheckoutSucceed(it)
        })

        viewModel.checkoutFailedEvent.observe(viewLifecycleOwner, Observer {
            onCheckoutFailed(it)
        })

        viewModel.ongoingBidListingChangedEvent.observe(viewLifecycleOwner, Observer {
            onBidListingChanged(it)
        })
    }

    override fun onDestroy() {
        ECNotificationManager.unSubscribe(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Drops the layout manager and adapter so the recycler stops holding them after the view
        // is gone; a new adapter is built in the next onActivityCreated.
        recyclerView.layoutManager = null
        recyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onRefresh() {
        // The adapter's local data is cleared before the view model reloads; the spinner then
        // follows refreshState.
        recyclerViewAdapter.resetData()
        viewModel.refresh()
    }

    /**
     * Weak, so this fragment does not keep the parent alive. It stays empty until
     * setParentFragment is called, and then red dot removal only clears the flag.
     */
    private var parentFragment: WeakReference<ECBaseFragment> = WeakReference(null)

    fun setParentFragment(parentFragment: ECBaseFragment?) {
        this.parentFragment = WeakReference(parentFragment)
    }

    /**
     * Clears the BID or WON red dot flag; LOST clears none. Then, if the parent is still
     * reachable, asks it to update its notification status.
     */
    private fun removeParentRedDot() {
        when (type) {
            ECConstants.BidListingType.BID -> {
                ECNotificationManager.removeRedDotFlag(64)
            }
            ECConstants.BidListingType.WON -> {
                ECNotificationManager.removeRedDotFlag(128)
            }
            else ->{

            }
        }
        if (parentFragment.get() != null) {
            parentFragment.get()!!.updateNotificationStatus()
        }
    }

    /**
     * Runs in order: clears the parent red dot, drops the listing's unread key from the adapter,
     * redraws that row, and removes the key from storage so a rebuilt adapter is not seeded with
     * it. Then pushes the product page.
     */
    private fun onItemClicked(event: Event<MyAuctionBidListingsViewModel.ItemClickEventPayload>) {
        event.contentIfNotHandled?.let { payload ->
            removeParentRedDot()

            recyclerViewAdapter.removeUnreadNotificationKeys(payload.listingId)

            recyclerViewAdapter.notifyItemChanged(payload.position)

            ECNotificationStorage.removeUnreadBidListingsNotification(payload.listingId)

            val productItemContainerFragment = ProductItemContainerFragment.newInstance(payload.listingId)
            activity?.let {
                it.findNavigationController()?.pushChildFragment(productItemContainerFragment)
            }

        }
    }

    /**
     * Each popup is tied to the row position. The view model is its click listener, so a choice
     * comes back as popupWindowClickEvent.
     */
    private fun onMoreButtonClicked(event: Event<MyAuctionBidListingsViewModel.MoreButtonEventPayload>) {
        event.contentIfNotHandled?.let { payload ->
            bidListingPopupWindow?.dismiss()

            val popupWindow = ECBiddedListingListPopupWindow(requireContext(), payload.position)
            popupWindow.setOnECBiddedListingListPopupWindowClickListener(viewModel)
            popupWindow.isFocusable = true
            // Measures the content with unspecified size specs before showing it.
            popupWindow.contentView.measure(0, 0)
            popupWindow.showAsDropDown(payload.buttonView, 0, -dropDownPopupWindowPadding)

            bidListingPopupWindow = popupWindow
        }
    }

    /**
     * Finds the listing at the payload position in the adapter's current paged list. An
     * out-of-range position or an unloaded (null) item is ignored. QA opens the Q&A dialog, BID
     * opens the bidding panel, and any other action does nothing.
     */
    private fun onPopupWindowItemClicked(event: Event<MyAuctionBidListingsViewModel.PopupWindowEventPayload>) {
        event.contentIfNotHandled?.let { payload ->
            recyclerViewAdapter.currentList?.getOrNull(payload.position)?.bidListingId?.let { bidListingId ->
                payload.action?.let { action ->
                    when (action) {
                        ECBiddedListingListPopupWindow.PopupWindowAction.QA -> {
                            val dialogFragment = ECListingQAItemDialogFragment
                                    .newInstanceWithId(ECListingQAItemDialogFragment.QAPageType.BUYER_QA_FROM_DETAIL_PAGE, bidListingId, "", false)
                            dialogFragment.show(childFragmentManager, dialogFragment.toString())
                        }
                        ECBiddedListingListPopupWindow.PopupWindowAction.BID -> {
                            val dialogFragment = ECBiddingPanelDialogFragment.newInstance(bidListingId)
                            dialogFragment.show(childFragmentManager, dialogFragment.toString())
                        }
                        else -> {

                        }
                    }
                }
            }
        }
    }

    /**
     * The payment event carries an order id, which opens the buyer's order detail from the
     * order-list page type.
     */
    private fun onPaymentClicked(event: Event<String>) {
        event.contentIfNotHandled?.let { orderId ->
            val orderDetailFragment = ECMyOrderDetailFragment
                    .newInstance(ECMyOrderDetailFragment.PageType.ORDER_LIST, ECConstants.OrderViewType.BUYER, orderId) as ECBaseFragment
            activity?.let {
                it.findNavigationController()?.pushChildFragment(orderDetailFragment)
            }
        }

    }

    /**
     * Tracking runs in the view's lifecycle scope, so it is cancelled if the view is destroyed,
     * and it does not hold up the push to the checkout screen.
     */
    private fun onCheckoutSucceed(event: Event<MyAuctionBidListingsViewModel.CheckoutEventPayload>) {
        event.contentIfNotHandled?.let { payload ->
            viewLifecycleOwner.lifecycleScope.launch { ECLiveUtils.postLiveListingSalesPerformanceTracking(TAG, payload.listingId) }

            activity?.let {
                val navigationController = it.findNavigationController()

                navigationController?.let {
                    val fragment = ECCheckOutFragment.newInstance(payload.screenName)
                    it.pushChildFragment(fragment)
                }
            }
        }
    }

    /**
     * The error list is handed to ErrorHandleUtils together with the activity, which is null when
     * the fragment is detached.
     */
    private fun onCheckoutFailed(event: Event<List<ECError>>) {
        event.contentIfNotHandled?.let { errors ->
            ErrorHandleUtils.errorHandling(
                    errors,
                    activity,
                    TAG)
        }
    }

    /**
     * Passes the changed bid listing as the change payload, so the adapter can rebind that one
     * row.
     */
    private fun onBidListingChanged(event: Event<MyAuctionBidListingsViewModel.OngoingBidListingEventPayload>) {
        event.contentIfNotHandled?.let { payload ->
            recyclerViewAdapter.notifyItemChanged(
                    payload.position,
                    payload.bidListing
            )
        }
    }

    /**
     * A null status does nothing. LOADING shows the full-screen loader only when the swipe spinner
     * is not showing, so a pull refresh never shows both.
     */
    private fun processInitLoad(event: Event<RequestState>) {
        event.contentIfNotHandled?.let { requestState ->
            requestState.status?.let {
                when (it) {
                    RequestState.Status.LOADING -> {
                        loaderVg.visibility = if (swipeRefreshLayout.isRefreshing) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    }
                    RequestState.Status.LOADED -> {
                        loaderVg.visibility = View.GONE
                        // A null or zero total shows the empty view. For example, an empty LOST
                        // list gets the no-result text formatted with the LOST type's description.
                        if (viewModel.totalCount.value == null || viewModel.totalCount.value == 0){
                            val typeDesc = this.getString(type.descResId)
                            this.showNoResultView(
                                    isShow = true,
                                    title = this.getString(R.string.auc_bidded_listing_no_result_text, typeDesc),
                                    icon = R.drawable.auc_vt_icon_dots
                            )
                        } else {
                            hideNoResultView()
                        }

                    }
                    RequestState.Status.FAILED -> {
                        loaderVg.visibility = View.GONE

                        // The error view appears only when the adapter has no items, so a list
                        // that is already loaded stays visible after a failed load.
                        if (recyclerViewAdapter.getItemCount() == 0){
                            this.showNoResultView(
                                    isShow = true,
                                    title =  this.getString(R.string.auc_common_error),
                                    icon = R.drawable.auc_vt_icon_oops

                            )
                        }
                    }
                    else -> {
                        // no-op
                    }
                }
            }
        }
    }

    /**
     * The notification manager filters what it delivers to onNotify by this list.
     */
    override fun getNotificationTypeFilter(): List<NotificationType> {
        return getCorrespondingNotificationTypes(type)
    }

    /**
     * BID accepts three buyer bidding types and WON accepts one. LOST falls into the else branch,
     * so its list is empty.
     */
    private fun getCorrespondingNotificationTypes(type: ECConstants.BidListingType): List<NotificationType> {
        return when (type) {
            ECConstants.BidListingType.BID -> {
                listOf(
                        NotificationType.BIDDING_BUYER_RECEIVE_CANCEL,
                        NotificationType.BIDDING_BUYER_OUT_BID,
                        NotificationType.BIDDING_BUYER_UPCOMING_ENDED
                )
            }
            ECConstants.BidListingType.WON -> {
                listOf(
                        NotificationType.BIDDING_BUYER_WON
                )
            }
            else -> {
                emptyList()
            }
        }
    }

    /**
     * Returns false on every path. It ignores models that are not NotificationBidding and those
     * missing a listing id or notifyType. Otherwise it marks the listing unread in the adapter,
     * then patches that listing in the current list for cancel, ended and outbid, or reloads
     * silently for won.
     */
    override fun onNotify(type: NotificationType, notification: NotificationModel): Boolean {
        if (notification is NotificationBidding) {

            val listingId = notification.listingId
            val status = notification.notifyType

            if (listingId.isNullOrEmpty() || status.isNullOrEmpty()) {
                return false
            }

            // Notifications can arrive after onCreate but before onActivityCreated builds the
            // adapter; those are dropped here.
            if (!::recyclerViewAdapter.isInitialized) {
                return false
            }

            recyclerViewAdapter.addUnreadNotificationKeys(listingId)

            when (type) {
                NotificationType.BIDDING_BUYER_RECEIVE_CANCEL,
                NotificationType.BIDDING_BUYER_UPCOMING_ENDED,
                NotificationType.BIDDING_BUYER_OUT_BID -> {
                    viewModel.updateBidListing(recyclerViewAdapter.currentList, listingId)
                }
                NotificationType.BIDDING_BUYER_WON -> {
                    viewModel.silentRefresh()
                }
                else -> {

                }
            }
        }

        return false
    }
}
