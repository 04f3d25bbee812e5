package com.yahoo.mobile.client.android.ecshopping.tracking

/**
 * Collects compile-time string constants used as event names. Because each is a const val in an
 * object, its value is inlined wherever it is used, so code that uses a constant must be
 * recompiled to pick up a changed value.
 */
object ShpSplunkEvent {

    const val ADD_BRAND_TO_COLLECTION = "addBrandToCollection"
    const val ADD_TO_CART_REQUEST = "addToCartRequest"
    const val BEST_SELLERS = "bestSellers"

    const val BUNDLE_FROM_JSON = "bundleFromJson"
    const val CREDIT_CARD_ADS = "creditCardADs"
    const val DS_CATEGORY_TAB = "dsCategoryTab"
    const val DS_CATEGORY_TAB_FILTER = "dsCategoryTabFilter"
    const val DS_GET_ITEMS = "dsGetItems"
    const val DS_YOU_MAY_LIKE = "dsYouMayLike"
    const val FLAGSHIP_STORE = "flagshipStore"
    const val FLASH_SALE_ACTIVITY = "flashSaleActivity"
    const val LINEPAY = "linePay"
    const val MAIN_CLUSTER = "mainCluster"

    /**
     * @deprecated This is legacy event name.
     */
    @Deprecated(message = "legacy event name")
    const val CART_PAYMENT_OK = "cartPaymentOk"

    const val MY_ATOS = "myATos"
    const val MY_KIMOCHI = "myKimochi"
    const val MY_REDEEM_DATA = "myRedeemData"
    const val MY_VVIP_STATUS = "myVvipStatus"
    const val MY_YOU_MAY_LIKE = "myYouMayLike"
    const val NEWLY_MIP = "newlyMIP"
    const val NIGHT_TIME_SALES = "nightTimeSales"
    const val POPULAR_ITEMS = "popularItems"
    const val RECOMMEND_FLAGSHIP_STORE = "recommendFlagshipStore"
    /**
     * Unlike the other values here, this string is snake_case, and it is used exactly as written.
     */
    const val REWARD_POINT = "reward_point"
    const val SALES_CHART = "salesChart"
    const val TODAY_DEALS = "todayDeals"
    const val TODAY_FLAGSHIP_STORE = "todayFlagshipStore"

    const val WEBVIEW = "webView"
    /**
     * The value is shouldOverrideUrlLoading, with no web prefix, even though the constant name has
     * one.
     */
    const val WEB_SHOULD_OVERRIDE_URL_LOADING = "shouldOverrideUrlLoading"

    /**
     * Deprecated like CART_PAYMENT_OK, so any use raises a compiler warning while the value stays
     * available.
     */
    @Deprecated(message = "legacy event name")
    const val YOUTUBE_ERROR = "youtubeError"
}
