/*
 * Turns a FeelingBody into a send request by copying each entry's type and count into a Feeling,
 * keeping the list order.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

import com.yahoo.mobile.client.android.tripledots.model.FeelingBody

class PapiSendFeelingRequest(
    val imFeeling: List<Feeling>
) {
    class Feeling(
        val type: String,
        val count: Int
    )

    companion object {
        fun create(body: FeelingBody): PapiSendFeelingRequest {
            // map gives one Feeling per input entry, so an empty imFeeling gives an empty list,
            // not null.
            val feelings = body.imFeeling.map {
                PapiSendFeelingRequest.Feeling(
                    type = it.type,
                    count = it.count
                )
            }

            return PapiSendFeelingRequest (
                imFeeling = feelings
            )
        }
    }
}
