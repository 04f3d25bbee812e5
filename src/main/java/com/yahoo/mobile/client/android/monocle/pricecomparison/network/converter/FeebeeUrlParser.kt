/*
 * Pulls a product identity out of a link whose query carries a provider id and the product's own
 * URL. parseProductId picks a regex strategy from the provider. parseProduct re-reads the same
 * query values, maps the provider to a property and builds an MNCProduct. Any missing parameter,
 * unknown provider or unmatched pattern yields null.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.network.converter

import android.net.Uri

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.criteria.Provider
import com.yahoo.mobile.client.android.monocle.pricecomparison.criteria.toProperty

internal object FeebeeUrlParser {

    // Regex
    private const val PATTERN_REGEX_ITEM_AUCTION = "(\\/item\\/([\\w]*))$"

    // gdsale URL case
    private const val PATTERN_REGEX_SHOPPING_1 =
        "^https:\\/\\/\\S*\\.?tw.buy.yahoo.com\\/gdsale\\/(.*?)-([0-9]+)\\.html"

    // others URL case
    private const val PATTERN_REGEX_SHOPPING_2 =
        "^https:\\/\\/m?\\.?tw.buy.yahoo.com\\/(.*)-([0-9]+)-(z|sub|catid|catitemid|gdid)"

    // Param
    private const val PARAM_PROVIDER = "provider"
    private const val PARAM_URL = "url"

    private fun parseProviderId(uri: Uri): String? {
        return uri.getQueryParameter(PARAM_PROVIDER)
    }

    private fun parseProductUrl(uri: Uri): String? {
        return uri.getQueryParameter(PARAM_URL)
    }

    /**
     * Group 2 is the path segment after "/item/" at the very end of the URL. Because \w* may match
     * nothing, a URL ending in "/item/" gives an empty id.
     */
    private fun parseAuctionProductId(url: String): String? {
        return Regex(PATTERN_REGEX_ITEM_AUCTION).find(url)?.groupValues?.getOrNull(2)
    }

    /**
     * Checked in order: a gdid query parameter, then the gdsale page pattern, then the general
     * pattern. The first hit wins.
     */
    private fun parseShoppingProductId(url: String): String? {
        // gdid given as a query parameter
        val queryGdid = Uri.parse(url).getQueryParameter("gdid")
        if (queryGdid != null) return queryGdid

        // gdsale page URL
        val gdsaleGdid = Regex(PATTERN_REGEX_SHOPPING_1).find(url)?.groupValues?.getOrNull(2)
        if (gdsaleGdid != null) return gdsaleGdid

        // other URLs: only the "gdid" type carries a product ID
        val values = Regex(PATTERN_REGEX_SHOPPING_2).find(url)?.groupValues
        // Group 3 is the trailing type token, and only "gdid" yields an id, the digits in group 2.
        // For example, ".../name-123-gdid" gives "123", while the same URL ending in "-z" gives
        // null.
        return when (values?.getOrNull(3)) {
            "gdid" -> values?.getOrNull(2)
            else -> null
        }
    }

    fun parseProductId(url: String): String? {
        val uri = Uri.parse(url)
        val providerId = parseProviderId(uri) ?: return null
        val productUrl = parseProductUrl(uri) ?: return null

        // Both auction providers share the "/item/" pattern. Every provider other than the three
        // listed yields null.
        return when (providerId) {
            Provider.Auction.id, Provider.AuctionHiLife.id -> {
                parseAuctionProductId(
                    productUrl
                )
            }
            Provider.Shopping.id -> {
                parseShoppingProductId(productUrl)
            }
            else -> null
        }
    }

    fun parseProduct(url: String): MNCProduct? {
        val uri = Uri.parse(url)
        val id = parseProductId(url) ?: return null
        val providerId = parseProviderId(uri) ?: return null
        val productUrl = parseProductUrl(uri) ?: return null
        // A provider id that Provider cannot resolve to a property yields null even when an id was
        // parsed.
        val property = Provider.getProviderById(providerId)?.toProperty() ?: return null

        return MNCProduct.buildProduct {
            this.id = id
            this.property = property
            this.itemUrl = productUrl
        }
    }
}
