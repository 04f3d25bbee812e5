/*
 * Models the cards of a promotion feed list, such as filter bars, feed cards and fixed cards, each
 * mapping to a Type that picks its layout. Cards that show products choose their Type from a
 * product count on their DiggerFeed, so one class can yield several layouts. The object cards are
 * single shared instances, and every item carries a mutable isDirty flag.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter
import com.yahoo.mobile.client.android.ecstore.listener.StoProductListCategory

sealed class StoPromotionDiggerItem {
    var isDirty = false

    companion object {
        private const val MAX_PRODUCT_IMAGES = 6
    }

    enum class Type {
        Categories,
        Filters,
        TagToggle,
        NewProduct1,
        NewProduct2,
        NewProduct3,
        NewProduct4,
        NewProduct5,
        NewProduct6,
        NewPromotion,
        CouponWith1Product,
        CouponWith4Products,
        PointEventsWith1Product,
        PointEventsWith4Products,
        NoResult,
        Tutorial,
        NoProductCoupon,
        CrossPromotion;

        companion object {
            /**
             * Uses getOrNull on the entries array, so an index outside 0..17 gives null instead of
             * throwing.
             */
            fun of(index: Int) = values().getOrNull(index)
        }
    }

    abstract val viewType: Type

    class CategoryBar(val categories: List<StoProductListCategory>) : StoPromotionDiggerItem() {
        override val viewType: Type
            get() = Type.Categories
    }

    class FilterBar(
        val filters: List<StoFeedFilter>,
        val defaultFilter: StoFeedFilter
    ) : StoPromotionDiggerItem() {
        override val viewType: Type
            get() = Type.Filters
    }

    object TagToggle : StoPromotionDiggerItem() {
        override val viewType: Type
            get() = Type.TagToggle
    }

    class NewProductCard(val feed: DiggerFeed) : StoPromotionDiggerItem() {
        /**
         * Caps the count at six before matching: a count of 9 gives NewProduct6, while 0 or a
         * negative count falls through to NewProduct1.
         */
        override val viewType: Type
            get() = when (feed.productCount.coerceAtMost(MAX_PRODUCT_IMAGES)) {
                1 -> Type.NewProduct1
                2 -> Type.NewProduct2
                3 -> Type.NewProduct3
                4 -> Type.NewProduct4
                5 -> Type.NewProduct5
                6 -> Type.NewProduct6
                else -> Type.NewProduct1
            }
    }

    class NewPromotionCard(val feed: DiggerFeed) : StoPromotionDiggerItem() {
        override val viewType: Type
            get() = Type.NewPromotion
    }

    /**
     * view type follows [DiggerFeed.storeTopProductCount];
     * counts other than 1 or 4 show a coupon without products
     */
    class CouponCard(val feed: DiggerFeed) : StoPromotionDiggerItem() {
        override val viewType: Type
            get() = when (feed.storeTopProductCount) {
                1 -> Type.CouponWith1Product
                4 -> Type.CouponWith4Products
                else -> Type.NoProductCoupon
            }
    }

    class CrossPromotionCard(val feed: DiggerFeed) : StoPromotionDiggerItem() {
        override val viewType: Type
            get() = Type.CrossPromotion
    }

    class PointCard(val feed: DiggerFeed) : StoPromotionDiggerItem() {
        /**
         * Only a count of exactly 4 gets the four-product layout; any other count, including 0 or
         * 2, uses the one-product layout, unlike CouponCard, which has a no-product case.
         */
        override val viewType: Type
            get() = when (feed.storeTopProductCount) {
                4 -> Type.PointEventsWith4Products
                else -> Type.PointEventsWith1Product
            }
    }

    /**
     * As an object, one instance and its isDirty flag are shared by every place that shows this
     * card.
     */
    object TutorialCard : StoPromotionDiggerItem() {
        override val viewType: Type
            get() = Type.Tutorial
    }

    object NoResultCard : StoPromotionDiggerItem() {
        override val viewType: Type
            get() = Type.NoResult
    }
}
