package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionStyle
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData
import com.yahoo.mobile.client.android.monocle.uimodel.toPromotionsConditionData

private const val MAX_DISPLAY_COUNT = 99999

/**
 * Clears the attribute filters, seller, category and cluster so the search is no longer scoped by
 * them; other fields are kept.
 */
fun MNCSearchConditionData.applyForGlobalSearch() {
    filterSet.attributes = emptyList()
    seller = null
    category = null
    cluster = null
}

/**
 * Short extension function to create [MNCSuggestionItemData] with custom data
 */
fun MNCConditionData.createCustomSuggestionItem(
    primaryText: String,
    secondaryText: String? = null,
    type: MNCSuggestionType = MNCSuggestionType.Assist,
    searchCondition: MNCConditionData.() -> Unit = {},
    tag: String? = null
) = MNCSuggestionItemData.buildSuggestionItemData {
    this.type = type
    this.displayPrimaryText = primaryText
    this.displaySecondaryText = secondaryText
    // searchCondition is applied to the clone() result, not to the receiver itself.
    this.actionData = clone().apply(searchCondition)
    this.tag = tag
}

/**
 * Short extension function to create [MNCSuggestionItemData] with keyword
 */
fun MNCSearchConditionData.createKeywordSuggestionItem(
    primaryText: String,
    secondaryText: String? = null,
    count: Int? = null,
    searchCondition: MNCSearchConditionData.() -> Unit = {},
    tag: String? = null
) = MNCSuggestionItemData.buildSuggestionItemData {
    this.type = MNCSuggestionType.Assist
    this.displayPrimaryText = primaryText
    this.displaySecondaryText = secondaryText
    this.displayCount = count?.toDisplayCount()
    // The suggestion text becomes the keyword first, so searchCondition runs afterwards and can
    // still override it.
    this.actionData = copy(keyword = primaryText).apply(searchCondition)
    this.tag = tag
}

/**
 * Short extension function to create [MNCSuggestionItemData] with [MNCSeller]
 */
fun MNCSeller.createMerchantSuggestionItem(tag: String? = null, count: Int? = null) = MNCSuggestionItemData.buildSuggestionItemData {
    this.type = MNCSuggestionType.Merchant
    this.displayPrimaryText = storeName
    this.displayCount = count?.toDisplayCount()
    // The seller itself is the action data, not a search condition.
    this.actionData = this@createMerchantSuggestionItem
    this.tag = tag
}

/**
 * Short extension function to create [MNCSuggestionItemData] for promotions
 */
fun MNCSearchConditionData.createPromotionsSuggestionItem(
    primaryText: String
) = MNCSuggestionItemData.buildSuggestionItemData {
    this.type = MNCSuggestionType.Assist
    this.displayPrimaryText = primaryText
    this.displaySecondaryText = string(R.string.ymnc_search_global_all_promotions)
    // The keyword is set after the promotions conversion so the suggestion text is what gets
    // searched.
    this.actionData = this@createPromotionsSuggestionItem
        .toPromotionsConditionData()
        .copy(keyword = primaryText)
    this.tag = "searchInPromotions"
    this.style = MNCSuggestionStyle.NewFeature
}

/**
 * Counts above MAX_DISPLAY_COUNT are capped, e.g. 120000 gives "99999+"; zero or negative gives
 * null.
 */
fun Int.toDisplayCount(): String? =
    when {
        this > MAX_DISPLAY_COUNT -> "$MAX_DISPLAY_COUNT+"
        this > 0 -> "$this"
        else -> null
    }
