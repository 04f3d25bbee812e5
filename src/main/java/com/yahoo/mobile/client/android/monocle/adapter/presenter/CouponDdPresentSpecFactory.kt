/*
 * Builds a CouponDdPresentSpec from a product's images, its first event's short description and
 * the search UI's mask setting.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchUiSpec

class CouponDdPresentSpecFactory {

    fun create(product: MNCProduct, uiSpec: MNCSearchUiSpec): CouponDdPresentSpec {
        // first() throws NoSuchElementException when events is empty, so the product must have at
        // least one event.
        val couponEvent = product.events.first()

        return CouponDdPresentSpec(
            images = product.getImages(),
            description = couponEvent.shortDescription,
            isRestrictedMaskEnabled = uiSpec.isRestrictedMaskEnabled()
        )
    }
}
