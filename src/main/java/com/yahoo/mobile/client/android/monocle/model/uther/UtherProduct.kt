/*
 * Mirrors one product entry of the listing response as a flat set of nullable fields, with nested
 * types for images, shipping and fee. Because every property has a default, Kotlin also generates
 * a no-argument constructor, and a reader that skips missing keys leaves those fields at null,
 * false or 0. Most fields are raw wire values: prices, counts, ratings, times and the category
 * levels cat0 to cat6 stay strings. likeCount, discountPercent and the flags arrive already typed.
 * customFields keeps an arbitrary JSON object as it came. Nested lists reuse other model types
 * such as UtherEvent, UtherEventTag and UtherPromotionItem.
 */
package com.yahoo.mobile.client.android.monocle.model.uther

import com.google.gson.JsonObject

/**
 * A product hit of the v2 listing API. Numbers mostly come as strings and are parsed by
 * UtherProductConverter; list fields hold UtherCommonItem entries.
 */
data class UtherProduct(
    val productId: String? = null,
    val title: String? = null,
    val hotSaleTitle: String? = null,
    val description: String? = null,
    val itemUrl: String? = null,
    val image: String? = null,
    val imgUri: String? = null,
    val multiImages: List<MultiImage>? = null,
    val video: UtherVideo? = null,
    val property: String? = null,
    val status: String? = null,
    val stockStatus: String? = null,
    val exposureStatus: String? = null,
    val cat0: String? = null,
    val cat1: String? = null,
    val cat2: String? = null,
    val cat3: String? = null,
    val cat4: String? = null,
    val cat5: String? = null,
    val cat6: String? = null,
    val taxonomyCat0: String? = null,
    val taxonomyCat1: String? = null,
    val taxonomyCat2: String? = null,
    val price: String? = null,
    val listPrice: String? = null,
    val buyPrice: String? = null,
    val minPrice: String? = null,
    val maxPrice: String? = null,
    val shipPrice: String? = null,
    val discountWording: String? = null,
    val discountPercent: Int? = null,
    val numBids: String? = null,
    val buyCount: String? = null,
    val likeCount: Int = 0,
    val gdTypeNew: String? = null,
    val location: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val auid: String? = null,
    val seller: String? = null,
    val storeName: String? = null,
    val sellerUrl: String? = null,
    val newRatingAvg: String? = null,
    val ratingPeople: String? = null,
    val midasRating: String? = null,
    val midasRatingCount: String? = null,
    val mobileHighlight: String? = null,
    val mobileHighPriority: String? = null,
    val mobilePriority: String? = null,
    val isDynamicAd: Boolean = false,
    val isAdultProduct: Boolean = false,
    val isDuplicateItem: Boolean = false,
    val groupId: String? = null,
    val isFuzzy: String? = null,
    val hasStoreCampaign: String? = null,
    val filterCluster: String? = null,
    val options: List<UtherCommonItem>? = null,
    val deliverType: List<UtherCommonItem>? = null,
    val cityCode: List<UtherCommonItem>? = null,
    val zipCode: List<UtherCommonItem>? = null,
    val filterTags: List<UtherCommonItem>? = null,
    val productTags: List<UtherCommonItem>? = null,
    val metroExpressCity: String? = null,
    val metroExpressDistrict: String? = null,
    val shippingInfo: ShippingInfo? = null,
    val redeemableCampaigns: List<UtherCampaigns>? = null,
    val crossPromoActIds: List<String>? = null,
    val promotionalItem: List<UtherPromotionItem>? = null,
    val promotion: UtherProductPromotion? = null,
    val events: List<UtherEvent>? = null,
    val eventTags: List<UtherEventTag>? = null,
    val sellerEventTags: List<UtherEventTag>? = null,
    val customFields: JsonObject? = null,
) {
    /**
     * One image in a large and a small size, each with its "WxH" dimension string.
     */
    data class MultiImage(
        val urlLarge: String? = null,
        val xyLarge: String? = null,
        val urlSmall: String? = null,
        val xySmall: String? = null,
    )

    // The product's shipping method with its fee; feeType stays a raw string.
    data class ShippingInfo(
        val name: String? = null,
        val fee: Fee? = null,
        val feeType: String? = null,
    )

    // The shipping fee amount and a condition value, both nullable integers, so an absent value is
    // null rather than 0.
    data class Fee(
        val amount: Int? = null,
        val condition: Int? = null,
    )
}
