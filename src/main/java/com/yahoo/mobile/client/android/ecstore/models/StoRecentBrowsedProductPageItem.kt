/*
 * Models recently browsed product list rows as a single shared Header or a product entry.
 * ViewType.of maps 0 and 1 back to these kinds and returns null otherwise.
 */
package com.yahoo.mobile.client.android.ecstore.models

sealed class StoRecentBrowsedProductPageItem {
    abstract val viewType: ViewType

    enum class ViewType {
        Header,
        ProductItem
        ;

        companion object {
            fun of(viewType: Int): ViewType? {
                return values().firstOrNull { it.ordinal == viewType }
            }
        }
    }

    object Header : StoRecentBrowsedProductPageItem() {
        override val viewType: ViewType
            get() = ViewType.Header
    }

    class ProductItem(
        val product: ECProduct
    ) : StoRecentBrowsedProductPageItem() {
        override val viewType: ViewType
            get() = ViewType.ProductItem

        /**
         * Compares only productId, productName and price with ==, so two products that differ in
         * any other field still count as equal.
         */
        fun areContentsTheSame(other: ProductItem): Boolean {
            return product.productId == other.product.productId &&
                    product.productName == other.product.productName &&
                    product.price == other.product.price
        }
    }

    /**
     * Declared on the base class, and Header is a single object, so this flag on the header is one
     * value shared by every use of it.
     */
    var isDirty = false
}
