/*
 * Turns a list of PapiChannelFeeling into ChannelFeeling values. Any entry missing an id or url is
 * dropped, a missing count becomes 0 and a missing name becomes an empty string.
 */
package com.yahoo.mobile.client.android.tripledots.network.converter

import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiChannelFeeling

internal class PapiChannelFeelingConverter {
    fun toChannelFeelings(feelings: List<PapiChannelFeeling>): List<ChannelFeeling> {
        val channelFeelings = mutableListOf<ChannelFeeling>()
        // Input order is kept. For example, three feelings where only the second lacks a url give
        // two results: the first and the third, in that order.
        feelings.forEach { papiChannelFeeling ->
            val channelFeeling = papiChannelFeeling.let { feeling ->
                if (
                    feeling.id != null &&
                    feeling.url != null
                ) {
                    // id and url were checked non-null just above, so only count and name need
                    // defaults.
                    ChannelFeeling(
                        id = feeling.id,
                        url = feeling.url,
                        count = feeling.count ?: 0,
                        name = feeling.name ?: ""
                    )
                } else {
                    null
                }
            }

            if (channelFeeling != null) {
                channelFeelings.add(channelFeeling)
            }
        }

        return channelFeelings
    }
}
