/*
 * Extension functions map each list of an assist result set into app model lists. They drop
 * entries that lack required fields and set missing product counts to zero. Each function returns
 * null when its source list is null, and AssistResponseConverter replaces that null with an empty
 * list. Promotions are kept only if their ISO 8601 start-to-end window contains the current time.
 * Sellers are kept only if a merchant id can be parsed from their URL.
 */
@file:JvmName("AssistResponseConverterKt")

package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionData
import com.yahoo.mobile.client.android.monocle.model.assist.AssistResultSet
import com.yahoo.mobile.client.android.monocle.util.DateTimeUtils
import com.yahoo.mobile.client.android.monocle.util.StringUtils

internal fun AssistResultSet.convertKeywords(): List<MNCSuggestionData>? = keywords?.mapNotNull {
    val name = it.keyword ?: return@mapNotNull null
    val count = it.productCount ?: 0
    MNCSuggestionData.buildSuggestionData {
        setName(name)
        setCount(count)
    }
}

/**
 * A category is kept only when it has both an id and a name.
 */
internal fun AssistResultSet.convertCategories(): List<MNCCategory>? = categories?.mapNotNull {
    val id = it.id ?: return@mapNotNull null
    val name = it.name ?: return@mapNotNull null
    MNCCategory.Builder()
        .setId(id)
        .setTitle(name)
        .setProductCount(it.productCount ?: 0)
        .build()
}

internal fun AssistResultSet.convertClusters(): List<MNCSuggestionData>? = clusters?.mapNotNull {
    val name = it.name ?: return@mapNotNull null
    val count = it.productCount ?: 0
    MNCSuggestionData.buildSuggestionData {
        setName(name)
        setCount(count)
    }
}

internal fun AssistResultSet.convertPromotions(): List<MNCPromotion>? = promotions?.mapNotNull {
    val id = it.uniqueId ?: return@mapNotNull null
    val title = it.name ?: return@mapNotNull null
    // The subtitle falls back to the activity description, and the promotion is dropped when both
    // are missing.
    val subtitle = it.subtitle ?: it.activityDescription ?: return@mapNotNull null
    val url = it.url ?: return@mapNotNull null
    val property = it.propertyCode.toProperty()
    val now = System.currentTimeMillis()
    // A missing start or end timestamp drops the entry before any parsing.
    val startTime = DateTimeUtils.getTimeForISO8601(it.startTs ?: return@mapNotNull null)
    val endTime = DateTimeUtils.getTimeForISO8601(it.endTs ?: return@mapNotNull null)
    // Only promotions running at the current time are kept
    if (startTime > now || endTime < now) {
        // Both bounds are inclusive, so a promotion whose start or end equals now exactly is kept.
        return@mapNotNull null
    }
    MNCPromotion.buildPromotion {
        setId(id)
        setTitle(title)
        setShortDescription(subtitle)
        setUrl(url)
        setProperty(property)
        setStartTime(startTime)
        setEndTime(endTime)
    }
}

internal fun AssistResultSet.convertSellers(): List<MNCSeller>? = sellers?.mapNotNull {
    val title = it.title ?: return@mapNotNull null
    val name = it.name ?: return@mapNotNull null
    val url = it.url ?: return@mapNotNull null
    // The seller is dropped when no merchant id can be taken from its URL, while a null logo is
    // passed on as it is.
    val storeId = StringUtils.getMerchantIdFromUrl(url) ?: return@mapNotNull null
    val count = it.productCount ?: 0
    val property = it.propertyCode.toProperty()
    MNCSeller.buildSeller {
        setId(storeId)
        setName(name)
        setUrl(url)
        setLogoUrl(it.logo)
        setAssistText(title)
        setProductCount(count)
        setProperty(property)
    }
}
