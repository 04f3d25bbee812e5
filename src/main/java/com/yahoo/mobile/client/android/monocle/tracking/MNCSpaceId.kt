package com.yahoo.mobile.client.android.monocle.tracking

/**
 * Screens of the search SDK that are tracked. The space id of each screen depends on the app
 * property (see MNCAppProperty.getDefaultSpaceIdMap); [screenName] is the "screen_name" sent with
 * screen views, in the "ssdk_" form used by TrackEvent.
 */
enum class MNCSpaceId(val screenName: String) {
    None("none"),
    SearchStart("ssdk_searchstart"),
    SearchListing("ssdk_searchlisting"),
    SearchNoResult("ssdk_searchnoresult"),
    SearchErrorPage("ssdk_searcherror"),
    CategoryListing("ssdk_categorylisting"),
    HashtagListing("ssdk_hashtaglisting"),
    BoothSearchListing("ssdk_booth_searchlisting"),
    BoothCategoryListing("ssdk_booth_categorylisting"),
    BoothHashtagListing("ssdk_booth_hashtaglisting"),
    BoothSearchNoResult("ssdk_booth_searchnoresult"),
    SearchMerchantListing("ssdk_searchmerchantlisting"),
    SearchMerchantNoResult("ssdk_searchmerchantnoresult"),
    Similar("ssdk_similar"),
    ProductComparison("ssdk_productcomparison"),
    Promotions("ssdk_promotions"),
    PromotionsNoResult("ssdk_promotionsnoresult"),
    ImageSearchStart("ssdk_imagesearchstart"),
    ImageSearchDetect("ssdk_imagesearchdetect"),
    ImageSearchResult("ssdk_imagesearchresult"),
    PriceCompareListing("ssdk_pricecomparelisting"),
    PriceCompareFilter("ssdk_pricecomparefilter"),
    PriceCompareRanking("ssdk_pricecompareranking"),
    PriceCompareSimilar("ssdk_pricecomparesimilar"),
    PriceCompareWebHome("ssdk_pricecomparewebhome"),
    PriceCompareWebCategory("ssdk_pricecomparewebcategory"),
    PriceCompareWebRecommend("ssdk_pricecomparewebrecommend"),
    PriceCompareWebMyCoupon("ssdk_pricecomparewebmycoupon"),
    ;
}
