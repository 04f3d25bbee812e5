/*
 * Sealed list items for the image-search result page: one header carrying the original photo and
 * category data, and product rows. Each item reports a ViewType, and ViewType.of maps an integer
 * back to its constant by ordinal. The isDirty flag is shared by both subclasses and overrides
 * their content comparison.
 */
package com.yahoo.mobile.client.android.ecstore.models

import android.net.Uri

sealed class StoImageSearchResultPageItem {
    
    /**
     * When set on either item being compared, areContentsTheSame returns false even if every
     * compared field matches.
     */
    var isDirty = false

    abstract val viewType: ViewType

    class HeaderItem(
        val originPhotoUri: Uri,
        val categoryName: String,
        val productCount: Int,
        val categories: List<Category>
    ) : StoImageSearchResultPageItem() {

        override val viewType: ViewType = ViewType.Header

        /**
         * Compares only categoryName and productCount, so a change to originPhotoUri or categories
         * alone still counts as the same contents.
         */
        fun areContentsTheSame(other: HeaderItem): Boolean {
            return categoryName == other.categoryName &&
                    productCount == other.productCount &&
                    !isDirty &&
                    !other.isDirty
        }
    }

    class ProductItem(
        val product: ImageSearchProducts.Product
    ) : StoImageSearchResultPageItem() {

        override val viewType: ViewType = ViewType.Product

        /**
         * Matches on product id, title and price; other product fields are not compared.
         */
        fun areContentsTheSame(other: ProductItem): Boolean {
            return product.id == other.product.id &&
                    product.title == other.product.title &&
                    product.price == other.product.price &&
                    !isDirty &&
                    !other.isDirty
        }
    }

    enum class ViewType {
        Header,
        Product;

        companion object {
            /**
             * Looks up by ordinal: 0 gives Header, 1 gives Product, and any other value gives
             * null, so reordering the constants changes the mapping.
             */
            fun of(type: Int): ViewType? {
                return values().find { it.ordinal == type }
            }
        }
    }
}
