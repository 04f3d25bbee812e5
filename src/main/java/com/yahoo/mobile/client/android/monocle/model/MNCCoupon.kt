/*
 * Holds one coupon of a listing as an immutable parcelable value, built through a mutable builder.
 * Outside this module the builder can only be reached through buildCoupon, which runs an init
 * block on a fresh builder and then copies its fields into an MNCCoupon.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCCoupon(
    val id: String,
    val title: String,
    val type: MNCCouponType,
    val url: String?,
    val description: String?,
    val shortDescription: String?,
    val startTime: Long,
    val endTime: Long,
    val groupId: String?,
) : Parcelable {

    /**
     * The internal constructor means code in other modules must use buildCoupon rather than
     * creating a builder directly.
     */
    class Builder internal constructor() {
        private var id: String = ""
        private var title: String = ""
        /**
         * The type stays None when setType is never called.
         */
        private var type: MNCCouponType = MNCCouponType.None
        private var url: String? = null
        private var description: String? = null
        private var shortDescription: String? = null
        /**
         * Both times stay 0 unless set, and build does not check that endTime comes after
         * startTime.
         */
        private var startTime: Long = 0L
        private var endTime: Long = 0L
        private var groupId: String? = null

        fun setId(id: String) = apply { this.id = id }

        fun setTitle(title: String) = apply { this.title = title }

        fun setType(type: MNCCouponType) = apply { this.type = type }

        fun setUrl(url: String?) = apply { this.url = url }

        fun setDescription(description: String?) = apply { this.description = description }

        fun setShortDescription(shortDescription: String?) = apply { this.shortDescription = shortDescription }

        fun setStartTime(startTime: Long) = apply { this.startTime = startTime }

        fun setEndTime(endTime: Long) = apply { this.endTime = endTime }

        fun setGroupId(groupId: String?) = apply { this.groupId = groupId }

        fun build() = MNCCoupon(id, title, type, url, description, shortDescription, startTime, endTime, groupId)
    }

    companion object {
        /**
         * Builds a coupon with the given [init] block; unset fields keep their defaults.
         */
        fun buildCoupon(init: Builder.() -> Unit): MNCCoupon = Builder().also { init(it) }.build()
    }
}
