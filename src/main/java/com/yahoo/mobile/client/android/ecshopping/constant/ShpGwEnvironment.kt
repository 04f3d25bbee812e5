/*
 * Holds one base URL, reachable only through PRODUCTION's url.
 */
package com.yahoo.mobile.client.android.ecshopping.constant

enum class ShpGwEnvironment(val url: String) {
    PRODUCTION("https://tw-gw-ec.media.yahoo.com")
}
