/*
 * Each scope carries the event names used for its impression log and its click log.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

enum class ShpAdScope(val impressionEventName: String, val clickEventName: String) {
    SearchResultPage("sdimp-srp", "sdclk-srp"),
    CategoryListing("sdimp-cate", "sdclk-cate")
}
