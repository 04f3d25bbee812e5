/*
 * Builds an Escrow from a JSON object by hand, reading each field as text. Missing fields give
 * null rather than making deserialization fail.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode

class EscrowDeserializer: JsonDeserializer<Escrow>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): Escrow {
        val node: JsonNode? = p?.readValueAsTree()

        // Uses filterId when it is present and falls back to statusFilterId only when filterId is
        // absent.
        val id = node?.get("filterId")?:node?.get("statusFilterId")

        val idText = id?.asText()
        val displayTime = node?.get("displayTime")?.asText()
        val statusId = node?.get("statusId")?.asText()
        return Escrow(displayTime,idText, statusId)
    }
}
