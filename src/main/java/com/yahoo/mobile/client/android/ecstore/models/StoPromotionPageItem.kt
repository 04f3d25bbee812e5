/*
 * Models the rows of a promotion page list as either one header (store, promotion detail and
 * categories) or a product entry. Each row reports a ViewType whose ordinal can be passed around
 * as an int and turned back with ViewType.of.
 */
package com.yahoo.mobile.client.android.ecstore.models

sealed class StoPromotionPageItem {
    abstract val viewType: ViewType

    enum class ViewType {
        Header,
        ProductItem
        ;

        companion object {
            /**
             * Header maps to 0 and ProductItem to 1; any other int, such as 2 or -1, gives null,
             * and reordering the entries changes these numbers.
             */
            fun of(viewType: Int): ViewType? {
                return ViewType.values().firstOrNull { it.ordinal == viewType }
            }
        }
    }

    class Header(
        val store: ECStore,
        val promotionDetail: PromotionDetail,
        val categories: List<ECCategory>,
        var isCategoriesDirty: Boolean = true,
        var isStoreDirty: Boolean = true,
        var isPromotionDetailsDirty: Boolean = true
    ) : StoPromotionPageItem() {
        override val viewType: ViewType
            get() = ViewType.Header

        /**
         * Never looks at the store, detail or categories themselves: it is true only when all
         * three dirty flags are false on both headers, so any single set flag makes them differ.
         */
        fun areContentsTheSame(other: Header): Boolean {
            return !isStoreDirty
                    && !other.isStoreDirty
                    && !isPromotionDetailsDirty
                    && !other.isPromotionDetailsDirty
                    && !isCategoriesDirty
                    && !other.isCategoriesDirty
        }
    }

    class ProductItem(
        val productId: String,
        val productDetail: ECProductDetails
    ) : StoPromotionPageItem() {
        override val viewType: ViewType
            get() = ViewType.ProductItem
    }
}
