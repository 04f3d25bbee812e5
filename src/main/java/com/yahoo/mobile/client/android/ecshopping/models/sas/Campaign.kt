/*
 * Holds a campaign's time window, image and link, and decides from the device clock whether the
 * campaign is live right now.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.yahoo.mobile.client.share.logging.Log

import java.text.ParseException
import java.util.Calendar
import java.util.Date

import kotlin.jvm.JvmField

data class Campaign(
    @JvmField val startTime: Date? = null,
    @JvmField val endTime: Date? = null,
    @JvmField val imgSrc: String? = null,
    @JvmField val url: String? = null
) {
    fun isEnable(): Boolean {
        // If any field is null or either string is empty, the campaign is disabled.
        if (startTime != null
            && endTime != null
            && !imgSrc.isNullOrEmpty()
            && !url.isNullOrEmpty()
        ) {
            val timeInMillis = Calendar.getInstance().timeInMillis
            try {
                // Both ends are inclusive, so a campaign is live at exactly its start or end
                // millisecond.
                if (timeInMillis in startTime.time..endTime.time) {
                    return true
                }
            } catch (e: ParseException) {
                Log.getStackTraceString(e)
            }
        }
        return false
    }

    companion object {
        /**
         * All fields are null, so isEnable always returns false for it.
         */
        @JvmField
        val INVALID = Campaign()
    }
}
