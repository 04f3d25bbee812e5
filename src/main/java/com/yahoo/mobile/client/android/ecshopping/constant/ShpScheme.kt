/*
 * Collects deeplink URI parts: two scheme names, two host names and four paths. Each path keeps
 * its leading slash, which matches the form of a URI path component.
 */
package com.yahoo.mobile.client.android.ecshopping.constant

object ShpScheme {

    /** 購物中心 deeplink schema */
    const val SCHEME_YECSHOPPING = "yecshopping"
    const val SCHEME_YSUPER = "ysuper"

    const val HOST_YECSHOPPING_FLAGSHIP = "brands"
    const val HOST_YECSHOPPING_APP_ACTIVITY = "appact"
    /** Tab index: main */
    const val PATH_INDEX: String = "/index"
    const val PATH_FLASH_SALE_INDEX: String = "/flashsale/index"
    const val PATH_MAGAZINE: String = "/magazine"
    const val PATH_CHECK_IN: String = "/checkin"
}
