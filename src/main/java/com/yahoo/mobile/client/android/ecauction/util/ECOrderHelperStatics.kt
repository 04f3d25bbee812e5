/*
 * Exposes the AucOrder extension functions and properties of ECOrderHelper.kt as @JvmStatic
 * members, so Java can call them as ECOrderHelper.x(order) with the order as first argument.
 * Nearly every member only forwards to the extension of the same name, and the view type or user
 * role argument passes along with it. Two members have their own logic for the older ECOrder
 * model. One sets a shipped or not-shipped status text on each listing; the other finds the first
 * promotion value of a given type.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.ECOrder
import com.yahoo.mobile.client.android.ecauction.models.ECOrderPromotion
import com.yahoo.mobile.client.android.ecauction.models.ECOrderPromotionValue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole

/**
 * The order helpers of ECOrderHelper.kt as static calls that take the order as their first
 * argument, the way the order screens call them.
 */
object ECOrderHelper {

    @JvmStatic
    fun canRating(order: AucOrder): Boolean = order.canRating()

    /**
     * Overloaded at 849: this one picks the status text by view type, that one by user role; both
     * forward to extensions of the same name.
     */
    @JvmStatic
    fun getOrderStatusText(order: AucOrder, type: ECConstants.OrderViewType) = order.getOrderStatusText(type)

    @JvmStatic
    fun getOrderSubStatus(order: AucOrder, type: ECConstants.OrderViewType) = order.getOrderSubStatus(type)

    @JvmStatic
    fun needPerformShippingAction(order: AucOrder, type: ECConstants.OrderViewType): Boolean = order.needPerformShippingAction(type)

    @JvmStatic
    fun needPickupListings(order: AucOrder, type: ECConstants.OrderViewType): Boolean = order.needPickupListings(type)

    @JvmStatic
    fun needRechooseStoreByBuyer(order: AucOrder, type: ECConstants.OrderViewType): Boolean = order.needRechooseStoreByBuyer(type)

    @JvmStatic
    fun needRechooseStoreBySeller(order: AucOrder, type: ECConstants.OrderViewType): Boolean = order.needRechooseStoreBySeller(type)

    @JvmStatic
    fun needReplenishment(order: AucOrder, type: ECConstants.OrderViewType): Boolean = order.needReplenishment(type)

    @JvmStatic
    fun needShippingListings(order: AucOrder, type: ECConstants.OrderViewType): Boolean = order.needShippingListings(type)

    @JvmStatic
    fun needTakeBackListings(order: AucOrder, type: ECConstants.OrderViewType): Boolean = order.needTakeBackListings(type)

    /**
     * The only member taking a nullable order; it passes straight to the extension, whose receiver
     * accepts null.
     */
    @JvmStatic
    fun shouldShowCompleteOrderButton(order: AucOrder?, aucUserRole: AucUserRole): Boolean = order.shouldShowCompleteOrderButton(aucUserRole)

    @JvmStatic
    fun shouldShowEscrowAlertBox(order: AucOrder): Boolean = order.shouldShowEscrowAlertBox()

    @JvmStatic
    fun showShippingCard(order: AucOrder, type: ECConstants.OrderViewType): Boolean = order.showShippingCard(type)

    @JvmStatic
    fun updateStatusDescOfItems(order: AucOrder) = order.updateStatusDescOfItems()

    @JvmStatic
    fun getOrderStatusText(order: AucOrder, aucUserRole: AucUserRole) = order.getOrderStatusText(aucUserRole)

    /**
     * Takes an order item rather than an order, as getSpecDesc does.
     */
    @JvmStatic
    fun getCarrierName(item: AucOrder.Item): String? = item.carrierName

    /**
     * Null when the extension property gives no drawable resource for the order.
     */
    @JvmStatic
    fun getDeliveryIconDrawable(order: AucOrder): Int? = order.deliveryIconDrawable

    @JvmStatic
    fun getPaymentTypeStatusText(order: AucOrder): String = order.paymentTypeStatusText

    @JvmStatic
    fun getPaymentTypeTitle(order: AucOrder): String = order.paymentTypeTitle

    @JvmStatic
    fun getShippingTypeTitle(order: AucOrder): String = order.shippingTypeTitle

    @JvmStatic
    fun getSpecDesc(item: AucOrder.Item): String = item.specDesc

    @JvmStatic
    fun isCancelled(order: AucOrder): Boolean = order.isCancelled

    @JvmStatic
    fun isCvsOrder(order: AucOrder): Boolean = order.isCvsOrder

    @JvmStatic
    fun isFamiOrder(order: AucOrder): Boolean = order.isFamiOrder

    @JvmStatic
    fun isHilifeOrder(order: AucOrder): Boolean = order.isHilifeOrder

    @JvmStatic
    fun isMetroExpressOrder(order: AucOrder): Boolean = order.isMetroExpressOrder

    @JvmStatic
    fun isNormalFamiOrder(order: AucOrder): Boolean = order.isNormalFamiOrder

    @JvmStatic
    fun isNormalHilifeOrder(order: AucOrder): Boolean = order.isNormalHilifeOrder

    @JvmStatic
    fun isNormalOrder(order: AucOrder): Boolean = order.isNormalOrder

    @JvmStatic
    fun isPostCodOrder(order: AucOrder): Boolean = order.isPostCodOrder

    @JvmStatic
    fun isRefundAppliedOrRefunded(order: AucOrder): Boolean = order.isRefundAppliedOrRefunded

    @JvmStatic
    fun isSevenOrder(order: AucOrder): Boolean = order.isSevenOrder

    @JvmStatic
    fun isShippingFeeModified(order: AucOrder): Boolean = order.isShippingFeeModified

    @JvmStatic
    fun isVipFamiOrder(order: AucOrder): Boolean = order.isVipFamiOrder

    @JvmStatic
    fun isVipHilifeOrder(order: AucOrder): Boolean = order.isVipHilifeOrder

    @JvmStatic
    fun isVipSevenOrder(order: AucOrder): Boolean = order.isVipSevenOrder

    // The older order screens (ECOrder).

    /** The status shown on each listing of an older order: shipped or not yet, by its shipping detail. */
    @JvmStatic
    fun updateOrderListingStatus(order: ECOrder) {
        // Overwrites statusText on every listing in place and returns nothing.
        order.listings.forEach { listing ->
            listing.statusText = if (listing.shippingDetail?.isDeliver == true) {
                string(R.string.auc_my_order_detail_listing_status_shipped)
            } else {
                string(R.string.auc_my_order_detail_listing_status_not_shipped_yet)
            }
        }
    }

    /** The first promotion value of the given type, with the id of the promotion holding it; null when none. */
    @JvmStatic
    fun getPromotionByType(promotions: List<ECOrderPromotion>?, type: String): Pair<ECOrderPromotionValue, String?>? {
        // Promotions are searched in list order, and each promotion's values in order, so the
        // first promotion holding a match wins even if a later one also has one. The return inside
        // the lambda leaves the whole function, which works because forEach and firstOrNull are
        // inline. Example: for [P1 with a value of type A, P2 with a value of type B] and type B,
        // the result is Pair(P2's value, P2.id).
        promotions?.forEach { promotion ->
            promotion.values?.firstOrNull { it.type == type }?.let { return Pair(it, promotion.id) }
        }
        // Reached when promotions is null or empty, or when no value has the type. Promotions
        // whose values are null are passed over.
        return null
    }
}
