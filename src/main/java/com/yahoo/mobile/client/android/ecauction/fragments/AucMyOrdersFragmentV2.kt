/*
 * Shows the buyer's or seller's order list as a Compose screen inside a view-binding layout, and
 * turns the screen's callbacks into navigation, clipboard copies, chat dialogs, escrow deep links
 * and toasts. onCreate reads the page type and an optional permission error from the arguments;
 * the page type then picks the view model factory, the toolbar title and the notification filter.
 * The notification subscription lasts from onCreate to onDestroy, while the event observation
 * lasts only from onStart to onStop. A pending permission error shows a blocking view once the
 * view exists, and a later Pass2Lc event clears that error and refreshes the list.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.composable.order.AucMyOrdersScreen
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMyOrdersV2Binding
import com.yahoo.mobile.client.android.ecauction.datamanager.KycVerifyManager
import com.yahoo.mobile.client.android.ecauction.datamanager.OrderManager
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.models.AucOrderQueryPeriod
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationOrder
import com.yahoo.mobile.client.android.ecauction.ui.hideNoResultView
import com.yahoo.mobile.client.android.ecauction.ui.showErrorBillingStatusView
import com.yahoo.mobile.client.android.ecauction.ui.showRegisterAsAuctionMemberView
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyOrdersFragmentV2ViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.FujiToastUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.copyToClipBoard
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import kotlinx.coroutines.launch

class AucMyOrdersFragmentV2 : AucFragment(), ECNotificationManager.NotificationSubscriber {
    companion object {
        private const val TAG = "AucMyOrdersFragmentV2"
        private const val ARG_PAGE_TYPE = "arg_my_order_page_type"
        private const val ARG_PERMISSION_ERROR = "arg_permission_error"

        /**
         * Both values go into the arguments bundle so they can be read back in onCreate;
         * permissionError may be null.
         */
        fun newInstance(pageType: OrderViewType, permissionError: PermissionError? = null): AucMyOrdersFragmentV2 {
            return AucMyOrdersFragmentV2().apply {
                arguments = bundleOf(
                    ARG_PAGE_TYPE to pageType,
                    ARG_PERMISSION_ERROR to permissionError,
                )
            }
        }
    }

    private var _binding: AucFragmentMyOrdersV2Binding? = null
    private lateinit var pageType: OrderViewType
    private var permissionError: PermissionError? = null

    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws
     * a NullPointerException.
     */
    private val binding: AucFragmentMyOrdersV2Binding
        get() = _binding!!
    /**
     * The factory is lazy and reads pageType, so the view model must not be touched before
     * onCreate assigns pageType, or the lateinit read throws.
     */
    private val viewModel: AucMyOrdersFragmentV2ViewModel by viewModels {
        AucMyOrdersFragmentV2ViewModel.Factory(pageType = pageType)
    }
    /**
     * Holds the event observation started in onStart so onStop can cancel it, limiting event
     * handling to the started state.
     */
    private val eventJob = CompositeJob()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The page type is required, and a missing or wrongly typed argument fails fast with an
        // IllegalStateException.
        pageType =
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getSerializable(ARG_PAGE_TYPE, OrderViewType::class.java)
            } else {
                @Suppress("DEPRECATION")
                requireArguments().getSerializable(ARG_PAGE_TYPE) as? OrderViewType
            }) ?: throw IllegalStateException("Can't get OrderViewType")

        // Optional: an absent or null argument leaves permissionError null, and then no permission
        // view is shown.
        permissionError =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getSerializable(ARG_PERMISSION_ERROR, PermissionError::class.java)
            } else {
                @Suppress("DEPRECATION")
                requireArguments().getSerializable(ARG_PERMISSION_ERROR) as? PermissionError
            }
        // Paired with unSubscribe in onDestroy, so notifications can reach onNotify even while the
        // view is destroyed; onNotify only touches the view model.
        ECNotificationManager.subscribe(subscriber = this)

        setEnableSearchMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentMyOrdersV2Binding.inflate(inflater, container, false)
        binding.composeView.apply {
            // Ties the composition's lifetime to the view tree's lifecycle, so it is disposed
            // together with the view.
            setViewCompositionStrategy(strategy = ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AuctionTheme(false) {
                    AucMyOrdersScreen(
                        viewModel = viewModel,
                        onClickOrderItem = ::onClickOrderItem,
                        onClickChatButton = ::onClickChatButton,
                        onClickSearchBar = ::onClickSearchBar,
                        onClickTrackingNumber = ::onClickTrackingNumber,
                        onLongClickTrackingNumber = ::onLongClickedTrackingNumber,
                        onClickEscrowAction = ::onClickEscrowAction,
                        onClickCompleteOrderButton = ::onClickCompleteOrderButton,
                        onQueryPeriodSwitch = ::onQueryPeriodSwitch,
                    )
                }
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs only after the view exists, because the permission handlers show views over the
        // screen.
        permissionError?.let {
            handlePermissionErrorIfPossible(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        ECNotificationManager.unSubscribe(subscriber = this)
    }

    override fun onDestroyView() {
        // Dropped before super so the released view is not held by the binding after this point.
        _binding = null

        super.onDestroyView()
    }

    /**
     * The getter ignores any value that was set and always derives the title from pageType; the
     * setter only forwards to the base class.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return when (pageType) {
            OrderViewType.BUYER -> getString(R.string.auc_myauction_management_myorder_buyer)
            OrderViewType.SELLER -> getString(R.string.auc_myauction_management_myorder_seller)
        }
    }

    override fun onStart() {
        super.onStart()

        // Uses the fragment's lifecycleScope rather than the view's; onStop clears the job.
        eventJob += AucEventManager.observe(
            callback = ::onEvent,
            scope = lifecycleScope,
        )
    }

    override fun onStop() {
        eventJob.clear()

        super.onStop()
    }

    // ///////////////////////////////////////////////////////////
    // Private Functions
    // ///////////////////////////////////////////////////////////
    private fun onClickOrderItem(orderId: String) {
        // The view model is told about the click before navigation, and the detail page receives
        // the current archive state.
        viewModel.onOrderItemClick(orderId)
        val fragment = AucMyOrderDetailFragment.newInstance(
            AucMyOrderDetailFragment.PageType.ORDER_LIST,
            pageType,
            orderId,
            archive = viewModel.isArchived,
        )
        // If the detail fragment cannot be created, nothing is pushed and the method returns.
        activity?.findNavigationController()?.pushChildFragment(fragment ?: return)
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.onLogScreen()
    }

    // ///////////////////////////////////////////////////////////
    // Chat Action Functions
    // ///////////////////////////////////////////////////////////
    private fun onClickChatButton(peerId: String, orderId: String) {
        // The role string is taken from the page type, so a buyer page opens the chat as buyer and
        // a seller page as seller.
        val role = pageType.value
        // Runs in the view lifecycle scope, so a channel creation still running is cancelled when
        // the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                val messageContentOrders = TDSMessageContentOrder(orderId, role)
                AucTripleDotsUtils.createSingleTypeChannelFragment(
                    peerId,
                    messageContentOrders,
                )
            }.onSuccess {
                // A null result shows nothing; the dialog is tagged with its class's simple name.
                it?.let { dialog -> dialog.show(childFragmentManager, dialog.javaClass.simpleName) }
            }.onFailure { throwable ->
                ErrorHandleUtils.errorHandling(
                    throwable = throwable,
                    activity = activity,
                    errorSource = "createSingleTypeChannelFragment",
                )
            }
        }
    }

    // ///////////////////////////////////////////////////////////
    // Search Action Functions
    // ///////////////////////////////////////////////////////////
    private fun onClickSearchBar(queryPeriod: AucOrderQueryPeriod) {
        // Opens search with the view model's user role and the query period the screen is
        // currently showing.
        activity?.findNavigationController()?.pushChildFragment(
            AucMyOrdersSearchFragment.newInstance(viewModel.userRole, queryPeriod),
        )
    }

    // ///////////////////////////////////////////////////////////
    // Tracking Number Action Functions
    // ///////////////////////////////////////////////////////////
    private fun onClickTrackingNumber(shippingNo: String, logisticsUrl: String) {
        // The copy result decides both whether the toast appears and how long to wait before
        // opening the logistics URL.
        val isShippingNoCopySuccess = shippingNo.copyToClipBoard(context, TAG)
        if (isShippingNoCopySuccess) {
            showSuccessToast(
                message = string(
                    R.string.auc_my_order_detail_shipping_info_shipping_no_copy_to_clipboard,
                ),
            )
        }

        // Give the copy toast time to show before leaving for the logistics page
        view?.postDelayed(
            {
                activity?.let { fragmentActivity ->
                    IntentUtils.startIntentFromUri(
                        fragmentActivity,
                        logisticsUrl,
                    )
                }
            },
            if (isShippingNoCopySuccess) {
                // With a successful copy the logistics page opens after 2000 ms; after a failed
                // copy there is no toast, so it opens at once with 0 ms.
                2000L
            } else {
                0L
            },
        )
    }

    private fun onLongClickedTrackingNumber(shippingNo: String) {
        // Copies using the app-wide context rather than the fragment's, and shows the toast
        // whatever the copy returns.
        shippingNo.copyToClipBoard(ECSuperEnvironment.context, TAG)
        showSuccessToast(
            message = string(R.string.auc_my_order_detail_shipping_info_shipping_no_copy_to_clipboard),
        )
    }

    // ///////////////////////////////////////////////////////////
    // Escrow Action Functions
    // ///////////////////////////////////////////////////////////
    private fun onClickEscrowAction(orderId: String) {
        // The click is tracked before leaving the app through the escrow deep link for this order.
        viewModel.trackEscrowItemClicked()
        activity?.runDeepLink(AucEndpointManager.getEscrowUrl(orderId))
    }

    private fun onClickCompleteOrderButton(orderId: String) {
        // Only a successful close refreshes the list. A failure with a throwable goes to
        // errorHandling tagged "closeEscrowOrder()", and a failure without one falls back to the
        // common error.
        OrderManager.showCloseEscrowOrderConfirmDialog(
            fragment = this,
            orderId = orderId,
            onSuccess = {
                viewModel.refresh()
            },
            onFailure = { throwable ->
                throwable?.let {
                    ErrorHandleUtils.errorHandling(it, activity, "closeEscrowOrder()")
                } ?: ErrorHandleUtils.errorHandlingWithCommonError()
            },
        )
    }

    private fun onQueryPeriodSwitch(queryPeriod: AucOrderQueryPeriod) {
        // Formats the switch message with the selected period's title, for example a message
        // naming the newly chosen period.
        showSuccessToast(
            message = string(
                R.string.auc_my_order_list_view_query_period_switch,
                string(queryPeriod.titleResId),
            ),
        )
    }

    private fun showSuccessToast(message: String) {
        // The toast is anchored to the current view, which is null once the view has been
        // destroyed.
        FujiToastUtils.showFujiToast(
            context = requireContext(),
            message = message,
            style = ToastStyle.Success,
            anchorView = view,
        )
    }

    // ///////////////////////////////////////////////////////////
    // Event Functions
    // ///////////////////////////////////////////////////////////
    private fun onEvent(event: AucEvent) {
        // Ignores events once the fragment is no longer valid.
        if (!isValid()) return
        when (event) {
            is AucEvent.Pass2Lc -> {
                // Acts only while a permission error is pending. Clearing it first means repeated
                // Pass2Lc events refresh the list only once.
                if (permissionError != null) {
                    permissionError = null
                    hideNoResultView()
                    @Suppress("DEPRECATION")
                    viewModel.refresh()
                }
            }
            else -> Unit
        }
    }
    // ///////////////////////////////////////////////////////////

    private fun handlePermissionErrorIfPossible(permissionError: PermissionError) {
        // KYC verification errors return without showing a view. NON_AUCTION_MEMBER and BILLING
        // each get their own blocking view, and any other value shows nothing.
        if (KycVerifyManager.isKycVerifyError(permissionError)) {
            return
        } else if (PermissionError.NON_AUCTION_MEMBER == permissionError) {
            showRegisterAsAuctionMemberView()
        } else if (PermissionError.BILLING == permissionError) {
            showErrorBillingStatusView()
        }
    }

    override fun onNotify(type: NotificationType, model: NotificationModel): Boolean {
        // A seller page blocked by a permission error ignores order notifications. This method
        // returns false on every path.
        if (OrderViewType.SELLER == pageType && permissionError != null) {
            return false
        }
        // Only order notifications for the same buyer/seller side as this page, and with a
        // non-null order id, update the list.
        if (model is NotificationOrder &&
            pageType == model.viewType
        ) {
            model.orderId?.let { viewModel.onNotifyOrderChange(it, model) }
        }
        return false
    }

    override fun getNotificationTypeFilter(): MutableList<NotificationType> {
        return when (pageType) {
            // Seller pages filter for ORDER notifications, while any other page type returns an
            // empty list.
            OrderViewType.SELLER -> mutableListOf(NotificationType.ORDER)
            else -> mutableListOf()
        }
    }
}
