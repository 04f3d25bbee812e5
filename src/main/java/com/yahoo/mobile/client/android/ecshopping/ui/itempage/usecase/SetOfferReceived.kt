/*
 * Sets isReceived by casting the offer to CouponOffer, so any other SpecialOffer type throws
 * ClassCastException.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer

internal suspend fun ShpItemPageSpecialOffer.SpecialOffer.setOfferReceived(isReceived: Boolean) {
    (this as ShpItemPageSpecialOffer.CouponOffer).isReceived = isReceived
}
