/*
 * Builds the card views of an order detail page for a buyer or a seller, based on one order and
 * the order's rating info. Each build method asks OrderDetailLayoutFactory for a card object and
 * points that card's eventFlow at this manager's shared flow. It then returns the card's view, or
 * null when the card does not apply to this order, view type or archive state. The screen collects
 * eventFlow to react to taps; each event is a Pair whose first value is one of the companion keys.
 * No build method depends on another, so they can be called in any order.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringDef
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.lifecycle.LifecycleCoroutineScope
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucOrderDetail
import com.yahoo.mobile.client.android.ecauction.models.AucOrderStatus
import com.yahoo.mobile.client.android.ecauction.models.ItemsDeliveryStatus
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.StampEdgeTreatment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import java.util.Locale

/**
 * Only order and orderRatingInfo are kept from orderDetail. The viewType and isArchived values
 * decide which cards each build method returns.
 */
class OrderDetailLayoutManager(
    orderDetail: AucOrderDetail,
    val viewType: ECConstants.OrderViewType,
    private val isArchived: Boolean
) {

    /**
     * Event keys that cards send through eventFlow. Collectors should compare against these
     * constants and not retype the strings. Some values differ from their names:
     * COMPLETE_ESCROW_ORDER is "EVENT_COMPLETE_CURRENT_ORDER", and the last four have no EVENT_
     * prefix.
     */
    companion object {
        const val START_ONE_ON_ONE_CHAT = "EVENT_START_ONE_ON_ONE_CHAT"
        const val SHOW_CVS_SHIPPING_SHEET = "EVENT_SHOW_CVS_SHIPPING_SHEET"
        const val SHOW_HILIFE_SHIPPING_INSTRUCTION = "EVENT_SHOW_HILIFE_SHIPPING_INSTRUCTION"
        const val SHOW_FAMI_SHIPPING_INSTRUCTION = "EVENT_SHOW_FAMI_SHIPPING_INSTRUCTION"
        const val SHOW_SEVEN_SHIPPING_INSTRUCTION = "EVENT_SHOW_SEVEN_SHIPPING_INSTRUCTION"
        const val SHOW_POSTCOD_SHIPPING_SHEET = "EVENT_SHOW_POSTCOD_SHIPPING_SHEET"
        const val GO_TO_CHECK_SHIPPING_STATUS = "EVENT_GO_TO_CHECK_SHIPPING_STATUS"
        const val COPY_SHIPPING_NUMBER = "EVENT_COPY_SHIPPING_NUMBER"
        const val COPY_ORDER_ID = "EVENT_COPY_ORDER_ID"
        const val COPY_ATM_BANK_ACCOUNT_NUMBER = "EVENT_COPY_ATM_BANK_ACCOUNT_NUMBER"
        const val COPY_RECEIVER_ADDRESS = "EVENT_COPY_RECEIVER_ADDRESS"
        const val COPY_RECEIVER_NAME = "EVENT_COPY_RECEIVER_NAME"
        const val BUYER_FINISH_TRANSACTION = "EVENT_BUYER_FINISH_TRANSACTION"
        const val BUYER_REPLENISHMENT = "EVENT_BUYER_REPLENISHMENT"
        const val BUYER_RECHOOSE_STORE = "EVENT_BUYER_RECHOOSE_STORE"
        const val SELLER_SHIPPING_ACTION_PAGE = "EVENT_SELLER_SHIPPING_ACTION_PAGE"
        const val SELLER_TAKE_BACK_LISTINGS = "EVENT_SELLER_TAKE_BACK_LISTINGS"
        const val SELLER_RECHOOSE_STORE = "EVENT_SELLER_RECHOOSE_STORE"
        const val SELLER_GO_TO_BILLS = "EVENT_SELLER_GO_TO_BILLS"
        const val COMPLETE_ESCROW_ORDER = "EVENT_COMPLETE_CURRENT_ORDER"
        const val GO_TO_ESCROW_PAGE = "EVENT_GO_TO_ESCROW_PAGE"
        const val GO_TO_RATING_PAGE = "EVENT_GO_TO_RATING_PAGE"
        const val GO_TO_EASYPAY_PAYMENT = "EVENT_GO_GO_EASYPAY_PAYMENT"
        const val GO_METRO_EXPRESS_SHIPPING_ACTION_PAGE =
            "EVENT_GO_METRO_EXPRESS_SHIPPING_ACTION_PAGE"

        const val GO_TO_PAYMENT_INFO_FEE_HELP_PAGE = "GO_TO_PAYMENT_INFO_FEE_HELP_PAGE"
        const val GO_TO_SHIPPING_FEE_DISCOUNT_PROMO_PAGE = "GO_TO_SHIPPING_FEE_DISCOUNT_PROMO_PAGE"
        const val GO_TO_SHIPPING_FEE_DISCOUNT_BILLING_PAGE =
            "GO_TO_SHIPPING_FEE_DISCOUNT_BILLING_PAGE"

        const val GO_TO_AD_TRACE_INFO_PAGE = "GO_TO_AD_TRACE_INFO_PAGE"
    }

    /**
     * Read once when the manager is created, and shared by every build method below.
     */
    val order = orderDetail.order
    val orderRatingInfo = orderDetail.orderRatingInfo

    /**
     * The flow has no replay and no buffer. An emit with no active collector is dropped, so the
     * screen must be collecting before users can tap card actions.
     */
    private val _eventFlow: MutableSharedFlow<Pair<String, *>> = MutableSharedFlow()
    /**
     * A read-only view of the flow above, so only cards wired by this manager can emit.
     */
    val eventFlow: SharedFlow<Pair<String, *>> = _eventFlow

    /**
     * Source-retention StringDef. It lets lint check event keys at compile time and has no effect
     * at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        START_ONE_ON_ONE_CHAT,
        SHOW_CVS_SHIPPING_SHEET,
        SHOW_HILIFE_SHIPPING_INSTRUCTION,
        SHOW_FAMI_SHIPPING_INSTRUCTION,
        SHOW_SEVEN_SHIPPING_INSTRUCTION,
        SHOW_POSTCOD_SHIPPING_SHEET,
        GO_TO_CHECK_SHIPPING_STATUS,
        COPY_SHIPPING_NUMBER,
        COPY_ORDER_ID,
        COPY_ATM_BANK_ACCOUNT_NUMBER,
        COPY_RECEIVER_ADDRESS,
        COPY_RECEIVER_NAME,
        BUYER_FINISH_TRANSACTION,
        BUYER_REPLENISHMENT,
        BUYER_RECHOOSE_STORE,
        SELLER_SHIPPING_ACTION_PAGE,
        SELLER_TAKE_BACK_LISTINGS,
        SELLER_RECHOOSE_STORE,
        SELLER_GO_TO_BILLS,
        COMPLETE_ESCROW_ORDER,
        GO_TO_ESCROW_PAGE,
        GO_TO_RATING_PAGE,
        GO_TO_EASYPAY_PAYMENT,
        GO_METRO_EXPRESS_SHIPPING_ACTION_PAGE,
        GO_TO_SHIPPING_FEE_DISCOUNT_PROMO_PAGE,
        GO_TO_SHIPPING_FEE_DISCOUNT_BILLING_PAGE,
        GO_TO_AD_TRACE_INFO_PAGE,
        GO_TO_PAYMENT_INFO_FEE_HELP_PAGE
    )
    annotation class EventType

    /**
     * The order page's pinned icon. This version of the order detail carries none: the order, its
     * rating info and the page layout have no pinned icon, so there is nothing to load.
     */
    fun loadPinnedIcon() = Unit

    /**
     * Shows the loaded pinned icon; with none loaded there is nothing to update.
     */
    fun updatePinnedIcon() = Unit

    /**
     * The factory always returns a card here. The result is null only if that card's view is null.
     */
    fun buildPaymentInfoCard(parent: ViewGroup): View? =
        OrderDetailLayoutFactory.getPaymentInfoCard(order, parent, viewType, isArchived).let {
            it.eventFlow = _eventFlow
            it.view
        }

    /**
     * Follows the same path as the payment card: every shipping card is wired to the shared event
     * flow before its view is returned.
     */
    fun buildShippingInfoCard(parent: ViewGroup): View? =
        OrderDetailLayoutFactory.getShippingInfoCard(order, parent, viewType, isArchived).let {
            it.eventFlow = _eventFlow
            it.view
        }

    /**
     * Unlike the other cards, the invoice card's eventFlow is left unset here.
     */
    fun buildInvoiceInfoCard(parent: ViewGroup): View? {
        return OrderDetailLayoutFactory.getInvoiceInfoCard(order, parent).let {
            it.view
        }
    }

    fun buildAdTraceInfoCard(parent: ViewGroup): View? {
        // Buyers never get this card. Sellers get it only when the order carries a non-empty ads
        // list in its trace data.
        return if (viewType == ECConstants.OrderViewType.BUYER || order.traceData?.ads.isNullOrEmpty()) {
            // if order has no ad trace info, return null to hide
            null
        } else {
            OrderDetailLayoutFactory.getAdTraceInfoCard(order, parent).let {
                it.eventFlow = _eventFlow
                it.view
            }
        }
    }

    fun buildEscrowInfoCard(parent: ViewGroup): View? {
        // Upper-casing with Locale.ROOT lets "apply" or "Apply" match the branches below, whatever
        // the device locale. A missing escrow, filter id or status id hides the card.
        val filterId = order.escrow?.filterId?.uppercase(Locale.ROOT) ?: return null
        val statusId = order.escrow?.statusId ?: return null

        // escrow info card only show on unarchive order detail page
        if (isArchived) return null

        // APPLY, PROCESS and REFUSE also need a matching status id from the helpers below. DISPUTE
        // shows the simple card for any status. Any other filter id gives no card.
        return when (filterId) {
            "APPLY" -> getEscrowCardForApplyFilter(parent, statusId)
            "DISPUTE" -> OrderDetailLayoutFactory.getSimpleEscrowCard(order, parent, viewType)
            "PROCESS" -> getEscrowCardForProcessFilter(parent, statusId)
            "REFUSE" -> getEscrowCardForRefuseFilter(parent, statusId)
            else -> null
        }?.let {
            // The let runs only when a card was chosen, so a null card skips wiring and the method
            // returns null.
            it.eventFlow = _eventFlow
            it.view
        }
    }

    /**
     * Inflates an empty container and picks one highlight card by priority: Metro Express orders
     * first, then the buyer or seller chain, then a rating card as the fallback. The chosen card's
     * views are stacked into the container, which gets a stamp-edged white background. Returns
     * null when no card applies.
     */
    fun buildHighlightCard(root: ViewGroup, scope: LifecycleCoroutineScope): View? {
        val card = LayoutInflater.from(root.context)
            .inflate(R.layout.auc_listitem_my_order_detail_first_card, root, false) as ViewGroup

        // Metro Express is checked before the view type, so these orders never reach the buyer or
        // seller chains.
        val highlightCard = if (ECOrderHelper.isMetroExpressOrder(order)) {
            when (order.status) {
                AucOrderStatus.WaitForDelivery -> {
                    OrderDetailLayoutFactory.getMetroExpressPreProcessCard(
                        order,
                        card,
                        viewType,
                        scope
                    )
                }
                AucOrderStatus.PartialDelivered,
                AucOrderStatus.Delivered -> {
                    // A delivered or partially delivered order whose items have delivery status
                    // NONE still shows the pre-process card. Any other item status shows the
                    // in-transit card.
                    when (order.itemsDeliveryStatus) {
                        ItemsDeliveryStatus.NONE -> OrderDetailLayoutFactory.getMetroExpressPreProcessCard(
                            order,
                            card,
                            viewType,
                            scope
                        )

                        else -> OrderDetailLayoutFactory.getMetroExpressInTransitCard(
                            order,
                            card,
                            viewType,
                            scope
                        )
                    }
                }
                AucOrderStatus.GetShippingIdForDelivery -> OrderDetailLayoutFactory.getMetroExpressPickupCard(
                    order,
                    card,
                    viewType,
                    scope
                )
                AucOrderStatus.BuyerPickup -> OrderDetailLayoutFactory.getMetroExpressDeliveredCard(
                    order,
                    orderRatingInfo,
                    card,
                    viewType,
                    scope
                )
                else -> return null
            }
        } else if (ECConstants.OrderViewType.BUYER == viewType) {
            // A Wait order with any other payment type yields null here and goes to the rating
            // fallback. The replenishment, re-choose store and pickup checks below are not tried
            // for it.
            if (order.status == AucOrderStatus.Wait) {
                when (order.payment.type) {
                    AucOrder.Payment.Type.C2cFamiport -> {
                        OrderDetailLayoutFactory.getYellowHighlightCardBuyer101EasyPayFamiPort(
                            order,
                            card,
                            viewType
                        )
                    }
                    AucOrder.Payment.Type.C2cAtm -> {
                        OrderDetailLayoutFactory.getYellowHighlightCardBuyer101EasyPayAtm(
                            order,
                            card,
                            viewType
                        )
                    }
                    AucOrder.Payment.Type.C2cWebAtm -> {
                        OrderDetailLayoutFactory.getYellowHighlightCardBuyer101EasyPayWebAtm(
                            order,
                            card,
                            viewType
                        )
                    }
                    AucOrder.Payment.Type.C2cA2a -> {
                        OrderDetailLayoutFactory.getYellowHighlightCardBuyer101EasyPayA2A(
                            order,
                            card,
                            viewType
                        )
                    }
                    else -> null
                }
            } else if (ECOrderHelper.needReplenishment(order, viewType)) {
                OrderDetailLayoutFactory.getYellowHighlightCardBuyerNeedReplenishment(
                    order,
                    card,
                    viewType
                )
            } else if (ECOrderHelper.needRechooseStoreByBuyer(order, viewType)) {
                OrderDetailLayoutFactory.getYellowHighlightCardBuyerNeedRechooseStore(
                    order,
                    card,
                    viewType
                )
            } else if (ECOrderHelper.needPickupListings(order, viewType)) {
                OrderDetailLayoutFactory.getYellowHighlightCardBuyerNeedPickupListings(
                    order,
                    card,
                    viewType
                )
            } else null
        } else if (ECConstants.OrderViewType.SELLER == viewType) {
            // The first true condition wins. A seller whose order still needs a shipping action,
            // but has a refund applied or done, falls through to the ship-listings check.
            if (ECOrderHelper.needPerformShippingAction(order, viewType) &&
                !ECOrderHelper.isRefundAppliedOrRefunded(order)
            ) {
                OrderDetailLayoutFactory.getYellowHighlightCardSellerNeedPerformShippingAction(
                    order,
                    card,
                    viewType
                )
            } else if (ECOrderHelper.needShippingListings(order, viewType)) {
                OrderDetailLayoutFactory.getYellowHighlightCardSellerNeedShipListings(
                    order,
                    card,
                    viewType
                )
            } else if (ECOrderHelper.needRechooseStoreBySeller(order, viewType)) {
                OrderDetailLayoutFactory.getYellowHighlightCardSellerNeedRechooseStore(
                    order,
                    card,
                    viewType
                )
            } else if (ECOrderHelper.needTakeBackListings(order, viewType)) {
                OrderDetailLayoutFactory.getYellowHighlightCardSellerNeedTakeBackListings(
                    order,
                    card,
                    viewType
                )
            } else null
        } else null

        // The archive state only blocks the rating fallback. An archived order can still show a
        // highlight card picked above.
        val finalHighlightCard = if (highlightCard == null) {
            if (isArchived) return null

            if (ECOrderHelper.canRating(order)) {
                OrderDetailLayoutFactory.getYellowHighlightCardRatingAction(
                    order,
                    orderRatingInfo,
                    card,
                    viewType
                )
            } else {
                return null
            }
        } else highlightCard

        // Wired before any view is added, so every view taken from the card sends events through
        // this manager's flow.
        finalHighlightCard.eventFlow = _eventFlow

        // Yellow highlight cards add a shipping button and a notice card. Each addView at index 0
        // pushes earlier views down. The final order from top to bottom is: action view, main
        // view, notice card, shipping button, then whatever the inflated layout already held.
        if (finalHighlightCard is YellowHighlightCard) {
            finalHighlightCard.shippingButton?.let {
                card.addView(it, 0)
            }
            finalHighlightCard.noticeCard?.let {
                card.addView(it, 0)
            }
        }
        finalHighlightCard.view?.run {
            card.addView(this, 0)
        }

        // Despite its name, lastCard is added last at index 0, so it ends up at the top of the
        // container.
        val lastCard = finalHighlightCard.actionView
        lastCard?.run { card.addView(this, 0) }

        // Gives the container's bottom edge a stamp treatment 7dp in size. The shape is drawn by a
        // MaterialShapeDrawable tinted white with default shadow compat mode.
        val model = ShapeAppearanceModel.builder()
            .setBottomEdge(StampEdgeTreatment(getDp(7)))
            .build()

        val drawable = MaterialShapeDrawable(model)
        drawable.setTint(color(R.color.auc_white))
        drawable.shadowCompatibilityMode = MaterialShapeDrawable.SHADOW_COMPAT_MODE_DEFAULT
        card.background = drawable

        card.elevation = getDp(1).toFloat()
        // Turning clipping off lets children draw into the container's padding area.
        card.clipToPadding = false

        // Add bottom margin for last card
        if (card.childCount < 2 && card.getChildAt(0) == lastCard) {
            //don't need to add margin for only one
        } else {
            card.getChildAt(card.childCount - 1)!!.let {
                it.layoutParams = (it.layoutParams as LinearLayout.LayoutParams).apply {
                    bottomMargin =
                        pixelOffset(com.yahoo.mobile.client.android.libs.mango.core.R.dimen.common_space_12)
                }
            }
        }

        return card
    }

    /**
     * Only one exact status id gives the simple card under the REFUSE filter. Every other status
     * hides it.
     */
    private fun getEscrowCardForRefuseFilter(parent: ViewGroup, statusId: String) =
        if (statusId == "A05HNNN0") {
            OrderDetailLayoutFactory.getSimpleEscrowCard(order, parent, viewType)
        } else {
            null
        }

    /**
     * For the two listed status ids, the buyer gets a card that can complete the escrow and the
     * seller gets the simple card. Any other status gives null.
     */
    private fun getEscrowCardForProcessFilter(parent: ViewGroup, statusId: String) =
        when (statusId) {
            "N00HNNN0", "N00HNNE0" -> {
                when (viewType) {
                    ECConstants.OrderViewType.BUYER -> {
                        OrderDetailLayoutFactory.getCompletableEscrowCard(
                            order,
                            parent,
                            viewType
                        )
                    }
                    ECConstants.OrderViewType.SELLER -> {
                        OrderDetailLayoutFactory.getSimpleEscrowCard(
                            order,
                            parent,
                            viewType
                        )
                    }
                }
            }
            else -> null
        }

    /**
     * Like the REFUSE helper, this matches a single exact status id, here for the APPLY filter.
     */
    private fun getEscrowCardForApplyFilter(parent: ViewGroup, statusId: String) =
        if (statusId == "A04HNNN0") {
            OrderDetailLayoutFactory.getSimpleEscrowCard(order, parent, viewType)
        } else {
            null
        }

    /**
     * Shows the raw escrow filter and status ids only when escrow debug mode is on in preferences.
     * The returns inside run leave buildDebugInfoCard itself, so a missing escrow, filter id or
     * status id gives null. The card is a plain TextView with no eventFlow.
     */
    fun buildDebugInfoCard(parent: ViewGroup): View? {
        if (!PreferenceUtils.isEnableEscrowDebugMode()) return null
        return order.escrow?.run {
            val filterId = filterId ?: return null
            val statusId = statusId ?: return null

            val card = TextView(parent.context)

            card.apply {
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

                // Uses 16-unit padding on all sides, read from the core dimension resources.
                val padding = context.resources.getDimensionPixelSize(R.dimen.common_space_16)
                setPadding(padding, padding, padding, padding)

                setTextColor(
                    ContextCompat.getColor(context, R.color.text_main)
                )
                // The filter id and status id fill the two format arguments of the debug
                // description string, in that order.
                text = context.getString(
                    R.string.auc_my_order_detail_escrow_debug_info_description,
                    filterId,
                    statusId
                )
            }

            card
        }
    }
}
