package com.yahoo.mobile.client.android.tripledots.model.mapi

import com.yahoo.mobile.client.android.tripledots.TDSLog

data class MapiOrder(
    val id: String? = null,
    val price: Double = 0.0,
    /**
     * When this order was created.
     */
    val createTime: Long = 0,
    val escrow: MapiEscrow? = null,
    val shipping: OrderShipping? = null,
    val aggregate: OrderAggregate? = null,
    var listings: List<OrderListing> = emptyList()
) {
    enum class DeliveryStatus {
        NONE,
        PARTIAL,
        ALL
    }

    data class OrderAggregate(
        val status: Int,
        val cancelTime: Long = 0,
        val rechooseDueTime: Long = 0,
        val paymentDueTime: Long = 0
    )

    data class OrderShipping(
        val type: Type? = null
    ) {
        data class Type(
            val id: String? = null
        )

        /**
         * False when type or its id is null.
         */
        val isMetroExpress: Boolean
            get() = type?.id == SHIPPING_ID_METRO_EXPRESS
    }

    data class OrderListing(
        val shippingDetail: ShippingDetail? = null,
        /**
         * This listing's images, grouped in lists.
         */
        val image: List<List<Image>>? = null
    ) {
        /**
         * Only the first image group is searched; null or empty groups give null.
         */
        private fun getImageByRule(rule: String): Image? {
            val images = image ?: return null
            val rowOfImage = images.firstOrNull() ?: return null
            return rowOfImage.firstOrNull { rule == it.rule }
        }

        data class ShippingDetail(
            /**
             * When this listing was delivered.
             */
            val deliverTime: Long = 0,
            val isDeliver: Boolean = false
        )

        data class Image(
            val rule: String? = null,
            val url: String? = null,
            val width: Int = 0,
            val height: Int = 0
        )

        /**
         * Get the image with the `resize00` rule in the first image group of this
         * [listing][OrderListing], or else the first image of that group.
         */
        fun getSingleImage(): Image? = getImageByRule("resize00") ?: image?.firstOrNull()?.firstOrNull()
    }

    /**
     * Tells whether all, some or none of this order's listings are delivered.
     * Computed once and cached; not serialized.
     */
    @Transient
    var deliveryStatus: DeliveryStatus? = null
        get() {
            // Computed on first read only; replacing listings afterwards leaves the cached value
            // unchanged.
            if (field == null) {
                // A listing with no shipping detail counts as not delivered.
                val delivered = listings.count { it.shippingDetail?.isDeliver == true }
                field = when {
                    // Checked first: with no listings, delivered and size are both 0, so the ALL
                    // branch would otherwise match.
                    listings.isEmpty() -> {
                        TDSLog.e(TAG, "Order $id contains no listings")
                        DeliveryStatus.NONE
                    }
                    delivered == listings.size -> DeliveryStatus.ALL
                    delivered == 0 -> DeliveryStatus.NONE
                    else -> DeliveryStatus.PARTIAL
                }
            }
            return field
        }
        private set

    /**
     * Tells if this order is shipped by metro express.
     */
    val isMetroExpressOrder: Boolean
        get() = shipping?.isMetroExpress ?: false

    /**
     * Latest deliverTime across listings, or 0 when none has one; e.g. times 0, 500, 300 give 500.
     */
    val latestDeliveredTimestamp: Long
        get() {
            var deliveredTime = 0L
            listings.forEach { item ->
                item.shippingDetail?.apply {
                    // Zero means no delivery time; isDeliver is not consulted here.
                    if (deliverTime != 0L && deliveredTime < deliverTime) {
                        deliveredTime = deliverTime
                    }
                }
            }
            return deliveredTime
        }

    companion object {
        private const val TAG = "MapiOrder"

        /**
         * Compared exactly against OrderShipping.Type.id.
         */
        private const val SHIPPING_ID_METRO_EXPRESS = ".sge"
    }
}
