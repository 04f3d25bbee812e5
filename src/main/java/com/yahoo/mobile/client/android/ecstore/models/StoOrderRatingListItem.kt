/*
 * Sealed list items for the order-rating screen: order info, a product count, a reward-point
 * activity row, ratable and already-rated products, and a ratable store review. Each item reports
 * a ViewType, and ViewType.of maps an integer back to its constant by ordinal. The isDirty flag is
 * shared by all items.
 */
package com.yahoo.mobile.client.android.ecstore.models

sealed class StoOrderRatingListItem {

    /**
     * Mutable and declared on the base class; it is not read within this class.
     */
    var isDirty = false
    abstract val viewType: ViewType

    class OrderInfo(
        val orderItem: CartOrderItem
    ) : StoOrderRatingListItem() {
        override val viewType: ViewType = ViewType.OrderInfo
    }

    class ProductCount(
        val count: Int
    ): StoOrderRatingListItem() {
        override val viewType: ViewType = ViewType.ProductCount
    }

    /**
     * A singleton, so every list that shows this row shares one instance and its isDirty flag.
     */
    object RewardPointActivity: StoOrderRatingListItem() {
        override val viewType: ViewType = ViewType.RewardPointActivity
    }

    class RatableProduct(
        val product: OrderProduct
    ): StoOrderRatingListItem() {
        override val viewType: ViewType = ViewType.RatableProduct
    }

    class RatedProduct(
        val product: OrderProduct
    ): StoOrderRatingListItem() {
        override val viewType: ViewType = ViewType.RatedProduct
    }

    class RatableStore(
        val review: MyReview
    ): StoOrderRatingListItem() {
        override val viewType: ViewType = ViewType.RatableStore
    }

    enum class ViewType {
        OrderInfo,
        ProductCount,
        RewardPointActivity,
        RatableProduct,
        RatedProduct,
        RatableStore;

        companion object {
            /**
             * Matches by ordinal in declaration order, so 0 is OrderInfo and 5 is RatableStore; a
             * negative value or one above 5 gives null.
             */
            fun of(type: Int): ViewType? {
                return values().find { it.ordinal == type }
            }
        }
    }
}
