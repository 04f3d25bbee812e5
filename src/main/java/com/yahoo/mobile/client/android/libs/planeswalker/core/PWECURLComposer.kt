/*
 * Builds https URLs for item pages, promotion pages and search result pages, picking host, path
 * and parameters from a PWProperty value. Each method is a stateless when over the enum that
 * builds with Uri.Builder and returns its string form. Most item ids and the merchant id are
 * appended as already-encoded path segments. Keywords, promotion ids and the Shopping/Sas item id
 * go into query parameters, which the builder encodes. Only generatePromotionUrl returns null, for
 * properties it does not map.
 */
package com.yahoo.mobile.client.android.libs.planeswalker.core

import android.net.Uri
import android.text.TextUtils

object PWECURLComposer {

    /**
     * generateItemUrl and generateSRPUrl switch over these values with no else branch, so a new
     * constant must be handled there before the code compiles.
     */
    enum class PWProperty {
        Shopping,
        Sas,
        Store,
        TwAuction,
        HkAuction,
        HkShopping,
        HkDeals,
    }

    /**
     * appendEncodedPath inserts productId verbatim, so it must already be percent-encoded, and a
     * slash inside it creates extra segments. For example, TwAuction with "123" gives the path
     * /item/123.
     */
    @JvmStatic
    fun generateItemUrl(property: PWProperty, productId: String): String? =
        when (property) {
            PWProperty.TwAuction -> {
                Uri.Builder()
                    .scheme("https")
                    .authority("tw.bid.yahoo.com")
                    .path("/item")
                    .appendEncodedPath(productId)
                    .build()
                    .toString()
            }
            PWProperty.HkAuction -> {
                Uri.Builder()
                    .scheme("https")
                    .authority("hk.auctions.yahoo.com")
                    .path("/item")
                    .appendEncodedPath(productId)
                    .build()
                    .toString()
            }
            // Same pattern on a product path: "42" gives /product/42.
            PWProperty.HkShopping -> {
                Uri.Builder()
                    .scheme("https")
                    .authority("hk.shop.yahoo.com")
                    .path("/product")
                    .appendEncodedPath(productId)
                    .build()
                    .toString()
            }
            // The id goes under a two-segment path, so "7" gives /hong-kong/offer/7.
            PWProperty.HkDeals -> {
                Uri.Builder()
                    .scheme("https")
                    .authority("hk.deals.yahoo.com")
                    .path("/hong-kong/offer")
                    .appendEncodedPath(productId)
                    .build()
                    .toString()
            }
            PWProperty.Store -> {
                // store
                Uri.Builder()
                    .scheme("https")
                    .authority("tw.mall.yahoo.com")
                    .path("/item")
                    .appendEncodedPath(productId)
                    .build()
                    .toString()
            }
            // Here the id is a query value encoded by the builder, so "123" gives
            // /gdsale/gdsale.asp?gdid=123.
            PWProperty.Shopping, PWProperty.Sas -> {
                // gdsale.asp page URL handles both Buy (PWEProperty.shopping) and real SAS (PWEProperty.SAS) products
                Uri.Builder()
                    .scheme("https")
                    .authority("tw.buy.yahoo.com")
                    .path("/gdsale/gdsale.asp")
                    .appendQueryParameter("gdid", productId)
                    .build()
                    .toString()
            }
        }

    /**
     * Helper for generating promotion url. Return null for unsupported properties.
     */
    @JvmStatic
    fun generatePromotionUrl(property: PWProperty, merchantId: String?, promotionId: String): String? {
        // Shopping and Sas share one activity page keyed by actid and ignore merchantId.
        return when (property) {
            PWProperty.Shopping, PWProperty.Sas -> {
                Uri.Builder()
                    .scheme("https")
                    .authority("tw.buy.yahoo.com")
                    .path("/activity/onsale")
                    .appendQueryParameter("actid", promotionId)
                    .build()
                    .toString()
            }
            PWProperty.Store -> {
                // TextUtils.isEmpty treats null and "" alike, so both fall back to the activity
                // page. This inner return leaves the function directly. With merchantId "m1" and
                // promotionId "9", the result is /store/m1/amountPromo?promotion_id=9.
                return if (!TextUtils.isEmpty(merchantId)) {
                    // merchant
                    Uri.Builder()
                        .scheme("https")
                        .authority("tw.mall.yahoo.com")
                        .path("/store")
                        .appendEncodedPath(merchantId.toString())
                        .appendPath("amountPromo")
                        .appendQueryParameter("promotion_id", promotionId).build().toString()
                } else {
                    // Without a merchant, the promotion id alone picks the page through p, for
                    // example /activity?p=9.
                    Uri.Builder()
                        .scheme("https")
                        .authority("tw.mall.yahoo.com")
                        .path("/activity")
                        .appendQueryParameter("p", promotionId).build().toString()
                }
            }
            else -> null
        }
    }

    @JvmStatic
    fun generateSRPUrl(property: PWProperty, keyword: String): String? {
        // Every branch puts the keyword in query parameter p, which the builder percent-encodes.
        // The Shopping, Sas, Store and TwAuction branches append utm_source and utm_medium first,
        // so the order is source, medium, keyword.
        return when (property) {
            PWProperty.Shopping -> {
                Uri.Builder()
                    .scheme("https")
                    .authority("tw.search.buy.yahoo.com")
                    .path("/search/shopping/product").appendQueryParameter("utm_source", "shoppingapp").appendQueryParameter("utm_medium", "srpbackfill")
                    .appendQueryParameter("p", keyword).build().toString()
            }
            // Sas builds exactly the same URL as Shopping.
            PWProperty.Sas -> {
                Uri.Builder()
                    .scheme("https")
                    .authority("tw.search.buy.yahoo.com")
                    .path("/search/shopping/product").appendQueryParameter("utm_source", "shoppingapp").appendQueryParameter("utm_medium", "srpbackfill")
                    .appendQueryParameter("p", keyword).build().toString()
            }
            // Store differs from Shopping only in host, path and the utm_source value.
            PWProperty.Store -> {
                Uri.Builder()
                    .scheme("https")
                    .authority("tw.search.mall.yahoo.com")
                    .path("/search/mall/product").appendQueryParameter("utm_source", "storeapp").appendQueryParameter("utm_medium", "srpbackfill")
                    .appendQueryParameter("p", keyword).build().toString()
            }
            PWProperty.TwAuction -> {
                Uri.Builder().scheme("https")
                    .authority("tw.bid.yahoo.com")
                    .path("/search/auction/product")
                    .appendQueryParameter("utm_source", "auctionapp")
                    .appendQueryParameter("utm_medium", "srpbackfill")
                    .appendQueryParameter("p", keyword)
                    .build().toString()
            }
            // The keyword is sent twice, as kw and as p, under a path ending in a slash, so "tv"
            // gives /search/?kw=tv&p=tv.
            PWProperty.HkAuction -> {
                Uri.Builder()
                    .scheme("https")
                    .authority("hk.auctions.yahoo.com")
                    .path("/search/")
                    .appendQueryParameter("kw", keyword)
                    .appendQueryParameter("p", keyword)
                    .build().toString()
            }
            // HkShopping and HkDeals carry only p, with no tracking parameters.
            PWProperty.HkShopping -> {
                Uri.Builder()
                    .scheme("https")
                    .authority("hk.shop.yahoo.com")
                    .path("/search/product")
                    .appendQueryParameter("p", keyword)
                    .build().toString()
            }
            PWProperty.HkDeals -> {
                Uri.Builder()
                    .scheme("https")
                    .authority("hk.deals.yahoo.com")
                    .path("/search/product")
                    .appendQueryParameter("p", keyword)
                    .build().toString()
            }
        }
    }
}
