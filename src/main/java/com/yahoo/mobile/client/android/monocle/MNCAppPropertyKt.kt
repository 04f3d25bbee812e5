/*
 * Extension functions give each MNCAppProperty its default tracking space-id table and two
 * query-parameter strings. The JvmName makes Java see them as static methods on MNCAppPropertyKt,
 * with the property as the first argument.
 */
@file:JvmName("MNCAppPropertyKt")

package com.yahoo.mobile.client.android.monocle

import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId

/**
 * Each call builds a new HashMap, so a caller may change its copy without affecting later results.
 * The when has no else branch, so a new MNCAppProperty constant will not compile until it gets a
 * branch here. A key absent from a map, such as SearchStart for Store, reads back as null from
 * get.
 */
fun MNCAppProperty.getDefaultSpaceIdMap() = when (this) {
    // Auction has the largest map, with booth, merchant, price-compare and promotion keys, and
    // maps None to 0.
    MNCAppProperty.Auction -> hashMapOf(
            MNCSpaceId.None to 0L,
            MNCSpaceId.SearchStart to 964316511L,
            MNCSpaceId.SearchListing to 964316508L,
            MNCSpaceId.SearchNoResult to 964316510L,
            MNCSpaceId.SearchErrorPage to 964320779L,
            MNCSpaceId.CategoryListing to 964316498L,
            MNCSpaceId.HashtagListing to 964321006L,
            MNCSpaceId.BoothSearchListing to 964321104L,
            MNCSpaceId.BoothCategoryListing to 964321564L,
            MNCSpaceId.BoothHashtagListing to 964321150L,
            MNCSpaceId.BoothSearchNoResult to 964321105L,
            MNCSpaceId.SearchMerchantListing to 964322055L,
            MNCSpaceId.SearchMerchantNoResult to 964322056L,
            MNCSpaceId.Similar to 964321686L,
            MNCSpaceId.PriceCompareListing to 964324694L,
            MNCSpaceId.PriceCompareFilter to 964324764L,
            MNCSpaceId.PriceCompareSimilar to 964324695L,
            MNCSpaceId.PriceCompareRanking to 964324696L,
            MNCSpaceId.PriceCompareWebHome to 991470031L,
            MNCSpaceId.PriceCompareWebCategory to 991470032L,
            MNCSpaceId.PriceCompareWebMyCoupon to 991470176L,
            MNCSpaceId.PriceCompareWebRecommend to 991470194L,
            MNCSpaceId.Promotions to 991470881L,
            MNCSpaceId.PromotionsNoResult to 991470882L
    )
    // SearchListing and HashtagListing share one id here, as they do for Yahoo and Store; only Sas
    // has product-comparison and image-search keys.
    MNCAppProperty.Sas -> hashMapOf(
            MNCSpaceId.None to 0L,
            MNCSpaceId.SearchStart to 964313124L,
            MNCSpaceId.SearchListing to 964320379L,
            MNCSpaceId.SearchNoResult to 964313127L,
            MNCSpaceId.SearchErrorPage to 964320780L,
            MNCSpaceId.CategoryListing to 964313107L,
            MNCSpaceId.HashtagListing to 964320379L,
            MNCSpaceId.BoothCategoryListing to 964322261L,
            MNCSpaceId.SearchMerchantListing to 964322298L,
            MNCSpaceId.SearchMerchantNoResult to 964322299L,
            MNCSpaceId.Similar to 964321688L,
            MNCSpaceId.ProductComparison to 964322391L,
            MNCSpaceId.ImageSearchStart to 964322566L,
            MNCSpaceId.ImageSearchDetect to 964322567L,
            MNCSpaceId.ImageSearchResult to 964322568L,
            MNCSpaceId.Promotions to 991470875L,
            MNCSpaceId.PromotionsNoResult to 991470874L
    )
    // Yahoo has no booth, merchant or promotion keys and no PriceCompareWebHome. The Store branch
    // after it is the only one with a non-zero None entry and no SearchStart key, and it reuses
    // one id for BoothSearchListing and BoothHashtagListing.
    MNCAppProperty.Yahoo -> hashMapOf(
            MNCSpaceId.None to 0L,
            MNCSpaceId.SearchStart to 991470424L,
            MNCSpaceId.SearchListing to 964320760L,
            MNCSpaceId.SearchNoResult to 964320759L,
            MNCSpaceId.SearchErrorPage to 964320758L,
            MNCSpaceId.CategoryListing to 964320755L,
            MNCSpaceId.HashtagListing to 964320760L,
            MNCSpaceId.PriceCompareListing to 972750762L,
            MNCSpaceId.PriceCompareFilter to 972750765L,
            MNCSpaceId.PriceCompareSimilar to 972750764L,
            MNCSpaceId.PriceCompareRanking to 972750763L,
            MNCSpaceId.PriceCompareWebCategory to 972750781L,
            MNCSpaceId.PriceCompareWebMyCoupon to 972750783L,
            MNCSpaceId.PriceCompareWebRecommend to 972750784L
    )
    // The store app's own map (ECStoreApplication) is used as the Store default.
    MNCAppProperty.Store -> hashMapOf(
            MNCSpaceId.None to 985591287L,
            MNCSpaceId.SearchListing to 985591289L,
            MNCSpaceId.SearchNoResult to 964320781L,
            MNCSpaceId.SearchErrorPage to 964320782L,
            MNCSpaceId.CategoryListing to 985591294L,
            MNCSpaceId.HashtagListing to 985591289L,
            MNCSpaceId.BoothSearchListing to 964321112L,
            MNCSpaceId.BoothCategoryListing to 964321565L,
            MNCSpaceId.BoothHashtagListing to 964321112L,
            MNCSpaceId.BoothSearchNoResult to 964321113L,
            MNCSpaceId.SearchMerchantListing to 985591290L,
            MNCSpaceId.SearchMerchantNoResult to 964321281L
    )
}

/**
 * Only Auction gets a click query value; every other property gets an empty string.
 */
fun MNCAppProperty.getFeebeeClickQueryParams() = when (this) {
    MNCAppProperty.Auction -> "ecauction_app"
    else -> ""
}

/**
 * Yahoo and Store both fall through to "EC", so this parameter cannot tell those two apart.
 */
fun MNCAppProperty.getSuggestionQueryPropertyParams() = when (this) {
    MNCAppProperty.Auction -> "AU"
    MNCAppProperty.Sas -> "SAS"
    else -> "EC"
}
