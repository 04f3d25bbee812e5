/*
 * Holds the active API and web host choices and builds web and API URLs from them, and also
 * classifies Uris by host and path. The object's init picks Prod for both sets before any member
 * runs. initApiEnvironment and initWebViewEnvironment can later swap either set on its own.
 * Getters and builders read the private fields on each call, so a URL reflects whichever
 * environment was set last. Domain checks compare against fixed host names or the private host
 * enums, and some of them accept more hosts in debug builds.
 */
package com.yahoo.mobile.client.android.ecstore.network

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoAskEcouponPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoCouponPromoPattern
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isPathContains
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith
import com.yahoo.mobile.client.android.ecstore.util.matchAnyDomain
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

object StoEndpointManager {

    private lateinit var webBaseHost: String
    private lateinit var webUserHost: String
    private lateinit var webCartHost: String
    private lateinit var webEcoHost: String

    /**
     * Full API base URLs that include the scheme, assigned only in initApiEnvironment and returned
     * as they are by the getters below.
     */
    private lateinit var apiGqlBaseUrl: String
    private lateinit var apiPrismBaseUrl: String
    private lateinit var apiGwBaseUrl: String

    val cartHost: String
        get() = webCartHost

    val ecoHost: String
        get() = webEcoHost

    /**
     * Runs on first access to the object, so every lateinit field is assigned before any getter
     * can read it; later init calls overwrite these Prod defaults.
     */
    init {
        initApiEnvironment(StoApiEnvironment.Prod)
        initWebViewEnvironment(StoWebViewEnvironment.Prod)
    }

    /**
     * Replaces all three API URLs together. Stage and Trunk still take the Prod gateway URL,
     * because GwBaseUrl has only a Prod entry. Trunk pairs the Dev gql URL with the Beta feed URL.
     */
    fun initApiEnvironment(env: StoApiEnvironment) {
        when (env) {
            StoApiEnvironment.Prod -> {
                apiGqlBaseUrl = GqlBaseUrl.Prod.value
                apiPrismBaseUrl = PrismUrl.Prod.value
                apiGwBaseUrl = GwBaseUrl.Prod.value
            }
            StoApiEnvironment.Stage -> {
                apiGqlBaseUrl = GqlBaseUrl.Stage.value
                apiPrismBaseUrl = PrismUrl.Stage.value
                apiGwBaseUrl = GwBaseUrl.Prod.value
            }
            StoApiEnvironment.Trunk -> {
                apiGqlBaseUrl = GqlBaseUrl.Dev.value
                apiPrismBaseUrl = PrismUrl.Beta.value
                apiGwBaseUrl = GwBaseUrl.Prod.value
            }
        }
    }

    /**
     * Sets all four web hosts from one environment, so they never mix environments; Trunk maps to
     * each enum's Beta entry.
     */
    fun initWebViewEnvironment(env: StoWebViewEnvironment) {
        when (env) {
            StoWebViewEnvironment.Prod -> {
                webBaseHost = WebBaseHost.Prod.value
                webUserHost = WebUserHost.Prod.value
                webCartHost = WebCartHost.Prod.value
                webEcoHost = WebEcoHost.Prod.value
            }
            StoWebViewEnvironment.Stage -> {
                webBaseHost = WebBaseHost.Stage.value
                webUserHost = WebUserHost.Stage.value
                webCartHost = WebCartHost.Stage.value
                webEcoHost = WebEcoHost.Stage.value
            }
            StoWebViewEnvironment.Trunk -> {
                webBaseHost = WebBaseHost.Beta.value
                webUserHost = WebUserHost.Beta.value
                webCartHost = WebCartHost.Beta.value
                webEcoHost = WebEcoHost.Beta.value
            }
        }
    }

    val gqlBaseUrl: String
        get() = apiGqlBaseUrl

    val prismBaseUrl: String
        get() = apiPrismBaseUrl

    val gwBaseUrl: String
        get() = apiGwBaseUrl

    val userBaseUrl: String
        get() = "https://$webUserHost/"

    val cartBaseUrl: String
        get() = "https://$webCartHost/"

    val ecoBaseUrl: String
        get() = "https://$webEcoHost/"

    val superPointUrl: String
        get() = userBaseUrl + "my/point?isApp=1"

    val orderListUrl: String
        get() = userBaseUrl + "my/order/orderList?isApp=1"

    /**
     * Built on the base web host rather than the user host, so it follows webBaseHost.
     */
    val ecouponUrl: String
        get() = getWebBaseUrl() + "my/ecoupon"

    val coBrandCardBaseUrl: String
        get() = "https://cards.shop.example/"

    val chatReportUrl: String
        get() = "https://support.shop.example/kb/SLN35971.html"

    fun getProductQnaUrl(productId: String): String {
        return "${getWebBaseUrl()}item/qna/$productId"
    }

    /**
     * The default is evaluated on each call from the build type, so debug and dogfood builds get
     * appVer=2 unless the caller passes false. The base URL already has a query, hence & rather
     * than ?.
     */
    fun getAddressManageUrl(appVer2: Boolean = ECSuperEnvironment.buildType.isDebugOrDogfood()): String {
        var url = "${ecoBaseUrl}address/manage?property=store"
        if (appVer2) {
            url += "&appVer=2"
        }
        return url
    }

    fun getCreditCardManageUrl(appVer2: Boolean = ECSuperEnvironment.buildType.isDebugOrDogfood()): String {
        var url = "${ecoBaseUrl}creditcard/manage?property=store"
        if (appVer2) {
            url += "&appVer=2"
        }
        return url
    }

    /**
     * A null productId yields the bare productdetail/ path, trailing slash included.
     */
    fun getProductDetailsUrl(productId: String? = null): String {
        return getWebBaseUrl() + "productdetail/" + (productId ?: "")
    }

    fun getWebBaseUrl(): String {
        return "https://$webBaseHost/"
    }

    fun getStoreEvaluationUrl(storeId: String): String {
        return "${getWebBaseUrl()}store/$storeId/rating/list"
    }

    fun getCouponPromoUrl(storeId: String, promotionId: String): String {
        return "${getWebBaseUrl()}store/$storeId/ecouponPromo?promotion_id=$promotionId"
    }

    fun getPointPromotionUrl(storeId: String, promotionId: String): String {
        return "${getWebBaseUrl()}store/$storeId/pointPromo?act_id=$promotionId"
    }

    fun getStoreContactUrl(storeId: String): String {
        return "${getWebBaseUrl()}booth/view/stIntroMgt?sid=$storeId"
    }

    fun getStoreFaqUrl(storeId: String): String {
        return "${getWebBaseUrl()}store/faq/$storeId"
    }

    fun getAskEcouponUrl(activityId: String): String {
        return "${userBaseUrl}rcv/askEcouponMobile?s=$activityId"
    }

    /**
     * Unlike the other base URLs this has no trailing slash, so callers add the leading slash, as
     * getItemUrlForSharing does.
     */
    fun getPcSiteBaseUrl(): String {
        return "https://desktop.shop.example"
    }

    fun getItemUrlForSharing(productId: String): String {
        return getPcSiteBaseUrl() + "/item/$productId"
    }

    fun getBuyNextUrl(storeId: String): String {
        return "${cartBaseUrl}checkout/list/nextbuy?storeId=$storeId&isApp=1"
    }

    fun getRatingProfile(ecid: String): String {
        return "${userBaseUrl}my/publicRatingProfile/$ecid"
    }

    /**
     * The item is added only when itemId is non-empty, with quantity defaulting to 1. For example,
     * itemId 123 with a null quantity gives ...mcart/preview?isApp=1&item=123_1. An empty quantity
     * is kept as it is, giving 123_.
     */
    fun getShoppingCartUrl(itemId: String? = null, quantity: String? = null): String {
        var url = "${cartBaseUrl}mcart/preview?isApp=1"
        if (!itemId.isNullOrEmpty()) {
            url +="&item=${itemId}_${quantity ?: "1"}"
        }
        return url
    }

    fun getOrderDetailUrl(orderId: String): String {
        return "${userBaseUrl}my/order/orderDetail?isApp=1&ordrgrpid=$orderId"
    }

    /**
     * Tries the coupon promo pattern first, then the ask-ecoupon pattern. The first match returns
     * a URL rebuilt on the current hosts from the parsed arguments. Input that matches neither is
     * returned unchanged.
     */
    fun getMobileEcouponUrl(url: String): String {
        val uriUrl = Uri.parse(url)
        with(StoCouponPromoPattern()) {
            if (isMatched(uriUrl)) {
                val args = parseArgs(uriUrl)
                return getCouponPromoUrl(args.requireStoreId(), args.requirePromotionId())
            }
        }
        with(StoAskEcouponPattern()) {
            if (isMatched(uriUrl)) {
                val args = parseArgs(uriUrl)
                return getAskEcouponUrl(args.requireActivityId())
            }
        }
        return url
    }

    fun getMyMartUrl(): String {
        return "${userBaseUrl}my/mymart"
    }

    /**
     * The account-c host counts only when the build type is debug, not dogfood, unlike the
     * defaults used by the address and convenience-store checks.
     */
    fun isCampaignDomain(url: Uri): Boolean {
        val isCanary = if (ECSuperEnvironment.buildType.isDebug()) {
            url.isHost("account-c.shop.example")
        } else false

        return url.isHost("account.shop.example") || isCanary
    }

    fun isDesktopDomain(url: Uri): Boolean {
        val domains = arrayListOf(
                "desktop.shop.example",
                "desktop-b.shop.example",
                "desktop-p.shop.example",
                "desktop-c.shop.example"
        )
        return url.matchAnyDomain(domains)
    }

    fun isBizConnectDomain(url: Uri): Boolean {
        val domains = arrayListOf("biz.shop.example")
        return url.matchAnyDomain(domains)
    }

    fun isHelpDomain(url: Uri): Boolean {
        return url.isHost("support.shop.example")
    }

    fun isCvsManagePage(url: Uri): Boolean {
        return url.isPathStartsWith("/my/mymart")
    }

    /**
     * The path must start with /convStore/ before any host is checked. Other builds accept only
     * the Prod user host. Debug or dogfood builds accept any WebUserHost entry, and the host is
     * compared ignoring case.
     */
    fun isConvStorePage(url: Uri, isDebugHost:  Boolean = ECSuperEnvironment.buildType.isDebugOrDogfood()): Boolean {
        if (!url.isPathStartsWith("/convStore/")) {
            return false
        }
        if (!isDebugHost) {
            return url.isHost(WebUserHost.Prod.value, ignoreCase = true)
        }
        return WebUserHost.values().any { environment ->
            url.isHost(environment.value, ignoreCase = true)
        }
    }

    fun isSearchDomain(url: Uri): Boolean {
        return url.isHost("search.shop.example")
    }


    /**
     * Outside debug builds only the mobile host matches. Debug builds also accept six extra hosts,
     * among them checkout-c, which isCartDomain also matches.
     */
    fun isMobileDomain(url: Uri): Boolean {
        // There is a special case which uses a cart host as endpoint for Mobile
        val isDogFoodOrDebug = if  (ECSuperEnvironment.buildType.isDebug()) {
            val mobileDomains = arrayListOf(
                    "desktop-p.shop.example",
                    "checkout-p.shop.example",
                    "desktop-c.shop.example",
                    "checkout-c.shop.example",
                    "account-c.shop.example",
                    "desktop-s.shop.example"
            )
            url.matchAnyDomain(mobileDomains)
        } else false

        return url.isHost("mobile.shop.example") || isDogFoodOrDebug
    }

    /**
     * Accepts the cart host of every environment, whichever one is active and whatever the build
     * type.
     */
    fun isCartDomain(url: Uri): Boolean {
        val domains = WebCartHost.values().map { it.value }
        return url.matchAnyDomain(domains)
    }

    /**
     * The checkout step checks look only at path prefixes, so any host with a matching path
     * passes.
     */
    fun isCheckoutStep1(url: Uri): Boolean {
        return url.isPathStartsWith("/mcart/preview") || url.isPathStartsWith("/checkout/list/live")
    }

    fun isCheckoutStep2(url: Uri): Boolean {
        return url.isPathStartsWith("/mcart/payment") || url.isPathStartsWith("/payment")
    }

    fun isCheckoutStep3(url: Uri): Boolean {
        return url.isPathStartsWith("/mcart/payok") || url.isPathStartsWith("/cartResult")
    }

    fun isCheckoutStep3ButFailed(url: Uri): Boolean {
        return url.isPathStartsWith("/cart/error")
    }

    fun isCheckoutNextBuy(url: Uri): Boolean {
        return url.isPathStartsWith("/checkout/list/nextbuy")
    }

    /**
     * Unlike the step checks, this matches the path anywhere in it and ignores case.
     */
    fun isOrderList(url: Uri): Boolean {
        return url.isPathContains("/my/order/orderList", ignoreCase = true)
    }

    fun isDesktopEcouponDomain(url: Uri): Boolean {
        return url.isHost("coupon.shop.example")
    }

    /**
     * Requires both a campaign host and the /sc/view/list path prefix.
     */
    fun isDesktopCheckoutStep1(url: Uri): Boolean {
        return isCampaignDomain(url) && url.isPathStartsWith("/sc/view/list")
    }

    /**
     * Private host tables; the init functions pick one entry per environment from each.
     */
    private enum class GqlBaseUrl(val value: String) {
        Prod("https://gql.shop.example"),
        Stage("https://gql-c.shop.example"),
        Dev("https://gql-s.shop.example")
    }

    private enum class PrismUrl(val value: String) {
        Prod("https://feed.shop.example"),
        Stage("https://feed-s.shop.example"),
        Beta("http://feed-b.shop.example")
    }

    private enum class GwBaseUrl(val value: String) {
        Prod("https://gateway.shop.example")
    }

    private enum class WebBaseHost(val value: String) {
        Prod("mobile.shop.example"),
        Stage("mobile-c.shop.example"),
        Beta("mobile-dev.shop.example");
    }

    /**
     * isConvStorePage iterates over every entry, so a new entry widens its debug match.
     */
    private enum class WebUserHost(val value: String) {
        Prod("account.shop.example"),
        Stage("account-c.shop.example"),
        Beta("account-s.shop.example")
    }

    /**
     * isCartDomain matches every entry, so a new entry widens cart detection in all builds.
     */
    private enum class WebCartHost(val value: String) {
        Prod("checkout.shop.example"),
        Stage("checkout-c.shop.example"),
        Beta("checkout-s.shop.example")
    }

    private enum class WebEcoHost(val value: String) {
        Prod("wallet.shop.example"),
        Stage("wallet-s.shop.example"),
        Beta("wallet-b.shop.example")
    }
}
