/*
 * Holds a product's spec list, each spec carrying its id, stock counts and dimensions.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

class ShpStoreProductSpecList {

    var spec: List<Spec>? = null

    class Spec {

        companion object {
            /**
             * Fixed spec id of 1; no spec in this file reads it.
             */
            const val DEFAULT_SPEC_ID = 1
        }

        var specId: Int = 0
        var customizedProductId: String? = null
        var dimensions: ShpStoreProductDetail.Dimensions? = null
        var specDescription: String? = null
        var currentStock: Int = 0
        var saftyStock: Int = 0

        /**
         * True only with two or more dimensions; a null wrapper or list counts as zero, so it
         * gives false.
         */
        fun hasSupSpecs(): Boolean {
            return (dimensions?.dimension?.size ?: 0) > 1
        }
    }
}
