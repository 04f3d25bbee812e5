/*
 * A singleton (PointOffer) -> Unit function object whose invoke ignores the offer and returns at
 * once.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer

internal object PointSectionPointOfferNoOp : (ShpItemPageSpecialOffer.PointOffer) -> Unit {
    override fun invoke(offer: ShpItemPageSpecialOffer.PointOffer) {
    }
}
