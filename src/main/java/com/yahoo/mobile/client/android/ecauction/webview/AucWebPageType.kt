/*
 * Maps each kind of web-view screen to the URL it should load. getUrl picks the source for each
 * constant. Some constants build a fixed URL through AucEndpointManager. Some need a key from the
 * args Bundle, such as a product id, a JSON query or a pickup order id. Others take a complete URL
 * passed in args. UNKNOWN, or a missing arg, gives null, so callers must handle the case where
 * there is no URL.
 */
package com.yahoo.mobile.client.android.ecauction.webview

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.fragments.AucMetroExpressPickupFragment
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils

enum class AucWebPageType {

    // web view
    CART_LIST,
    CHECKOUT,
    PRODUCT_DETAILS,
    LOGIN_2LC,
    USER_VOICE,
    PROMOTION,
    AUCTION_REGISTER,
    AUCTION_EDIT,
    AUCTION_SMS,
    CHAT_BLACKLIST_MANAGEMENT,
    CHAT_AUTO_QNA_MANAGEMENT,
    REGION_BLOCK,
    METRO_EXPRESS,
    METRO_EXPRESS_PICKUP,
    AD_EXPIRE,
    AD_DASHBOARD,
    SELLER_AD_TRACE_WEEKLY_REPORT,
    SELLER_CHECKOUT_SETTINGS,
    ESCROW,
    ESCROW_GUIDANCE,
    CVS_RE_CHOOSE_STORE,
    POINTS_CHECKIN,
    PAY_EASY_DETAIL,
    PAY_NOW_NOTIFY,
    PRODUCT_PROSECUTE,
    KYC_VERIFY,
    MY_MART,
    EASY_PAY,

    // default
    UNKNOWN;

    @Suppress("ComplexMethod")
    fun getUrl(args: Bundle?): String? = when (this) {
        // Without a product_id no URL is built; PRODUCT_PROSECUTE follows the same rule.
        PRODUCT_DETAILS -> args?.getString("product_id", null)?.let {
            AucEndpointManager.getProductDetailsUrl(it)
        }
        CART_LIST -> AucEndpointManager.getCartListUrl()
        LOGIN_2LC -> AucEndpointManager.getLogin2lcUrl()
        USER_VOICE -> AucEndpointManager.getUserVoiceUrl()
        // The arg holds a JSON object of string pairs. The anonymous TypeToken carries the generic
        // type to Gson, and the LinkedHashMap keeps the JSON key order. For example,
        // {"a":"1","b":"2"} reaches getCheckoutUrl with a before b.
        CHECKOUT -> args?.getString("checkout_query_json_text", null)?.let { json ->
            // checkout params
            val checkoutQuery = GsonUtils.fromJson<LinkedHashMap<String, String>>(
                json,
                object : TypeToken<LinkedHashMap<String, String>>() {},
                ECSuperGsonRegistry.gson
            )
            AucEndpointManager.getCheckoutUrl(checkoutQuery as Map<String, String>)
        }
        PROMOTION -> args?.getString("promotion_url", null)
        AUCTION_REGISTER -> AucEndpointManager.getRegisterStep1Url()
        AUCTION_EDIT -> AucEndpointManager.getRegisterEditUrl()
        AUCTION_SMS -> AucEndpointManager.getRegisterSmsUrl()
        CHAT_BLACKLIST_MANAGEMENT -> AucEndpointManager.getBlacklistManagementUrl()
        CHAT_AUTO_QNA_MANAGEMENT -> AucEndpointManager.getChatAutoQnaManagementUrl()
        // This branch falls back to a fixed block page when no URL is passed, so REGION_BLOCK
        // never returns null.
        REGION_BLOCK -> args?.getString("promotion_url", null)
            ?: "https://cdn.example/zq/static/page/gdpr-eu-block-app.html"
        METRO_EXPRESS -> AucEndpointManager.getMetroExpressUrl()
        METRO_EXPRESS_PICKUP -> AucMetroExpressPickupFragment.getPickupOrderId(args)?.let {
            AucEndpointManager.getMetroExpressPickupUrl(it)
        }
        AD_EXPIRE -> AucEndpointManager.getAdExpireUrl(args)
        AD_DASHBOARD -> AucEndpointManager.getAdDashboardUrl()
        SELLER_AD_TRACE_WEEKLY_REPORT -> AucEndpointManager.getSellerAdTraceWeeklyReportUrl(args)
        SELLER_CHECKOUT_SETTINGS -> AucEndpointManager.getSellerCheckoutSettingsUrl()
        ESCROW -> args?.getString("escrow_url", null)
        ESCROW_GUIDANCE -> AucEndpointManager.getEscrowGuidanceUrl()
        CVS_RE_CHOOSE_STORE -> args?.getString("rechoose_cvs_url", null)
        PRODUCT_PROSECUTE -> args?.getString("product_id", null)?.let {
            AucEndpointManager.getProductProsecuteUrl(it)
        }
        // These three constants share one arg key and load whatever link was passed in.
        POINTS_CHECKIN, PAY_EASY_DETAIL, PAY_NOW_NOTIFY -> args?.getString("universal_link_url", null)
        KYC_VERIFY -> args?.getString("kyc_verify_url", null)
        MY_MART -> AucEndpointManager.getMyMartUrl()
        EASY_PAY -> args?.getString("easy_pay_url", null)
        UNKNOWN -> null
    }
}
