/*
 * Maps production and beta tiers to their HTTPS base URLs.
 */
package com.yahoo.mobile.client.android.ecshopping.constant

enum class ShpRushBuyEnvironment(val url: String) {
    PRODUCTION("https://rushbuy.buy.yahoo.com"),
    BETA("https://staging-rushbuy.buy.yahoo.com")
}
