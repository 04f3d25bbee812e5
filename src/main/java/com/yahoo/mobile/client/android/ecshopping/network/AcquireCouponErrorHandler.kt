/*
 * Turns a failed coupon-acquire call into one emitted ShpAcquireCouponStatus. If the HTTP error
 * body parses, that status is emitted with the requested campaign ID attached. Every other cause,
 * including an empty or unparseable body, ends in a default-constructed status.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAcquireCouponStatus
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import java.io.IOException

import kotlinx.coroutines.flow.FlowCollector

import retrofit2.HttpException

/**
 * Emits the status parsed from an HTTP error body, or an empty status when none can be parsed.
 */
internal suspend fun FlowCollector<ShpAcquireCouponStatus>.handleAcquireCouponError(
    cause: Throwable,
    campaignId: String,
) {
    when (cause) {
        is HttpException -> cause.response()?.errorBody()?.string()?.let { errorBody ->
            if (errorBody.isNotEmpty()) {
                // A null parse result skips the apply block, so control falls through to the
                // fallback emit below.
                GsonDataModel.parse(errorBody, ShpAcquireCouponStatus::class.java)?.apply {
                    this.campaignId = campaignId
                    emit(this)
                    // Returning here keeps the collector from also receiving the fallback status.
                    return
                }
            }
        }

        is IOException -> {
            string(R.string.shp_error_hint_system_is_busy)
            cause.printStackTrace()
        }
    }

    emit(ShpAcquireCouponStatus())
}
