/*
 * Holds the event names used to tag telemetry messages as string constants, one per feature or
 * screen, in a holder class whose only instance is INSTANCE. The values mix camelCase with snake
 * case (REWARD_POINT is "reward_point"), so callers should use the constant rather than retype the
 * string. Two empty static methods carry Kotlin deprecation markers for the CART_PAYMENT_OK and
 * YOUTUBE_ERROR names.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking;

import org.jetbrains.annotations.NotNull;

public final class SplunkEvent {
    @NotNull
    public static final SplunkEvent INSTANCE = new SplunkEvent();

    @NotNull
    public static final String BUNDLE_FROM_JSON = "bundleFromJson";
    @NotNull
    public static final String WEB_SHOULD_OVERRIDE_URL_LOADING = "shouldOverrideUrlLoading";
    @NotNull
    public static final String ADD_TO_CART_REQUEST = "addToCartRequest";

    @NotNull
    public static final String CART_PAYMENT_OK = "cartPaymentOk";

    @NotNull
    public static final String YOUTUBE_ERROR = "youtubeError";

    @NotNull
    public static final String TODAY_DEALS = "todayDeals";

    @NotNull
    public static final String FLASH_SALE_ACTIVITY = "flashSaleActivity";

    @NotNull
    public static final String CP_CHECK_IN_BUTTON = "cpCheckInButton";

    @NotNull
    public static final String LINEPAY = "linePay";

    @NotNull
    public static final String REWARD_POINT = "reward_point";

    @NotNull
    public static final String POPULAR_ITEMS = "popularItems";

    @NotNull
    public static final String BEST_SELLERS = "bestSellers";

    @NotNull
    public static final String MAIN_CLUSTER = "mainCluster";

    @NotNull
    public static final String NEWLY_MIP = "newlyMIP";

    @NotNull
    public static final String TODAY_FLAGSHIP_STORE = "todayFlagshipStore";

    @NotNull
    public static final String RECOMMEND_FLAGSHIP_STORE = "recommendFlagshipStore";

    @NotNull
    public static final String FLAGSHIP_STORE = "flagshipStore";

    @NotNull
    public static final String DS_GET_ITEMS = "dsGetItems";

    @NotNull
    public static final String DS_CATEGORY_TAB = "dsCategoryTab";

    @NotNull
    public static final String DS_CATEGORY_TAB_FILTER = "dsCategoryTabFilter";

    @NotNull
    public static final String DS_YOU_MAY_LIKE = "dsYouMayLike";

    @NotNull
    public static final String CP_YOU_MAY_LIKE = "cpYouMayLike";

    @NotNull
    public static final String MY_YOU_MAY_LIKE = "myYouMayLike";

    @NotNull
    public static final String ADD_BRAND_TO_COLLECTION = "addBrandToCollection";

    @NotNull
    public static final String WEBVIEW = "webView";

    @NotNull
    public static final String MY_VVIP_STATUS = "myVvipStatus";

    @NotNull
    public static final String MY_REDEEM_DATA = "myRedeemData";

    @NotNull
    public static final String MY_KIMOCHI = "myKimochi";

    @NotNull
    public static final String MY_ATOS = "myATos";

    @NotNull
    public static final String CREDIT_CARD_ADS = "creditCardADs";

    @NotNull
    public static final String SALES_CHART = "salesChart";

    /**
     * The private constructor means INSTANCE is the only instance.
     */
    private SplunkEvent() {
    }

    /**
     * The empty body exists only to carry the Deprecated annotation for CART_PAYMENT_OK; Kotlin
     * finds annotations on a property through this get<NAME>$annotations naming convention.
     */
    @kotlin.Deprecated(message = "legacy event name")
    public static void getCART_PAYMENT_OK$annotations() {
    }

    /**
     * Same as above, marking YOUTUBE_ERROR deprecated for Kotlin callers.
     */
    @kotlin.Deprecated(message = "legacy event name")
    public static void getYOUTUBE_ERROR$annotations() {
    }
}
