/*
 * Holds one point activity's fields and adapts them to IPointEventFeed through asPointEventFeed.
 * The object it returns reads these properties each time one of its methods is called, so it does
 * not keep a copy. Status and SubType turn the raw status and subType strings into enum constants
 * by a case-insensitive lookup.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.store.IPointEventFeed
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils

class ESPointActivity : GsonDataModel() {

    var status: String? = null
    var subType: String? = null
    var activityId: String? = null
        private set
    var title: String? = null
        private set
    var activityStartTime: Long? = null
        private set
    var activityEndTime: Long? = null
        private set
    var rule: Int? = null
        private set
    var discountDescription: String? = null
        private set
    var imageUrl: String? = null
        private set
    var storeId: String? = null
        private set

    /**
     * The store icon, name and rating getters always return null. Only the event time, duration,
     * title, type and rule come from this activity.
     */
    fun asPointEventFeed(): IPointEventFeed {
        return object : IPointEventFeed {
            /**
             * The result is built from activityStartTime and the updateTime argument is not read;
             * a null start time gives null.
             */
            override fun getRelativeUpdateTime(updateTime: Long): String? {
                val startTime = activityStartTime
                return if (startTime != null) {
                    ECSuperTimeUtils.getRelativeTimeString(
                            ECSuperEnvironment.context, startTime)
                } else null
            }

            override fun getStoreIconUrl(): String? {
                return null // do nothing
            }

            override fun getStoreName(): String? {
                return null // do nothing
            }

            override fun getStoreAvgRating(): String? {
                return null // do nothing
            }

            override fun getEventDuration(): String {
                // Both times are passed as strings, and Kotlin's nullable toString turns a missing
                // time into the text "null".
                return ShpStringUtils.getDurationString(activityStartTime.toString(), activityEndTime.toString()).toString()
            }

            override fun getEventTitle(): String? {
                return title
            }

            override fun isRaiseMoneyEvent(): Boolean {
                // This is an exact, case-sensitive comparison: subType "raisemoney" gives false
                // here, though SubType.of would return RAISE_MONEY.
                return subType == SubType.RAISE_MONEY.value
            }

            override fun getEventRule(): Int {
                // A missing rule reads as 0.
                return rule ?: 0
            }
        }
    }

    enum class Status(val value: String) {
        NOT_START("NotStart"),
        ON_GOING("OnGoing"),
        FINISHED("Finished");

        companion object {
            fun of(search: String?): Status? {
                // Matches value ignoring case, so "ongoing" gives ON_GOING; null or an unknown
                // string gives null.
                return values().find { it.value.equals(search, ignoreCase = true) }
            }
        }
    }

    enum class SubType(val value: String) {
        RAISE_POINT("RaisePoint"),
        RAISE_MONEY("RaiseMoney");

        companion object {
            fun of(search: String?): SubType? {
                return values().find { it.value.equals(search, ignoreCase = true) }
            }
        }
    }
}
