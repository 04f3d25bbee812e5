/*
 * Reads the Shopping domain's remote config and turns it into typed values for the rest of the
 * app. Every accessor goes through appConfig, which fetches the Shopping domain Config from
 * ECSuperConfigManager on each access, so nothing is cached in this object. Many boolean switches
 * combine a remote flag with the build type, forcing a feature on or off outside release builds.
 * JSON-valued entries are read as objects and, where needed, mapped with the shared Gson from
 * ShpGsonRegistry. Lookups that can fail return a fallback, such as null or a default minute
 * count, instead of throwing, and no call order is required.
 */
package com.yahoo.mobile.client.android.ecshopping.config

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yahoo.android.yconfig.Config
import com.yahoo.mobile.client.android.ecshopping.gson.ShpGsonRegistry
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotificationChecker
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.config.ECSuperConfigManager
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty

object ShpConfigManager {
    // Root
    private const val NAME_BRAND_STORE = "brandStore"
    /**
     * Keys here are top-level names in the Shopping config. brandStore, shippingDisclaimer and
     * webView name JSON objects whose inner keys are declared further down.
     */
    private const val NAME_EU_BLOCK_ENALBE = "ec_app_block_eu_enable"
    private const val NAME_PRIVACY_DASHBOARD_ENABLE = "oath_privacy_dashboard_enable"
    private const val NAME_PRIVACY_DO_NOT_SELL_ENABLE = "oath_privacy_do_not_sell_link_enable"
    private const val NAME_EU_BLOCK_DESCRIPTION = "ec_app_block_eu_description"
    private const val NAME_ENABLE_THREE_IN_ONE = "enable3in1"
    private const val NAME_IS_ENABLE_CHAT = "isEnableChat"
    private const val NAME_IS_ENABLE_CHAT_UNREAD_COUNT = "isEnableChatUnreadCount"
    private const val NAME_IS_ENABLE_COMPOSED_COUPON_PAGE = "isEnableComposedCouponPage"
    private const val NAME_IS_ENABLE_COUPON_REDEEM = "isEnableCouponRedeem"
    private const val NAME_IS_ENABLE_FACEBOOK = "isEnableFacebook"
    private const val NAME_IS_ENABLE_SHOPPING_GIFT_SHORT_TITLE = "isEnableShoppingGiftShortTitle"
    private const val NAME_IS_ENABLE_FIREBASE_EVENT_FOR_DS = "isEnableFirebaseEventForDs"
    private const val NAME_IS_ENABLE_FLAGSHIP_YOUTUBE = "isEnableFlagshipYoutube"
    private const val NAME_IS_ENABLE_NOTIFICATION_DEDUPLICATE = "isEnableNotificationDeduplicate"
    private const val NAME_NOTIFICATION_CHECKER = "notificationChecker"
    private const val NAME_NPS_ENABLE = "npsEnable"
    private const val NAME_NPS_URL = "npsSurveyLink"
    private const val NAME_SHIPPING_DISCLAIMER = "shippingDisclaimer"
    private const val NAME_WEB_VIEW = "webView"


    // brandStore
    private const val NAME_BRAND_STORE_CACHE_EXPIRE_TIME = "listCacheExpireTimeInMinute"

    // webView
    private const val NAME_WEB_VIEW_WHITE_LIST = "whiteList"
    /**
     * Inside webView, 3rdSecure holds a start and an end object, each with host, path and url
     * arrays, plus an exception array placed directly under 3rdSecure.
     */
    private const val NAME_WEB_VIEW_THIRD_SECURE = "3rdSecure"
    private const val NAME_WEB_VIEW_START = "start"
    private const val NAME_WEB_VIEW_END = "end"
    private const val NAME_WEB_VIEW_HOST = "host"
    private const val NAME_WEB_VIEW_PATH = "path"
    private const val NAME_WEB_VIEW_URL = "url"

    private const val NAME_WEB_VIEW_EXCEPTION = "exception"

    /**
     * Uses getBoolean rather than getLatestBoolean and stays off when the key is absent.
     */
    fun isEnableEUBlocker(): Boolean = appConfig.getBoolean(NAME_EU_BLOCK_ENALBE, false)

    fun isEnablePrivacyDashboard(): Boolean {
        // Non-release builds read a separate key with a test_ prefix, here
        // test_oath_privacy_dashboard_enable, so the dashboard can be toggled without touching the
        // release flag.
        return if (ECSuperEnvironment.buildType.isRelease()) {
            appConfig.getBoolean(NAME_PRIVACY_DASHBOARD_ENABLE, false)
        } else {
            appConfig.getBoolean("test_$NAME_PRIVACY_DASHBOARD_ENABLE", false)
        }
    }

    fun isEnablePrivacyDoNotSell(): Boolean = appConfig.getBoolean(NAME_PRIVACY_DO_NOT_SELL_ENABLE, false)
    /**
     * Falls back to a fixed built-in message when the key is not set.
     */
    fun getEUBlockerDescription(): String? = appConfig.getString(NAME_EU_BLOCK_DESCRIPTION, "親愛的客戶，很抱歉，依歐盟個人資料保護法規，本服務無法提供歐盟用戶使用。")
    /**
     * Depends only on the build type: JavaScript is enabled in every non-release build and no
     * remote key is consulted.
     */
    fun isEnableJsInWebView(): Boolean = ECSuperEnvironment.buildType.isNotRelease()
    /**
     * Defaults to true, so the feature stays on unless the config turns it off.
     */
    fun isEnable3in1(): Boolean = appConfig.getLatestBoolean(NAME_ENABLE_THREE_IN_ONE, true)

    fun isEnableCouponRedeem(): Boolean = appConfig.getLatestBoolean(NAME_IS_ENABLE_COUPON_REDEEM, true)
    fun isEnableChat(): Boolean = appConfig.getLatestBoolean(NAME_IS_ENABLE_CHAT, true)

    fun isEnableChatUnreadCount(): Boolean {
        // Non-release builds always show the unread count; release builds need the remote flag,
        // which defaults to false.
        return if (ECSuperEnvironment.buildType.isNotRelease()) {
            true
        } else {
            appConfig.getLatestBoolean(NAME_IS_ENABLE_CHAT_UNREAD_COUNT, false)
        }
    }

    fun isEnableNotificationDeduplicate(): Boolean = appConfig.getLatestBoolean(NAME_IS_ENABLE_NOTIFICATION_DEDUPLICATE, false)

    /**
     * Both conditions must hold. For example, a true flag under a host property other than
     * Shopping still yields false.
     */
    fun isEnableNPS(): Boolean = appConfig.getLatestBoolean(NAME_NPS_ENABLE) && ECSuperEnvironment.hostProperty == ECSuperProperty.Shopping
    fun getNPSUrl(): String {
        // An empty string stands for "no survey", so callers should check for it rather than null.
        if (!isEnableNPS()) {
            return ""
        }
        return appConfig.getLatestString(NAME_NPS_URL, "")
    }

    fun getNotificationChecker(): ShpNotificationChecker? {
        // Any failure while reading or parsing is swallowed, and the method returns null.
        try {
            // A missing key returns null before parsing is attempted.
            val notificationChecker = appConfig.getJSONObject(NAME_NOTIFICATION_CHECKER) ?: return null
            return gson.fromJson(notificationChecker.toString(), ShpNotificationChecker::class.java)
        } catch (t: Throwable) {
        }
        return null
    }

    fun isEnableShoppingGiftShortTitle(): Boolean =
        appConfig.getLatestBoolean(NAME_IS_ENABLE_SHOPPING_GIFT_SHORT_TITLE, true)

    /**
     * The default depends on the build type: when the key is absent, the feature is on in
     * non-release builds and off in release builds.
     */
    fun isEnableFacebook(): Boolean =
        appConfig.getLatestBoolean(NAME_IS_ENABLE_FACEBOOK, ECSuperEnvironment.buildType.isNotRelease())

    fun isEnableFirebaseEventForDs(): Boolean {
        return if (ECSuperEnvironment.buildType.isNotRelease()) {
            true
        } else {
            appConfig.getLatestBoolean(NAME_IS_ENABLE_FIREBASE_EVENT_FOR_DS, false)
        }
    }

    /**
     * The || short-circuits, so non-release builds never read the remote flag.
     */
    fun isEnableFlagshipYoutube(): Boolean =
        ECSuperEnvironment.buildType.isNotRelease() || appConfig.getLatestBoolean(NAME_IS_ENABLE_FLAGSHIP_YOUTUBE, false)

    /**
     * Only debug builds force this on. Other non-release build types still read the flag, unlike
     * the isNotRelease checks above.
     */
    fun isEnableComposedMyCouponPage(): Boolean =
        if (ECSuperEnvironment.buildType.isDebug()) true else appConfig.getLatestBoolean(NAME_IS_ENABLE_COMPOSED_COUPON_PAGE, false)

    // brandStore
    fun getBrandCacheExpireTimeMinutes(): Int {
        // Falls back to 60 in two ways: optInt returns 60 when the key is missing or not numeric,
        // and any thrown error also yields 60. For example, {"listCacheExpireTimeInMinute":30}
        // gives 30, while "abc" gives 60.
        return try {
            appConfig.getLatestJSONObject(NAME_BRAND_STORE).optInt(NAME_BRAND_STORE_CACHE_EXPIRE_TIME, 60)
        } catch (throwable: Throwable) {
            60
        }
    }

    fun getShippingDisclaimer(type: ShpProduct.ShippingTimeRule.Type):String? {
        return try {
            // optString returns an empty string for a missing type id, so null comes back only
            // when reading the brandStore-style object throws.
            appConfig.getLatestJSONObject(NAME_SHIPPING_DISCLAIMER).optString(type.id)
        } catch (throwable: Throwable) {
            null
        }
    }

    // webView
    fun getWebViewWhiteListHosts(): List<String>? =
        try {
            // Walks webView, then whiteList, then host. A missing node makes getJSONObject or
            // getJSONArray throw, which yields null. For example, {"whiteList":{"host":["a.com"]}}
            // gives ["a.com"], and an empty array gives an empty list.
            gson.fromJson(
                appConfig.getLatestJSONObject(NAME_WEB_VIEW).getJSONObject(
                    NAME_WEB_VIEW_WHITE_LIST
                ).getJSONArray(NAME_WEB_VIEW_HOST)?.toString(), object : TypeToken<List<String?>?>() {}.type
            )
        } catch (throwable: Throwable) {
            null
        }

    fun getWebViewWhiteListPaths(): List<String>? =
        try {
            // Follows the same lookup as the host list but reads the path array.
            gson.fromJson(
                appConfig.getLatestJSONObject(NAME_WEB_VIEW).getJSONObject(
                    NAME_WEB_VIEW_WHITE_LIST
                ).getJSONArray(NAME_WEB_VIEW_PATH)?.toString(), object : TypeToken<List<String?>?>() {}.type
            )
        } catch (throwable: Throwable) {
            null
        }

    fun getWebViewWhiteListUrls(): List<String>? =
        try {
            // Follows the same lookup as the host list but reads the url array.
            gson.fromJson(
                appConfig.getLatestJSONObject(NAME_WEB_VIEW).getJSONObject(
                    NAME_WEB_VIEW_WHITE_LIST
                ).getJSONArray(NAME_WEB_VIEW_URL)?.toString(), object : TypeToken<List<String?>?>() {}.type
            )
        } catch (throwable: Throwable) {
            null
        }

    fun getWebView3rdSecureStartHosts(): List<String>? =
        try {
            // Walks webView, then 3rdSecure, then start, then host. Any missing level yields null
            // rather than an empty list.
            gson.fromJson(
                appConfig.getLatestJSONObject(NAME_WEB_VIEW).getJSONObject(
                    NAME_WEB_VIEW_THIRD_SECURE
                ).getJSONObject(NAME_WEB_VIEW_START).getJSONArray(
                    NAME_WEB_VIEW_HOST
                )?.toString(), object : TypeToken<List<String?>?>() {}.type
            )
        } catch (throwable: Throwable) {
            null
        }

    fun getWebView3rdSecureStartPaths(): List<String>? =
        try {
            // Follows the same start-object walk, reading the path array.
            gson.fromJson(
                appConfig.getLatestJSONObject(NAME_WEB_VIEW).getJSONObject(
                    NAME_WEB_VIEW_THIRD_SECURE
                ).getJSONObject(NAME_WEB_VIEW_START).getJSONArray(
                    NAME_WEB_VIEW_PATH
                )?.toString(), object : TypeToken<List<String?>?>() {}.type
            )
        } catch (throwable: Throwable) {
            null
        }

    fun getWebView3rdSecureStartUrls(): List<String>? =
        try {
            // Follows the same start-object walk, reading the url array.
            gson.fromJson(
                appConfig.getLatestJSONObject(NAME_WEB_VIEW).getJSONObject(
                    NAME_WEB_VIEW_THIRD_SECURE
                ).getJSONObject(NAME_WEB_VIEW_START).getJSONArray(
                    NAME_WEB_VIEW_URL
                )?.toString(), object : TypeToken<List<String?>?>() {}.type
            )
        } catch (throwable: Throwable) {
            null
        }

    fun getWebView3rdSecureEndHosts(): List<String>? =
        try {
            // Mirrors the start lookups but goes through the end object.
            gson.fromJson(
                appConfig.getLatestJSONObject(NAME_WEB_VIEW).getJSONObject(NAME_WEB_VIEW_THIRD_SECURE).getJSONObject(
                    NAME_WEB_VIEW_END
                ).getJSONArray(NAME_WEB_VIEW_HOST)?.toString(), object : TypeToken<List<String?>?>() {}.type
            )
        } catch (throwable: Throwable) {
            null
        }

    fun getWebView3rdSecureEndPaths(): List<String>? =
        try {
            // Reads the path array under 3rdSecure.end.
            gson.fromJson(
                appConfig.getLatestJSONObject(NAME_WEB_VIEW).getJSONObject(NAME_WEB_VIEW_THIRD_SECURE).getJSONObject(
                    NAME_WEB_VIEW_END
                ).getJSONArray(NAME_WEB_VIEW_PATH)?.toString(), object : TypeToken<List<String?>?>() {}.type
            )
        } catch (throwable: Throwable) {
            null
        }

    fun getWebView3rdSecureEndUrls(): List<String>? =
        try {
            // Reads the url array under 3rdSecure.end.
            gson.fromJson(
                appConfig.getLatestJSONObject(NAME_WEB_VIEW).getJSONObject(NAME_WEB_VIEW_THIRD_SECURE).getJSONObject(
                    NAME_WEB_VIEW_END
                ).getJSONArray(NAME_WEB_VIEW_URL)?.toString(), object : TypeToken<List<String?>?>() {}.type
            )
        } catch (throwable: Throwable) {
            null
        }

    fun getWebView3rdSecureException(): List<String>? =
        try {
            // The exception array sits directly under 3rdSecure, not inside start or end.
            gson.fromJson(
                appConfig.getLatestJSONObject(NAME_WEB_VIEW).getJSONObject(
                    NAME_WEB_VIEW_THIRD_SECURE
                ).getJSONArray(NAME_WEB_VIEW_EXCEPTION)?.toString(), object : TypeToken<List<String?>?>() {}.type
            )
        } catch (throwable: Throwable) {
            null
        }

    /**
     * Resolved from the registry on each access, so every parse here uses whatever Gson
     * ShpGsonRegistry currently exposes.
     */
    private val gson: Gson
        get() = ShpGsonRegistry.gson
    /**
     * Internal, so other code in the module can read the Shopping Config directly. It is looked up
     * again on every access instead of being held.
     */
    internal val appConfig: Config
        get() = ECSuperConfigManager.getDomainConfig(ECSuperProperty.Shopping)
}
