/*
 * Decides the restricted mask: it shows only when the product is flagged adult and the caller has
 * masking enabled, so either being false hides it.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.model.MNCProduct

internal class ProductRestrictedMaskPresentSpecFactory {
    fun create(product: MNCProduct, isMaskEnabled: Boolean): ProductRestrictedMaskPresentSpec {
        return ProductRestrictedMaskPresentSpec(
            showRestrictedMask = product.isAdultProduct && isMaskEnabled
        )
    }
}
