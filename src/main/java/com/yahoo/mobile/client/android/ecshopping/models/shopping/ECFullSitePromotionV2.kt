/*
 * Decides whether a full-site promotion parsed from JSON may be shown and runs its action. It is
 * available only when its id exceeds the last shown id kept in preferences and the current time
 * lies strictly between its start and end. recordId stores the id, so that promotion and any with
 * a lower id stop being available.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.os.Parcelable

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.notification.NotificationTopic
import com.yahoo.mobile.client.android.ecshopping.util.NotificationCheckerUtils
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.parcelize.Parcelize

@Parcelize
data class ECFullSitePromotionV2(
        var id: Int = 0,
        var startTime: String? = null,
        var endTime: String? = null,
        var imageUrl: String? = null,
        var firstText: String? = null,
        var secondText: String? = null,
        var thirdText: String? = null,
        var actionText: String? = null,
        var cancelText: String? = null,
        var confirmText: String? = null,
        var eventType: String? = null,
        var eventValue: String? = null
) : GsonDataModel(), Parcelable {

    companion object {

        private const val EVENT_TYPE_ENABLE_NOTIFICATION = "enableNotification"

        /**
         * Any exception during parsing is printed and turned into null, so callers must handle a
         * null result.
         */
        fun parse(data: String?): ECFullSitePromotionV2? {
            return try {
                GsonDataModel.parse(data, ECFullSitePromotionV2::class.java)
            } catch (error: Exception) {
                error.printStackTrace()
                null
            }
        }
    }

    private fun isAvailableId(): Boolean {
        val shownId = PreferenceUtils.getFullSitePromotionV2ShownId()
        // E.g. with a stored 5, id 6 passes and id 5 does not.
        return id > shownId
    }

    private fun isAvailableTime(): Boolean {
        if (startTime == null || endTime == null) {
            return false
        }
        // The Z pattern reads a numeric zone offset such as +0800.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())

        val nowTime = Date()
        try {
            val startDate = sdf.parse(startTime) ?: return false
            val endDate = sdf.parse(endTime) ?: return false

            // Both ends are exclusive: exactly at the start or end time the promotion is not
            // available.
            return nowTime.after(startDate) && nowTime.before(endDate)
        } catch (e: ParseException) {
            // an unparsable time makes the promotion unavailable
        }
        return false
    }

    fun doAction() {
        if (eventType == EVENT_TYPE_ENABLE_NOTIFICATION) {
            NotificationCheckerUtils.enableAppInternalNotifications()
            ViewUtils.showFujiToast(R.string.shp_notification_checker_enable, 2)
        }
    }

    /**
     * True only for the notification event type while the broadcast topic is among the disabled
     * topics kept in preferences.
     */
    fun isNeedDoAction(): Boolean {
        if (eventType == EVENT_TYPE_ENABLE_NOTIFICATION) {
            return PreferenceUtils.getDisabledNotificationTopics().contains(NotificationTopic.BROADCAST.topicId)
        }
        return false
    }

    fun isAvailable(): Boolean {
        return isAvailableId() && isAvailableTime()
    }

    fun recordId() {
        PreferenceUtils.setFullSitePromotionV2ShownId(id)
    }
}
