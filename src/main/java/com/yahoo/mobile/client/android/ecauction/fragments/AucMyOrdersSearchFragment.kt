/*
 * Hosts a Compose order-search screen and turns its callbacks into navigation, chat, clipboard,
 * deep-link and escrow actions. The fragment must be built through newInstance, because the lazily
 * created ViewModel reads the user role and query period back from the arguments. Screen events
 * flow into the private handlers. Most handlers either report to the ViewModel or act through the
 * host activity. After a completed escrow order or a period switch, the ViewModel is told to
 * reload, so the composed list reflects the change.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.composable.order.AucMyOrdersSearchScreen
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.OrderManager
import com.yahoo.mobile.client.android.ecauction.models.AucOrderQueryPeriod
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMyOrdersSearchFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.FujiToastUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.copyToClipBoard
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import kotlinx.coroutines.launch

class AucMyOrdersSearchFragment : AucFragment() {

    companion object {
        private const val TAG = "AucMyOrdersSearchFragment"
        private const val ARG_USER_ROLE = "arg_user_role"
        private const val ARG_ORDERS_QUERY_PERIOD = "arg_orders_query_period"

        /**
         * Both enums are stored as Serializable values under the keys the viewModel factory reads.
         * A fragment created any other way has no arguments, and its first viewModel access
         * throws.
         */
        fun newInstance(userRole: AucUserRole, queryPeriod: AucOrderQueryPeriod): AucMyOrdersSearchFragment {
            val fragment = AucMyOrdersSearchFragment()
            fragment.arguments =
                bundleOf(ARG_USER_ROLE to userRole, ARG_ORDERS_QUERY_PERIOD to queryPeriod)
            return fragment
        }
    }

    /**
     * The factory lambda runs only on first access, normally when the screen composes. From API 33
     * the typed getSerializable is used, and older versions cast the result instead. A missing or
     * mistyped entry reaches error() and throws IllegalStateException.
     */
    internal val viewModel: AucMyOrdersSearchFragmentViewModel by viewModels {
        val bundle = requireArguments()
        val role = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getSerializable(ARG_USER_ROLE, AucUserRole::class.java)
        } else {
            @Suppress("DEPRECATION")
            bundle.getSerializable(ARG_USER_ROLE) as? AucUserRole
        } ?: error("Failed to get AucOrderQueryPeriod")

        val period = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getSerializable(ARG_ORDERS_QUERY_PERIOD, AucOrderQueryPeriod::class.java)
        } else {
            @Suppress("DEPRECATION")
            bundle.getSerializable(ARG_ORDERS_QUERY_PERIOD) as? AucOrderQueryPeriod
        } ?: error("Failed to get AucOrderQueryPeriod")

        AucMyOrdersSearchFragmentViewModel.Factory(role, period)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)
        setIsShowTabBar(false)
    }

    /**
     * Assignments are passed on to super, but reads always return the search title resource, so
     * the toolbar text cannot be changed here.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return getString(R.string.auc_my_order_search)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition with the view lifecycle rather than the fragment, so a
            // fragment kept on the back stack does not hold a stale composition.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AuctionTheme(false) {
                    AucMyOrdersSearchScreen(
                        viewModel = viewModel,
                        onOrderItemClick = ::onClickOrderItem,
                        onChatButtonClicked = ::onClickChatButton,
                        onTrackingNumberClick = ::onClickTrackingNumber,
                        onTrackingNumberLongClick = ::onLongClickTrackingNumber,
                        onEscrowActionClick = ::onClickEscrowAction,
                        onCompleteOrderButtonClicked = ::onClickCompleteOrderButton,
                        onQueryPeriodSwitch = ::onQueryPeriodSwitch
                    )
                }
            }
        }
    }

    /**
     * The detail page is always opened with the buyer view type, whatever role the list was built
     * with. The archive flag is taken from the ViewModel at click time. With no activity or
     * navigation controller, nothing is pushed.
     */
    private fun onClickOrderItem(orderNumber: String) {
        viewModel.onOrderItemClick(orderNumber)

        (AucMyOrderDetailFragment.newInstance(
            pageType = AucMyOrderDetailFragment.PageType.ORDER_LIST,
            viewType = ECConstants.OrderViewType.BUYER,
            orderId = orderNumber,
            archive = viewModel.isArchived
        ) as AucFragment).let { fragment ->
            activity?.findNavigationController()?.pushChildFragment(fragment)
        }
    }

    private fun onClickChatButton(peerId: String, orderId: String) {
        val viewType = ECConstants.OrderViewType.BUYER.value

        // Tied to the view lifecycle, so the coroutine is cancelled if the view is destroyed
        // first.
        viewLifecycleOwner.lifecycleScope.launch {
            // runCatching covers channel creation and the DialogFragment cast alike. A
            // ClassCastException therefore goes to the same error handler as any creation failure.
            runCatching {
                val order = TDSMessageContentOrder(orderId, viewType)
                AucTripleDotsUtils.createSingleTypeChannelFragment(
                    peerUserId = peerId,
                    attachedMessageContent = order
                ) as DialogFragment
            }.onSuccess {
                it.show(
                    childFragmentManager,
                    it::class.java.simpleName
                )
            }.onFailure {
                ErrorHandleUtils.errorHandling(
                    it,
                    requireActivity(),
                    "createSingleTypeChannelFragment"
                )
            }
        }
    }

    /**
     * Copies the shipping number first. On success it shows a toast and waits 2 × 1000 = 2000 ms
     * before opening the tracking link, so the toast can be seen. If the copy fails, the link
     * opens after 0 ms and no toast appears.
     */
    private fun onClickTrackingNumber(shippingNo: String, trackingLink: String) {
        val hasCopy = shippingNo.copyToClipBoard(context, TAG)
        if (hasCopy) {
            showSuccessToast(
                string(R.string.auc_my_order_detail_shipping_info_shipping_no_copy_to_clipboard)
            )
        }
        // view?. means the link is not opened at all when the fragment has no view.
        view?.postDelayed(
            {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(trackingLink))
                activity?.startActivity(intent)
            },
            if (hasCopy) 2 * DateUtils.SECOND_IN_MILLIS else 0
        )
    }

    /**
     * Uses the application-wide context for the copy, and shows the toast whether or not the copy
     * succeeded.
     */
    private fun onLongClickTrackingNumber(shippingNo: String) {
        shippingNo.copyToClipBoard(ECSuperEnvironment.context, TAG)
        showSuccessToast(
            string(R.string.auc_my_order_detail_shipping_info_shipping_no_copy_to_clipboard)
        )
    }

    /**
     * Records the click in the ViewModel before opening the escrow URL built from the order number
     * as a deep link.
     */
    private fun onClickEscrowAction(orderNo: String) {
        viewModel.trackEscrowItemClicked()
        activity?.runDeepLink(AucEndpointManager.getEscrowUrl(orderNo))
    }

    /**
     * On success the list is refreshed so the closed order's new state appears. A null failure
     * gets the generic error, and any throwable is passed on with the activity, which may be null.
     */
    private fun onClickCompleteOrderButton(orderNo: String) {
        OrderManager.showCloseEscrowOrderConfirmDialog(
            fragment = this@AucMyOrdersSearchFragment,
            orderId = orderNo,
            onSuccess = {
                viewModel.refresh()
            },
            onFailure = {
                if (it === null) {
                    ErrorHandleUtils.errorHandlingWithCommonError()
                } else {
                    ErrorHandleUtils.errorHandling(it, activity, "closeEscrowOrder()")
                }
            }
        )
    }

    /**
     * The ViewModel is updated before the toast. The toast fills the switch message with the
     * localized title of the new period.
     */
    private fun onQueryPeriodSwitch(period: AucOrderQueryPeriod) {
        viewModel.updateOrderQueryPeriod(period)
        showSuccessToast(
            string(
                R.string.auc_my_order_list_view_query_period_switch,
                string(period.titleResId)
            )
        )
    }

    @Suppress("SameParameterValue")
    private fun showSuccessToast(text: String) {
        FujiToastUtils.showFujiToast(
            context = requireContext(),
            message = text,
            style = ToastStyle.Success,
            bottomMargin = ToastBottomMargin.AboveIme(),
            anchorView = view
        )
    }
}
