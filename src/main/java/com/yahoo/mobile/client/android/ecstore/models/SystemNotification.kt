package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecstore.util.gson
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * System notification data class
 * @param title notification title
 * @param desc notification detailed description
 * @param starttime notification start time (server sent data)
 * @param endtime notification end time (server sent data)
 */
data class SystemNotification(
    @JvmField var title: String? = null,
    @JvmField var desc: String? = null,
    @SerializedName("starttime", alternate = ["startTime"]) private val starttime: String? = null,
    @SerializedName("endtime", alternate = ["endTime"]) private val endtime: String? = null
) {
    /**
     * Get System notification start time (ms)
     */
    fun getStartTime(): Long {
        // The server value is read as whole seconds and scaled to milliseconds, so "1700" becomes
        // 1700000. A null, empty or non-numeric value is logged and gives -1.
        return try {
            starttime!!.toLong() * 1000
        } catch (e: Exception) {
            YCrashManager.logHandledException(e)
            -1
        }
    }

    /**
     * Get System Notification end time (ms)
     */
    fun getEndTime(): Long {
        // Same rule as the start time: seconds times 1000, or -1 after logging when missing or not
        // a number.
        return try {
            endtime!!.toLong() * 1000
        } catch (e: Exception) {
            YCrashManager.logHandledException(e)
            -1
        }
    }

    /**
     * Convert to JSON string
     */
    fun toJson(): String {
        // The private start and end fields are written under their "starttime" and "endtime"
        // names, so fromJson can read this output back.
        return gson.toJson(this)
    }

    companion object {
        /**
         * Create System Notification from JSON String
         */
        @JvmStatic
        fun fromJson(systemNotification: String?): SystemNotification? {
            return when {
                // Null or empty input yields null without calling Gson; any other text goes to
                // Gson and may still fail to parse.
                systemNotification == null || systemNotification.isEmpty() -> null
                else -> gson.fromJson(systemNotification, SystemNotification::class.java)
            }
        }
    }
}
