/*
 * Reads the nested "badge" object into a UserBadge, substituting empty strings for anything
 * absent.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.models.UserBadge
import java.lang.reflect.Type

/**
 * This is a Gson converter for [UserBadge].
 * (for deserialization only)
 */
class UserBadgeConverter : JsonDeserializer<UserBadge> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): UserBadge {
        // A null element or a missing "badge" yields UserBadge("", "").
        val jo = json?.asJsonObject?.get("badge")?.asJsonObject
        if (jo == null) {
            return UserBadge("", "")
        }
        // Each field falls back to "" only when its key is absent.
        return UserBadge(
            nickname = if (jo.has("nickname")) jo["nickname"].asString else "",
            avatar = if (jo.has("avatar")) jo["avatar"].asString else ""
        )
    }
}
