package com.yahoo.mobile.client.android.monocle.tracking

/**
 * Prefix of the event names sent from a screen; an event name is the prefix followed by the
 * event, e.g. "ssdk_searchlisting_" + "query_count".
 */
enum class TrackEventPrefix(val value: String) {
    SearchListing("ssdk_searchlisting_"),
    CategoryListing("ssdk_categorylisting_"),
    HashtagListing("ssdk_hashtaglisting_"),
    SearchNoResult("ssdk_searchnoresult_"),
    BoothSearchListing("ssdk_booth_searchlisting_"),
    BoothCategoryListing("ssdk_booth_categorylisting_"),
    BoothHashtagListing("ssdk_booth_hashtaglisting_"),
    Similar("ssdk_similar_"),
    Promotions("ssdk_promotions_"),
    PromotionsNoResult("ssdk_promotionsnoresult_"),
    PriceCompareSrp("ssdk_pricecomparelisting_"),
    PriceCompareSimilar("ssdk_pricecomparesimilar_"),
    PriceCompareRanking("ssdk_pricecompareranking_"),
    ;
}
