/*
 * Holds the metadata for a content-start event and turns it into the string map that Comscore
 * reporting sends. The content type is worked out once, when the object is built, from isLive and
 * durationMs. transformForComscore then copies each field under its attribute name from
 * ComscoreParam, writing the duration as a decimal string.
 */
package com.dratemex.mobile.client.android.comscore.data

data class ComscoreContentStartData(
        val uuid: String,
        val publisherBrandName: String,
        val title: String,
        val genre: String,
        val stationTitle: String,
        val publisherName: String,
        val videoClassificationC3: String,
        val videoClassificationC4: String,
        val videoClassificationC6: String,
        val completeEpisodeFlag: String,
        val digitalAirDate: String,
        val tvAirDate: String,
        val advertisementLoadFlag: String,
        val durationMs: Long,
        val isLive: Boolean
        ) : ComscoreData {
    private companion object {
        const val TYPE_LIVE = 113
        const val TYPE_LONG_FORM_ON_DEMAND = 112
        const val TYPE_SHORT_FORM_ON_DEMAND = 111
    }

    /**
     * Must stay declared above contentType. Properties initialize in order, so if it moved below,
     * determineContentType would run while it is still 0 and any non-live item with a positive
     * duration would count as long-form.
     */
    private val longFormThresholdMs = 600000

    override val contentType: Int = determineContentType()

    private fun determineContentType(): Int {
        // Live wins regardless of duration. Otherwise the comparison is strict, so 600000 ms gives
        // short-form 111 and 600001 ms gives long-form 112.
        return if (isLive) {
            TYPE_LIVE
        } else if (durationMs > longFormThresholdMs) {
            TYPE_LONG_FORM_ON_DEMAND
        } else {
            // Short-form: content that is 10 minutes or less
            TYPE_SHORT_FORM_ON_DEMAND;
        }
    }

    override fun transformForComscore(): Map<String, String> {
        return mapOf(
                ComscoreParam.CONTENT_ID.attributeName to uuid,
                ComscoreParam.PUBLISHER_BRAND_NAME.attributeName to publisherBrandName,
                ComscoreParam.PROGRAM_TITLE.attributeName to title,
                ComscoreParam.EPISODE_TITLE.attributeName to title,
                ComscoreParam.CONTENT_GENRE.attributeName to genre,
                ComscoreParam.STATION_TITLE.attributeName to stationTitle,
                ComscoreParam.PUBLISHER_NAME.attributeName to publisherName,
                ComscoreParam.VIDEO_METRIC_CLASSIFICATION_C3.attributeName to videoClassificationC3,
                ComscoreParam.VIDEO_METRIC_CLASSIFICATION_C4.attributeName to videoClassificationC4,
                ComscoreParam.VIDEO_METRIC_CLASSIFICATION_C6.attributeName to videoClassificationC6,
                ComscoreParam.COMPLETE_EPISODE_FLAG.attributeName to completeEpisodeFlag,
                ComscoreParam.DIGITAL_AIRDATE.attributeName to digitalAirDate,
                ComscoreParam.TV_AIRDATE.attributeName to tvAirDate,
                ComscoreParam.AD_LOAD_FLAG.attributeName to advertisementLoadFlag,
                ComscoreParam.ASSET_LENGTH.attributeName to durationMs.toString()
        )
    }
}
