/*
 * Holds a product's list of specs; each Spec carries its stock counts and the dimensions that make
 * up its options.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

class ESProductSpecs {

    var spec: MutableList<Spec>? = null

    class Spec {

        var customizedProductId: String? = null
        var specId: Int = 0
        var specDescription: String? = null
        var currentStock: Int = 0
        var saftyStock: Int = 0
        var dimensions: ESProductDetails.Dimensions? = null

        /**
         * Needs two or more dimensions; null dimensions, a null list or exactly one dimension
         * gives false.
         */
        fun hasSupSpecs(): Boolean {
            return (dimensions?.dimension?.size ?: 0) > 1
        }

        companion object {
            const val DEFAULT_SPEC_ID = 1
        }
    }
}
