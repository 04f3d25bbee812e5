/*
 * Holds one chat user's profile as a Parcelable value, so the whole object can be written to and
 * restored from an Android Parcel. Most fields are nullable and default to null, counts default to
 * zero, and status defaults to Active.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSImUser(
    var userId: String? = null,
    var avatarUrl: String? = null,
    var nickname: String? = null,
    var welcome: String? = null,
    var userAttributes: List<TDSUserAttributes>? = null,
    var guidMigration: Long? = null,
    var description: String? = null,
    var profileId: String? = null,
    var hashtags: List<String>? = null,
    var backgroundImage: BackgroundImage? = null,
    var privacyPreferences: Map<String, Boolean>? = null,
    var publicPreferences: Map<String, Boolean>? = null,
    val friendCount: Int = 0,
    val followerCount: Int = 0,
    val followingCount: Int = 0,
    val phone: String? = null,
    val profileIdChangeAvailableTimeMillis: Long? = null,
    val status: Status = Status.Active
) : Parcelable {

    enum class Status(internal val value: String) {
        Active("activate"),
        Suspended("suspend");

        companion object {
            /**
             * Matches on the wire value, not the constant name, so "suspend" gives Suspended while
             * "Suspended" or any unknown string falls back to Active instead of throwing.
             */
            fun from(value: String) =
                values().find { status -> status.value == value } ?: Active
        }
    }

    /**
     * When parsed with Gson, the JSON key "id" fills pixelframeId.
     */
    @Parcelize
    data class BackgroundImage(
        @SerializedName("id")
        val pixelframeId: String? = null,
        val url: String? = null
    ) : Parcelable
}
