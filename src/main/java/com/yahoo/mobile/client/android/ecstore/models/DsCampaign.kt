/*
 * Holds a campaign's time window, image and link, and reports whether an epoch-millisecond moment
 * falls strictly inside that window.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import org.threeten.bp.Instant

data class DsCampaign(
    val startTime: String? = null,
    val endTime: String? = null,
    val imgSrc: String? = null,
    val url: String? = null
) {
    fun isActive(nowTimeStamp: Long): Boolean {
        // Missing or empty bounds make the campaign inactive instead of being passed to the
        // parser.
        if (startTime.isNullOrEmpty() || endTime.isNullOrEmpty()) {
            return false
        }
        val nowDateTime = ECSuperInstant(Instant.ofEpochMilli(nowTimeStamp))
        val campaignStartDateTime = ECSuperInstant.parseDateTimeString(startTime)
        val campaignEndDateTime = ECSuperInstant.parseDateTimeString(endTime)
        // Both bounds are exclusive, so a now equal to startTime or endTime gives false.
        return nowDateTime.isAfter(campaignStartDateTime) &&
            nowDateTime.isBefore(campaignEndDateTime)
    }
}
