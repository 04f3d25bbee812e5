/*
 * Orders delivery types so that STORE comes before every other type, with all non-STORE types,
 * null included, treated as equal.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDeliveryType

private object DeliveryTypeComparator : (ShpDeliveryType?, ShpDeliveryType?) -> Int {
    override fun invoke(deliveryType1: ShpDeliveryType?, deliveryType2: ShpDeliveryType?) = when {
        // Equal values come first so that STORE compared with STORE gives 0, not -1; for example,
        // (STORE, null) gives -1 and (null, STORE) gives 1.
        deliveryType1 == deliveryType2 -> 0
        deliveryType1 == ShpDeliveryType.STORE -> -1
        deliveryType2 == ShpDeliveryType.STORE -> 1
        else -> 0
    }
}
