/*
 * Converts a TDSLottery into an update payload whose serviceId stays at its default "im" unless a
 * caller passes another value.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

import com.yahoo.mobile.client.android.tripledots.model.TDSLottery

class PapiUpdateLotteryRequest(
    val serviceId: String = "im",
    val status: String,
    val cancelReason: String
) {

    companion object {
        fun create(lottery: TDSLottery): PapiUpdateLotteryRequest {
            return PapiUpdateLotteryRequest(
                status = lottery.status?.value ?: throw IllegalArgumentException("Required value was null."),
                cancelReason = lottery.cancelReason ?: ""
            )
        }
    }
}
