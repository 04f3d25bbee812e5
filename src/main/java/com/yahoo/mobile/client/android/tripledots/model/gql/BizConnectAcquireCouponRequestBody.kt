/*
 * Outermost layer of the acquire-coupon request, nesting the coupon fields under
 * templateVariableValues and then data.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

data class BizConnectAcquireCouponRequestBody(
    val templateVariableValues: BizConnectAcquireCouponRequestData
) {
    companion object {
        /**
         * Builds all three layers in one call, so callers never assemble the wrappers by hand.
         */
        fun create(property: String, region: String, couponId: String): BizConnectAcquireCouponRequestBody {
            return BizConnectAcquireCouponRequestBody(
                BizConnectAcquireCouponRequestData(
                    BizConnectAcquireCouponRequest(property, region, couponId)
                )
            )
        }
    }
}
