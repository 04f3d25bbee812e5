/*
 * Wraps a BizConnectUserCouponResult in a nullable result field, which defaults to null.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

data class BizConnectUserCouponResultData(
    val result: BizConnectUserCouponResult? = null
)
