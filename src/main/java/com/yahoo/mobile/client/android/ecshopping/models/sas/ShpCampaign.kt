/*
 * Describes a campaign with a time window, an image and a URL. isEnable says whether it should
 * show now, and INVALID, being all null, is never enabled.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.share.logging.Log
import java.text.ParseException
import java.util.Date

data class ShpCampaign(
    val startTime: Date? = null,
    val endTime: Date? = null,
    val imgSrc: String? = null,
    val url: String? = null
) {
    companion object {
        val INVALID = ShpCampaign()
    }

    val isEnable: Boolean
        get() {
            if (startTime == null || endTime == null || imgSrc.isNullOrEmpty() || url.isNullOrEmpty()) {
                return false
            }

            val now = ECSuperInstant.now().toEpochMilli()

            try {
                // Both ends are inclusive: with start 1000 ms and end 2000 ms, now 2000 is enabled
                // but 2001 is not.
                return startTime.time <= now && now <= endTime.time
            } catch (e: ParseException) {
                Log.getStackTraceString(e)
            }

            return false
        }
}
