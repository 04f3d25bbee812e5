/*
 * Describes a shipment promotion with a name, a list of condition strings and an active window in
 * epoch seconds, and checks that window against the system clock. Builder collects the fields
 * through chained setters, and build turns them into an instance. buildShipmentPromotion wraps
 * this by applying a lambda to a new Builder.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.util.concurrent.TimeUnit

/**
 * 運送促銷
 *
 * @property name 名稱
 * @property conditions 條件
 * @property startTime 活動開始時間
 * @property endTime 活動結束時間
 */
@Parcelize
data class MNCShipmentPromotion(
    val name: String,
    val conditions: List<String> = emptyList(),
    val startTime: Long = 0,
    val endTime: Long = 0,
) : Parcelable {

    /**
     * 活動是否存活
     */
    @IgnoredOnParcel
    val isActive: Boolean
        get() {
            val now = System.currentTimeMillis()
            val startTimeMs = TimeUnit.SECONDS.toMillis(startTime)
            val endTimeMs = TimeUnit.SECONDS.toMillis(endTime)
            // This is the same half-open check as the seller event, so a promotion with the
            // default times of 0 and 0 is never active.
            return startTimeMs <= now && now < endTimeMs
        }

    class Builder {
        private var name: String? = null
        private var conditions: MutableList<String> = mutableListOf()
        private var startTime: Long = 0
        private var endTime: Long = 0

        fun setName(name: String): Builder {
            this.name = name
            return this
        }

        fun setCondition(conditions: List<String>?): Builder {
            // Clearing first makes each call replace the list rather than append to it, and a null
            // argument leaves the list empty.
            this.conditions.clear()
            this.conditions.addAll(conditions ?: emptyList())
            return this
        }

        fun setStartTime(startTime: Long): Builder {
            this.startTime = startTime
            return this
        }

        fun setEndTime(endTime: Long): Builder {
            this.endTime = endTime
            return this
        }

        /**
         * Name is the only required field. If setName was never called, checkNotNull throws
         * IllegalStateException with "name is null".
         */
        fun build(): MNCShipmentPromotion = MNCShipmentPromotion(
            name = checkNotNull(name) { "name is null" },
            conditions = conditions,
            startTime = startTime,
            endTime = endTime,
        )
    }

    companion object {

        /**
         * 利用 DSL Function 產生 MNCShipmentPromotion
         */
        fun buildShipmentPromotion(
            init: Builder.() -> Unit
        ): MNCShipmentPromotion {
            return Builder().apply(init).build()
        }
    }
}
