/*
 * Holds one point-earning campaign of a store: its title, start and end times, image, rule value,
 * id, and raw status and sub-type strings. Outside code can read these fields but cannot set them.
 * asPointEventFeed wraps the instance in a live StoPointEventFeed view for the list that shows it,
 * so each getter reads the current fields when it is called.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.ecstore.listener.StoPointEventFeed
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils

class ECPointActivity {
    var title: String? = null
        private set
    var storeId: String? = null
        private set
    var activityStartTime: Long? = null
        private set
    var activityEndTime: Long? = null
        private set
    var imageUrl: String? = null
        private set
    var rule: Int? = null
        private set
    var activityId: String? = null
        private set

    enum class Status(val value: String) {
        NOT_START("NotStart"),
        ON_GOING("OnGoing"),
        FINISHED("Finished");

        companion object {
            /**
             * Matches case-insensitively, so "ongoing" gives ON_GOING; a null or unknown value
             * gives null rather than throwing.
             */
            fun of(value: String?) = values().firstOrNull { it.value.equals(value, true) }
        }
    }

    enum class SubType(val value: String) {
        RAISE_POINT("RaisePoint"),
        RAISE_MONEY("RaiseMoney");

        companion object {
            fun of(value: String?) = values().firstOrNull { it.value.equals(value, true) }
        }
    }

    var status: String? = null
    var subType: String? = null

    fun asPointEventFeed() = object : StoPointEventFeed {
        override fun getEventTitle() = title

        override fun getEventDuration() = ECSuperTimeUtils.getDurationString(
            activityStartTime.toString(),
            activityEndTime.toString()
        ).toString()

        // A missing rule is reported as 0.
        override fun getEventRule() = rule ?: 0

        // The feed has no store details, so the store icon, name and rating getters all return
        // null.
        override fun getStoreIconUrl(): String? = null

        override fun getStoreName(): String? = null

        override fun getStoreAvgRating(): String? = null

        // Returns null when there is no start time; otherwise the relative text is built with the
        // app-wide context from ECSuperEnvironment.
        override fun getRelativeUpdateTime() =
            activityStartTime?.let {
                ECSuperTimeUtils.getRelativeTimeString(
                    ECSuperEnvironment.context,
                    it
                )
            }

        // This is an exact, case-sensitive comparison of the raw subType string, unlike
        // SubType.of.
        override fun isRaiseMoneyEvent() = this@ECPointActivity.subType == SubType.RAISE_MONEY.value
    }
}
