package com.yahoo.mobile.client.android.monocle.pricecomparison.deeplink

/** What a partner deep link URL points to, as found by [PriceCompareUrlParser]. */
enum class MNCPartnerDeepLinkType {
    Chart,
    SimilarProduct,
    SearchResult,
    Product,
    Web,
    Invalid
}
