/*
 * Wraps a CouponCampaignsResult in a nullable result field, which is null by default.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

data class CouponCampaignsResultData(
    val result: CouponCampaignsResult? = null
)
