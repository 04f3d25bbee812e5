/*
 * Holds one deserialized search response as a Gson-mapped value object: product hits plus optional
 * category, filter, promotion, store and event lists, each read from an "ec_"-prefixed JSON key
 * named by its SerializedName annotation. Every property is nullable and defaults to null, so
 * callers must treat a missing key and an empty list as separate cases.
 */
package com.yahoo.mobile.client.android.monocle.model.uther

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor.
 * Gson can call it, so absent keys keep their null defaults. Stores are read from either
 * "ec_stores" or "ec_match_stores". ec_is_all_fuzzy stays a String rather than a Boolean, so
 * callers compare its text.
 */
data class UtherEcSearch(
    val hits: List<UtherProduct>? = null,
    @SerializedName("ec_cat0") val cat0: List<UtherCatX>? = null,
    @SerializedName("ec_cat1") val cat1: List<UtherCatX>? = null,
    @SerializedName("ec_cat2") val cat2: List<UtherCatX>? = null,
    @SerializedName("ec_cat3") val cat3: List<UtherCatX>? = null,
    @SerializedName("ec_cat4") val cat4: List<UtherCatX>? = null,
    @SerializedName("ec_cat5") val cat5: List<UtherCatX>? = null,
    @SerializedName("ec_cat6") val cat6: List<UtherCatX>? = null,
    @SerializedName("ec_promotions") val promotions: List<UtherPromotion>? = null,
    @SerializedName("ec_attribute_filter") val attributeFilter: List<UtherAttributeFilter>? = null,
    @SerializedName("ec_cluster_filter") val clusterFilter: List<UtherClusterFilter>? = null,
    @SerializedName("ec_flagship_DD") val flagshipDd: List<UtherFlagshipDd>? = null,
    @SerializedName("ec_store_dd") val storeDd: List<UtherStoreDd>? = null,
    @SerializedName("ec_product_tags") val productTags: List<UtherProductTag>? = null,
    @SerializedName("ec_campaigns") val campaigns: List<UtherCampaigns>? = null,
    @SerializedName("ec_cat_info") val catInfo: List<UtherCatInfo>? = null,
    @SerializedName("ec_cat_tree") val catTree: List<UtherCatTree>? = null,
    @SerializedName("ec_catsuggestion") val catSuggestion: List<UtherCatSuggestion>? = null,
    @SerializedName("ec_seller") val seller: List<UtherSeller>? = null,
    @SerializedName("ec_cross_store_promotions") val crossStorePromotions: List<UtherCrossStorePromotion>? = null,
    @SerializedName("ec_store_category") val storeCategory: List<UtherStoreCategory>? = null,
    @SerializedName("ec_store_category_info") val storeCategoryInfo: List<UtherCatInfo>? = null,
    @SerializedName("ec_store_category_path") val storeCategoryPath: List<UtherCatInfo>? = null,
    @SerializedName("ec_default_shipments") val defaultShipments: List<UtherDefaultShipment>? = null,
    @SerializedName(value = "ec_stores", alternate = ["ec_match_stores"]) val stores: List<UtherMatchStores>? = null,
    @SerializedName("ec_events") val events: List<UtherEvent>? = null,
    @SerializedName("ec_is_all_fuzzy") val isAllFuzzy: String? = null
)
