/*
 * Models a shipment promotion filter as a name and value pair with an active window in epoch
 * seconds, which isActive checks against the clock. Builder gathers the fields through chained
 * setters, and buildShipmentPromotionFilter applies a lambda to a fresh Builder and then builds.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.util.concurrent.TimeUnit

@Parcelize
data class MNCShipmentPromotionFilter(
    val name: String,
    val value: String,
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
            // The filter is active only while startTime times 1000 is at most now and now is below
            // endTime times 1000, so the default 0 to 0 window is never active.
            return startTimeMs <= now && now < endTimeMs
        }

    class Builder {
        private var name: String? = null
        private var value: String? = null
        private var startTime: Long = 0
        private var endTime: Long = 0

        fun setName(name: String): Builder {
            this.name = name
            return this
        }

        fun setValue(value: String): Builder {
            this.value = value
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
         * Both name and value must have been set. A missing one makes checkNotNull throw
         * IllegalStateException, and name is checked first.
         */
        fun build(): MNCShipmentPromotionFilter = MNCShipmentPromotionFilter(
            name = checkNotNull(name) { "name is null" },
            value = checkNotNull(value) { "value is null" },
            startTime = startTime,
            endTime = endTime,
        )
    }

    companion object {
        fun buildShipmentPromotionFilter(
            init: Builder.() -> Unit
        ): MNCShipmentPromotionFilter {
            // Setters called inside init replace the Builder defaults before build runs.
            return Builder().apply(init).build()
        }
    }
}
