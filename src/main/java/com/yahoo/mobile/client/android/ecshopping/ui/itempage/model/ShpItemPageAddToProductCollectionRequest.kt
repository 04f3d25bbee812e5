/*
 * Describes adding or removing a product in a collection, optionally with a spec choice and a
 * notify flag. The private constructor and private setters mean only Builder creates and changes
 * instances, and each Builder setter returns the builder for chaining.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResult

class ShpItemPageAddToProductCollectionRequest private constructor(val product: ShpItemPageProduct) {

    var isAdd: Boolean = false
        private set
    var specChooserResult: ShpSpecChooserResult? = null
        private set
    var withNotify: Boolean = false
        private set

    class Builder(product: ShpItemPageProduct) {

        val request: ShpItemPageAddToProductCollectionRequest = ShpItemPageAddToProductCollectionRequest(product)

        fun isAdd(isAdd: Boolean) = apply {
            request.isAdd = isAdd
        }

        fun specChooserResult(specChooserResult: ShpSpecChooserResult?) = apply {
            request.specChooserResult = specChooserResult
        }

        fun withNotify(withNotify: Boolean) = apply {
            request.withNotify = withNotify
        }

        /**
         * Returns the same instance every time, so Builder calls made after build still change it.
         */
        fun build() = request
    }
}
