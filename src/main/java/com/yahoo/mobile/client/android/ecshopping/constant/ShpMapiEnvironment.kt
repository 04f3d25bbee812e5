/*
 * Maps each of three server tiers to its HTTPS base URL through url.
 */
package com.yahoo.mobile.client.android.ecshopping.constant

enum class ShpMapiEnvironment(val url: String) {
    PRODUCTION("https://tw.mapi.shp.yahoo.com"),
    STAGE("https://canary-tw.mapi.shp.yahoo.com"),
    BETA("https://staging-tw.mapi.shp.yahoo.com")
}
