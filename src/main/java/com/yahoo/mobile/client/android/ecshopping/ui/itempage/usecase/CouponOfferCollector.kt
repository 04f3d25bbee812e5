/*
 * Turns each emitted coupon list into a new special offer through addCouponOffers and forwards it
 * downstream.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] which collects a list of [ShpCoupon] and emits [ShpItemPageSpecialOffer].
 */
class CouponOfferCollector<T>(
    private val downstream: FlowCollector<ShpItemPageSpecialOffer>
) : FlowCollector<List<ShpCoupon>> {

    override suspend fun emit(coupons: List<ShpCoupon>) {
        // A fresh offer per emission keeps coupons from earlier lists out of later ones, and an
        // empty list still emits an offer.
        val specialOffer = ShpItemPageSpecialOffer()
        specialOffer.addCouponOffers(coupons)
        downstream.emit(specialOffer)
    }
}
