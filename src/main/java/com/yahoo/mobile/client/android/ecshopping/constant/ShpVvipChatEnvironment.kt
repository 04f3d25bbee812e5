/*
 * Maps two tiers to the full address of a chat page, not just a bare host.
 */
package com.yahoo.mobile.client.android.ecshopping.constant

enum class ShpVvipChatEnvironment(val url: String) {
    PRODUCTION("https://tw.livechat.yahoo.com/yahoo.html"),
    DEVELOPMENT("https://b-lvcht.shp.tw1.yahoo.net/demoyahoo.html")
}
