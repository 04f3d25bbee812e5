/*
 * Turns a chosen API environment into base addresses and builds the app's web and service URLs
 * from them. initApiEnvironment must run first. It fills fourteen lateinit base-URI fields from
 * private enums, and every getter that reads one of those fields throws
 * UninitializedPropertyAccessException until then. Getters that build from a fixed host with
 * Uri.Builder, or that return a literal, don't touch that state. The Base-URL getters return an
 * environment root with an optional trailing slash, while the other getters extend a root through
 * buildUpon, so the stored bases are never changed.
 */
package com.yahoo.mobile.client.android.ecauction.network

import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.fragments.AucAdExpireFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucSellerAdTraceWeeklyReportFragment
import com.yahoo.mobile.client.android.libs.ecmix.net.ECSuperBaseUri

/**
 * A singleton object, so these fields are shared by every caller in the process and change only
 * when initApiEnvironment is called.
 */
@StabilityInferred(parameters = 0)
object AucEndpointManager {

    /**
     * Each field holds an enum entry, and that entry's uri property supplies the root that the
     * getters below extend or return.
     */
    private lateinit var papiBaseUri: ECSuperBaseUri
    private lateinit var mapiBaseUri: ECSuperBaseUri
    private lateinit var graphqlBaseUri: ECSuperBaseUri
    private lateinit var prismBaseUri: ECSuperBaseUri
    private lateinit var utherBaseUri: ECSuperBaseUri
    private lateinit var webBaseUri: ECSuperBaseUri
    private lateinit var capybaraBaseUri: ECSuperBaseUri
    private lateinit var gwBaseUri: ECSuperBaseUri
    private lateinit var nevecCategoryEgsBaseUri: ECSuperBaseUri
    private lateinit var priceComparisonBaseUri: ECSuperBaseUri
    private lateinit var socketBaseUri: ECSuperBaseUri
    private lateinit var searchBaseUri: ECSuperBaseUri
    private lateinit var vaultBaseUri: ECSuperBaseUri
    private lateinit var psiBaseUri: ECSuperBaseUri

    /*
        Init
     */

    fun initApiEnvironment(env: AucApiEnvironment) {
        // The when covers every AucApiEnvironment value, and every branch assigns all fourteen
        // fields, so after any call every getter is usable. Calling it again overwrites all fields
        // together.
        when (env) {
            AucApiEnvironment.Prod -> {
                papiBaseUri = PapiBaseUri.Prod
                mapiBaseUri = MapiBaseUri.Prod
                graphqlBaseUri = GqlBaseUri.Prod
                prismBaseUri = PrismBaseUri.Prod
                utherBaseUri = UtherBaseUri.Prod
                webBaseUri = WebBaseUri.Prod
                capybaraBaseUri = CapybaraBaseUri.Prod
                gwBaseUri = GwBaseUri.Prod
                nevecCategoryEgsBaseUri = NevecCategoryEgsBaseUri.Prod
                priceComparisonBaseUri = PriceComparisonBaseUri.Prod
                socketBaseUri = SocketBaseUri.Prod
                searchBaseUri = SearchBaseUri.Prod
                vaultBaseUri = VaultBaseUri.Prod
                psiBaseUri = PsiBaseUri.Prod
            }

            // Gw, NevecCategoryEgs, Socket, Search and Vault have no Pp entry, so this branch uses
            // their Prod entry. The Capybara and Prism Pp entries carry the same authority as
            // their Prod entries.
            AucApiEnvironment.Pp -> {
                papiBaseUri = PapiBaseUri.Pp
                mapiBaseUri = MapiBaseUri.Pp
                graphqlBaseUri = GqlBaseUri.Pp
                prismBaseUri = PrismBaseUri.Pp
                utherBaseUri = UtherBaseUri.Pp
                webBaseUri = WebBaseUri.Pp
                capybaraBaseUri = CapybaraBaseUri.Pp
                gwBaseUri = GwBaseUri.Prod
                nevecCategoryEgsBaseUri = NevecCategoryEgsBaseUri.Prod
                priceComparisonBaseUri = PriceComparisonBaseUri.Pp
                socketBaseUri = SocketBaseUri.Prod
                searchBaseUri = SearchBaseUri.Prod
                vaultBaseUri = VaultBaseUri.Prod
                psiBaseUri = PsiBaseUri.Pp
            }

            // Beta entries are used where the enum has one. PriceComparison has no Beta entry and
            // falls back to Pp here, and the Prod-only services use Prod as in the other branches.
            AucApiEnvironment.Beta -> {
                papiBaseUri = PapiBaseUri.Beta
                mapiBaseUri = MapiBaseUri.Beta
                graphqlBaseUri = GqlBaseUri.Beta
                prismBaseUri = PrismBaseUri.Beta
                utherBaseUri = UtherBaseUri.Beta
                webBaseUri = WebBaseUri.Beta
                capybaraBaseUri = CapybaraBaseUri.Beta
                gwBaseUri = GwBaseUri.Prod
                nevecCategoryEgsBaseUri = NevecCategoryEgsBaseUri.Prod
                priceComparisonBaseUri = PriceComparisonBaseUri.Pp
                socketBaseUri = SocketBaseUri.Prod
                searchBaseUri = SearchBaseUri.Prod
                vaultBaseUri = VaultBaseUri.Prod
                psiBaseUri = PsiBaseUri.Beta
            }
        }
    }

    /*
        Endpoints
     */

    fun getAboutAuctionUrl(): String {
        return "https://tw.help.yahoo.com/kb/SLN35160.html"
    }

    /**
     * The host is fixed, so the result doesn't depend on initApiEnvironment. Uri.Builder.toString
     * builds the URI from scheme, authority and the two encoded segments.
     */
    fun getAdDashboardUrl(): String {
        return Uri.Builder()
            .scheme("https")
            .authority("tw.bid.yahoo.com")
            .appendPath("myauc")
            .appendPath("ad_dashboard")
            .toString()
    }

    /**
     * Delegates entirely to AucAdExpireFragment; how a null Bundle or a null result is handled is
     * decided there.
     */
    fun getAdExpireUrl(args: Bundle?): String? {
        return AucAdExpireFragment.getAdExpireLink(args)
    }

    fun getApplyStoreServiceUrl(): String {
        return Uri.Builder()
            .scheme("https")
            .authority("tw.bid.yahoo.com")
            .appendPath("tw")
            .appendPath("store")
            .appendPath("apply_verify")
            .toString()
    }

    fun getAuctionPolicyAndRulesUrl(): String {
        return "https://tw.bid.yahoo.com/help/new_auc/policy/"
    }

    /**
     * Reads vaultBaseUri, which is set to the Prod entry in every branch of initApiEnvironment, so
     * this URL is the same in all environments.
     */
    fun getBillingUrl(): String {
        return vaultBaseUri.uri.buildUpon().appendPath("tw").appendPath("show").appendPath("billing").toString()
    }

    fun getBlacklistManagementUrl(): String {
        return webBaseUri.uri.buildUpon().appendPath("myauc").appendPath("chat").appendPath("blacklist").toString()
    }

    fun getBoothSettingUrl(): String {
        return webBaseUri.uri.buildUpon().appendPath("myauc").appendPath("booth").appendPath("profile").toString()
    }

    /**
     * Worked example: if the root string is R, withEndSlash true gives R/ and false gives R. The
     * slash is appended without checking what R ends with.
     */
    fun getCapybaraBaseUrl(withEndSlash: Boolean = true): String {
        return applyEndSlash(capybaraBaseUri.uri.toString(), withEndSlash)
    }

    fun getCartListUrl(): String {
        return webBaseUri.uri
            .buildUpon()
            .appendPath("cart")
            .appendPath("overview")
            .toString()
    }

    fun getChatAutoQnaManagementUrl(): String {
        return webBaseUri.uri
            .buildUpon()
            .appendPath("myauc")
            .appendPath("chat")
            .appendPath("quickqna")
            .toString()
    }

    /**
     * Each map entry becomes a query parameter in the map's iteration order, with key and value
     * percent-encoded by Uri.Builder. An empty map gives just base/cart. Example: {a=1, b=x y}
     * yields base/cart?a=1&b=x%20y.
     */
    fun getCheckoutUrl(queryParams: Map<String, String>): String {
        val uriBuilder = webBaseUri.uri.buildUpon().appendPath("cart")
        queryParams.forEach { (key, value) ->
            uriBuilder.appendQueryParameter(key, value)
        }

        return uriBuilder.toString()
    }

    /**
     * No path segment is added, so the query string follows the authority directly.
     */
    fun getCoBrandedCreditCardUrl(): String {
        return Uri.Builder()
            .scheme("https")
            .authority("tw.cards.yahoo.com")
            .appendQueryParameter("ref", "app")
            .appendQueryParameter("isApp", "1")
            .toString()
    }

    fun getCreditUrl(): String {
        return "https://tw.bid.yahoo.com/tw/show/billingcredit"
    }

    fun getCriteoUrl(): String {
        return "https://widget.criteo.com"
    }

    /**
     * Expression body with an inferred String return type; the host is fixed, so no environment
     * state is read.
     */
    fun getEscrowGuidanceUrl() = Uri.Builder()
        .scheme("https")
        .authority("tw.campaign.bid.yahoo.com")
        .appendPath("activity")
        .appendQueryParameter("p", "auc-1-0-200714-Escrow")
        .toString()

    /**
     * orderId is appended as one segment. appendPath percent-encodes characters such as /, so an
     * id containing / stays a single encoded segment instead of adding path levels.
     */
    fun getEscrowUrl(orderId: String): String {
        return webBaseUri.uri.buildUpon().appendPath("myauc").appendPath("escrow").appendPath(orderId).toString()
    }

    /**
     * With isDevelopment true, the result is a fixed development address that ignores the stored
     * environment, so that branch works even before initApiEnvironment. Only the else branch reads
     * graphqlBaseUri.
     */
    fun getGqlBaseUrl(withEndSlash: Boolean = true, isDevelopment: Boolean = false): String {
        return when (isDevelopment) {
            true -> {
                applyEndSlash("http://graphql-dev.example:4080", withEndSlash)
            }
            else -> {
                applyEndSlash(graphqlBaseUri.uri.toString(), withEndSlash)
            }
        }
    }

    fun getGwBaseUrl(withEndSlash: Boolean = true): String {
        return applyEndSlash(gwBaseUri.uri.toString(), withEndSlash)
    }

    fun getImShortcutUrl(): String {
        return webBaseUri
            .uri
            .buildUpon()
            .appendPath("chat")
            .toString()
    }

    /**
     * path() sets the whole path in one step instead of appending segments, and the fixed query
     * value is passed through unchanged.
     */
    fun getInstructionOfVerificationLicenseUrl(): String {
        return Uri.Builder()
            .scheme("https")
            .authority("aucboard.campaign.yahoo.com.tw")
            .path("article.php")
            .appendQueryParameter("u", "58ec43c4-1f3c-49e1-b29e-462b9fad1ab7")
            .toString()
    }

    /**
     * Shares the psi base with the payment and post getters, so its host follows the Prod, Pp or
     * Beta psi entry.
     */
    fun getKycVerifyUrl(): String = psiBaseUri.uri.buildUpon().appendPath("ykyc").appendPath("verify").toString()

    fun getListingUrl(listingId: String): String = Uri.Builder()
        .scheme("https")
        .authority("tw.bid.yahoo.com")
        .appendPath("item")
        .appendPath(listingId)
        .toString()

    fun getLogin2lcDoneUrl(): String {
        return Uri.Builder()
            .scheme("https")
            .authority("login.yahoo.com")
            .appendPath("fs")
            .appendPath("1.0")
            .appendPath("getauthdata")
            .toString()
    }

    /**
     * The .done value is the full URL from getLogin2lcDoneUrl, so its colon and slashes are
     * percent-encoded inside this URL and come back intact when the parameter is decoded.
     */
    fun getLogin2lcUrl(): String {
        return Uri.Builder()
            .scheme("https")
            .authority("edit.yahoo.com")
            .appendPath("config")
            .appendPath("ylc_check")
            .appendQueryParameter(".lang", "zh-Hant-TW")
            .appendQueryParameter(".done", getLogin2lcDoneUrl())
            .toString()
    }

    fun getLoginPersonalInfoUrl(): String {
        return Uri.Builder()
            .scheme("https")
            .authority("login.yahoo.com")
            .appendPath("account")
            .appendPath("personalinfo")
            .toString()
    }

    fun getManageCampaignUrl(): String {
        return webBaseUri.uri.buildUpon().appendPath("myauc").appendPath("coupon").appendPath("list").toString()
    }

    fun getMapiBaseUrl(withEndSlash: Boolean = true): String {
        return applyEndSlash(mapiBaseUri.uri.toString(), withEndSlash)
    }

    fun getMemberVerificationStateUrl(): String = "https://tw.bid.yahoo.com/tw/register/get_started"

    fun getMallActivityUrl(): String {
        return "https://tw.mall.yahoo.com/activity"
    }

    /**
     * orderId goes into a query parameter here, while getEscrowUrl puts it into the path.
     */
    fun getMetroExpressPickupUrl(orderId: String): String {
        return webBaseUri.uri
            .buildUpon()
            .appendPath("myauc")
            .appendPath("metro-express")
            .appendPath("pickup")
            .appendQueryParameter("orderId", orderId)
            .toString()
    }

    fun getMetroExpressRuleUrl(): String {
        return Uri.Builder()
            .scheme("https")
            .authority("tw.promo.yahoo.com")
            .appendPath("2019auction")
            .appendPath("metro-express")
            .appendPath("rule.html")
            .toString()
    }

    fun getMetroExpressUrl(): String {
        return webBaseUri.uri
            .buildUpon()
            .appendPath("myauc")
            .appendPath("metro-express")
            .appendPath("setup")
            .toString()
    }

    /**
     * Returns the same URL as getRegisterCancelUrl, since both append only myauc to the web base.
     */
    fun getMyAccountShortcutUrl(): String {
        return webBaseUri.uri.buildUpon().appendPath("myauc").toString()
    }

    fun getMyMartUrl(): String {
        return webBaseUri.uri.buildUpon().appendPath("myauc").appendPath("mymart").toString()
    }

    fun getNevecCategoryEgsBaseUrl(withEndSlash: Boolean = true): String {
        return applyEndSlash(nevecCategoryEgsBaseUri.uri.toString(), withEndSlash)
    }

    /**
     * Shares the psi c2c/trans prefix and the fixed property_id and service_id values with
     * getPayEasyDetailUrl. The two differ in the last segment and in getPayEasyDetailUrl's extra
     * bill_id parameter.
     */
    fun getOrderReplenishmentUrl(orderId: String): String {
        return psiBaseUri.uri.buildUpon()
            .appendPath("c2c")
            .appendPath("trans")
            .appendPath("payer_detail")
            .appendQueryParameter("property_id", "auction2")
            .appendQueryParameter("service_id", "auction2")
            .appendQueryParameter("property_order_id", orderId)
            .toString()
    }

    fun getPapiBaseUrl(withEndSlash: Boolean = true): String {
        return applyEndSlash(papiBaseUri.uri.toString(), withEndSlash)
    }

    fun getPayEasyDetailUrl(orderId: String, billId: String): String {
        return psiBaseUri.uri.buildUpon().appendPath("c2c")
            .appendPath("trans")
            .appendPath("payee_detail")
            .appendQueryParameter("property_id", "auction2")
            .appendQueryParameter("service_id", "auction2")
            .appendQueryParameter("property_order_id", orderId)
            .appendQueryParameter("bill_id", billId)
            .toString()
    }

    /**
     * Built into an immutable Uri, so getPointsInitUrl can add isApp through buildUpon while
     * getPointsUrl returns the same base without that query.
     */
    private fun getPointsUri(): Uri {
        return Uri.Builder()
            .scheme("https")
            .authority("tw.bid.yahoo.com")
            .appendPath("myauc")
            .appendPath("reward")
            .build()
    }

    fun getPointsInitUrl(): String {
        return getPointsUri().buildUpon().appendQueryParameter("isApp", "1").toString()
    }

    fun getPointsIntroUrl(): String {
        return Uri.Builder()
            .scheme("https")
            .authority("tw.promo.yahoo.com")
            .appendPath("2022auc")
            .appendPath("2022AucPoints")
            .appendPath("rule.html")
            .fragment("A")
            .toString()
    }

    fun getPointsUrl(): String {
        return getPointsUri().toString()
    }

    /**
     * All four post getters go through getPostUrl. The COD variant returns the psi URL directly,
     * while the Family, Hilife and Seven variants wrap it as the encoded .done parameter of a
     * login-host URL that has no path.
     */
    fun getPostCodUrl() = getPostUrl(pathSegment = "post_office_cod_setting")

    fun getPostFamilyUrl() = Uri.Builder()
        .scheme("https")
        .authority("login.yahoo.com")
        .appendQueryParameter(".done", getPostUrl(pathSegment = "familyPayAtPickupSetting"))
        .toString()

    fun getPostHilifeUrl() = Uri.Builder()
        .scheme("https")
        .authority("login.yahoo.com")
        .appendQueryParameter(".done", getPostUrl(pathSegment = "hilifePayAtPickupSetting"))
        .toString()

    fun getPostNotAllowedCreditPaymentUrl(): String {
        return "https://tw.help.yahoo.com/kb/sln9576.html"
    }

    fun getPostSevenUrl() = Uri.Builder()
        .scheme("https")
        .authority("login.yahoo.com")
        .appendQueryParameter(".done", getPostUrl(pathSegment = "sevenPayAtPickupSetting"))
        .toString()

    /**
     * pathSegment is appended as one encoded segment after c2c/auc. The result reads psiBaseUri,
     * so it needs initApiEnvironment first.
     */
    private fun getPostUrl(pathSegment: String) = psiBaseUri.uri
        .buildUpon()
        .appendPath("c2c")
        .appendPath("auc")
        .appendPath(pathSegment)
        .toString()

    /**
     * Returns the same path as the literal from getSelectTypeUrl, but on the environment's web
     * base instead of a fixed host.
     */
    fun getPostShortcutUrl(): String {
        return webBaseUri.uri.buildUpon().appendPath("partner").appendPath("merchandise").appendPath("select_type").toString()
    }

    /**
     * Reads priceComparisonBaseUri, which is the Pp entry in both the Pp and Beta environments.
     */
    fun getPriceCompareHomeUrl(): String = priceComparisonBaseUri.uri.buildUpon().appendPath("compareshopping").toString()

    /**
     * Same shape as getGqlBaseUrl: isDevelopment picks a fixed development address and skips the
     * stored prism base entirely.
     */
    fun getPrismBaseUrl(withEndSlash: Boolean = true, isDevelopment: Boolean = false): String {
        return when (isDevelopment) {
            true -> {
                applyEndSlash("https://prism-dev.example:4443", withEndSlash)
            }
            else -> {
                applyEndSlash(prismBaseUri.uri.toString(), withEndSlash)
            }
        }
    }

    fun getProductDetailsUrl(productId: String): String {
        return webBaseUri.uri.buildUpon().appendPath("item").appendPath(productId).toString()
    }

    /**
     * Unlike getProductDetailsUrl, the id is sent as the aid query parameter under item/abuse
     * rather than as a path segment.
     */
    fun getProductProsecuteUrl(productId: String): String {
        return webBaseUri.uri
            .buildUpon()
            .appendPath("item")
            .appendPath("abuse")
            .appendQueryParameter("aid", productId)
            .toString()
    }

    fun getPromoBidUrl(): String {
        return Uri.Builder()
            .scheme("https")
            .authority("tw.promo.bid.yahoo.com")
            .toString()
    }

    fun getPromoUrl(): String {
        return Uri.Builder()
            .scheme("https")
            .authority("tw.promo.yahoo.com")
            .toString()
    }

    /**
     * mid is sent as a percent-encoded query value under the partner merchandise path of the web
     * base.
     */
    fun getPurchaseAdditionalAdUrl(mid: String): String {
        return webBaseUri.uri
            .buildUpon()
            .appendPath("partner")
            .appendPath("merchandise")
            .appendPath("additional_ad")
            .appendQueryParameter("mid", mid)
            .toString()
    }

    fun getRatingLimitUrl(): String {
        // This literal is already percent-encoded and is returned unchanged, without passing
        // through Uri.Builder.
        return "https://tw.help.yahoo.com/kb/auction-tw-android/%E5%A6%82%E4%BD%95%E9%99%90%E5%88%B6%E6%9C%89%E8%B2%A0%E8%A9%95%E5%83%B9%E7%9A%84%E8%B2%B7%E5%AE%B6%E4%B8%8B%E6%A8%99%EF%BC%9F-sln11290.html"
    }

    fun getRegisterEditManagerUrl(): String {
        return "https://edit.yahoo.com/commchannel/manage"
    }

    fun getRegisterCancelUrl(): String = webBaseUri.uri.buildUpon().appendPath("myauc").toString()

    fun getRegisterDispatchUrl(): String {
        return webBaseUri.uri.buildUpon().appendPath("tw").appendPath("register").appendPath("dispatch").toString()
    }

    fun getRegisterEditUrl(): String = webBaseUri.uri.buildUpon().appendPath("register").appendPath("edit_profile").toString()

    fun getRegisterErrorUrl(): String {
        return webBaseUri.uri.buildUpon().appendPath("register").appendPath("register_mobile_to_completed").toString()
    }

    fun getRegisterMobileAuthUrl(): String {
        return webBaseUri.uri.buildUpon().appendPath("mobile_auth").appendPath("auth").appendPath("mobile_show").toString()
    }

    /**
     * Builds the same path as getRegisterDispatchUrl on the same base, so both return identical
     * strings.
     */
    fun getRegisterSmsUrl(): String = webBaseUri.uri.buildUpon().appendPath("tw").appendPath("register").appendPath("dispatch").toString()

    fun getRegisterStep1Url(): String {
        return webBaseUri.uri.buildUpon().appendPath("register").appendPath("register_profile").toString()
    }

    fun getRegisterStep2Url(): String {
        return webBaseUri.uri.buildUpon().appendPath("register").appendPath("register_mobile_auth").toString()
    }

    fun getRegisterStep3Url(): String {
        return webBaseUri.uri.buildUpon().appendPath("register").appendPath("register_completed").toString()
    }

    /**
     * Unlike the other register getters, this one starts from vaultBaseUri rather than webBaseUri,
     * so it stays on the Prod vault host in every environment.
     */
    fun getRegisterUrl(): String {
        return vaultBaseUri.uri.buildUpon().appendPath("register").appendPath("register_profile").toString()
    }

    /**
     * with makes the fragment's companion the receiver, so the extension call on the nullable
     * Bundle resolves inside that scope. Both the null handling and the result come from there.
     */
    fun getSellerAdTraceWeeklyReportUrl(args: Bundle?): String? {
        return with(AucSellerAdTraceWeeklyReportFragment) { args.getWeeklyReportUrl() }
    }

    /**
     * Reads searchBaseUri, which is the Prod entry in every environment.
     */
    fun getSearchBaseUrl(withEndSlash: Boolean = true): String {
        return applyEndSlash(searchBaseUri.uri.toString(), withEndSlash)
    }

    fun getSellerCheckoutSettingsUrl(): String {
        return Uri.Builder()
            .scheme("https")
            .authority("tw.bid.yahoo.com")
            .appendPath("partner")
            .appendPath("account")
            .appendPath("accept_payment")
            .toString()
    }

    fun getSelectTypeUrl(): String {
        return "https://tw.bid.yahoo.com/partner/merchandise/select_type"
    }

    fun getShoppingActivityMobileUrl(): String {
        return "https://m.tw.buy.yahoo.com/activity/"
    }

    fun getShoppingActivityUrl(): String {
        return "https://tw.buy.yahoo.com/activity/"
    }

    /**
     * The non-ASCII search term is percent-encoded as UTF-8 by appendQueryParameter before it is
     * placed in the query.
     */
    fun getSearchShortcutUrl(): String {
        return webBaseUri
            .uri
            .buildUpon()
            .appendPath("search")
            .appendPath("auction")
            .appendPath("product")
            .appendQueryParameter("p", "一元起標")
            .toString()
    }

    /**
     * SocketBaseUri overrides the scheme to wss, so this yields a WebSocket URL for the chat-rooms
     * path. Its Prod entry is used in every environment.
     */
    fun getSocketUrl(): String {
        return socketBaseUri.uri.buildUpon().appendPath("lm").appendPath("messages").appendPath("v1").appendPath("chatRooms").toString()
    }

    /** Help pages of the seller's payment info card: listing fee, shipping fee, processing fee. */
    val paymentInfoTransactionFeeListingHelpUrl: String
        get() = webBaseUri.uri.buildUpon()
            .appendPath("help").appendPath("new_auc").appendPath("fee").appendPath("listing")
            .toString()

    /**
     * Each of these getters rebuilds the URL on every read, so the value always follows the latest
     * initApiEnvironment call.
     */
    val paymentInfoTransactionFeeShippingHelpUrl: String
        get() = webBaseUri.uri.buildUpon()
            .appendPath("help").appendPath("new_auc").appendPath("fee").appendPath("shipping")
            .toString()

    val paymentInfoPaymentProcessingFeeHelpUrl: String
        get() = webBaseUri.uri.buildUpon()
            .appendPath("help").appendPath("new_auc").appendPath("fee").appendPath("payment-processing")
            .toString()

    /** The same pages as getWithdrawQualificationUrl() and getShoppingActivityUrl(), as properties. */
    @get:JvmName("withdrawQualificationUrlValue")
    val withdrawQualificationUrl: String
        get() = getWithdrawQualificationUrl()

    /**
     * The default JVM getter name would be getShoppingActivityUrl, which clashes with the function
     * of that name. The JvmName annotation renames it, as for withdrawQualificationUrl above.
     */
    @get:JvmName("shoppingActivityUrlValue")
    val shoppingActivityUrl: String
        get() = getShoppingActivityUrl()

    fun getTosUrl(): String {
        return Uri.Builder()
            .scheme("https")
            .authority("tw.bid.yahoo.com")
            .appendPath("help")
            .appendPath("new_auc")
            .appendPath("policy")
            .appendPath("tos.html")
            .toString()
    }

    fun getUpdateWebViewLink(): String {
        // A market: scheme link, which Android resolves to the app-store listing of the system
        // WebView package; no http host is involved.
        return "market://details?id=com.google.android.webview"
    }

    fun getUsedCarUrl(): String {
        return "https://tw.bid.yahoo.com/booth/Y0350879702"
    }

    /**
     * All three parameters are optional, and the nullable ones add a query parameter only when
     * given a non-blank value.
     */
    fun getUserVoiceUrl(
        page: String = "contact",
        category: String? = null,
        subcategory: String? = null
    ): String {
        // page, locale and y are always present in the query, with page defaulting to contact.
        val uriBuilder = Uri.Builder()
            .scheme("https")
            .authority("io.help.yahoo.com")
            .appendPath("contact")
            .appendPath("index")
            .appendQueryParameter("page", page)
            .appendQueryParameter("locale", "zh_TW")
            .appendQueryParameter("y", "PROD_TWAUCT")

        // A null, empty or whitespace-only category is omitted. subcategory is checked separately,
        // so it can appear without category. Example: category " " and subcategory "pay" add only
        // &subcategory=pay.
        category
            ?.takeIf { it.isNotBlank() }
            ?.let {
                uriBuilder.appendQueryParameter("category", it)
            }

        subcategory
            ?.takeIf { it.isNotBlank() }
            ?.let {
                uriBuilder.appendQueryParameter("subcategory", it)
            }

        return uriBuilder.toString()
    }

    fun getUtherBaseUrl(withEndSlash: Boolean = true): String {
        return applyEndSlash(utherBaseUri.uri.toString(), withEndSlash)
    }

    /**
     * Same slash rule as the other Base-URL getters; the root follows the environment's WebBaseUri
     * entry.
     */
    fun getWebBaseUrl(withEndSlash: Boolean = true): String {
        return applyEndSlash(webBaseUri.uri.toString(), withEndSlash)
    }

    fun getWithdrawQualificationUrl(): String {
        return webBaseUri.uri
            .buildUpon()
            .appendPath("myauc")
            .appendPath("withdrawal")
            .appendPath("apply")
            .toString()
    }

    /*
        Checkers
     */

    fun isLoginDomain(host: String?): Boolean = host in listOf("login.yahoo.com", "mlogin.yahoo.com")

    /**
     * Returns true only when the host is one of the three WebBaseUri authorities and the path has
     * exactly one segment, compareshopping; query and fragment are ignored. Example: a matching
     * host with /compareshopping?x=1 gives true, while /compareshopping/abc has two segments and
     * gives false.
     */
    fun isPriceCompareRootUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        // Null or empty input has already returned false, and runCatching turns any parse
        // exception into false as well.
        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return false
        return when (uri.host) {
            "tw.bid.yahoo.com", "staging-tw.bid.yahoo.com", "canary-tw.bid.yahoo.com" -> {
                val paths = uri.pathSegments
                paths.size == 1 && paths.firstOrNull() == "compareshopping"
            }

            else -> {
                false
            }
        }
    }

    /**
     * The three hosts are exactly the PsiBaseUri authorities of all environments. Matching is by
     * whole string, so a null host or a subdomain returns false.
     */
    fun isPsiDomain(host: String?): Boolean = host in listOf("tw.billing.yahoo.com", "tw-sb.beta.billing.yahoo.com", "tw-pp.billing.yahoo.com")

    /*
        Private Helper
     */

    private fun applyEndSlash(str: String, withEndSlash: Boolean): String {
        // Example: ("root", true) gives "root/" and ("root", false) gives "root"; the slash is
        // added without looking at the string's last character.
        return if (withEndSlash) "$str/" else str
    }

    /*
        Private Endpoint Type
     */

    private enum class PapiBaseUri(override val authority: String) : ECSuperBaseUri {
        /**
         * Entry names line up with the AucApiEnvironment branches. Each authority string is
         * exposed through ECSuperBaseUri, whose uri the getters use.
         */
        Prod("tw.bid.yahoo.com"),
        Pp("canary-tw.bid.yahoo.com"),
        Beta("staging-tw.bid.yahoo.com")
    }

    private enum class MapiBaseUri(override val authority: String) : ECSuperBaseUri {
        Prod("tw.api.bid.yahoo.com"),
        Pp("canary-tw.api.bid.yahoo.com"),
        Beta("staging-tw.api.bid.yahoo.com")
    }

    private enum class CapybaraBaseUri(override val authority: String) : ECSuperBaseUri {
        Prod("api.bid.yahoo.com"),
        Pp("api.bid.yahoo.com"),
        Beta("staging-api.bid.yahoo.com")
    }

    private enum class GqlBaseUri(override val authority: String) : ECSuperBaseUri {
        Prod("graphql.ec.yahoo.com"),
        Pp("canary-graphql.ec.yahoo.com"),
        Beta("staging-graphql.ec.yahoo.com")
    }

    private enum class GwBaseUri(override val authority: String) : ECSuperBaseUri {
        /**
         * Single-entry enums like this one are why initApiEnvironment assigns their Prod entry in
         * every branch.
         */
        Prod("tw-gw-ec.media.yahoo.com")
    }

    private enum class NevecCategoryEgsBaseUri(override val authority: String) : ECSuperBaseUri {
        Prod("category-public.nevec.yahoo.com")
    }

    private enum class PrismBaseUri(override val authority: String) : ECSuperBaseUri {
        Prod("prism.ec.yahoo.com"),
        Pp("prism.ec.yahoo.com"),
        Beta("sb-prism.ec.yahoo.com")
    }

    private enum class PriceComparisonBaseUri(override val authority: String) : ECSuperBaseUri {
        Prod("tw.bid.yahoo.com"),
        Pp("canary-tw.bid.yahoo.com")
    }

    /**
     * The only enum here that overrides scheme. The constructor default gives Prod the wss scheme
     * without repeating it in the entry.
     */
    private enum class SocketBaseUri(override val authority: String, override val scheme: String = "wss") : ECSuperBaseUri {
        Prod("tw.bid.yahoo.com")
    }

    private enum class SearchBaseUri(override val authority: String) : ECSuperBaseUri {
        Prod("tw.search.ec.yahoo.com")
    }

    /**
     * Uther's Prod authority equals SearchBaseUri.Prod's, so in production getUtherBaseUrl and
     * getSearchBaseUrl return the same root. Unlike Search, Uther has Pp and Beta hosts.
     */
    private enum class UtherBaseUri(override val authority: String) : ECSuperBaseUri {
        Prod("tw.search.ec.yahoo.com"),
        Pp("canary-tw.search.ec.yahoo.com"),
        Beta("staging-tw.search.ec.yahoo.com")
    }

    private enum class VaultBaseUri(override val authority: String) : ECSuperBaseUri {
        Prod("tw.billing.bid.yahoo.com")
    }

    private enum class PsiBaseUri(override val authority: String) : ECSuperBaseUri {
        Prod("tw.billing.yahoo.com"),
        Pp("tw-pp.billing.yahoo.com"),
        Beta("tw-sb.beta.billing.yahoo.com")
    }

    private enum class WebBaseUri(override val authority: String) : ECSuperBaseUri {
        Prod("tw.bid.yahoo.com"),
        Pp("canary-tw.bid.yahoo.com"),
        Beta("staging-tw.bid.yahoo.com")
    }
}
