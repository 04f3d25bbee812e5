/*
 * Shows a paged list of the user's orders as either buyer or seller, with a filter spinner,
 * pull-to-refresh and live updates from order notifications. The role and an optional permission
 * error come from the arguments; the role picks the filter options, toolbar title, notification
 * filter and view model. The view model publishes the paged list and three request-state streams,
 * and the fragment turns these into the loader, the empty or error view, the footer state and the
 * refresh spinner. Row callbacks from the list open detail pages, chats, escrow links, logistics
 * links and a close-escrow dialog, and refresh the list when needed.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.adapters.AucFilterOptionSpinnerAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucMyOrdersPagedListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucOrderListItemViewHolder
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage
import com.yahoo.mobile.client.android.ecauction.datamanager.OrderManager
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.models.RequestState
import com.yahoo.mobile.client.android.ecauction.models.RequestState.Status
import com.yahoo.mobile.client.android.ecauction.models.repositories.OrderFilterOption
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationOrder
import com.yahoo.mobile.client.android.ecauction.ui.FilterOptionSpinner
import com.yahoo.mobile.client.android.ecauction.ui.hideNoResultView
import com.yahoo.mobile.client.android.ecauction.ui.showNoResultView
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyOrdersFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyOrdersFragmentViewModelFactory
import com.yahoo.mobile.client.android.ecauction.worker.EscrowStatus
import com.yahoo.mobile.client.android.ecauction.worker.OrderStatus
import com.yahoo.mobile.client.android.ecauction.worker.PaymentStatus
import com.yahoo.mobile.client.android.ecauction.worker.PaymentType
import com.yahoo.mobile.client.android.ecauction.worker.ShippingStatus
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.libs.auction.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration
import com.yahoo.mobile.client.android.libs.ecmix.utils.copyToClipBoard
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.mango.Loader
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import kotlinx.coroutines.launch

/**
 * Acts as the row listener for the paged adapter, the refresh listener for the swipe layout and a
 * notification subscriber. The order-list role is fixed for the life of the instance once it is
 * read in onCreate.
 */
class AucMyOrdersFragment : AucFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    ECNotificationManager.NotificationSubscriber,
    AucOrderListItemViewHolder.OrderListItemEventListener {

    /**
     * The factory reads viewType when the view model is first used, so nothing may touch viewModel
     * before onCreate has set viewType.
     */
    private val viewModel: AucMyOrdersFragmentViewModel by viewModels {
        AucMyOrdersFragmentViewModelFactory(requireContext(), viewType)
    }

    /**
     * Read from the arguments in onCreate; any read before that throws, and so do the lazy option
     * lists, toolbarTitle and getNotificationTypeFilter that depend on it.
     */
    private lateinit var viewType: ECConstants.OrderViewType

    /**
     * Holds the event subscription added in onStart; onStop clears it, so app events reach onEvent
     * only while the fragment is started.
     */
    private val eventJob = CompositeJob()

    /**
     * Overlay that fades in while the filter spinner is open.
     */
    private var maskView: View? = null

    /**
     * Created in onCreateView and dropped from the RecyclerView in onDestroyView; it also tracks
     * which orders have unread notifications.
     */
    private var pagedListAdapter: AucMyOrdersPagedListAdapter? = null

    private var loader: Loader? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var filterOptionSpinner: FilterOptionSpinner? = null

    // Argument Retrieved For Init
    private var permissionError: PermissionError? = null

    private val escrowStatusApplyDesc: String by lazy {
        getString(R.string.auc_my_order_filter_option_escrow_apply)
    }

    private val escrowStatusDisputeDesc: String by lazy {
        getString(R.string.auc_my_order_filter_option_escrow_dispute)
    }

    /**
     * Builds the seller options in this order: All, Normal, Fami, Seven, Post, then MetroExpress
     * and the two escrow options, each only when its feature is on.
     */
    private val orderUiFilterOptionsForSeller: List<OrderUiFilterOption> by lazy {
        buildList {
            add(
                OrderUiFilterOption(
                    filterText = getString(PaymentType.All.filterTextRes),
                    paymentType = PaymentType.All
                )
            )
            add(
                OrderUiFilterOption(
                    filterText = getString(PaymentType.Normal.filterTextRes),
                    paymentType = PaymentType.Normal
                )
            )
            add(
                OrderUiFilterOption(
                    filterText = getString(PaymentType.Fami.filterTextRes),
                    paymentType = PaymentType.Fami
                )
            )
            add(
                OrderUiFilterOption(
                    filterText = getString(PaymentType.Seven.filterTextRes),
                    paymentType = PaymentType.Seven
                )
            )

            // Inserted at index 3, after All, Normal and Fami, so with HiLife on the list reads
            // All, Normal, Fami, Hilife, Seven, Post and Seven moves to index 4.
            if (FeatureControlUtils.isEnableHiLife()) {
                add(
                    3,
                    OrderUiFilterOption(
                        filterText = getString(PaymentType.Hilife.filterTextRes),
                        paymentType = PaymentType.Hilife
                    )
                )
            }

            add(
                OrderUiFilterOption(
                    filterText = getString(PaymentType.Post.filterTextRes),
                    paymentType = PaymentType.Post
                )
            )

            if (FeatureControlUtils.isEnableMetroExpress) {
                add(
                    OrderUiFilterOption(
                        filterText = getString(PaymentType.MetroExpress.filterTextRes),
                        paymentType = PaymentType.MetroExpress
                    )
                )
            }

            // The escrow options keep paymentType All and add an escrow status; their text fills
            // the type-of-order template with the apply or dispute label.
            if (FeatureControlUtils.isEnableEscrow) {
                add(
                    OrderUiFilterOption(
                        filterText = getString(
                            R.string.auc_my_order_filter_option_type_of_order,
                            escrowStatusApplyDesc
                        ),
                        paymentType = PaymentType.All,
                        escrowStatus = EscrowStatus.APPLY
                    )
                )

                add(
                    OrderUiFilterOption(
                        filterText = getString(
                            R.string.auc_my_order_filter_option_type_of_order,
                            escrowStatusDisputeDesc
                        ),
                        paymentType = PaymentType.All,
                        escrowStatus = EscrowStatus.DISPUTE
                    )
                )
            }
        }.toList()
    }

    /**
     * The buyer options filter on payment, order and shipping status, not on payment type.
     */
    private val orderUiFilterOptionsForBuyer: List<OrderUiFilterOption> by lazy {
        buildList {
            // This first option has only a label, so every filter field stays null.
            add(
                OrderUiFilterOption(
                    filterText = getString(R.string.auc_my_order_filter_option_normal),
                )
            )
            add(
                OrderUiFilterOption(
                    filterText = getString(R.string.auc_my_order_filter_option_wait_for_pay),
                    paymentType = PaymentType.Normal,
                    paymentStatus = PaymentStatus.WaitForPay,
                    orderStatus = OrderStatus.Active
                )
            )
            add(
                OrderUiFilterOption(
                    filterText = getString(R.string.auc_my_order_filter_option_wait_for_delivery_or_processing),
                    paymentStatus = null,
                    orderStatus = OrderStatus.Active,
                    shippingStatus = ShippingStatus.WaitForDeliveryOrProcessing
                )
            )
            add(
                OrderUiFilterOption(
                    filterText = getString(R.string.auc_my_order_filter_option_delivered),
                    paymentStatus = null,
                    orderStatus = OrderStatus.Active,
                    shippingStatus = ShippingStatus.Delivered
                )
            )
            add(
                OrderUiFilterOption(
                    filterText = getString(R.string.auc_my_order_filter_option_delivered_to_selected_store),
                    paymentStatus = null,
                    orderStatus = OrderStatus.Active,
                    shippingStatus = ShippingStatus.DeliveredToBuyerSelectedStore
                )
            )
            add(
                OrderUiFilterOption(
                    filterText = getString(R.string.auc_my_order_filter_option_cancelled),
                    orderStatus = OrderStatus.Cancel
                )
            )

            // Unlike the seller variants, the buyer escrow options use the bare apply or dispute
            // label and set no payment type.
            if (FeatureControlUtils.isEnableEscrow) {
                add(
                    OrderUiFilterOption(
                        filterText = escrowStatusApplyDesc,
                        escrowStatus = EscrowStatus.APPLY
                    )
                )

                add(
                    OrderUiFilterOption(
                        filterText = escrowStatusDisputeDesc,
                        escrowStatus = EscrowStatus.DISPUTE
                    )
                )
            }
        }.toList()
    }

    /**
     * Spinner positions index into this list in onItemSelected, so it must stay the same list the
     * spinner adapter was given.
     */
    private val orderUiFilterOptions: List<OrderUiFilterOption>
        by lazy {
            when (viewType) {
                ECConstants.OrderViewType.BUYER -> orderUiFilterOptionsForBuyer
                ECConstants.OrderViewType.SELLER -> orderUiFilterOptionsForSeller
            }
        }

    /**
     * Lazy, so the same adapter and the same option instances are reused when the view is
     * recreated.
     */
    private val filterOptionSpinnerAdapter by lazy {
        AucFilterOptionSpinnerAdapter(filterOptions = orderUiFilterOptions, false)
    }

    /**
     * The getter always builds the title from viewType, so whatever the setter passes to super is
     * not what this property returns.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return when (viewType) {
            ECConstants.OrderViewType.BUYER -> getString(R.string.auc_myauction_management_myorder_buyer)
            ECConstants.OrderViewType.SELLER -> getString(R.string.auc_myauction_management_myorder_seller)
        }
    }

    /**
     * Buyers get an empty filter list and sellers get only ORDER notifications.
     */
    override fun getNotificationTypeFilter(): List<NotificationType> {
        return when (viewType) {
            ECConstants.OrderViewType.BUYER -> mutableListOf<NotificationType>()
            ECConstants.OrderViewType.SELLER -> mutableListOf(NotificationType.ORDER)
        }
    }

    /**
     * Connects each view-model stream to its handler under the view lifecycle, so observers are
     * removed when the view is destroyed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.pagedOrders.observe(viewLifecycleOwner) {
            pagedListAdapter?.submitList(it)
        }

        // processInitRequestState reads totalCount.value to choose between the empty view and the
        // list.
        viewModel.totalCount.observe(viewLifecycleOwner) {
            // Observed only to keep the total count up to date
        }

        // The first load drives the full-screen loader and the empty or error view.
        viewModel.initRequestStateEvent.observe(viewLifecycleOwner) { requestState ->
            processInitRequestState(requestState)
        }

        // Load-more state goes to the adapter, which can use it for its footer row.
        viewModel.requestStateEvent.observe(viewLifecycleOwner) { requestState ->
            processLoadMoreRequestState(requestState)
        }

        // The refresh state only toggles the pull-to-refresh spinner.
        viewModel.refreshStateEvent.observe(viewLifecycleOwner) { requestState ->
            processRefreshRequestState(requestState)
        }
    }

    /**
     * Opens a single-type chat channel with the peer that carries this order and the current role.
     */
    @SuppressLint("CheckResult")
    override fun onChatButtonClicked(peerId: String, orderId: String) {
        val tdsMsg = TDSMessageContentOrder(
            id = orderId,
            role = viewType.value
        )

        // Launched in the view lifecycle scope, so the work is cancelled if the view is destroyed
        // first.
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                AucTripleDotsUtils.createSingleTypeChannelFragment(
                    peerId,
                    tdsMsg
                )
            }.onSuccess { dialogFragment ->
                dialogFragment?.show(
                    childFragmentManager,
                    dialogFragment.javaClass.simpleName
                )
            }.onFailure { ex ->
                ErrorHandleUtils.errorHandling(ex, requireActivity(), "createSingleTypeChannelFragment")
            }
        }
    }

    /**
     * Hands the order id to a confirmation dialog for closing the escrow order. On success, the
     * list reloads through onRefresh.
     */
    override fun onCompleteOrderButtonClicked(order: AucOrder) {
        val orderId = order.orderId

        OrderManager.showCloseEscrowOrderConfirmDialog(
            fragment = this@AucMyOrdersFragment,
            orderId = orderId,
            onSuccess = {
                onRefresh()
            },
            onFailure = { apiErrors ->
                val activity = activity
                if (apiErrors == null) {
                    // With no API errors to report, a generic common error is shown; otherwise the
                    // API errors are handled against the current activity.
                    ErrorHandleUtils.errorHandlingWithCommonError()
                } else {
                    ErrorHandleUtils.errorHandling(
                        apiErrors,
                        activity,
                        "closeEscrowOrder()"
                    )
                }
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fails fast with IllegalStateException when the role argument is missing or has the wrong
        // type, because most of the fragment depends on it.
        viewType = requireArguments().getSerializable(ARG_VIEW_AS_ROLE) as? ECConstants.OrderViewType
            ?: throw IllegalStateException("Can't get OrderViewType")

        // A missing or null argument leaves permissionError null, so normal filtering and
        // notifications stay on.
        permissionError = requireArguments().getSerializable(ARG_PERMISSION_ERROR) as? PermissionError

        // Subscribes for the fragment's whole life; onDestroy is the matching unsubscribe.
        ECNotificationManager.subscribe(this)

        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(
            R.layout.auc_fragment_my_orders,
            container,
            false
        )

        maskView = rootView.findViewById(R.id.orders_mask)

        pagedListAdapter = AucMyOrdersPagedListAdapter(
            viewType = viewType,
            listener = this@AucMyOrdersFragment
        )

        // The spinner is set up before the list, and its item listener is attached only when there
        // is no permission error.
        filterOptionSpinner = rootView.findViewById<FilterOptionSpinner>(R.id.spinner_filter_option_my_order_list)?.apply {
            adapter = filterOptionSpinnerAdapter
            setSpinnerEventListener(object : FilterOptionSpinner.SpinnerEventListener {
                override fun onSpinnerOpened() {
                    maskView?.visibility = View.VISIBLE
                    // Fades the mask's alpha from 0 to 1 over SHADOW_MASK_FADING_DURATION. Closing
                    // hides it at once, without a fade.
                    ValueAnimator.ofFloat(0f, 1f).apply {
                        duration = SHADOW_MASK_FADING_DURATION
                        setTarget(maskView)
                        addUpdateListener {
                            val value = animatedValue as Float
                            maskView?.alpha = value
                        }
                        start()
                    }
                }

                override fun onSpinnerClosed() {
                    maskView?.visibility = View.GONE
                }
            })
            if (permissionError == null) {
                onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // The position maps straight into orderUiFilterOptions, which backs
                        // filterOptionSpinnerAdapter, so both must list the same items.
                        val option = orderUiFilterOptions[position]

                        // OrderUiFilterOption is not a data class, so this is an identity check.
                        // Picking the option already in use, or a repeat selection callback, skips
                        // the reload.
                        if (option == viewModel.orderUiFilterOption) {
                            return
                        }

                        viewModel.orderUiFilterOption = option

                        // There can be an empty or error view that has been shown
                        hideNoResultView()

                        // Clears the adapter and rebuilds the view model's data source, so paging
                        // starts again under the new filter.
                        invalidateData()
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        // No-op
                    }
                }
            }
        }

        // Children are recycled on detach, and a one-unit divider decoration separates the rows.
        recyclerView = rootView.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            layoutManager = LinearLayoutManager(inflater.context).apply {
                recycleChildrenOnDetach = true
            }

            adapter = pagedListAdapter

            addItemDecoration(
                LinearItemDecoration(
                    R.dimen.auc_divider_width,
                    1,
                    false
                )
            )
        }

        // Pulling to refresh calls onRefresh, which asks the view model to reload.
        swipeRefreshLayout = rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.apply {
            setOnRefreshListener(this@AucMyOrdersFragment)
        }

        loader = rootView.findViewById(R.id.loader)

        return rootView
    }

    /**
     * Ends the notification subscription started in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()

        ECNotificationManager.unSubscribe(this)
    }

    /**
     * The fragment instance outlives its view, so listeners, adapters and view references are
     * released here before super runs.
     */
    override fun onDestroyView() {
        loader = null
        maskView = null

        filterOptionSpinner?.apply {
            adapter = null
            onItemSelectedListener = null
            setSpinnerEventListener(null)
        }

        filterOptionSpinner = null

        swipeRefreshLayout?.apply {
            setOnRefreshListener(null)
        }

        swipeRefreshLayout = null

        // The layout manager and adapter are detached from the RecyclerView before its reference
        // is dropped.
        recyclerView?.apply {
            layoutManager = null
        }

        recyclerView?.adapter = null

        recyclerView = null

        super.onDestroyView()
    }

    /**
     * The click is tracked before the activity check, so it is recorded even when the deep link
     * cannot run.
     */
    override fun onEscrowActionClicked(order: AucOrder) {
        viewModel.trackEscrowItemClicked()

        val orderId = order.orderId

        val hostActivity = activity ?: return

        // Builds the escrow URL for the order and opens it through the app's deep-link handling.
        val deeplinkUrl = AucEndpointManager.getEscrowUrl(orderId)
        hostActivity.runDeepLink(deeplinkUrl)
    }

    /**
     * Returns false on every path. Matching order notifications mark the order unread and either
     * reload the list or update that one order.
     */
    override fun onNotify(type: NotificationType, notificationModel: NotificationModel): Boolean {
        if (ECConstants.OrderViewType.SELLER == viewType && permissionError != null) {
            // disable notification immediately if
            // 1. role is Seller
            // 2. permissionError != null
            return false
        }

        if (notificationModel !is NotificationOrder) {
            return false
        }

        // Notifications meant for the other role are ignored. For example, a buyer notification
        // never reaches the seller list.
        if (notificationModel.viewType != viewType) {
            return false
        }

        // The order is marked unread before notifyType is checked, so a notification with an empty
        // type still leaves the unread mark.
        val orderId = notificationModel.orderId ?: return false

        pagedListAdapter?.addUnreadNotificationKey(orderId)

        val notifyType = notificationModel.notifyType
        if (notifyType.isNullOrEmpty()) {
            return false
        }

        // A successful order submission (normal or store pickup) reloads the whole list quietly,
        // because a new order may have appeared; any other type updates only the matching order in
        // the adapter's current list.
        if (notifyType == "submitOrderSuccess" || notifyType == "submitCVSOrderSuccess") {
            // Silent reloading of the current list.
            viewModel.silentRefresh()
        } else {
            // Update the order in-place.
            viewModel.updateOrder(pagedListAdapter?.currentList, orderId)
        }

        return false
    }

    override fun onOrderCheckedChanged(buttonView: CompoundButton, isChecked: Boolean, order: AucOrder) {
        // Not applicable in My Orders page
    }

    /**
     * Clears the unread mark from both the adapter and persistent storage, and removes the parent
     * red dot, before opening the detail page.
     */
    override fun onOrderItemClicked(order: AucOrder) {
        order.orderId.let {
            pagedListAdapter?.removeUnreadNotificationKey(it)
            ECNotificationStorage.removeUnreadMyOrderNotification(it)
        }

        removeParentRedDot()

        // A null detail fragment leaves the user on the list, with the unread state already
        // cleared.
        val childFragment = AucMyOrderDetailFragment.newInstance(
            pageType = AucMyOrderDetailFragment.PageType.ORDER_LIST,
            viewType = viewType,
            orderId = order.orderId
        ) ?: return

        activity?.findNavigationController()?.pushChildFragment(childFragment)
    }

    override fun onOrderLogisticsNumberClicked(shippingNo: String, logisticsUrl: String) {
        // Copies the shipping number and shows the confirmation toast only if the copy succeeded.
        val copied = shippingNo.copyToClipBoard(context, TAG)
        if (copied) {
            string(R.string.auc_my_order_detail_shipping_info_shipping_no_copy_to_clipboard).showToast(
                duration = ToastDuration.Medium,
                bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0)
            )
        }

        // Posted on the fragment's view, so if there is no view the logistics page is not opened;
        // the 2000 ms delay after a copy leaves time for the toast to be seen.
        view?.postDelayed(
            {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(logisticsUrl))
                activity?.startActivity(intent)
            },
            // Delay launching logistics url if the shipping no is copied.
            if (copied) 2000L else 0L
        )
    }

    /**
     * Copies with the app-wide context and then shows the same confirmation toast.
     */
    override fun onOrderLogisticsNumberLongClicked(shippingNo: String) {
        shippingNo.copyToClipBoard(ECSuperEnvironment.context, TAG)
        string(R.string.auc_my_order_detail_shipping_info_shipping_no_copy_to_clipboard).showToast(
            duration = ToastDuration.Medium,
            bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0)
        )
    }

    override fun onStart() {
        super.onStart()

        // The subscription is tied to lifecycleScope, and onStop clears it, so each start adds
        // exactly one active observer.
        eventJob += AucEventManager.observe(::onEvent, lifecycleScope)
    }

    override fun onStop() {
        eventJob.clear()

        super.onStop()
    }

    override fun onRefresh() {
        viewModel.refresh()
    }

    /**
     * The adapter is invalidated first, and then the view model rebuilds its data source with a
     * context.
     */
    private fun invalidateData() {
        pagedListAdapter?.invalidateData()
        viewModel.invalidDataSource(requireContext())
    }

    /**
     * Ignores events once the fragment is no longer valid. Only Pass2Lc is handled: it clears a
     * pending permission error, hides the error view and reloads.
     */
    private fun onEvent(event: AucEvent) {
        if (!this.isValid()) {
            return
        }

        when (event) {
            is AucEvent.Pass2Lc -> {
                if (permissionError != null) {
                    permissionError = null
                    hideNoResultView()

                    onRefresh()
                }
            }
            else -> {
                // No-op
            }
        }
    }

    /**
     * Returns early when contentIfNotHandled is null, so an event that was already consumed is not
     * shown again.
     */
    private fun processInitRequestState(requestState: Event<RequestState>) {
        val content = requestState.contentIfNotHandled ?: return
        when (content.status) {
            Status.LOADING -> {
                // During a pull-to-refresh the swipe spinner is already showing, so the
                // full-screen loader is hidden; otherwise the loader is shown.
                loader?.isVisible = swipeRefreshLayout?.isRefreshing != true
            }
            Status.FAILED -> {
                loader?.isVisible = false

                // The error view is shown only when nothing is listed. A null or zero total counts
                // as empty, so a failure with orders already on screen leaves the list in place.
                if ((viewModel.totalCount.value ?: 0) == 0) {
                    showNoResultView(
                        isShow = true,
                        title = getString(R.string.auc_common_error),
                        icon = R.drawable.auc_vt_icon_oops
                    )
                }
            }
            Status.LOADED -> {
                loader?.isVisible = false

                // A total of 0 shows the no-result view; any positive total hides a no-result or
                // error view left over from earlier.
                if ((viewModel.totalCount.value ?: 0) == 0) {
                    showNoResultView(
                        isShow = true,
                        title = getString(R.string.auc_my_order_list_seller_filter_no_result_text),
                        icon = R.drawable.auc_vt_icon_dots
                    )
                } else {
                    // Hide No Result View
                    hideNoResultView()
                }
            }
            else -> throw IllegalStateException("Illegal Status: [${content.status.name}]")
        }
    }

    private fun processLoadMoreRequestState(requestState: Event<RequestState>) {
        requestState.contentIfNotHandled?.let {
            pagedListAdapter?.requestState = it
        }
    }

    /**
     * The spinner stays on only while the state equals RequestState.LOADING; any other state stops
     * it.
     */
    private fun processRefreshRequestState(requestState: Event<RequestState>) {
        requestState.contentIfNotHandled?.let {
            swipeRefreshLayout?.isRefreshing = (it == RequestState.LOADING)
        }
    }

    /**
     * Clears the role-specific red-dot flag, passing 16 for the seller role and 32 for the buyer
     * role.
     */
    private fun removeParentRedDot() {
        when (viewType) {
            ECConstants.OrderViewType.SELLER -> {
                ECNotificationManager.removeRedDotFlag(16)
            }
            ECConstants.OrderViewType.BUYER -> {
                ECNotificationManager.removeRedDotFlag(32)
            }
        }
    }

    /**
     * One spinner entry and one list filter in a single object. Fields not given stay null and are
     * returned as null to the order filter.
     */
    class OrderUiFilterOption(
        private val filterText: String,
        private val paymentType: PaymentType? = null,
        private val paymentStatus: PaymentStatus? = null,
        private val orderStatus: OrderStatus? = null,
        private val shippingStatus: ShippingStatus? = null,
        private val escrowStatus: EscrowStatus? = null
    ) : OrderFilterOption, AucFilterOptionSpinnerAdapter.FilterOption {
        override fun getOrderStatus(): OrderStatus? = orderStatus

        override fun getPaymentType(): PaymentType? = paymentType

        override fun getPaymentStatus(): PaymentStatus? = paymentStatus

        override fun getShippingStatus(): ShippingStatus? = shippingStatus

        override fun getEscrowStatus(): EscrowStatus? = escrowStatus

        /**
         * Options never show a count.
         */
        override val count: Int
            get() = 0

        override val title: String
            get() = filterText

        /**
         * The dropdown shows the same text as the closed spinner.
         */
        override val dropDownTitle: String
            get() = title
    }

    companion object {
        private const val TAG = "AucMyOrdersFragment"

        private const val ARG_VIEW_AS_ROLE = "argViewAsRole"
        private const val ARG_PERMISSION_ERROR = "argPermissionError"

        /**
         * The mask fade-in lasts 300 ms.
         */
        private const val SHADOW_MASK_FADING_DURATION = 300L

        /**
         * Puts the role and the optional permission error into the arguments, where onCreate reads
         * them back by the same keys.
         */
        fun newInstance(viewType: ECConstants.OrderViewType, permissionError: PermissionError? = null) =
            AucMyOrdersFragment().apply {
                arguments = bundleOf(
                    ARG_VIEW_AS_ROLE to viewType,
                    ARG_PERMISSION_ERROR to permissionError
                )
            }
    }
}
