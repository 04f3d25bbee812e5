/*
 * Maps IM user responses into TDSImUser and ImUsers. User attributes arrive as a JSON string and
 * are parsed with a Gson instance that has UserAttributesSerializer registered for the
 * List<TDSUserAttributes> type. serializeUserAttributes runs the same Gson and type in reverse.
 * toImUsers reuses toImUser for every user, so both entry points give identical results.
 */
package com.yahoo.mobile.client.android.tripledots.network.converter

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.tripledots.model.ImUsers
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.TDSUserAttributes
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiImUser
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiImUserList
import com.yahoo.mobile.client.android.tripledots.model.UserAttributesSerializer
import com.yahoo.mobile.client.android.tripledots.utils.parseEpochTimeInMillis

internal class PapiImUserConverter {
    /**
     * The TypeToken captures the generic list type, which erasure would otherwise lose. The same
     * Type is used to register the adapter and in fromJson and toJson, so the custom serializer
     * applies only while these match.
     */
    private val userAttributesType = object : TypeToken<List<TDSUserAttributes>>() {}.type
    /**
     * Built once per converter instance and shared by both directions.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(userAttributesType, UserAttributesSerializer())
        .create()

    fun toImUser(papiImUser: PapiImUser): TDSImUser {
        return TDSImUser(
            userId = papiImUser.userId,
            avatarUrl = papiImUser.avatarUrl,
            nickname = papiImUser.nickname,
            welcome = papiImUser.welcome,
            userAttributes = papiImUser.userAttributes?.let {
                // Parsed only when the attribute string is present. Gson throws on malformed JSON,
                // and nothing here catches it, so the error propagates out of toImUser.
                deserializeUserAttributes(it)
            },
            description = papiImUser.description,
            guidMigration = papiImUser.guidMigration,
            profileId = papiImUser.profileId,
            hashtags = papiImUser.hashtags,
            backgroundImage = papiImUser.convertBackgroundImage(),
            privacyPreferences = papiImUser.privacyPreferences,
            publicPreferences = papiImUser.publicPreferences,
            friendCount = papiImUser.friendCount,
            followerCount = papiImUser.followerCount,
            followingCount = papiImUser.followingCount,
            phone = papiImUser.phone,
            profileIdChangeAvailableTimeMillis = papiImUser.profileIdChangeAvailableTime?.let {
                // Converted only when the server sent a value; otherwise the field stays null.
                parseEpochTimeInMillis(it)
            },
            status = TDSImUser.Status.from(papiImUser.status.orEmpty())
        )
    }

    /**
     * Pagination is passed through as is, without being converted.
     */
    fun toImUsers(papiImUserList: PapiImUserList): ImUsers {
        return ImUsers(
            users = papiImUserList.convertUsers(),
            pagination = papiImUserList.pagination
        )
    }

    /**
     * A null backgroundImage stays null. Otherwise only pixelframeId and url are kept.
     */
    private fun PapiImUser.convertBackgroundImage() =
        backgroundImage?.let {
            TDSImUser.BackgroundImage(
                pixelframeId = it.pixelframeId,
                url = it.url
            )
        }

    /**
     * A null users list stays null, not empty.
     */
    private fun PapiImUserList.convertUsers() =
        users?.map { papiImUser -> toImUser(papiImUser) }

    private fun deserializeUserAttributes(str: String): List<TDSUserAttributes> {
        return gson.fromJson(str, userAttributesType)
    }

    /**
     * This is the inverse of deserializeUserAttributes and goes through the same registered
     * serializer.
     */
    fun serializeUserAttributes(list: List<TDSUserAttributes>): String {
        return gson.toJson(list, userAttributesType)
    }
}
