/*
 * Shows one order's detail page for the buyer or the seller: a ListView of the order's items, with
 * a stack of cards above it and price and follow footers below it. Each time the view model emits
 * an order detail, onOrderDetailFetched replaces the OrderManager and calls buildOrderCards, which
 * clears and refills the item list, the header stack and the footers. Dialogs and child pages
 * opened from here report back through refresh, onOrderCanceled, onPostRatingSuccess or a fragment
 * result, and each of these paths asks the view model to refetch, which starts the rebuild again.
 * Scroll position survives view recreation through firstVisiblePos and topOffset. The options menu
 * is added or removed as the fragment is shown or hidden.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.libs.ecmix.utils.copyToClipBoard
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.adapters.AucOrderListingListAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMyOrderDetailBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyOrderDetailFooterBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyOrderDetailHeaderBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyOrderDetailListingFooterBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemMyOrderDetailListingHeaderBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLoadingDefaultBinding
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager
import com.yahoo.mobile.client.android.ecauction.datamanager.OrderManager
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.BoothFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.listener.OrderRefreshListener
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucOrderDetail
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.ECOrderDetailPopupWindow
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton
import com.yahoo.mobile.client.android.ecauction.ui.manager.OrderDetailLayoutManager
import com.yahoo.mobile.client.android.ecauction.ui.showNoResultView
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.SmartRatingManager
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderDetailViewModel
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FujiToastUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant

/**
 * Acts as the callback target for its own child dialogs and its popup window.
 * OrderRefreshListener, rating-success, cancel and popup-click callbacks all land in this class,
 * and most of them end in viewModel.refreshOrderInfo(). The observed LiveData then brings the new
 * detail back through onOrderDetailFetched.
 */
class AucMyOrderDetailFragment : AucFragment(),
    MenuProvider,
    View.OnClickListener, OrderRefreshListener, ECOrderDetailPopupWindow.ECOrderDetailPopupWindowClickListener,
    AucRatingPostDialogFragment.OnPostRatingSuccessListener, AucMyOrderCancelFragment.OnOrderCanceledListener {

    /**
     * Built by a factory from requireArguments(), so the arguments set by newInstance must be
     * present before first access. orderId, viewType, peer data and the archive flag are all read
     * back from this view model rather than kept in the fragment.
     */
    private val viewModel: AucOrderDetailViewModel by viewModels { AucOrderDetailViewModel.Factory(requireArguments()) }
    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter unwraps it with !!,
     * so reading binding outside that window throws.
     */
    private var _binding: AucFragmentMyOrderDetailBinding? = null
    /**
     * Vertical container added to the ListView as a header view. buildOrderCards empties and
     * refills it on every fetch.
     */
    private var headerView: LinearLayout? = null
    /**
     * ListView footer container. On every fetch it is cleared and refilled with the listings
     * summary first and the follow/cancel footer second.
     */
    private var footerView: LinearLayout? = null
    private var orderDetailLayoutManager: OrderDetailLayoutManager? = null
    /**
     * Backing list handed to the adapter by reference. buildOrderCards changes it in place and
     * then calls notifyDataSetChanged, so the adapter only sees new rows if this same list object
     * is kept.
     */
    private val orderListings = mutableListOf<AucOrder.Item>()
    private var adapter: AucOrderListingListAdapter? = null
    private var followTv: TextView? = null
    private var loader: View? = null
    private var followCapsuleBtn: FollowCapsuleButton? = null
    /**
     * Built only in the buyer branch of createFooter. onDestroyView clears it and drops it.
     */
    private var boothLikeEventDelegate: BoothFollowEventDelegate<AucOrder>? = null
    private var orderDetailPopupWindow: ECOrderDetailPopupWindow? = null
    /**
     * Together with topOffset, holds the scroll state captured in onDestroyView and reapplied at
     * the end of buildOrderCards. Both being zero means the list starts at the top.
     */
    private var firstVisiblePos: Int = 0
    private var topOffset: Int = 0
    /**
     * Set by onPostRatingSuccess to whether the rating sent was positive. The next back press
     * consumes it to run the smart-rating flow and then resets it.
     */
    private var isRated: Boolean = false
    /**
     * Assigned only in onOrderDetailFetched, and replaced on each fetch. showMorePopupWindow reads
     * it, so it must not be read before the first order detail arrives, because lateinit throws if
     * it is unset.
     */
    private lateinit var orderManager: OrderManager

    /**
     * Runs a card builder with the header container as its receiver, and appends the result only
     * when the builder returns a view. A builder therefore signals that a card does not apply to
     * this order by returning null. Does nothing while headerView is null.
     */
    private fun addCardToHeaderView(init: LinearLayout.() -> View?) {
        headerView?.let {
            val childView = it.init()
            if (childView != null) {
                it.addView(childView)
            }
        }
    }

    /**
     * Inflates the order header against the given container without attaching it; the caller adds
     * it. Clicks on the peer name and the ECID go to onClick, which opens the peer's booth.
     * allListingsCount fills the count placeholder next to the ECID, for example 0 when the detail
     * carried no ordersCount. The sub-status line collapses to GONE when the helper returns an
     * empty string.
     */
    private fun buildHeaderView(container: ViewGroup, order: AucOrder, allListingsCount: Int): View {
        val binding = AucListitemMyOrderDetailHeaderBinding.inflate(
            LayoutInflater.from(context), container, false
        ).also {
            it.orderStatus.text = ECOrderHelper.getOrderStatusText(order, viewType)
            it.peerName.text = peerName
            it.peerEcid.text = string(R.string.auc_my_order_detail_ecid_order_count, peerEcid.orEmpty(), allListingsCount)
            it.peerName.setOnClickListener(this)
            it.peerEcid.setOnClickListener(this)

            val orderSubStatusContent = ECOrderHelper.getOrderSubStatus(order, viewType)
            it.orderSubStatus.apply {
                text = orderSubStatusContent
                visibility = if (orderSubStatusContent.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }
        return binding.root
    }

    /**
     * Rebuilds everything below the toolbar for one order detail: the item rows, then the header
     * stack, then the footers, and finally the scroll position. It runs on every LiveData
     * emission. Each part is cleared first (orderListings, headerView, footerView), so repeated
     * refreshes do not stack duplicate cards.
     */
    private fun buildOrderCards(orderDetail: AucOrderDetail, allListingsCount: Int) {
        val order = orderDetail.order

        val orderDetailLayoutManager =
            OrderDetailLayoutManager(orderDetail, viewType, isArchived).also {
                this.orderDetailLayoutManager = it
            }

        // withStarted suspends until the view lifecycle reaches STARTED and then runs the
        // pinned-icon load and update once. The coroutine is cancelled if the view is destroyed
        // first. It captures the local manager built for this detail, not the field, which a later
        // fetch may replace.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.withStarted {
                orderDetailLayoutManager.let {
                    it.loadPinnedIcon()
                    it.updatePinnedIcon()
                }
            }
        }

        // Runs before the items are copied into orderListings, so any status text it sets on the
        // items is what the adapter shows.
        ECOrderHelper.updateStatusDescOfItems(order)
        orderListings.run {
            clear()
            addAll(order.items)
        }
        // Set before notifyDataSetChanged below, so the rows are bound with the current order's
        // CVS flag.
        adapter?.isCvsOrder = (
            ECOrderHelper.isCvsOrder(order)
        )

        // The order header always goes first. The cards follow in a fixed order (debug, escrow,
        // highlight, ad trace, payment, shipping, invoice), each skipped when its builder returns
        // null. The listing-section header goes last, directly above the item rows.
        // SHOW_DIVIDER_MIDDLE on the container draws the divider only between the children
        // actually present.
        headerView?.run {
            removeAllViews()
            addView(buildHeaderView(this, order, allListingsCount))
        }
        addCardToHeaderView {
            orderDetailLayoutManager.buildDebugInfoCard(this)
        }
        addCardToHeaderView {
            orderDetailLayoutManager.buildEscrowInfoCard(this)
        }
        addCardToHeaderView {
            // This card receives the fragment's lifecycleScope, not the view lifecycle scope used
            // for the pinned icon above. Any work it launches is therefore cancelled only when the
            // fragment itself is destroyed.
            orderDetailLayoutManager.buildHighlightCard(this, lifecycleScope)
        }
        addCardToHeaderView {
            orderDetailLayoutManager.buildAdTraceInfoCard(this)
        }
        addCardToHeaderView {
            orderDetailLayoutManager.buildPaymentInfoCard(this)
        }
        addCardToHeaderView {
            orderDetailLayoutManager.buildShippingInfoCard(this)
        }
        addCardToHeaderView {
            orderDetailLayoutManager.buildInvoiceInfoCard(this)
        }
        headerView?.run {
            val binding =
                AucListitemMyOrderDetailListingHeaderBinding.inflate(LayoutInflater.from(context), this, false)

            addView(binding.root)
        }

        // The summary footer must be created before the follow footer, because both append to the
        // same container in call order.
        footerView?.removeAllViews()
        createListingsFooter(order)
        createFooter(order)

        // Shows the list again after onPostRatingSuccess hid it during the refetch.
        binding.lvMyOrderBody.visibility = View.VISIBLE

        adapter?.notifyDataSetChanged()
        // Restores the scroll state saved by onDestroyView. ListView positions count the header
        // container as position 0. For example, firstVisiblePos 2 with topOffset -40 places the
        // second item row 40px above the top edge. The call is skipped when both values are zero,
        // since the list already starts at the top.
        if (firstVisiblePos != 0 || topOffset != 0) {
            binding.lvMyOrderBody.setSelectionFromTop(firstVisiblePos, topOffset)
        }
    }

    /**
     * Delegates to the String extension of the same name, passing TAG. It returns that extension's
     * result.
     */
    internal fun copyToClipBoard(messageToCopy: String): Boolean {
        return messageToCopy.copyToClipBoard(context, TAG)
    }

    /**
     * Builds the bottom footer, whose parts depend on viewType. The buyer gets the thank-you
     * image, follow button, follow hint, store name and, for credit-card orders, a notice. The
     * seller gets an extra bottom margin and all of those parts hidden. Any other view type leaves
     * the parts at their layout defaults with no listeners. The cancel button depends only on the
     * order's allowToCancelOrder flag.
     */
    private fun createFooter(order: AucOrder) {
        val seller = order.seller
        val viewType = viewType

        // Inflating against footerView without attaching gives the root LinearLayout.LayoutParams.
        // The seller branch relies on that when it casts the params and edits the bottom margin.
        val footerBinding = AucListitemMyOrderDetailFooterBinding
            .inflate(LayoutInflater.from(context), footerView, false).also {
                when (viewType) {
                    ECConstants.OrderViewType.SELLER -> {
                        val layoutParams = it.root.layoutParams as LinearLayout.LayoutParams
                        layoutParams.bottomMargin =
                            R.dimen.auc_common_bottom_space_height.pixelOffset()
                        it.root.layoutParams = layoutParams
                    }
                    else -> {}
                }
            }

        footerBinding.thankYouImage.also {
            when (viewType) {
                ECConstants.OrderViewType.BUYER -> {
                    // Clicks on this image reach onClick, which opens the seller's booth, the same
                    // as the peer name and ECID in the header.
                    it.throttle.setOnClickListener(this)
                }
                ECConstants.OrderViewType.SELLER -> {
                    it.visibility = View.GONE
                }
                else -> {}
            }
        }

        footerBinding.askToFollowButton.also {
            when (viewType) {
                ECConstants.OrderViewType.BUYER -> {
                    // The delegate drives the follow button for the seller's ECID. It is given a
                    // confirmation message for removal and reports status changes to
                    // onBoothFollowEventListener. The button keeps the delegate as its
                    // eventListener.
                    boothLikeEventDelegate = BoothFollowEventDelegate
                        .Builder(requireActivity(), it, order, seller.ecid)
                        .onFollowEventListener(onBoothFollowEventListener)
                        .confirmRemoveMessage(
                            getString(R.string.auc_myauction_follow_double_check)
                        )
                        .build()
                        .also { builder ->
                            it.eventListener = builder
                        }
                }
                ECConstants.OrderViewType.SELLER -> {
                    it.visibility = View.GONE
                }
                else -> {}
            }
            // Stored for every view type, but only the buyer path ever updates it through
            // updateFollowBoothStatus.
            followCapsuleBtn = it
        }

        footerBinding.orderCancelButton.also {
            it.throttle
                .setOnClickListener {
                    showCancel()
                }
            it.visibility = if (order.operation.allowToCancelOrder) View.VISIBLE else View.GONE
        }

        footerBinding.askToFollowHint.also {
            when (viewType) {
                ECConstants.OrderViewType.BUYER -> {
                    followTv = it
                    // The initial follow state comes from FavoriteSellersManager. Later changes
                    // arrive through onBoothFollowEventListener.
                    updateFollowBoothStatus(FavoriteSellersManager.hasItem(seller.ecid))
                }
                ECConstants.OrderViewType.SELLER -> {
                    it.visibility = View.GONE
                }
                else -> {}
            }
        }

        footerBinding.sellerStoreName.also {
            when (viewType) {
                ECConstants.OrderViewType.BUYER -> {
                    it.text = seller.storeName.decodeHtmlText()
                }
                ECConstants.OrderViewType.SELLER -> {
                    it.visibility = View.GONE
                }
                else -> {}
            }
        }

        footerBinding.noticeMessage.also {
            // Shown only when both conditions hold: the viewer is the buyer and the payment type
            // is C2cCreditCard.
            it.isVisible = viewType == ECConstants.OrderViewType.BUYER && order.payment.type == AucOrder.Payment.Type.C2cCreditCard
        }

        footerView?.addView(footerBinding.root)
    }

    /**
     * Fills the price summary under the item rows: item count and total, the shipping line,
     * optional shipping, store, coupon and reward-point deductions, the payable amount, and for
     * buyers a reward-points line. Optional rows are switched on only when their amount applies.
     * Rows the code does not touch keep the visibility set in the layout. The run block returns
     * the root view, which is then appended to footerView.
     */
    private fun createListingsFooter(order: AucOrder) {
        val listingsFooterBinding = AucListitemMyOrderDetailListingFooterBinding.inflate(LayoutInflater.from(context), binding.lvMyOrderBody, false).run {
            orderListingsCount.text = string(R.string.auc_my_order_detail_listings_summary_items_price, order.items.size)
            orderListingsPrice.text = order.price.itemAmount.price()
            // Metro express orders show the plain shipping title even when the fee was modified.
            // Otherwise a modified fee wraps the title in the price-changed string.
            orderShippingType.text = when {
                ECOrderHelper.isMetroExpressOrder(order) -> ECOrderHelper.getShippingTypeTitle(order)
                ECOrderHelper.isShippingFeeModified(order) ->
                    string(R.string.auc_my_order_detail_shipping_price_changed, ECOrderHelper.getShippingTypeTitle(order))
                else -> ECOrderHelper.getShippingTypeTitle(order)
            }
            // Shows the changed fee when the helper reports a modification, and the original fee
            // otherwise. Either one may be null when shippingFee is missing, and that null is
            // passed to price().
            orderShippingPrice.text = if (ECOrderHelper.isShippingFeeModified(order)) {
                order.price.shippingFee?.changedFee.price()
            } else {
                order.price.shippingFee?.origin.price()
            }

            // Only the first shipment promotion is considered. Its row appears only when the
            // promotion has a non-empty code, and the discount is shown with a leading minus, for
            // example discount 60 becomes "-" followed by the formatted 60.
            order.shipmentPromotions.firstOrNull().also {
                if (it != null && it.code.isNotEmpty()) {
                    shippingFeeDiscountLabel.text = string(R.string.auc_my_order_detail_listings_summary_shipping_fee_discount, it.code)
                    shippingFeeDiscountFee.text = "-%s".format(it.discount.price())
                    shippingFeeDiscount.visibility = View.VISIBLE
                } else {
                    shippingFeeDiscount.visibility = View.GONE
                }
            }

            // Only the two listed type strings are handled; other types are ignored. Each group is
            // visible only for a non-zero discount. If several promotions share a type, the last
            // one in the list decides the text and visibility.
            order.promotions?.stores?.forEach {
                when (it.type) {
                    "amountUnitConstrain" -> {
                        val discount = it.discount
                        amountUnitConstraint.text = "-%s".format(discount.price())
                        amountUnitConstraintGroup.isVisible = discount != 0
                    }
                    "priceConstrain" -> {
                        val discount = it.discount
                        priceConstraint.text = "-%s".format(discount.price())
                        priceConstraintGroup.isVisible = discount != 0
                    }
                }
            }

            // Only the first payment promotion is considered. The coupon row is switched on only
            // when it has a code and a positive discount; otherwise the group keeps its layout
            // default.
            order.paymentPromotions.firstOrNull()?.let {
                val couponCode = it.code
                val couponDiscount = it.discount
                if (couponCode.isNotEmpty() && couponDiscount > 0) {
                    couponCodeGroup.visibility = View.VISIBLE
                    this.couponCode.text = couponCode
                    couponDiscountAmount.text = "-%s".format(couponDiscount.price())
                }
            }

            // Reward points used are shown as a deduction only when more than zero, for example
            // 150 gives "-" followed by the formatted 150.
            order.payment.rewardPoints?.used?.toInt()?.let {
                if (it > 0) {
                    rewardPointGroup.visibility = View.VISIBLE
                    rewardPoint.text = "-%s".format(it.price())
                }
            }

            payableAmount.text = order.payment.payableAmount.price()

            // Shown only to buyers, and only once FeatureControlUtils.rewardPointRevealInstant is
            // set and the current time is after it. A null instant keeps the block off.
            if (viewType == ECConstants.OrderViewType.BUYER &&
                FeatureControlUtils.rewardPointRevealInstant?.let { Instant.now().isAfter(it) } == true
            ) {
                order.buyerReward?.let {
                    // Both values arrive as text and go through Float before Int, so "12.7"
                    // becomes 12, and non-numeric text becomes null. The actual points win over
                    // the estimate. With neither present the string is null and the points,
                    // instruction and divider rows are all hidden.
                    val actuallyReward = it.actuallyPoint?.toFloatOrNull()?.toInt()
                    val estimatedReward = it.estimatedPoint?.toFloatOrNull()?.toInt()

                    val rewardPointsString =
                        when {
                            actuallyReward != null -> {
                                string(
                                    R.string.auc_my_order_detail_buyer_reward_actual,
                                    actuallyReward
                                )
                            }
                            estimatedReward != null -> {
                                string(
                                    R.string.auc_my_order_detail_buyer_reward_estimated,
                                    estimatedReward
                                )
                            }
                            else -> null
                        }

                    estimatedRewardPoints.apply {
                        text = rewardPointsString
                        visibility = if (rewardPointsString.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }

                    // Decoding the HTML resource produces styled spans. The resource must carry at
                    // least one ForegroundColorSpan, because last() below has no fallback when the
                    // array is empty.
                    val spanned = string(R.string.auc_my_order_detail_buyer_reward_instruction).decodeHtmlText()
                    // The last colored part of the instruction becomes the clickable link
                    val lastSpan = spanned.getSpans(0, spanned.length, ForegroundColorSpan::class.java).last()
                    val spannedBuilder = SpannableStringBuilder(spanned)
                    val start = spannedBuilder.getSpanStart(lastSpan)
                    val end = spannedBuilder.getSpanEnd(lastSpan)
                    // The clickable span covers exactly the range of the last colored span. The
                    // LinkMovementMethod set below is what lets the TextView dispatch taps to it.
                    spannedBuilder.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // The reward point link opens the reward points introduction.
                            activity?.findNavigationController()?.pushChildFragment(
                                AucPromotionWebPageFragment.newInstance(
                                    AucEndpointManager.getPointsIntroUrl(), string(R.string.auc_reward_points), false
                                )
                            )
                        }
                    }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    rewardPointInstruction.apply {
                        text = spannedBuilder
                        movementMethod = LinkMovementMethod()
                        visibility = if (rewardPointsString.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }

                    dividerInstruction.apply {
                        visibility = if (rewardPointsString.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }
                }
            }


            root
        }
        footerView?.addView(listingsFooterBinding)
    }

    /**
     * Uses AbsListView.LayoutParams because these containers become direct header and footer
     * children of the ListView.
     */
    private fun createVerticalLinearLayoutInstance(): LinearLayout {
        return LinearLayout(activity).also {
            it.layoutParams = AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            it.orientation = LinearLayout.VERTICAL
        }
    }

    internal val binding: AucFragmentMyOrderDetailBinding
        get() = _binding!!

    /**
     * Reads the view model's latest value, so it is null until the first fetch and reflects the
     * newest refresh afterwards.
     */
    private val order: AucOrder?
        get() {
            return viewModel.orderDetail.value?.order
        }
    internal val orderId: String
        get() = viewModel.orderId
    private val peerEcid: String?
        get() = viewModel.peerEcid
    private val peerName: Spanned?
        get() = viewModel.peerName
    internal val viewType: ECConstants.OrderViewType
        get() = viewModel.orderViewType
    private val isArchived: Boolean
        get() = viewModel.archive

    /**
     * With no print-delivery URL on the order, shows the common error and stops. Otherwise it
     * opens the URL with an ACTION_VIEW intent.
     */
    internal fun goCvsShippingSheetPage() {
        val printDeliveryUrl = order?.shipping?.detail?.sender?.printDeliveryUrl ?: ""
        if (printDeliveryUrl.isEmpty()) {
            ErrorHandleUtils.errorHandlingWithCommonError()
            return
        }
        // When PreferenceUtils.isEnableMonkey is set, the launch is skipped after validation.
        // Every startActivity call in this class sits behind this check.
        if (PreferenceUtils.isEnableMonkey) {
            return
        }
        startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(printDeliveryUrl))
        )
    }

    /**
     * Logs the escrow click and then opens the escrow URL for this order through runDeepLink. An
     * empty orderId shows the common error instead.
     */
    internal fun goEscrowPage() {
        if (orderId.isEmpty()) {
            ErrorHandleUtils.errorHandlingWithCommonError()
            return
        }
        FlurryTracker.logEvent("orderdetails_button_click", ECEventParams().apply {
            linkName = "escrow"
        })

        activity?.run {
            runDeepLink(AucEndpointManager.getEscrowUrl(orderId))
        }
    }

    /**
     * Uses the dialog's toString() as its fragment tag.
     */
    internal fun goInstructionPage(type: OrderActionInstructionPageType) {
        AucOrderActionInstructionDialogFragment.newInstance(type).also {
            it.show(childFragmentManager, "$it")
        }
    }

    /**
     * Registers this fragment as the dialog's orderRefreshListener, so a pickup change ends in
     * refresh() and a refetch.
     */
    internal fun goMetroExpressPickupPage() {
        if (orderId.isEmpty()) {
            ErrorHandleUtils.errorHandlingWithCommonError()
            return
        }
        AucMetroExpressPickupFragment.newInstance(orderId).also {
            it.orderRefreshListener = this
            it.show(childFragmentManager, AucMetroExpressPickupFragment::class.java.simpleName)
        }
    }

    /**
     * Opens the action dialog directly on the SHEET page. Unlike goToShippingPage, it sets no
     * refresh listener.
     */
    internal fun goPostOfficeShippingLabelPage(order: AucOrder) {
        AucOrderActionMainDialogFragment.newInstance(order, AucOrderActionMainDialogFragment.Page.SHEET).also {
            it.show(childFragmentManager, "$it")
        }
    }

    /**
     * Pushes a promotion web page for a fixed address. Nothing depends on the current order.
     */
    internal fun goToAdTraceInfoPage() {
        activity?.run {
            findNavigationController()?.pushChildFragment(AucPromotionWebPageFragment.newInstance(
                "https://campaign.bid.shop.example/activity?p=auc-1-0-190513-attribution"
            ))
        }
    }

    /**
     * Needs the order's re-choose URL. A missing or empty URL shows the common error; otherwise it
     * pushes the re-choose page.
     */
    internal fun goToCvsReChooseStore() {
        val reChooseUrl = order?.shipping?.detail?.rechoose?.url ?: ""
        if (reChooseUrl.isEmpty()) {
            ErrorHandleUtils.errorHandlingWithCommonError()
            return
        }

        activity?.run {
            findNavigationController()?.pushChildFragment(
                AucCvsReChooseStoreFragment.newInstance(reChooseUrl)
            )
        }
    }

    /**
     * Builds the payment address with orderId as a query parameter and opens it externally.
     */
    internal fun goToEasyPayment() {
        if (orderId.isEmpty()) {
            ErrorHandleUtils.errorHandlingWithCommonError()
            return
        }
        if (PreferenceUtils.isEnableMonkey) {
            return
        }
        startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://bid.shop.example/checkout/paymentApp?orderId=$orderId"))
        )
    }

    /**
     * Returns silently when orderId or billId is missing, unlike the other go-methods, which show
     * the common error.
     */
    internal fun goToPayEasyDetailPage() {
        if (PreferenceUtils.isEnableMonkey) {
            return
        }

        val orderId = order?.orderId ?: return
        val paymentId = order?.payment?.billId ?: return
        val payEasyDetailUrl = AucEndpointManager.getPayEasyDetailUrl(orderId, paymentId)
        activity?.run {
            findNavigationController()?.pushChildFragment(
                AucPayEasyDetailFragment.newInstance(payEasyDetailUrl)
            )
        }
    }

    /**
     * Opens the order URL through a main-activity selector intent for the browser category, so the
     * address is handed to a browser app rather than to any ACTION_VIEW handler.
     */
    private fun goToPcOrderDetailPage() {
        val orderDetailUrl = order?.url ?: ""
        if (orderDetailUrl.isEmpty()) {
            ErrorHandleUtils.errorHandlingWithCommonError()
            return
        }

        if (PreferenceUtils.isEnableMonkey) {
            return
        }
        Intent.makeMainSelectorActivity(
            Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER
        ).also {
            it.data = Uri.parse(orderDetailUrl)
            startActivity(it)
        }
    }

    /**
     * Logs the rating click and registers this fragment, so a successful post calls
     * onPostRatingSuccess.
     */
    internal fun goToRatingPage() {
        FlurryTracker.logEvent("orderdetails_button_click", ECEventParams().apply {
            linkName = "rating"
        })
        AucRatingPostDialogFragment.newInstance(orderId).also {
            it.setOnPostRatingSuccessListener(this)
            it.show(childFragmentManager, "$it")
        }
    }

    /**
     * Both the order id and the bill id must be non-empty, but only the order id goes into the
     * replenishment URL.
     */
    internal fun goToReplenishmentPage() {
        val orderId = order?.orderId ?: ""
        val paymentId = order?.payment?.billId ?: ""
        if (orderId.isEmpty() || paymentId.isEmpty()) {
            ErrorHandleUtils.errorHandlingWithCommonError()
            return
        }

        if (PreferenceUtils.isEnableMonkey) {
            return
        }
        val orderReplenishmentUrl = AucEndpointManager.getOrderReplenishmentUrl(orderId)
        startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(orderReplenishmentUrl))
        )
    }

    /**
     * Logs the click and opens the action dialog on its ORDER_ACTION page. Its refresh listener is
     * this fragment, so completed actions trigger a refetch.
     */
    internal fun goToShippingPage(order: AucOrder) {
        FlurryTracker.logEvent("orderdetails_button_click", ECEventParams().apply {
            linkName = "order_delivery"
        })
        AucOrderActionMainDialogFragment.newInstance(order, AucOrderActionMainDialogFragment.Page.ORDER_ACTION).also {
            it.setOrderRefreshListener(this)
            it.show(childFragmentManager, "$it")
        }
    }

    internal fun goToTakeBackListingsPage() {
        if (PreferenceUtils.isEnableMonkey) {
            return
        }
        startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://bid.shop.example/tw/show/orderreturnapply"))
        )
    }

    /**
     * Ignores callbacks after the state is saved. Otherwise it updates the footer to the reported
     * follow state, even when the request failed. Only a successful request posts
     * UpdateFavoriteSellersCache.
     */
    private val onBoothFollowEventListener: AbstractFollowEventDelegate.OnFollowEventListener<AucOrder> =
        object : AbstractFollowEventDelegate.OnFollowEventListener<AucOrder> {
            override fun onFollowStatusChanged(
                view: FollowCapsuleButton,
                isFollowed: Boolean,
                requestApiSuccess: Boolean,
                data: AucOrder?
            ) {
                if (isStateSaved) {
                    return
                }
                updateFollowBoothStatus(isFollowed)
                if (requestApiSuccess) {
                    AucEventManager.post(AucEvent.UpdateFavoriteSellersCache)
                }
            }
        }

    /**
     * Replaces the page with the not-found view, hides the menu and stops the loader. Only the
     * view model's error signal matters here; the throwable is not inspected.
     */
    internal fun onError(throwable: Throwable) {
        showNoResultView(
            this,
            true,
            string(R.string.auc_error_order_detail_not_found),
            R.drawable.auc_vt_icon_dots
        )
        setMenuVisibility(false)
        loader?.visibility = View.GONE
    }

    /**
     * Collected in the fragment's lifecycleScope, so it can fire when there is no activity or the
     * fragment is not valid. Both cases return early. SmartRatingSendFeedback pushes the helper
     * page, and SmartRatingContinueGoBack pops the current fragment.
     */
    internal fun onEvent(event: AucEvent) {
        val activity = activity ?: return
        if (!isValid()) {
            return
        }

        activity.findNavigationController()?.run {
            when (event) {
                is AucEvent.SmartRatingSendFeedback -> pushChildFragment(
                    ECSmartRatingHelperFragment.newInstance()
                )
                is AucEvent.SmartRatingContinueGoBack -> {
                    popFragment()
                }
                else -> {}
            }
        }
    }

    /**
     * Runs for every detail emission, including refreshes. The loader is hidden first, and
     * orderManager is replaced before anything reads it. The chat button is then shown with its
     * one-time cue, and buildOrderCards rebuilds the page. A null ordersCount is passed as 0.
     */
    internal fun onOrderDetailFetched(orderDetail: AucOrderDetail) {
        loader?.visibility = View.GONE
        orderManager = OrderManager(orderDetail.order, viewType, orderDetail.orderRatingInfo)
        showChatFab()
        showChatEntryFeatureCueIfNeeded()
        buildOrderCards(orderDetail, orderDetail.ordersCount ?: 0)
    }

    /**
     * Does nothing before the first fetch. The dialog's tag comes from its hash code.
     */
    private fun showCancel() {
        val order = order ?: return
        val dialog = AucMyOrderCancelFragment.newInstance(order, viewType)
        dialog.show(childFragmentManager, "${dialog.hashCode()}")
    }

    /**
     * Shows the common error when the peer ECID is empty. Otherwise ShowChatWhenStartedBlock runs
     * in the view lifecycle scope, so it is cancelled if the view is destroyed first.
     */
    internal fun showChat() {
        val peerEcid = peerEcid
        if (peerEcid.isNullOrEmpty()) {
            ErrorHandleUtils.errorHandlingWithCommonError()
            return
        }

        // The chat with the peer opens with this order attached, once the view is started.
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch(block = ShowChatWhenStartedBlock(owner, peerEcid, this))
    }


    /**
     * Only when the tutorial flag for this position says so. OneShotPreDrawListener runs the cue
     * once, just before the next draw, when the button has its final position. The isValid check
     * skips it if the fragment is no longer valid by then.
     */
    private fun showChatEntryFeatureCueIfNeeded() {
        val activity = activity ?: return
        if (PreferenceUtils.isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.FEATURE_CUE_ORDER_CHAT_ENTRY)) {
            binding.ivMyOrderChatEntry.run {
                // wait until layout completed
                OneShotPreDrawListener.add(this) {
                    if (isValid()) {
                        ShowChatEntryFeatureCueRunnable(this, activity, this@AucMyOrderDetailFragment).run()
                    }
                }
            }
        }
    }

    /**
     * Makes the chat button visible and routes its throttled clicks to showChat.
     */
    private fun showChatFab() {
        binding.ivMyOrderChatEntry.apply {
            visibility = View.VISIBLE
            throttle.setOnClickListener {
                showChat()
            }
        }
    }

    /**
     * Refetches the order after a successful close. A null error list shows the common error, and
     * a non-null list is passed to the detailed handler.
     */
    internal fun showCloseEscrowOrderConfirmDialog() {
        if (orderId.isEmpty()) {
            ErrorHandleUtils.errorHandlingWithCommonError()
            return
        }
        OrderManager.showCloseEscrowOrderConfirmDialog(
            this,
            orderId,
            { viewModel.refreshOrderInfo() },
            { errors ->
                if (errors == null) {
                    ErrorHandleUtils.errorHandlingWithCommonError()
                } else {
                    ErrorHandleUtils.errorHandling(errors, activity, "closeEscrowOrder()")
                }
            }
        )
    }

    /**
     * Creates the popup once and reuses it. setOrderManager is called each time because
     * onOrderDetailFetched replaces orderManager on every fetch. The popup drops under the menu
     * item, shifted up by the medium padding.
     */
    private fun showMorePopupWindow() {
        activity?.run {
            val popupWindow = orderDetailPopupWindow ?: ECOrderDetailPopupWindow(this, orderManager, isArchived).also {
                orderDetailPopupWindow = it
            }
            popupWindow.apply {
                setOrderManager(orderManager)
                isFocusable = true
                setECOrderDetailPopupWindowClickListener(this@AucMyOrderDetailFragment)
                showAsDropDown(findViewById(R.id.menu_my_order_more), 0, -(R.dimen.auc_padding_medium.pixelOffset()))
            }
        }
    }

    /**
     * Shows a long success toast anchored to the page root with a custom bottom margin of 12.
     */
    internal fun showToast(@StringRes textResId: Int) {
        val context: Context = requireContext()
        FujiToastUtils.showFujiToast(
            context = context,
            message = string(textResId),
            style = ToastStyle.Success,
            duration = ToastDuration.Long,
            bottomMargin = ToastBottomMargin.Custom(12),
            anchorView = binding.root
        )
    }

    /**
     * Sets the hint text to the followed or unfollowed string. The follow button is hidden once
     * the seller is followed and shown otherwise.
     */
    private fun updateFollowBoothStatus(isFollowed: Boolean) {
        val textResId = if (isFollowed) R.string.auc_my_order_detail_footer_followed_text
                        else R.string.auc_my_order_detail_footer_unfollowed_text
        followTv?.setText(textResId)
        followCapsuleBtn?.also {
            it.followed = isFollowed
            it.visibility = if (isFollowed) View.GONE else View.VISIBLE
        }
    }

    /**
     * The setter passes values to the base class, but the getter always returns the order-detail
     * title string.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return getString(R.string.auc_my_order_detail_title)
    }

    /**
     * Returns false while the state is saved. After a positive rating, the first back press is
     * consumed: the smart-rating prompt is offered, and if it is not displayed the page is popped.
     * isRated is then cleared, so later presses go to the base behaviour.
     */
    override fun onBackPressed(): Boolean {
        if (isStateSaved) {
            return false
        }

        if (isRated) {
            val ratingRole = when (val viewType = viewType) {
                ECConstants.OrderViewType.BUYER -> {
                    SmartRatingManager.RatingRole.SMART_RATING_BUYER
                }
                else -> SmartRatingManager.RatingRole.SMART_RATING_SELLER
            }
            if (!SmartRatingManager.displayAfterRating(parentFragmentManager, ratingRole, SmartRatingManager.RatingFromAction.RATING)) {
                activity?.findNavigationController()?.popFragment()
            }
            isRated = false
            return true
        }

        return super.onBackPressed()
    }

    /**
     * Drops rapid repeat clicks. The peer name, peer ECID and thank-you image all open the peer's
     * booth, but only when the peer ECID is non-empty.
     */
    override fun onClick(v: View) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.peer_name, R.id.peer_ecid, R.id.thank_you_image ->
                peerEcid.takeUnless { it.isNullOrEmpty() }?.also {
                    activity?.findNavigationController()?.pushChildFragment(
                        AucBoothFragment.newInstance(it)
                    )
                }
            else -> {}
        }
    }

    /**
     * Disables the search menu, registers the options menu and clears this order's unread
     * notification when an order id is present. It then listens for child results and app events.
     * All of this lives on the fragment lifecycle, not the view lifecycle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)

        requireActivity().addMenuProvider(this, this, Lifecycle.State.STARTED)

        if (orderId.isNotEmpty()) {
            // Remove the unread notification of this order.
            ECNotificationStorage.removeUnreadMyOrderNotification(orderId)
        }

        // The listener is on childFragmentManager, so only results posted by child fragments under
        // this key reach it. An optional message is shown as a toast, defaulting to the Success
        // style, and the order is refetched even when no message is sent.
        childFragmentManager.setFragmentResultListener(
            REQUEST_KEY_REFRESH_ORDER, this, FragmentResultListener { _, bundle ->
                val message = bundle.getString(ARG_TOAST_MESSAGE)
                // API 33 and up uses the typed getSerializable; older versions cast the untyped
                // result. A missing or wrong-typed value becomes null and then falls back to
                // Success.
                val toastStyle = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getSerializable(ARG_TOAST_STYLE, ToastStyle::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getSerializable(ARG_TOAST_STYLE) as? ToastStyle
                }) ?: ToastStyle.Success
                if (!message.isNullOrEmpty()) {
                    val context: Context = requireContext()
                    FujiToastUtils.showFujiToast(
                        context = context,
                        message = message,
                        style = toastStyle,
                        anchorView = binding.root
                    )
                }
                viewModel.refreshOrderInfo()
            }
        )

        AucEventManager.observe(::onEvent, lifecycleScope)
    }

    /**
     * Inflates the menu that holds menu_my_order_more, which onMenuItemSelected and
     * showMorePopupWindow rely on.
     */
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.auc_menu_my_order_detail, menu)
    }

    /**
     * The header and footer containers are added here, before onViewCreated sets the adapter. The
     * loader is added to the root as an extra child and stays visible until a detail or an error
     * arrives.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentMyOrderDetailBinding.inflate(inflater, container, false)

        createVerticalLinearLayoutInstance().also {
            val context = it.context
            it.dividerDrawable = drawable(R.drawable.auc_divider_square_12dp, context)
            it.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            binding.lvMyOrderBody.addHeaderView(it)
            headerView = it
        }

        createVerticalLinearLayoutInstance().also {
            binding.lvMyOrderBody.addFooterView(it)
            footerView = it
        }

        val loaderBinding = AucLoadingDefaultBinding.inflate(inflater, binding.root, false)
        loader = loaderBinding.root.also {
            binding.root.addView(it)
        }

        return binding.root
    }

    /**
     * Clears the follow delegate, then saves the scroll position while the binding still exists.
     * That capture must happen before _binding is nulled, because binding throws afterwards. The
     * saved values survive on the fragment for the next view.
     */
    override fun onDestroyView() {
        boothLikeEventDelegate?.clear()
        boothLikeEventDelegate = null

        firstVisiblePos = binding.lvMyOrderBody.firstVisiblePosition
        topOffset = binding.lvMyOrderBody.getChildAt(0)?.top ?: 0
        _binding = null
        super.onDestroyView()
    }

    /**
     * Ignored after the state is saved or before the first fetch. Each action logs its own link
     * name. ADVANCED_OPERATION returns silently for an empty URL, so goToPcOrderDetailPage's error
     * path is not reached from here.
     */
    override fun onECOrderDetailPopupWindowClick(popupWindowAction: ECOrderDetailPopupWindow.PopupWindowAction?) {
        if (isStateSaved) {
            return
        }

        val order = order ?: return
        when (popupWindowAction) {
            ECOrderDetailPopupWindow.PopupWindowAction.ORDER_ACTION -> {
                FlurryTracker.logEvent("orderdetails_options_click", ECEventParams().apply {
                    linkName = "order_delivery"
                })
                AucOrderActionMainDialogFragment.newInstance(order, AucOrderActionMainDialogFragment.Page.ORDER_ACTION).also {
                    it.setOrderRefreshListener(this)
                    it.show(childFragmentManager, "$it")
                }
            }
            ECOrderDetailPopupWindow.PopupWindowAction.RATING -> {
                FlurryTracker.logEvent("orderdetails_options_click", ECEventParams().apply {
                    linkName = "rating"
                })
                AucRatingPostDialogFragment.newInstance(order.orderId).also {
                    it.setOnPostRatingSuccessListener(this)
                    it.show(childFragmentManager, "$it")
                }
            }
            ECOrderDetailPopupWindow.PopupWindowAction.ADVANCED_OPERATION -> {
                if (order.url.isEmpty()) {
                    return
                }
                FlurryTracker.logEvent("orderdetails_options_click", ECEventParams().apply {
                    linkName = "pcview"
                })
                goToPcOrderDetailPage()
            }
            else -> {}
        }
    }

    /**
     * Keeps menu registration in step with the fragment's hidden state.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        setMenuVisibility(!hidden)
    }

    /**
     * Delegates screen logging to the view model; triggerFrom is not used.
     */
    override fun onLogScreen(triggerFrom: String) {
        viewModel.onLogScreen()
    }

    /**
     * Consumes the more-options click even when no order is loaded yet, but opens the popup only
     * once one is.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.menu_my_order_more -> {
                if (order != null) {
                    showMorePopupWindow()
                }
                true
            }
            else -> false
        }
    }

    /**
     * Refetches only when the cancelled order is the one shown here.
     */
    override fun onOrderCanceled(order: AucOrder) {
        if (order.orderId == orderId) {
            refresh(order)
        }
    }

    /**
     * Hides the list and shows the loader while the refetch runs; buildOrderCards shows the list
     * again. Only a positive rating arms the back-press smart-rating flow.
     */
    override fun onPostRatingSuccess(isPositiveSend: Boolean) {
        binding.lvMyOrderBody.visibility = View.GONE
        loader?.visibility = View.VISIBLE
        viewModel.refreshOrderInfo()
        isRated = isPositiveSend
    }

    /**
     * Creates the adapter over the shared orderListings list and observes the detail and error
     * streams with the view lifecycle, so updates stop when the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = AucOrderListingListAdapter(orderListings, AucOrderListingListAdapter.ListItemViewType.ORDER_DETAIL, isArchived).also {
            binding.lvMyOrderBody.adapter = it
        }

        binding.lvMyOrderBody.setOnItemClickListener { adapterView, _, position, _ ->
            if (FastClickUtils.isFastClick()) {
                return@setOnItemClickListener
            }
            if (isStateSaved) {
                return@setOnItemClickListener
            }
            // The ListView wraps the adapter because of the header and footer. Its getItem returns
            // no listing for header or footer positions, so the safe cast below filters out taps
            // on them. Items without a platformItemId are ignored as well.
            val item = adapterView.adapter.getItem(position)
            val listing = item as? AucOrder.Item ?: return@setOnItemClickListener
            val activity = activity ?: return@setOnItemClickListener
            activity.findNavigationController()?.run {
                pushChildFragment(
                    AucItemPageContainerFragmentV2.newInstance(listing.platformItemId ?: return@setOnItemClickListener)

                )
            }
        }

        viewModel.orderDetail.observe(viewLifecycleOwner, ::onOrderDetailFetched)
        viewModel.error.observe(viewLifecycleOwner, ::onError)
    }

    /**
     * Ignores the passed order and always refetches this page's own order.
     */
    override fun refresh(order: AucOrder) {
        viewModel.refreshOrderInfo()
    }

    /**
     * Adds or removes the menu provider to match visibility before delegating to the base class.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        when {
            menuVisible -> requireActivity().addMenuProvider(this, this, Lifecycle.State.STARTED)
            !menuVisible -> requireActivity().removeMenuProvider(this)
            else -> {}
        }
        super.setMenuVisibility(menuVisible)
    }

    /**
     * Passed into the arguments by newInstance; newInstance requires a non-null value.
     */
    enum class PageType {
        ORDER_LIST,
        MESSAGE_BOARD_DETAIL
    }

    companion object {
        /**
         * Passed as the tag for clipboard copies.
         */
        private const val TAG = "ECMyOrderDetailFragment"
        /**
         * Key that child fragments use to post results to this page. ARG_TOAST_MESSAGE and
         * ARG_TOAST_STYLE name the optional toast text and style read from that result.
         */
        const val REQUEST_KEY_REFRESH_ORDER = "request_key_refresh_order"
        const val ARG_TOAST_MESSAGE = "arg_toast_message"
        const val ARG_TOAST_STYLE = "arg_toast_style"

        /**
         * Returns null and shows the common error when pageType or viewType is null or orderId is
         * null or empty. Otherwise it stores all four values in the argument bundle that the view
         * model factory receives through requireArguments().
         */
        fun newInstance(
            pageType: PageType?,
            viewType: ECConstants.OrderViewType?,
            orderId: String?,
            archive: Boolean = false,
        ): AucMyOrderDetailFragment? {
            return if (
                pageType == null ||
                orderId.isNullOrEmpty() ||
                viewType == null
            ) {
                ErrorHandleUtils.errorHandlingWithCommonError()
                null
            } else {
                AucMyOrderDetailFragment().apply {
                    arguments = bundleOf(
                        "pageType" to pageType,
                        "viewType" to viewType,
                        "orderId" to orderId,
                        "archive" to archive
                    )
                }
            }
        }
    }
}
