/*
 * Maps four server tiers to HTTPS base URLs, and the chosen constant's url supplies the base
 * address.
 */
package com.yahoo.mobile.client.android.ecshopping.constant

enum class ShpMembershipEnvironment(val url: String) {
    PRODUCTION("https://loyalty.media.yahoo.com"),
    CANARY("https://canary-loyalty.media.yahoo.com"),
    STAGE("https://staging-loyalty.media.yahoo.com"),
    DEVELOPMENT("https://trunk-loyalty.media.yahoo.com")
}
