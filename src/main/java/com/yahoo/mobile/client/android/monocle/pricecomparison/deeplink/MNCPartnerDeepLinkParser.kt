package com.yahoo.mobile.client.android.monocle.pricecomparison.deeplink

/**
 * Parser to parse MNCPartner deep link URL.
 */
internal class MNCPartnerDeepLinkParser {

    /**
     * Parse [MNCPartnerDeepLink] with given [url].
     * It returns a [MNCPartnerDeepLink] instance with [url]. The [MNCPartnerDeepLink.type] will be set to;
     * 1) [MNCPartnerDeepLinkType.Product] if the given [url] is a product page. [MNCPartnerDeepLink.product] is not null.
     * 2) [MNCPartnerDeepLinkType.SearchResult] if the given [url] is a search result page.
     * [MNCPartnerDeepLink.conditionData] is not null and holds the search keyword and/or product group ID if present.
     * 3) [MNCPartnerDeepLinkType.SimilarProduct] if the given [url] is a similar product page.
     * [MNCPartnerDeepLink.conditionData] is not null and holds the product group ID, image, name, or price if present.
     * 4) [MNCPartnerDeepLinkType.Chart] if the given [url] is a chart page.
     * [MNCPartnerDeepLink.conditionData] is not null and holds the product group ID if present.
     * 5)[MNCPartnerDeepLinkType.Web] if the [url] is none of the above, including but not limited to the home page,
     * category page, and any other pages that MonocleSDK can't support for now.
     * 6) [MNCPartnerDeepLinkType.Invalid] if the [url] is not parsable.
     */
    fun parse(url: String): MNCPartnerDeepLink {
        // This class keeps no state, so one instance can parse any number of URLs. Non-https URLs,
        // and https URLs outside the listed domains or the compareshopping path, go to the product
        // parser and never yield Web.
        return PriceCompareUrlParser.parse(url)
    }
}
