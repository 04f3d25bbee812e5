/*
 * Pairs a list of CouponCampaign entries with its TDSPagination; both fields are nullable and
 * default to null.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

import com.yahoo.mobile.client.android.tripledots.model.TDSPagination

data class CouponCampaignsResult(
    val pagination: TDSPagination? = null,
    val campaigns: List<CouponCampaign>? = null
)
