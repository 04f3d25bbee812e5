/*
 * Builds a MultipleSellerDetails from a JSON tree by reading a total count and three parallel
 * arrays, sellerInfo, ratingInfo and badge, each converted with a fresh ObjectMapper. Entries are
 * paired by position into ECSellerDetail objects, and a missing or null field falls back to zero
 * or an empty list.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper

/**
 * Deserializer for [MultipleSellerDetails]
 */
class MultipleSellerDetailsDeserializer : JsonDeserializer<MultipleSellerDetails>() {

    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): MultipleSellerDetails {

        val mapper = ObjectMapper()
        val node: JsonNode? = p?.codec?.readTree(p)

        // A missing or JSON-null total becomes 0, and any other node goes through asInt.
        val total = node?.get("total")?.let {
            when (it.isNull) {
                true -> 0
                false -> it.asInt()
            }
        } ?: 0
        val sellerInfoNodes = node?.get("sellerInfo")
            ?.asSequence()
            ?.filterNotNull()
            ?.map { mapper.treeToValue(it, ECSellerInfo::class.java) }
            ?.toList()
            ?: emptyList()
        val ratingInfoNodes = node?.get("ratingInfo")
            ?.asSequence()
            ?.filterNotNull()
            ?.map { mapper.treeToValue(it, ECRatingInfo::class.java) }
            ?.toList()
            ?: emptyList()
        val badgeNodes = node?.get("badge")
            ?.asSequence()
            ?.filterNotNull()
            ?.map { mapper.treeToValue(it, ECBadge::class.java) }
            ?.toList()
            ?: emptyList()

        // With no seller entries the result is empty and its total is set to 0, even when the JSON
        // gave a non-zero total.
        return when {
            sellerInfoNodes.isEmpty() -> MultipleSellerDetails(0, emptyList())
            else -> {
                val sellerInfoNodesSize = sellerInfoNodes.size
                val ratingInfoNodesSize = ratingInfoNodes.size
                val badgeNodesSize = badgeNodes.size
                // Ratings and badges are paired by index only when their list has the same length
                // as the seller list; otherwise every seller gets a default. Example: 3 sellers, 3
                // ratings and 2 badges give each detail its own rating but a new ECBadge().
                val details = sellerInfoNodes.asSequence().mapIndexed { i, sellerInfo ->
                    val ratingInfo =
                        if (sellerInfoNodesSize == ratingInfoNodesSize) ratingInfoNodes[i]
                        else ECRatingInfo()
                    val badge =
                        if (sellerInfoNodesSize == badgeNodesSize) badgeNodes[i]
                        else ECBadge()
                    return@mapIndexed ECSellerDetail().apply {
                        this.sellerInfo = sellerInfo
                        this.ratingInfo = ratingInfo
                        this.badge = badge
                    }
                }.toList()
                return MultipleSellerDetails(total, details)
            }
        }
    }
}
