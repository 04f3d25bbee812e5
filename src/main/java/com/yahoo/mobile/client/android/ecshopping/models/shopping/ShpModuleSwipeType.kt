/*
 * Lists module swipe kinds, each carrying the string value that identifies it, such as "banner" or
 * "hotstore".
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

enum class ShpModuleSwipeType(val value: String) {
    BANNER("banner"),
    MARKETING_TOPIC("marketingTopic"),
    MARKETING_AD("marketingAd"),
    DEALS("deals"),
    FLAGSHIP("flagship"),
    BRANDS("brands"),
    BANKPROMT("bankpromt"),
    COUPON("coupon"),
    HOTSTORE("hotstore"),
    AI("ai")
}
