/*
 * Holds a seller event's tag, icon and a start and end time in epoch seconds, and reports whether
 * the current clock falls inside that window. An instance can be made directly, through the
 * chained Builder setters, or through buildSellerEvent, which runs a configuration lambda on a
 * fresh Builder and then builds. isActive is left out of the parcel and is recomputed from the
 * clock on every read.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.util.concurrent.TimeUnit

/**
 * 賣場的特殊事件
 *
 * @property tag 事件名稱
 * @property icon 事件圖示
 * @property startTime 事件開始時間
 * @property endTime 事件結束時間
 */
@Parcelize
data class MNCSellerEvent(
    val tag: String,
    val icon: String,
    val startTime: Long,
    val endTime: Long,
) : Parcelable {

    /**
     * 事件是否仍存活
     */
    @IgnoredOnParcel
    val isActive: Boolean
        get() {
            // The window is half-open in milliseconds. With startTime 100 and endTime 200, now
            // must be at least 100000 and below 200000, so equal start and end times are never
            // active.
            val now = System.currentTimeMillis()
            val startTimeMs = TimeUnit.SECONDS.toMillis(startTime)
            val endTimeMs = TimeUnit.SECONDS.toMillis(endTime)
            return startTimeMs <= now && now < endTimeMs
        }

    /**
     * Every field has a default, so build cannot fail; times left unset give a 0 to 0 window,
     * which is inactive.
     */
    class Builder {
        var tag: String = ""
        var icon: String = ""
        var startTime: Long = 0L
        var endTime: Long = 0L

        fun setStartTime(startTime: Long): Builder {
            this.startTime = startTime
            return this
        }

        fun setEndTime(endTime: Long): Builder {
            this.endTime = endTime
            return this
        }

        fun setIcon(icon: String): Builder {
            this.icon = icon
            return this
        }

        fun setTag(tag: String): Builder {
            this.tag = tag
            return this
        }

        fun build(): MNCSellerEvent = MNCSellerEvent(
            tag = tag,
            icon = icon,
            startTime = startTime,
            endTime = endTime,
        )
    }

    companion object {

        /**
         * 利用 DSL Function 產生 MNCSellerEvent
         */
        fun buildSellerEvent(
            init: Builder.() -> Unit
        ): MNCSellerEvent {
            return Builder().apply(init).build()
        }
    }
}
