package com.yahoo.mobile.client.android.tripledots.network.client

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.tripledots.model.ImUsers
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.Token
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriendTypes
import com.yahoo.mobile.client.android.tripledots.network.converter.PapiImUserConverter
import com.yahoo.mobile.client.android.tripledots.network.service.PapiService
import com.yahoo.mobile.client.android.tripledots.utils.TokenDecrypter

/**
 * Calls the papi host through [service] for the property given by [propertyProvider], read at each
 * call, and converts its answers into the TDS models.
 */
internal class PapiClient(
    internal val service: PapiService,
    private val propertyProvider: () -> String
) {
    private val imUserConverter = PapiImUserConverter()

    internal val property: String
        get() = propertyProvider()

    /**
     * @param userId the IM user id, or "@me" for the current user
     * @param includeFields the extra fields to return, comma-separated
     */
    suspend fun getImUser(userId: String, includeFields: String? = null): TDSImUser {
        return imUserConverter.toImUser(service.getImUser(userId, property, includeFields))
    }

    /**
     * The IM users of [userIds], in one request.
     */
    suspend fun getImUsers(userIds: List<String>): ImUsers {
        return imUserConverter.toImUsers(
            service.getImUsers(property, userIds.joinToString(","), null, null)
        )
    }

    /**
     * How the current user relates to each of [userIds] (comma-joined): friend, invited, ...
     */
    suspend fun getFriendTypesByMe(userIds: String): PapiFriendTypes? {
        return service.getFriendTypesByMe(property, userIds)
    }

    /**
     * A new wssid of the session.
     */
    suspend fun getWssid(): String {
        val json = JsonParser.parseString(getWssidJsonString(service.getWssid())).asJsonObject
        return checkNotNull(json.stringOrNull("wssid")) { "getWssid(): no wssid in the answer" }
    }

    /**
     * The IM token of the current user for [partner]. The host gives it encrypted with the
     * [wssid] of the session, together with the user's IM id and the partner's brand id.
     */
    suspend fun getToken(wssid: String, partner: String): Token {
        val json = JsonParser.parseString(getTokenJsonString(service.getToken(partner, property))).asJsonObject
        val encryptedToken = checkNotNull(json.stringOrNull("token")) { "getToken(): no token in the answer" }
        val imUserId = json.stringOrNull("imUserId") ?: json.stringOrNull("userId")
        return TokenDecrypter().decryptToken(wssid, encryptedToken, imUserId)
            .copy(partnerBrandId = json.stringOrNull("partnerBrandId") ?: json.stringOrNull("brandId"))
    }

    private fun JsonObject.stringOrNull(key: String): String? =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString
}
