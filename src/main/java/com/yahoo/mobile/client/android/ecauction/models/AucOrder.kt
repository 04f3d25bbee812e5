package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import org.threeten.bp.Instant

@Keep
@Parcelize
data class AucOrder(
    val orderId: String,
    val url: String,
    val createDateTime: String,
    val status: AucOrderStatus?,
    val seller: AucSeller,
    val buyer: AucBuyer,
    val price: Price,
    val payment: Payment,
    val shipping: Shipping,
    val promotions: Promotions? = null,
    val escrow: Escrow? = null,
    val sellerRemark: SellerRemark? = null,
    val ratingStatus: String? = null,
    val operation: Operation,
    val cancel: Cancel? = null,
    val receiver: Receiver? = null,
    val invoice: Invoice? = null,
    val traceData: TraceData? = null,
    val items: List<Item> = emptyList(),
    val buyerReward: BuyerReward? = null
) : Parcelable {

    val itemsDeliveryStatus: ItemsDeliveryStatus get() = with (items) {
        // Items default to an empty list, so reading this on an order built without items throws
        // instead of returning a status.
        if (isEmpty()) throw IllegalStateException("order #$orderId contains no items!")

        val deliveredItems = filter { it.shipping.isDelivered }
        when {
            // This check runs before the empty check, and with at least one item both cannot hold.
            // For example, 3 items with 1 delivered gives PARTIAL.
            deliveredItems.size == size -> ItemsDeliveryStatus.ALL
            deliveredItems.isEmpty() -> ItemsDeliveryStatus.NONE
            else -> ItemsDeliveryStatus.PARTIAL
        }
    }

    /**
     * Delivered items with an empty delivery time are skipped. The result is null when no item has
     * a usable time.
     */
    val latestItemDeliveredInstant: Instant? get() = items.asSequence()
        .filter { it.shipping.isDelivered }
        .mapNotNull { item -> item.shipping.deliverDateTime.takeIf { it.isNotEmpty() }?.let(Instant::parse) }
        .toList()
        .maxByOrNull(Instant::getEpochSecond)

    val latestItemWithShippingId: Item? get() = items.asSequence()
        .filter { it.shipping.isDelivered }
        .filterNot { it.shipping.shippingId.isNullOrEmpty() }
        .toList()
        .maxByOrNull { Instant.parse(it.shipping.deliverDateTime).epochSecond }

    val metroExpressTrackingUrl: String? get() {
        // use the first non-null tracking URL among the items
        return items.asSequence()
            .mapNotNull { it.shipping.metroExpressTrackingUrl }
            .firstOrNull()
    }

    val paymentPromotions: List<Promotions.Coupon> get() = promotions?.coupons
        ?.filter { it.type == PromotionCouponType.PAYMENT.value } ?: emptyList()

    val shipmentPromotions: List<Promotions.Coupon> get() = promotions?.coupons
        ?.filter { it.type == PromotionCouponType.SHIPMENT.value } ?: emptyList()

    /**
     * A count of 0 gives CREATE, 1–2 gives MODIFY, and anything else gives VIEW_ONLY. When rating
     * is not allowed, existing ratings stay viewable; otherwise there is no option.
     */
    fun getRatingOption(ratingCounts: Int): OrderRatingOption? = when (operation.allowToRate) {
        true -> when (ratingCounts) {
            0 -> OrderRatingOption.CREATE
            in 1..2 -> OrderRatingOption.MODIFY
            else -> OrderRatingOption.VIEW_ONLY
        }
        false -> when {
            ratingCounts > 0 -> OrderRatingOption.VIEW_ONLY
            else -> null
        }
    }

}
