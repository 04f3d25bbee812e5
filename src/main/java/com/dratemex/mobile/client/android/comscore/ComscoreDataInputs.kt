/*
 * Holds a media item, its provider config, a total duration and a live flag, and builds the
 * Comscore start data for one of three types from them. Both ad types carry only the total
 * duration. The content type maps item metadata into fields, replaces missing values with
 * placeholders and fixes several fields to constants.
 */
package com.dratemex.mobile.client.android.comscore

import com.dratemex.mobile.client.android.comscore.data.ComscoreCSAIAdStartData
import com.dratemex.mobile.client.android.comscore.data.ComscoreContentStartData
import com.dratemex.mobile.client.android.comscore.data.ComscoreData
import com.dratemex.mobile.client.android.comscore.data.ComscoreDataType
import com.dratemex.mobile.client.android.comscore.data.ComscoreSSAIAdStartData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

data class ComscoreDataInputs constructor(
    val sapiMediaItem: SapiMediaItem,
    val sapiMediaItemProviderConfig: SapiMediaItemProviderConfig,
    val totalDurationMs: Long,
    var isLive: Boolean
) {

    companion object {
        const val NON_EXISTENT_FIELD = "*null"
        const val DEFAULT_GENRE = "News"
        const val BRAND_NAME = "Yahoo"
        const val ZERO = "0"

    }

    /**
     * Each call builds a new object from the current property values, so repeated calls reflect
     * any change to isLive.
     */
    fun buildFor(type: ComscoreDataType): ComscoreData {
        return when (type) {
            ComscoreDataType.CSAI_AD -> {
                ComscoreCSAIAdStartData(
                    assetLength = totalDurationMs
                )
            }
            ComscoreDataType.SSAI_AD -> {
                ComscoreSSAIAdStartData(
                    assetLength = totalDurationMs
                )
            }
            ComscoreDataType.CONTENT -> {
                ComscoreContentStartData(
                    uuid = valueOrDefault(sapiMediaItem.mediaItemIdentifier?.id, NON_EXISTENT_FIELD),
                    publisherBrandName =  valueOrDefault(sapiMediaItem.metaData?.providerName, NON_EXISTENT_FIELD),
                    title = valueOrDefault(sapiMediaItem.metaData?.title, NON_EXISTENT_FIELD),
                    genre =  valueOrDefault(sapiMediaItem.metaData?.genre, DEFAULT_GENRE),
                    stationTitle =  BRAND_NAME,
                    publisherName =  BRAND_NAME,
                    videoClassificationC3 =  BRAND_NAME,
                    videoClassificationC4 =  NON_EXISTENT_FIELD,
                    videoClassificationC6 = valueOrDefault(sapiMediaItem.videoMetricClassificationComscore6, NON_EXISTENT_FIELD),
                    completeEpisodeFlag =  NON_EXISTENT_FIELD,
                    digitalAirDate =  valueOrDefault(AirDateUtil.parseDateForComscore(sapiMediaItem.metaData?.publishTime),  NON_EXISTENT_FIELD),
                    tvAirDate =  NON_EXISTENT_FIELD,
                    advertisementLoadFlag =  ZERO,
                    durationMs =  if (isLive) 0 else totalDurationMs,
                    isLive = isLive
                )
            }
        }
    }

    /**
     * Empty text counts as missing, just like null, so both get the given default.
     */
    private fun valueOrDefault(value: String?, default: String): String {
        return if (value.isNullOrEmpty()) default else value
    }
}
