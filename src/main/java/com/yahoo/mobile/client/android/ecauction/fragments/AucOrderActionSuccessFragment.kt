/*
 * Shows the result screen after an order's shipping action succeeds, hosted inside a parent
 * fragment whose view model is passed to this fragment's own view model. Each time the order info
 * live data emits, the loader is hidden and the list's header and footer containers are rebuilt
 * from the order and the current ship action. The header gets a status card, a shipping-info card,
 * an optional post-COD notice and a listing header. The footer gets a shipping-sheet card and
 * store instructions, and the adapter shows the order's items. Cards report user actions as (event
 * name, value) pairs through a shared flow, which the fragment collects while its view exists to
 * copy text, open URLs or advance the parent dialog.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.LinearLayout

import androidx.annotation.StringRes
import androidx.core.net.toUri
import androidx.core.text.HtmlCompat
import androidx.core.util.Pair
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecauction.adapters.AucOrderListingListAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentOrderActionSuccessBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyOrderDetailListingHeaderBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemOrderActionSuccessHeaderBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemOrderActionSuccessPostcodNoticeBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemOrderActionSuccessShowShippingSheetBinding
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.manager.OrderDetailLayoutFactory
import com.yahoo.mobile.client.android.ecauction.util.AucFujiToastUtils
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper
import com.yahoo.mobile.client.android.ecauction.util.LoadingLayoutUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderActionSuccessFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderActionViewModel
import com.yahoo.mobile.client.android.ecauction.worker.OrderToShipType
import com.yahoo.mobile.client.android.ecauction.worker.ShipOrderAction
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast as showFujiToast
import com.yahoo.mobile.client.android.libs.ecmix.utils.copyToClipBoard as copyTextToClipBoard
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AucOrderActionSuccessFragment : AucFragment(), View.OnClickListener {
    companion object {
        const val TAG = "AucOrderActionSuccessFragment"

        /**
         * Opened when the post-COD notice text is clicked, unless monkey testing is enabled.
         */
        private const val URL_POST_COD_FEE = "https://shop.example/help/new_auc/cod/fee_postcod.html"

        fun newInstance(): AucOrderActionSuccessFragment {
            return AucOrderActionSuccessFragment()
        }
    }

    private var _binding: AucFragmentOrderActionSuccessBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private val listView get() = binding.lvOrderActionSuccess

    /**
     * Scoped to the parent fragment, so this fragment must be added as a child fragment, or
     * requireParentFragment throws.
     */
    private val parentViewModel: AucOrderActionViewModel by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * The factory hands the parent view model to this fragment's view model, which supplies the
     * order info and the ship action used by every card builder below.
     */
    private val viewModel: AucOrderActionSuccessFragmentViewModel by viewModels {
        AucOrderActionSuccessFragmentViewModel.Factory(parentViewModel)
    }

    private lateinit var loaderView: View
    private lateinit var headerView: LinearLayout
    private lateinit var footerView: LinearLayout

    /**
     * The adapter holds this same list instance, so buildCards refills it in place rather than
     * replacing it, then notifies the adapter.
     */
    private val orderListings = ArrayList<AucOrder.Item>()
    /**
     * Null until the live data has emitted once, so onClick reads it only through safe calls.
     */
    private val order get() = viewModel.orderInfoLiveData.value
    private var adapter: AucOrderListingListAdapter? = null
    /**
     * Has no replay, so an event emitted while no collector is active is not delivered. The pair's
     * first item selects the action in onViewCreated and the second item carries its value.
     */
    private val eventFlow = MutableSharedFlow<Pair<String, *>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created once per fragment instance, so it outlives view recreation and is attached again
        // to each new list view in onViewCreated.
        adapter = AucOrderListingListAdapter(orderListings, AucOrderListingListAdapter.ListItemViewType.ORDER_DETAIL)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentOrderActionSuccessBinding.inflate(inflater, container, false)

        // Stays on top of the base layout until the first order emission hides it.
        loaderView = LoadingLayoutUtils.getLoaderView(requireContext(), 0)
        binding.base.addView(loaderView)

        // Uses AbsListView.LayoutParams because this container becomes a list header. Its vertical
        // orientation stacks cards in the order they are added. It is attached once per view, and
        // buildCards only swaps its children.
        val headerViewTemp = LinearLayout(activity)
        headerViewTemp.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)
        headerViewTemp.orientation = LinearLayout.VERTICAL
        binding.lvOrderActionSuccess.addHeaderView(headerViewTemp)
        this.headerView = headerViewTemp
        val footerViewTemp = LinearLayout(activity)
        footerViewTemp.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)
        footerViewTemp.orientation = LinearLayout.VERTICAL
        binding.lvOrderActionSuccess.addFooterView(footerViewTemp)
        this.footerView = footerViewTemp

        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ORDER_DELIVERY_DETAILS)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header and footer containers were added in onCreateView, before the adapter is set
        // here.
        listView.adapter = adapter

        viewLifecycleOwner.lifecycleScope.launch {
            // The collection is bound to the view lifecycle, so it stops when the view is
            // destroyed. collectLatest cancels a handler still running when a newer event arrives.
            eventFlow.collectLatest { eventData ->
                when (eventData.first) {
                    "EVENT_COPY_RECEIVER_ADDRESS" -> {
                        val shippingNumberToCopy = eventData.second
                        // Ignores values that are not non-empty strings, and shows the toast only
                        // when the clipboard helper reports success.
                        if (shippingNumberToCopy is String && shippingNumberToCopy.isNotEmpty() && copyToClipBoard(shippingNumberToCopy))
                            showToast(R.string.auc_my_order_detail_shipping_info_receiver_address_copy_to_clipboard)
                    }
                    "EVENT_COPY_SHIPPING_NUMBER" -> {
                        val stuff = eventData.second
                        if (stuff is String && stuff.isNotEmpty() && copyToClipBoard(stuff))
                            showToast(R.string.auc_my_order_detail_shipping_info_shipping_no_copy_to_clipboard)
                    }
                    "EVENT_GO_TO_CHECK_SHIPPING_STATUS" -> {
                        val logisticsUrl = eventData.second
                        if (logisticsUrl is String && logisticsUrl.isNotEmpty()) {
                            // Opens the tracking URL with whatever app handles ACTION_VIEW for it.
                            val intent = Intent(Intent.ACTION_VIEW, logisticsUrl.toUri())
                            startActivity(intent)
                        }
                    }
                    "EVENT_SHOW_POSTCOD_SHIPPING_SHEET" -> {
                        (parentFragment as? AucOrderActionMainDialogFragment)?.advancePage()
                    }
                    "EVENT_COPY_RECEIVER_NAME" -> {
                        val data = eventData.second
                        if (data is String && data.isNotEmpty() && copyToClipBoard(data))
                            showToast(R.string.auc_my_order_detail_shipping_info_receiver_name_copy_to_clipboard)
                    }
                }
            }
        }

        // Every emission rebuilds all cards from the new order.
        viewModel.orderInfoLiveData.observe(viewLifecycleOwner) {
            onOrderDetailFetched(it)
        }
    }

    /**
     * Returns the helper's success flag, which each copy event uses to decide whether to show its
     * toast.
     */
    private fun copyToClipBoard(messageToCopy: String): Boolean {
        return messageToCopy.copyTextToClipBoard(context, TAG)
    }

    private fun onOrderDetailFetched(order: AucOrder) {
        // Runs even when buildCards returns early for an order with no items, so the list is shown
        // with whatever cards it held before.
        loaderView.visibility = View.GONE
        buildCards(order)
        listView.visibility = View.VISIBLE
    }

    private fun buildCards(order: AucOrder) {
        // An order with no items leaves the previous listings and cards untouched.
        if (order.items.isEmpty()) return
        // Refreshes the items' status descriptions before they are copied into the adapter's list.
        ECOrderHelper.updateStatusDescOfItems(order)
        orderListings.clear()
        orderListings.addAll(order.items)

        // The header order is: status, shipping info, post-COD notice (PostCod only), then the
        // listing header directly above the items.
        headerView.removeAllViews()
        generateHeader(order)
        generateShippingNumberCard(order)
        generatePostCodNoticeCard()
        headerView.addView(AucListitemMyOrderDetailListingHeaderBinding.inflate(LayoutInflater.from(requireContext()), listView, false).root)

        // The footer order is: shipping-sheet card, then store-specific instructions.
        footerView.removeAllViews()
        genShowShippingSheetCard()
        genInstruction()
        adapter?.notifyDataSetChanged()
    }

    private fun genInstruction() {
        // Picks which of the three store blocks in the instruction layout to reveal. Any other
        // action, including null, returns before anything is inflated.
        val layoutRes: Int = when (viewModel.getShipOrderAction()) {
            is ShipOrderAction.SevenShipOrderAction -> R.id.layout_order_action_success_711
            is ShipOrderAction.FamiShipOrderAction -> R.id.layout_order_action_success_family
            is ShipOrderAction.HiLifeShipOrderAction -> R.id.layout_order_action_success_hilife
            else -> return
        }
        val root  = LayoutInflater.from(requireContext()).inflate(R.layout.auc_listitem_order_action_success_instruction, listView, false)

        root.findViewById<View>(layoutRes).visibility = View.VISIBLE
        footerView.addView(root)
    }

    private fun genShowShippingSheetCard() {
        // With no ship action, no shipping-sheet card is added.
        val shipOrderAction = viewModel.getShipOrderAction() ?: return
        // The VIP branch is checked first, so an action matching it never reaches the Fami branch.
        // VIP cards hide the notice and keep a zero top margin. Fami and Seven cards get a 10dp
        // top margin and their own notice text.
        when (shipOrderAction) {
            is ShipOrderAction.FamiVipShipOrderAction,
            is ShipOrderAction.HiLifeVipShipOrderAction -> {
                val binding = createShippingSheetBinding(this)
                binding.tvOrderSuccessShowShippingSheetNotice.visibility = View.GONE
                footerView.addView(binding.root)
            }
            is ShipOrderAction.FamiShipOrderAction -> {
                val binding = createShippingSheetBinding(this, getDpInt(10))
                binding.tvOrderSuccessShowShippingSheetNotice.text = getString(R.string.auc_order_action_success_show_shipping_sheet_notice_fami)
                footerView.addView(binding.root)
            }
            is ShipOrderAction.SevenShipOrderAction -> {
                val binding = createShippingSheetBinding(this, getDpInt(10))
                binding.tvOrderSuccessShowShippingSheetNotice.text = getString(R.string.auc_order_action_success_show_shipping_sheet_notice_seven)
                footerView.addView(binding.root)
            }
            else -> Unit
        }
    }

    /**
     * Routes the button's clicks to onClick and replaces only the inner container's top margin,
     * keeping its other margins. The cast assumes the container sits in a LinearLayout; otherwise
     * it throws ClassCastException.
     */
    private fun createShippingSheetBinding(fragment: AucOrderActionSuccessFragment, margin: Int = 0): AucListitemOrderActionSuccessShowShippingSheetBinding {
        return AucListitemOrderActionSuccessShowShippingSheetBinding.inflate(LayoutInflater.from(fragment.requireContext()), fragment.listView, false).also {
            it.btnOrderSuccessShowShippingSheetPc.setOnClickListener(fragment)
            val params = (it.innerContainer.layoutParams as LinearLayout.LayoutParams)
            params.setMargins(params.leftMargin, margin, params.rightMargin, params.bottomMargin)
            it.innerContainer.layoutParams = params
        }
    }

    private fun generatePostCodNoticeCard() {
        if (viewModel.getShipOrderAction() is ShipOrderAction.PostCodShipOrderAction) {
            val binding = AucListitemOrderActionSuccessPostcodNoticeBinding.inflate(LayoutInflater.from(requireContext()), listView, false)
            // The string resource is parsed as HTML in legacy mode, so its markup shows as styled
            // text. A click anywhere on the view opens the fee page.
            binding.tvOrderActionPostcodNoticeDetailFirst.text = HtmlCompat.fromHtml(
                getString(R.string.auc_order_action_success_postcod_notice_detail_first), HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            binding.tvOrderActionPostcodNoticeDetailFirst.setOnClickListener(this)
            headerView.addView(binding.root)
        }
    }

    private fun generateHeader(order: AucOrder) {
        val binding = AucListitemOrderActionSuccessHeaderBinding.inflate(LayoutInflater.from(context), listView, false)

        val tvOrderActionSuccessHeaderStatus = binding.tvOrderActionSuccessHeaderStatus
        val tvOrderActionSuccessHeaderSubstatus = binding.tvOrderActionSuccessHeaderSubstatus

        // With no ship action, this returns before addView, so no status card appears.
        val shipOrderAction = viewModel.getShipOrderAction() ?: return
        val deliveredTime = order.latestItemDeliveredInstant
        // The delivery date is formatted as yyyy/MM/dd and passed as a format argument only for
        // NORMAL orders with a delivered instant. Other cases use the status string without
        // arguments.
        if (shipOrderAction.orderToShipType != OrderToShipType.NORMAL || deliveredTime == null) {
            tvOrderActionSuccessHeaderStatus.text = getString(shipOrderAction.successStatusTextRes)
        } else {
            order.latestItemDeliveredInstant?.let {
                val dateString = ECSuperTimeUtils.getFormatDateTimeStringFromEpochSecond(deliveredTime.epochSecond, "yyyy/MM/dd")
                val headerStatus = getString(shipOrderAction.successStatusTextRes, dateString)
                tvOrderActionSuccessHeaderStatus.text = headerStatus
            }
        }
        tvOrderActionSuccessHeaderSubstatus.text = getString(shipOrderAction.successSubStatusTextRes)
        headerView.addView(binding.root)
    }

    private fun generateShippingNumberCard(order: AucOrder) {
        // The factory builds the card from the order with headerView as its parent. Assigning the
        // flow lets the card's copy and link events reach the collector in onViewCreated.
        val card = OrderDetailLayoutFactory.getYellowHighlightCardShippingInfoForOrderActionSuccessFragment(order, headerView)
        card.eventFlow = eventFlow
        headerView.addView(card.view)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_order_success_show_shipping_sheet_pc -> {
                // Falls back to an empty string if any link in the chain is null. The URL is then
                // ignored when it is empty or when monkey testing is enabled.
                val sheetUrl = order?.shipping?.detail?.sender?.printDeliveryUrl.orEmpty()
                if (sheetUrl.isEmpty() || PreferenceUtils.isEnableMonkey) {
                    // do nothing
                } else {
                    startActivity(Intent(Intent.ACTION_VIEW, sheetUrl.toUri()))
                }
            }
            R.id.tv_order_action_postcod_notice_detail_first -> {
                // Skips opening the browser during monkey testing.
                if (PreferenceUtils.isEnableMonkey) return
                val intent = Intent(Intent.ACTION_VIEW, URL_POST_COD_FEE.toUri())
                startActivity(intent)
            }
        }
    }

    private fun showToast(@StringRes stringResId: Int) {
        // The bottom margin is looked up by this fragment's tag, so toasts from here share one
        // placement.
        string(stringResId).showFujiToast(
            bottomMargin = AucFujiToastUtils.getToastBottomMargin(TAG),
        )
    }
}
