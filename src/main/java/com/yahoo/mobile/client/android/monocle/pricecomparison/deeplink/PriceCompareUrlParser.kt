/*
 * Sorts a URL into a deep link type. HTTPS links on a listed host whose path contains
 * compareshopping become Chart, SimilarProduct, SearchResult or Web by path substring. Every other
 * URL goes to FeebeeUrlParser and becomes Product if it yields one, else Invalid. The three
 * search-like types then get their query and path values read into a new condition object. The
 * public page checks reuse the same host and path tests.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.deeplink

import android.net.Uri
import android.webkit.URLUtil
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.network.converter.FeebeeUrlParser
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import java.util.Locale

/**
 * Parse the given URL to determine the request content for the deep link.
 */
internal object PriceCompareUrlParser {

    private const val PATH_CHART = "compareshopping/pricerank"

    private const val PATH_HOME = "compareshopping"

    private const val PARAM_KEYWORD = "p"

    private const val PATH_MY_COUPON_ITEM = "compareshopping/mycouponitem"

    private const val PATH_RECOMMEND = "compareshopping/recommend"

    private const val PATH_SEARCH = "compareshopping/search"

    private const val PATH_SIMILAR_PRODUCT = "compareshopping/similarproduct"

    private const val PATH_TOP_PRODUCT_CATEGORY = "compareshopping/topproduct/category"

    private const val PATH_TOS = "compareshopping/tos"

    private const val PARAM_ENCODED_TITLE = "title"

    private const val PARAM_IMAGE_URL = "image"

    private const val PARAM_PRICE = "price"

    /**
     * Hosts are compared whole after lowercasing, so a host not in this list fails even if it ends
     * with one of these.
     */
    private val domains by lazy {
        listOf(
            "tw.bid.example",
            "canary-tw.bid.example",
            "staging-tw.bid.example",
            "trunk-tw.bid.example"
        )
    }

    /**
     * Substring match on the whole path, not a segment match. Every other path constant starts
     * with compareshopping, so each also passes a PATH_HOME check.
     */
    private fun Uri.containsPath(value: String, ignoreCase: Boolean = false): Boolean {
        return this.path.orEmpty().contains(value, ignoreCase)
    }

    /**
     * A URI without a host yields false.
     */
    private fun Uri.isPriceCompareDomain(): Boolean {
        return this.host?.lowercase(Locale.getDefault())?.let { host ->
            domains.contains(host)
        } ?: false
    }

    /**
     * Parse condition data from deep link URL.
     *
     * @param url The deep link URL.
     */
    private fun parseConditionData(
        url: String,
    ): MNCPartnerSearchConditionData {
        val uri = Uri.parse(url)

        return MNCPartnerSearchConditionData().apply {
            // An empty p parameter is skipped, leaving keyword at its default.
            uri.parseKeyword()?.takeIf { it.isNotEmpty() }?.also {
                keyword = it
            }

            uri.parseProductGroupId()?.also {
                productGroupId = it
            }

            uri.parseEncodedTitle()?.also {
                encodedTitle = it
            }

            // A price that is not a whole number, such as 399.5, parses to null and leaves price
            // unset.
            uri.parsePrice()?.also {
                price = it
            }

            uri.parseImageUrl()?.also {
                image = it
            }
        }
    }

    /**
     * Parse the product name from the deep link URL.
     *
     * Example: "?title=Leather%20Tote%20Shoulder%20Bag"
     */
    private fun Uri.parseEncodedTitle(): String? {
        return getQueryParameter(PARAM_ENCODED_TITLE)
    }

    /**
     * Parse the product image from the deep link URL.
     *
     * Example: "?image=http%3A%2F%2Fexample.com%2Fimage.jpg"
     */
    private fun Uri.parseImageUrl(): String? {
        return getQueryParameter(PARAM_IMAGE_URL)
    }

    /**
     * Parse the keyword from the deep link URL.
     *
     * Example: "compareshopping/search?p=Bag"
     */
    private fun Uri.parseKeyword(): String? {
        return getQueryParameter(PARAM_KEYWORD)
    }

    /**
     * Parse the price from the deep link URL.
     *
     * Example: "?price=399"
     */
    private fun Uri.parsePrice(): Int? {
        return getQueryParameter(PARAM_PRICE)?.toIntOrNull()
    }

    /**
     * Parse product group id from the deep link URL.
     *
     * Example: "compareshopping/pricerank/20200615"
     */
    private fun Uri.parseProductGroupId(): String? {
        // Only chart paths carry an id, taken as the last segment:
        // compareshopping/pricerank/20200615 gives 20200615.
        return if (containsPath(PATH_CHART)) lastPathSegment else null
    }

    /**
     * Parse the given [url].
     *
     * @param url The deep link URL from user.
     */
    fun parse(url: String): MNCPartnerDeepLink {
        val uri = Uri.parse(url)
        var product: MNCProduct? = null

        // Only HTTPS links can be price-compare pages; any other scheme goes straight to the
        // product parser.
        val deepLinkType = if (URLUtil.isHttpsUrl(url)) {
            if (uri.isPriceCompareDomain() && uri.containsPath(PATH_HOME)) {
                when {
                    // Chart is tested first. Because containsPath is a substring test, a path
                    // holding several of these strings takes the first match.
                    uri.containsPath(PATH_CHART) -> MNCPartnerDeepLinkType.Chart
                    uri.containsPath(PATH_SIMILAR_PRODUCT) -> MNCPartnerDeepLinkType.SimilarProduct
                    uri.containsPath(PATH_SEARCH) -> MNCPartnerDeepLinkType.SearchResult
                    else -> {
                        // Home, category, coupon, tos and any other compareshopping page land
                        // here.
                        MNCPartnerDeepLinkType.Web
                    }
                }
            } else {
                // An HTTPS link off these hosts, or on them without compareshopping in its path,
                // may still be a product page, so FeebeeUrlParser decides between Product and
                // Invalid.
                product = FeebeeUrlParser.parseProduct(url)
                product?.let { MNCPartnerDeepLinkType.Product }
                    ?: MNCPartnerDeepLinkType.Invalid
            }
        } else {
            product = FeebeeUrlParser.parseProduct(url)
            product?.let { MNCPartnerDeepLinkType.Product }
                ?: MNCPartnerDeepLinkType.Invalid
        }

        // Web, Product and Invalid links get null condition data; the others reparse the URL
        // string.
        val conditionData = when (deepLinkType) {
            MNCPartnerDeepLinkType.Chart,
            MNCPartnerDeepLinkType.SimilarProduct,
            MNCPartnerDeepLinkType.SearchResult -> parseConditionData(url)
            else -> null
        }

        return MNCPartnerDeepLink(
            url = url,
            type = deepLinkType,
            conditionData = conditionData,
            product = product
        )
    }

    fun Uri.isCategoryPage(): Boolean {
        return isPriceCompareDomain() && containsPath(PATH_TOP_PRODUCT_CATEGORY)
    }

    /**
     * The extension and this overload both compile to a method taking one Uri, so JvmName keeps
     * their JVM signatures apart; Java calls isCategoryPageOf.
     */
    @JvmName("isCategoryPageOf")
    fun isCategoryPage(uri: Uri): Boolean = uri.isCategoryPage()

    /**
     * Unlike the other checks, this needs the last path segment to equal compareshopping exactly,
     * so deeper paths under it return false.
     */
    fun Uri.isHomePage(): Boolean {
        return isPriceCompareDomain() && lastPathSegment == PATH_HOME
    }

    fun Uri.isMyCouponPage(): Boolean {
        return isPriceCompareDomain() && containsPath(PATH_MY_COUPON_ITEM)
    }

    fun Uri.isRecommendPage(): Boolean {
        return this.isPriceCompareDomain() && containsPath(PATH_RECOMMEND)
    }

    fun Uri.isTosPage(): Boolean {
        return this.isPriceCompareDomain() && containsPath(PATH_TOS)
    }

    /**
     * Same signature clash as above; the Of suffix names the Java-facing variant.
     */
    @JvmName("isHomePageOf")
    fun isHomePage(uri: Uri): Boolean = uri.isHomePage()

    @JvmName("isMyCouponPageOf")
    fun isMyCouponPage(uri: Uri): Boolean = uri.isMyCouponPage()

    @JvmName("isRecommendPageOf")
    fun isRecommendPage(uri: Uri): Boolean = uri.isRecommendPage()

    @JvmName("isTosPageOf")
    fun isTosPage(uri: Uri): Boolean = uri.isTosPage()
}
