/*
 * Extension helpers that read category levels and shipments from a search result.
 */
@file:JvmName("MNCSearchResultKt")

package com.yahoo.mobile.client.android.monocle.model

fun MNCSearchResult.getCategoryIdMap(): Map<Int, String> {
    val map = catTree.mapValues { (_, category) ->
        category.id
    }.toMutableMap()
    // The first category info's id replaces or adds the entry at its level.
    categoryInfo.firstOrNull()?.let { category ->
        category.level?.let { map[it] = category.id }
    }
    return map
}

fun MNCSearchResult.getParentCategory(): MNCCategory? {
    // Level 3 reads catTree[2], while a level of 0 or a missing level returns null.
    val index = (categoryInfo.firstOrNull()?.level ?: 0) - 1
    if (index < 0) {
        return null
    }
    return catTree[index]
}

fun MNCSearchResult.hasMetroExpressProduct(): Boolean {
    // Missing or non-numeric counts are ignored.
    return defaultShipments.any { it.name == "metro_express" && it.count?.toIntOrNull()?.let { count -> count > 0 } == true }
}
