/*
 * Describes a product-collection request with an add flag, a notify flag and an optional chooser
 * result. The setters are private, so these values can only be set through Builder. Builder
 * changes one request instance and returns that same instance from build().
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserResult

class ItemPageAddToProductCollectionRequest private constructor ( val product: ItemPageProduct ) {

    var isAdd: Boolean = false
        private set

    var withNotify: Boolean = false
        private set

    var specChooserResult: SpecChooserResult? = null
        private set

    class Builder( product: ItemPageProduct ) {

        val request = ItemPageAddToProductCollectionRequest( product )

        /**
         * Returns the held instance, not a copy, so later builder calls still change it; any flag
         * left unset stays false and the chooser result stays null.
         */
        fun build(): ItemPageAddToProductCollectionRequest {
            return request
        }

        fun isAdd(add: Boolean): Builder {
            request.isAdd = add
            return this
        }

        fun specChooserResult(result: SpecChooserResult?): Builder {
            request.specChooserResult = result
            return this
        }

        fun withNotify(withNotify: Boolean): Builder {
            request.withNotify = withNotify
            return this
        }
    }
}
