/*
 * Pairs each of three auction environments with its base URL string.
 */
package com.yahoo.mobile.client.android.ecshopping.constant

enum class ShpAuctionEnvironment(val url: String) {
    PRODUCTION("https://tw.bid.yahoo.com"),
    STAGE("https://tw-tp2.pp.bid.yahoo.com"),
    BETA("https://tw-sb.beta.bid.yahoo.com")
}
