/*
 * Converts a paged channel list response. Each channel goes through a shared PapiChannelConverter,
 * and the pagination block is copied into TDSPagination.
 */
package com.yahoo.mobile.client.android.tripledots.network.converter

import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannels
import com.yahoo.mobile.client.android.tripledots.model.TDSPagination
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiChannels

internal class PapiChannelListConverter {
    /**
     * One channel converter is reused for every channel in every call.
     */
    private val channelConverter = PapiChannelConverter()

    fun toChannels(papiChannels: PapiChannels): TDSChannels {
        return TDSChannels(
            channels = convertChannels(papiChannels),
            pagination = convertPagination(papiChannels)
        )
    }

    /**
     * A null channel list stays null rather than becoming empty.
     */
    private fun convertChannels(papiChannels: PapiChannels): List<TDSChannel>? {
        return papiChannels.channels?.map { papiChannel ->
            channelConverter.toChannel(papiChannel)
        }
    }

    /**
     * nextOffset and resultsTotal are copied unchanged; absent pagination gives null.
     */
    private fun convertPagination(papiChannels: PapiChannels): TDSPagination? {
        return papiChannels.pagination?.let { pagination ->
            TDSPagination(
                nextOffset = pagination.nextOffset,
                resultsTotal = pagination.resultsTotal
            )
        }
    }
}
