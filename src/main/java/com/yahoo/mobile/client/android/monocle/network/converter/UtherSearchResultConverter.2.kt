package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.uther.UtherProduct
import com.yahoo.mobile.client.android.monocle.model.uther.UtherPromotionItem

/**
 * convert to promotion list from promotionalItem
 */
@JvmSynthetic
internal fun UtherProduct.convertPromotionList(crossStorePromotionConverter: UtherCrossStorePromotionConverter): List<MNCPromotion>? {
    // Prior: Check if [UtherProduct] has promotionalItem
    promotionalItem?.convertPromotionList()?.let {
        // A non-null promotionalItem always returns here, even if every item is dropped and the
        // list is empty, so promotion is then never used.
        return it
    }

    // check if [UtherProduct] has promotion
    crossStorePromotionConverter.convertPromotion(promotion)?.let {
        return listOf(it)
    }

    return null
}

/**
 * convert to promotion list, skipping items without activity rules
 */
private fun List<UtherPromotionItem>.convertPromotionList(): List<MNCPromotion> {
    val list = mutableListOf<MNCPromotion>()
    this.forEach {
        // Items whose activityRules is null yield no promotion and are left out.
        val promotion = it.activityRules?.let { rule ->
            MNCPromotion.buildPromotion {
                activityRules {
                    shortDescription = rule.shortDescription ?: ""
                    this.type = rule.type
                }
                activityType = it.activityType.toString()
                this.bannerUrl = it.imageUrl
                this.endTime = it.endTime
                this.id = it.id.toString()
                this.startTime = it.startTime
                this.title = it.title
                this.price = it.promoPrice
                this.url = it.url
            }
        }
        promotion?.let { list.add(it) }
    }
    return list
}

/**
 * convert to dimension
 */
@JvmSynthetic
internal fun String?.parseImageDimension(): Pair<Int, Int> {
    val regex = Regex("(\\d+)x(\\d+)")
    // Null is searched as an empty string. Only the first match counts, so "640x480" gives 640 to
    // 480, and no match gives 0 to 0.
    val matchResult = regex.find(this ?: "")
    return matchResult?.let {
        // A side too large for Int becomes 0.
        val width = it.groupValues[1].toIntOrNull() ?: 0
        val height = it.groupValues[2].toIntOrNull() ?: 0
        width to height
    } ?: (0 to 0)
}

/**
 * get tracking value for i13n
 */
@JvmSynthetic
internal fun MNCProperty.getI13NTrackingValue(): String? {
    return when (this) {
        MNCProperty.Shopping -> "shopping"
        MNCProperty.Sas -> "store"
        MNCProperty.Auction -> "auction"
        else -> null
    }
}

/**
 * convert to enum value
 */
@JvmSynthetic
internal fun String?.convertProductProperty() = this.toProperty().let {
    // An unknown or null code gives an empty string rather than null.
    it?.value ?: ""
}

/**
 * convert to enum value
 */
@JvmSynthetic
internal fun String?.toProperty(): MNCProperty? {
    return when (this) {
        "12" -> MNCProperty.Sas
        "5" -> MNCProperty.Shopping
        "4" -> MNCProperty.Auction
        else -> null
    }
}
