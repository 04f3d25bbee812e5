/*
 * Turns an AucOrder and the viewer's role into a flat, display-ready state for one order. The
 * companion's from() is the only entry point: it calls one private getter per field and passes all
 * the results to the constructor at once. Each getter reads the order, and the peer, name, status
 * and complete-order getters also read the role. Missing order data is replaced with fallbacks
 * here, such as a default image, an empty price or name, and null tracking fields. The unread and
 * archived flags come from the caller, not from the order.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.ecauction.models.AucImage
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import org.threeten.bp.Instant

/**
 * Every field after price has a default, so only the first six must be given when the constructor
 * is called directly.
 */
data class AucOrderInformationState(
    val orderId: String,
    val peerId: String?,
    val statusDescription: String,
    val imageUrl: String,
    val peerName: CharSequence,
    val price: String,
    val trackingNumber: String? = null,
    val trackingUrl: String? = null,
    val timestamp: Instant? = null,
    @DrawableRes val cvsDrawableId: Int? = null,
    val needToCompleteOrder: Boolean = false,
    val needToShowEscrowAlert: Boolean = false,
    val isNotificationUnread: Boolean = false,
    val isArchived: Boolean = false
) {
    companion object {
        @DrawableRes
        private fun getCvsDrawableId(order: AucOrder): Int? {
            // get delivery icon drawable
            return ECOrderHelper.getDeliveryIconDrawable(order)
        }

        /**
         * Takes the first CROP01 image of the first item; an order with no items, no images or no
         * CROP01 image gets the fixed default image.
         */
        private fun getImageUrl(order: AucOrder): String {
            return order.items.firstOrNull()
                ?.imageList
                ?.firstOrNull { it.rule == AucImage.Rule.CROP01 }
                ?.url
                ?: "https://cdn.example/ma/migrate/newauctions/common/item_default_45.png"
        }

        private fun getOrderId(order: AucOrder) = order.orderId

        /**
         * The peer is the other party: a buyer gets the seller's ecid, a seller gets the buyer's,
         * and a stranger gets no peer.
         */
        private fun getPeerId(role: AucUserRole, order: AucOrder): String? {
            return when (role) {
                AucUserRole.BUYER -> {
                    order.seller.ecid
                }
                AucUserRole.SELLER -> {
                    order.buyer.ecid
                }
                AucUserRole.STRANGER -> null
            }
        }

        /**
         * A buyer sees the seller's store name and a seller sees the buyer's nickname, with null
         * read as empty before HTML decoding; any other role gets an empty name.
         */
        private fun getPeerName(role: AucUserRole, order: AucOrder): CharSequence {
            return when(role) {
                AucUserRole.BUYER -> {
                    (order.seller.storeName ?: "").decodeHtmlText()
                }
                AucUserRole.SELLER -> {
                    (order.buyer.nickname ?: "").decodeHtmlText()
                }
                else -> ""
            }
        }

        private fun getPrice(order: AucOrder): String {
            return order.price.orderAmount.toDoubleOrNull().price() ?: ""
        }

        private fun getStatusDescription(order: AucOrder, role: AucUserRole): String {
            return ECOrderHelper.getOrderStatusText(order, role)
        }

        private fun getTimestamp(order: AucOrder): Instant? {
            return AucInstantUtil.getInstantOrNull(order.createDateTime)
        }

        private fun getTrackingNumber(order: AucOrder): String? {
            // An empty shippingId becomes null, so an empty id and a missing one are treated the
            // same.
            return order.items.firstOrNull()?.shipping?.shippingId?.ifEmpty { null }
        }

        private fun getTrackingUrl(order: AucOrder): String? {
            return order.items.firstOrNull()?.shipping?.trackingUrl?.ifEmpty { null }
        }

        private fun isNeedToCompleteOrder(order: AucOrder, role: AucUserRole): Boolean {
            return ECOrderHelper.shouldShowCompleteOrderButton(order, role)
        }

        private fun isNeedToShowEscrowAlert(order: AucOrder): Boolean {
            return ECOrderHelper.shouldShowEscrowAlertBox(order)
        }

        /**
         * Builds the whole state in one pass; isNotificationUnread and isArchived are copied
         * through unchanged.
         */
        fun from(order: AucOrder, userRole: AucUserRole, isNotificationUnread: Boolean, isArchived: Boolean): AucOrderInformationState {
            return AucOrderInformationState(
                orderId = getOrderId(order),
                peerId = getPeerId(userRole, order),
                statusDescription = getStatusDescription(order, userRole),
                imageUrl = getImageUrl(order),
                peerName = getPeerName(userRole, order),
                price = getPrice(order),
                trackingNumber = getTrackingNumber(order),
                trackingUrl = getTrackingUrl(order),
                timestamp = getTimestamp(order),
                cvsDrawableId = getCvsDrawableId(order),
                needToCompleteOrder = isNeedToCompleteOrder(order, userRole),
                needToShowEscrowAlert = isNeedToShowEscrowAlert(order),
                isNotificationUnread = isNotificationUnread,
                isArchived = isArchived
            )
        }
    }
}
