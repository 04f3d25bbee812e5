/*
 * Extension properties and functions on AucOrder sort an order into delivery categories, turn its
 * status and the viewer's role into flags that decide which actions and cards an order screen
 * shows, and build display strings. The categories stack on each other: single payment-type checks
 * feed the per-store checks, those feed isCvsOrder, and isNormalOrder is whatever is not CVS,
 * post-office or metro express. Each need* predicate pairs an OrderViewType check with one status
 * or a status set, and showShippingCard is the negation of four of them. Text comes from string
 * resource lookups or from private maps keyed by the order's shipping fields. The only shared
 * state is the immutable sets and maps declared at the top.
 */
package com.yahoo.mobile.client.android.ecauction.util

import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucOrder.Payment.Type.C2cFamilyB2CCvs
import com.yahoo.mobile.client.android.ecauction.models.AucOrder.Payment.Type.C2cFamilyCvs
import com.yahoo.mobile.client.android.ecauction.models.AucOrder.Payment.Type.C2cHilifeB2CCvs
import com.yahoo.mobile.client.android.ecauction.models.AucOrder.Payment.Type.C2cHilifeCvs
import com.yahoo.mobile.client.android.ecauction.models.AucOrder.Payment.Type.C2cPostOffice
import com.yahoo.mobile.client.android.ecauction.models.AucOrder.Payment.Type.C2cSevenB2CCvs
import com.yahoo.mobile.client.android.ecauction.models.AucOrder.Payment.Type.C2cSevenCvs
import com.yahoo.mobile.client.android.ecauction.models.AucOrderStatus
import com.yahoo.mobile.client.android.ecauction.models.AucOrderStatus.*
import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.order.AucOrderInformation
import com.yahoo.mobile.client.android.libs.ecmix.utils.join
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.util.Locale

const val CARGO_ACCEPT_FAILED = "cargoAcceptFailed"

/**
 * Statuses in which the seller still has to ship; only needPerformShippingAction reads this set,
 * and only for the SELLER view.
 */
private val performShippingActionStatusSet = hashSetOf(
        WaitForDelivery,
        PartialDelivered,
        DeliveryHasChosenStoreAgain
)

/**
 * Escrow status ids that isRefundAppliedOrRefunded compares after uppercasing the incoming id, so
 * every entry here has to be stored in uppercase to ever match.
 */
private val ESCROW_REFUND_RELATED_STATUS_ID = hashSetOf(
        "A04HNNN0",
        "A01UNNN0",
        "A03UNNN0",
        "R01UNNN0",
        "R03UNNN0",
        "R01UDNN0"
)

/**
 * Keyed by an item's shipping.method; a method with no entry gives carrierName a null value rather
 * than any fallback text.
 */
private val carrierNameMap = mapOf(
        "ems" to "\u90f5\u5c40\u5305\u88f9/\u639b\u865f/\u5feb\u6377",
        "tCat" to "\u9ed1\u8c93\u5b85\u6025\u4fbf",
        "eCan" to "\u53f0\u7063\u5b85\u914d\u901a",
        "hct" to "\u65b0\u7af9\u8ca8\u904b",
        "kerry" to "\u5609\u91cc\u5927\u69ae\u8ca8\u904b",
        "other" to "\u5176\u5b83"
)

/**
 * Statuses where the buyer has to pick a new pickup store; needRechooseStoreByBuyer uses this set
 * only for the BUYER view.
 */
private val buyerNeedRechooseStoreStatusSet = hashSetOf(
        DeliveryNeedChooseStoreAgain,
        BuyerNeedChooseStoreAgain
)

/**
 * Keyed by the order's shipping.type; shippingTypeTitle turns a missing key or a null type into an
 * empty string.
 */
private val shippingTypeMap = mapOf(
        "registeredMailDelivery" to "\u90f5\u5bc4\u639b\u865f",
        "homeDelivery" to "\u5b85\u914d",
        "coldDelivery" to "\u4f4e\u6eab\u914d\u9001",
        "familyCvs" to "\u5168\u5bb6\u53d6\u8ca8\u4ed8\u6b3e",
        "sevenCvs" to "7-ELEVEN\u53d6\u8ca8\u4ed8\u6b3e",
        "outlyingIslandsDelivery" to "\u96e2\u5cf6\u5bc4\u9001",
        "internationalDelivery" to "\u8de8\u570b\u5bc4\u9001",
        "largeDelivery" to "\u5927\u578b/\u8d85\u91cd\u7269\u54c1\u904b\u9001",
        "faceToFaceDelivery" to "\u9762\u4ea4/\u81ea\u53d6",
        "postOfficeCvs" to "\u90f5\u5c40\u8ca8\u5230\u4ed8\u6b3e",
        "metroExpressDelivery" to "\u90fd\u6703\u9001",
        "hilifeCvs" to "\u840a\u723e\u5bcc\u53d6\u8ca8\u4ed8\u6b3e"
)

fun AucOrder.canRating(): Boolean = this.operation.allowToRate

val AucOrder.Item.carrierName: String?
    get() {
        return carrierNameMap[shipping.method]
    }

val AucOrder.deliveryIconDrawable: Int?
    @DrawableRes
    get() = when {
        // Branches are tried in order and the first match wins; the store checks look at payment
        // type and the metro check looks at shipping type, so null is returned for every other
        // order and callers can hide the icon.
        isFamiOrder -> R.drawable.auc_icon_fami
        isHilifeOrder -> R.drawable.auc_icon_hilife
        isSevenOrder -> R.drawable.auc_icon_seven
        isPostCodOrder -> R.drawable.auc_icon_post
        isMetroExpressOrder -> R.drawable.auc_vt_ic_metro_express
        else -> null
    }

/**
 * Builds the order information for the given view and prefers the escrow status text, using the
 * plain status text only when the escrow text is null.
 */
fun AucOrder.getOrderStatusText(type: ECConstants.OrderViewType) =
        AucOrderInformation.from(this, type).run {
            escrowStatusText ?: statusText
        }

/**
 * Same escrow-first fallback as getOrderStatusText, applied to the sub-status line.
 */
fun AucOrder.getOrderSubStatus(type: ECConstants.OrderViewType) =
        AucOrderInformation.from(this, type).run {
            escrowSubStatusText ?: subStatusText
        }

val AucOrder.paymentTypeStatusText: String
    get() = string(payment.status.textResId)

val AucOrder.paymentTypeTitle: String
    get() = string(payment.type.textResId)

val AucOrder.shippingTypeTitle: String
    get() = shippingTypeMap[shipping.type].orEmpty()

val AucOrder.Item.specDesc: String
    get() {
        val stringBuilder = StringBuilder()

        // Values that are exactly "---" are dropped before joining; for specs "Red", "---" and "L"
        // this gives "Red L".
        val specDetail = this.specifications
                ?.mapNotNull { it.value.takeIf { value -> value != "---" } }
                ?.join(" ")
        // The separator is added only when at least one real value is left, so an item with no
        // usable specs shows just the quantity text.
        if (!specDetail.isNullOrEmpty()) {
            stringBuilder.append(specDetail)
            stringBuilder.append(" | ")
        }

        stringBuilder.append(string(R.string.auc_quantity_with_number, quantity))

        return stringBuilder.toString()
    }

/**
 * With a null order or a null payment, the safe calls compare null with Paid, which gives false.
 */
private fun AucOrder?.hasPaid() = this?.payment?.status == AucOrder.Payment.Status.Paid

val AucOrder.isCancelled: Boolean
    get() = when (status) {
        SystemCancel, BuyerCancel, SellerCancel -> true
        else -> false
    }

/**
 * Includes both the normal and the B2C payment variants of the three stores; post-office cash on
 * delivery is checked separately.
 */
val AucOrder.isCvsOrder: Boolean
    get() = isFamiOrder || isSevenOrder || isHilifeOrder

val AucOrder.isFamiOrder: Boolean
    get() = isNormalFamiOrder || isVipFamiOrder

val AucOrder.isHilifeOrder: Boolean
    get() = isNormalHilifeOrder || isVipHilifeOrder

val AucOrder.isMetroExpressOrder: Boolean
    get() = shipping.type == AucShipment.METRO_EXPRESS_DELIVERY.value

val AucOrder.isNormalFamiOrder: Boolean
    get() = payment.type == C2cFamilyCvs

val AucOrder.isNormalHilifeOrder: Boolean
    get() = payment.type == C2cHilifeCvs

/**
 * Fallback category: an order that matches none of the CVS, post-office or metro express checks.
 */
val AucOrder.isNormalOrder: Boolean
    get() = !isCvsOrder && !isPostCodOrder && !isMetroExpressOrder

val AucOrder.isNormalSevenOrder: Boolean
    get() = payment.type == C2cSevenCvs

val AucOrder.isPostCodOrder: Boolean
    get() = payment.type == C2cPostOffice

/**
 * A null escrow or statusId makes contains receive null, which yields false; Locale.ROOT keeps
 * uppercasing independent of the device locale.
 */
val AucOrder.isRefundAppliedOrRefunded: Boolean
    get() = ESCROW_REFUND_RELATED_STATUS_ID.contains(escrow?.statusId?.uppercase(Locale.ROOT))

val AucOrder.isSevenOrder: Boolean
    get() = isNormalSevenOrder || isVipSevenOrder

/**
 * A null shippingFee or a null isChanged both count as not modified.
 */
val AucOrder.isShippingFeeModified: Boolean
    get() = this.price.shippingFee?.isChanged == true

val AucOrder.isVipFamiOrder: Boolean
    get() = payment.type == C2cFamilyB2CCvs

val AucOrder.isVipHilifeOrder: Boolean
    get() = payment.type == C2cHilifeB2CCvs

val AucOrder.isVipSevenOrder: Boolean
    get() = payment.type == C2cSevenB2CCvs

/** 賣家需要進行出貨動作的狀態 */
fun AucOrder.needPerformShippingAction(type: ECConstants.OrderViewType): Boolean =
        ECConstants.OrderViewType.SELLER == type && performShippingActionStatusSet.contains(status)

/** 買家需到門市取貨的狀態 */
fun AucOrder.needPickupListings(type: ECConstants.OrderViewType): Boolean =
        ECConstants.OrderViewType.BUYER == type && InBuyerStore == status

/** 買家需要重新選擇取貨門市的狀態 */
fun AucOrder.needRechooseStoreByBuyer(type: ECConstants.OrderViewType): Boolean =
        ECConstants.OrderViewType.BUYER == type && buyerNeedRechooseStoreStatusSet.contains(status)

/** 賣家需要重新選擇取貨門市的狀態 */
fun AucOrder.needRechooseStoreBySeller(type: ECConstants.OrderViewType): Boolean =
        ECConstants.OrderViewType.SELLER == type && SellerNeedChooseStoreAgain == status

/** 判斷是否要顯示補款的函數 */
fun AucOrder.needReplenishment(type: ECConstants.OrderViewType): Boolean =
        when {
            // The role and the Supplement payment status act as gates before the category check;
            // for example a buyer with a Supplement payment on a normal order in PartialDelivered
            // gets true, while a CVS order always ends in the final else.
            type != ECConstants.OrderViewType.BUYER -> false
            payment.status != AucOrder.Payment.Status.Supplement -> false
            isNormalOrder -> when (status) {
                WaitForDelivery, PartialDelivered -> true
                else -> false
            }
            isMetroExpressOrder -> when (status) {
                Delivered, GetShippingIdForDelivery, BuyerPickup, SellerPickup,
                CargoLost, UnableContactSeller, CargoBroke, CargoAcceptFailed
                -> true
                else -> false
            }
            else -> false
        }


/** 賣家需要列印託運單的狀態 */
fun AucOrder.needShippingListings(type: ECConstants.OrderViewType): Boolean =
        ECConstants.OrderViewType.SELLER == type && GetShippingIdForDelivery == status


/** 賣家需要印超商/宅便集貨退貨託運單的狀態 */
fun AucOrder.needTakeBackListings(type: ECConstants.OrderViewType): Boolean =
        if (ECConstants.OrderViewType.SELLER == type && isCvsOrder) {
            when (status) {
                // SystemCancel counts only when shipping.status is exactly
                // "returnToDeliverCenter", while ReturnDeliverCenter always counts.
                SystemCancel -> shipping.status == "returnToDeliverCenter"
                ReturnDeliverCenter -> true
                else -> false
            }
        } else false

fun AucOrder?.shouldShowCompleteOrderButton(aucUserRole: AucUserRole): Boolean =
        when {
            // Sellers never get the button; other roles need a paid order whose escrow filterId is
            // "process", and a null order fails at hasPaid.
            aucUserRole == AucUserRole.SELLER -> false
            hasPaid() -> {
                val filterId = this?.escrow?.filterId
                filterId == "process"
            }
            else -> false
        }

fun AucOrder.shouldShowEscrowAlertBox(): Boolean {
    // The filter ids "apply", "dispute" and "refuse" show the box, while any other id or a null
    // escrow returns false.
    return when (escrow?.filterId) {
        "apply" -> true
        "dispute" -> true
        "refuse" -> {
            true
        }
        else -> false
    }
}

/**
 * For example a buyer viewing an InBuyerStore order makes needPickupListings true, so the card is
 * hidden; a seller also never sees the card while the status is Wait.
 */
fun AucOrder.showShippingCard(type: ECConstants.OrderViewType): Boolean =
        (!needPerformShippingAction(type) && !needRechooseStoreByBuyer(type) &&
                !needPickupListings(type) && !needShippingListings(type) &&
                (type != ECConstants.OrderViewType.SELLER ||
                        status != AucOrderStatus.Wait))

/** 更新每個 item 上要顯示的狀態 */
fun AucOrder.updateStatusDescOfItems() {
    // Mutates each item in place, choosing its text from the order-level status; only
    // PartialDelivered also looks at the item's own shipping.isDelivered, and any status not
    // listed gets an empty string.
    this.items.forEach { item ->
        item.statusDesc = when (status) {
            Wait ->
                string(R.string.auc_my_order_detail_listing_status_not_shipped_yet)

            WaitForDelivery ->
                string(R.string.auc_my_order_detail_listing_status_not_shipped_yet)

            GetShippingIdForDelivery ->
                string(R.string.auc_my_order_detail_listing_status_not_shipped_yet)

            PartialDelivered -> if (item.shipping.isDelivered) {
                string(R.string.auc_my_order_detail_listing_status_shipped)
            } else {
                string(R.string.auc_my_order_detail_listing_status_not_shipped_yet)
            }

            Delivering, DeliveringAgain ->
                string(R.string.auc_my_order_detail_listing_status_delivering)

            Delivered ->
                string(R.string.auc_my_order_detail_listing_status_shipped)

            InBuyerStore ->
                string(R.string.auc_my_order_detail_listing_status_arrived_to_store)

            BuyerPickup, Paid -> {
                string(R.string.auc_my_order_detail_listing_status_picked_up)
            }

            DeliveryNeedChooseStoreAgain ->
                string(R.string.auc_my_order_detail_listing_status_not_shipped_yet)

            SellerNeedChooseStoreAgain ->
                string(R.string.auc_my_order_detail_listing_status_canceled)

            BuyerNeedChooseStoreAgain ->
                string(R.string.auc_my_order_detail_listing_status_shipped)

            SellerPickup,
            CargoLost,
            CargoBroke,
            ReturnDeliverCenter, // 貨物已送至原集貨站
            SellerHasChosenStoreAgain,
            InSellerStore // 貨物已送至賣家門市
            -> string(R.string.auc_my_order_detail_listing_status_canceled)

            BuyerHasChosenStoreAgain ->
                string(R.string.auc_my_order_detail_listing_status_shipped)

            DeliveryHasChosenStoreAgain ->
                string(R.string.auc_my_order_detail_listing_status_not_shipped_yet)

            SystemCancel,
            BuyerPayOverdue,         // 買家付款逾期過久，交易已被取消
            BuyerChosenStoreOverdue, // 買家領貨逾期過久，交易已被取消
            BuyerCancel,
            SellerCancel ->
                string(R.string.auc_my_order_detail_listing_status_order_canceled)

            CargoAcceptFailed -> {
                string(R.string.auc_my_order_detail_listing_status_shipped)
            }

            SellerApplyCargoBack,
            SellerWaived,
            OverdueWaived,
            DeliveryOverdue,
            DeliveredFailedAndRetry,
            BackCargoDelivering,
            ReturnPostOffice
            -> string(R.string.auc_my_order_detail_listing_status_canceled)

            else -> ""
        }
    }
}

/**
 * Role-based overload that builds the order information from AucUserRole instead of OrderViewType
 * and keeps the same escrow-first fallback.
 */
fun AucOrder.getOrderStatusText(aucUserRole: AucUserRole) =
        AucOrderInformation.from(this, aucUserRole)
            .run {
                escrowStatusText ?: statusText
            }
