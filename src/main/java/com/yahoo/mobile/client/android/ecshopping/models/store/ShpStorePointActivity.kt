/*
 * Models one store point activity held in private fields, readable through getters, with only
 * status and sub type writable. asPointEventFeed adapts it to the point event feed interface and
 * fills the store-related entries with null. The nested Status and SubType enums map raw strings
 * to constants through a case-insensitive lookup.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.store.ShpStorePointEventFeed
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils

class ShpStorePointActivity : GsonDataModel() {
    private var activityEndTime: Long? = null
    private var activityId: String? = null
    private var activityStartTime: Long? = null
    private var discountDescription: String? = null
    private var imageUrl: String? = null
    private var rule: Int? = null
    private var status: String? = null
    private var storeId: String? = null
    private var subType: String? = null
    private var title: String? = null

    fun getActivityId() = activityId

    fun getActivityEndTime() = activityEndTime

    fun getActivityStartTime() = activityStartTime

    fun getDiscountDescription() = discountDescription

    fun getImageUrl() = imageUrl

    fun getRule() = rule

    fun getStatus() = status

    fun getStoreId() = storeId

    fun getSubType() = subType

    fun getTitle() = title

    fun setStatus(status: String?) {
        this.status = status
    }

    fun setSubType(subType: String?) {
        this.subType = subType
    }

    /**
     * The returned object reads this activity's fields on every call, so a later setStatus or
     * setSubType is seen through the feed.
     */
    fun asPointEventFeed(): ShpStorePointEventFeed {
        return object : ShpStorePointEventFeed {
            /**
             * This is an exact, case-sensitive comparison, so "raisemoney" is not a raise money
             * event here even though SubType.of would match it.
             */
            override fun isRaiseMoneyEvent() = subType == SubType.RAISE_MONEY.value

            override fun getEventDuration(): String {
                // Both times are turned into strings before formatting, and a null Long becomes
                // the text "null" through Kotlin's toString.
                return ShpStringUtils
                    .getDurationString(activityStartTime.toString(), activityEndTime.toString())
                    .toString()
            }

            override fun getEventRule(): Int {
                // A missing rule is reported as 0.
                return getRule() ?: 0
            }

            override fun getEventTitle(): String? {
                return getTitle()
            }

            override fun getRelativeUpdateTime(nowInMillis: Long): String? {
                // Returns null when there is no start time; otherwise the relative text comes from
                // the start time and the shared environment context.
                return activityStartTime?.let {
                    ECSuperTimeUtils.getRelativeTimeString(ECSuperEnvironment.context, it)
                }
            }

            override fun getStoreAvgRating(): String? {
                return null
            }

            override fun getStoreIconUrl(): String? {
                return null
            }

            override fun getStoreName(): String? {
                return null
            }
        }
    }

    enum class Status(val value: String) {
        NOT_START("NotStart"),
        ON_GOING("OnGoing"),
        FINISHED("Finished");

        companion object {
            /**
             * Matches ignoring case, so "ongoing" gives ON_GOING; a null or unknown string gives
             * null.
             */
            fun of(value: String?) = entries.firstOrNull { it.value.equals(value, ignoreCase = true) }
        }
    }

    enum class SubType(val value: String) {
        RAISE_POINT("RaisePoint"),
        RAISE_MONEY("RaiseMoney");

        companion object {
            fun of(value: String?) = entries.firstOrNull { it.value.equals(value, ignoreCase = true) }
        }
    }
}
