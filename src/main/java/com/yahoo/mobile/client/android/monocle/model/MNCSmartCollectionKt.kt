/*
 * Extension helpers over smart-collection data: one indexes themes by tag type and tag, one builds
 * page data with the clicked card's entries first, and two join keys or selected theme ids with
 * commas.
 */
@file:JvmName("MNCSmartCollectionKt")

package com.yahoo.mobile.client.android.monocle.model

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

import java.util.ArrayList
import java.util.LinkedList

/**
 * Map keys are ignored; each theme with a non-blank tagType is filed under "tagType_tag" for every
 * comma-split tag, so tagType "color" with tags "red,blue" lands under color_red and color_blue,
 * kept in first-seen order.
 */
fun Map<String, List<MNCSmartCollectionTheme>>.convertThemeConfig(): MNCSmartCollectionThemeConfig? {
    val themes = flatMap { it.value }
    val tagIndexedThemes = linkedMapOf<String, ArrayList<MNCSmartCollectionTheme>>()
    themes.forEach { theme ->
        val tagType = theme.tagType
        if (tagType.isNullOrBlank()) {
            return@forEach
        }
        theme.tags?.split(",")?.forEach { tag ->
            tagIndexedThemes.getOrPut("${tagType}_${tag}") { arrayListOf() }
                .add(theme)
        }
    }
    return MNCSmartCollectionThemeConfig(themeConfig = tagIndexedThemes)
}

fun MNCSmartCollection.createPageData(
    clickedViewId: Int,
    conditionData: MNCSearchConditionData
): MNCSmartCollectionPageData {
    val cardIds = listOf(
        R.id.ymnc_srp_smart_collection_card_1,
        R.id.ymnc_srp_smart_collection_card_2,
        R.id.ymnc_srp_smart_collection_card_3,
        R.id.ymnc_srp_smart_collection_card_4
    )
    // indexOf gives -1 for an unknown view, and index 0 leaves the order unchanged; clicking card
    // 3 (index 2) turns a,b,c,d into c,a,b,d, and themeSets must reach that index or removeAt
    // throws.
    val clickedIndex = cardIds.indexOf(clickedViewId)
    // The clicked card's entry is moved to the front of each list
    val themeKeys = LinkedList<String>().apply {
        addAll(themeSets.map { it.themeKey })
        if (clickedIndex > 0) {
            addFirst(removeAt(clickedIndex))
        }
    }
    val themeIds = LinkedList<String>().apply {
        // Null ids become empty strings so positions stay aligned with themeKeys, unlike
        // getI13nThemeIds, which drops them.
        addAll(themeSets.map { it.selectedTheme.id ?: "" })
        if (clickedIndex > 0) {
            addFirst(removeAt(clickedIndex))
        }
    }
    return MNCSmartCollectionPageData(
        themeKeys.joinToString(","),
        themeIds.joinToString(","),
        conditionData.keyword
    )
}

fun MNCSmartCollection.getI13nTags(): String {
    return this.themeSets.joinToString(",") { it.themeKey }
}

fun MNCSmartCollection.getI13nThemeIds(): String {
    return this.themeSets.mapNotNull { it.selectedTheme.id }.joinToString(",")
}
