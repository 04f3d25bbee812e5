/*
 * Describes a social package's status, level, expiry and cap, with Gson mapping lowercase JSON
 * strings to enums, and is Parcelable for handoff.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import org.threeten.bp.Instant

@Parcelize
@Keep
data class SocialPackageInfo(
    val status: Status? = null,
    val level: Level? = null,
    val expiryDateTime: String? = null,
    val maxNums: Int? = 0
) : Parcelable {

    /**
     * Expects ISO-8601 UTC text ending in Z and returns null when no expiry is set, while
     * malformed text throws instead.
     */
    fun expiryInstant(): Instant? =
        expiryDateTime?.let { Instant.parse(it) }

    enum class Level {
        @SerializedName("test")
        TEST,

        @SerializedName("social")
        SOCIAL,
    }

    enum class Status(val statusName: String) {
        @SerializedName("active")
        ACTIVE("active"),

        @SerializedName("inactive")
        INACTIVE("inactive"),

        @SerializedName("expired")
        EXPIRED("expired"),

        @SerializedName("suspended")
        SUSPENDED("suspended"),

        /**
         * Has no serialized name, so it only arises from fromStatusName, for example
         * fromStatusName("paused") or fromStatusName(null).
         */
        UNKNOWN("unknown");

        companion object {
            fun fromStatusName(statusName: String?): Status =
                entries.firstOrNull { it.statusName == statusName }
                    ?: UNKNOWN
        }
    }
}
