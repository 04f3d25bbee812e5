/*
 * Reads badge.nickname and badge.avatar from a JSON tree into a UserBadge. It never returns null:
 * any missing parser, tree or field becomes an empty string.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode

class UserBadgeGraphQLDeserializer : JsonDeserializer<UserBadge>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): UserBadge {
        val root = p?.codec?.readTree<JsonNode>(p)
        val nick = root?.get("badge")?.get("nickname")?.asText() ?: ""
        val avatar = root?.get("badge")?.get("avatar")?.asText() ?: ""
        return UserBadge(nick, avatar)
    }
}
