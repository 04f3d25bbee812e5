/*
 * Holds the backend environment chosen for each service and builds the web page URLs the app
 * opens. initApiEnvironment sets every environment field from the build type, and the getters read
 * those fields each time they are accessed, so a URL always reflects the environment current at
 * that moment. The web host getters switch on webViewEnvironment. The base Uri getters wrap those
 * hosts with https and a "/" path. Each page getter then starts from one of the bases and either
 * replaces the path or appends segments and query parameters. Until initApiEnvironment runs, the
 * fields keep their production defaults.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import android.net.Uri
import android.net.Uri.Builder
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.constant.ShpAuctionEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.ShpCriteoEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.ShpGqlEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.ShpGwEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.ShpMapiEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.ShpMembershipEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.ShpPrismEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.ShpRushBuyEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.ShpVvipChatEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.ShpWebEnvironment
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDeliveryType
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperBuildType

/**
 * Single shared instance. Its only state is the ten private environment fields, so a change made
 * by initApiEnvironment is seen by every caller.
 */
@StabilityInferred(parameters = 0)
object ShpEndpointManager {

    /**
     * Every field starts at production, so URLs built before initApiEnvironment runs point at
     * production hosts.
     */
    private var mapiEnvironment: ShpMapiEnvironment = ShpMapiEnvironment.PRODUCTION
    private var rushBuyEnvironment: ShpRushBuyEnvironment = ShpRushBuyEnvironment.PRODUCTION
    private var prismEnvironment: ShpPrismEnvironment = ShpPrismEnvironment.PRODUCTION
    private var auctionEnvironment: ShpAuctionEnvironment = ShpAuctionEnvironment.PRODUCTION
    private var gqlEnvironment: ShpGqlEnvironment = ShpGqlEnvironment.PRODUCTION
    private var vvipChatEnvironment: ShpVvipChatEnvironment = ShpVvipChatEnvironment.PRODUCTION
    private var membershipEnvironment: ShpMembershipEnvironment = ShpMembershipEnvironment.PRODUCTION
    private var gwEnvironment: ShpGwEnvironment = ShpGwEnvironment.PRODUCTION
    private var criteoEnvironment: ShpCriteoEnvironment = ShpCriteoEnvironment.PRODUCTION
    /**
     * Only this field picks the hosts for the page URLs below. The other nine only feed their
     * matching base URL getter.
     */
    private var webViewEnvironment: ShpWebEnvironment = ShpWebEnvironment.PROD

    val baseUri: Uri
        get() = Builder()
            .scheme("https")
            .authority(mobileBaseHost)
            .appendPath("")
            .build()

    val basePcUri: Uri
        get() = Builder()
            .scheme("https")
            .authority(pcBaseHost)
            .appendPath("")
            .build()

    /**
     * Uses the mobile pay host, so cart and checkout pages built from it differ in host from the
     * pages built from baseUri.
     */
    val payUri: Uri
        get() = Builder()
            .scheme("https")
            .authority(mobilePayHost)
            .appendPath("")
            .build()

    private val cartCheckoutUri: Uri get() = payUri.buildUpon().path("checkout/preview").build()

    /**
     * The when has no else branch, so it must list each ShpWebEnvironment value. Adding a value
     * stops compilation until a host is given here and in each sibling host getter.
     */
    val pcBaseHost: String
        get() {
            return when (webViewEnvironment) {
                ShpWebEnvironment.PROD -> "tw.buy.yahoo.com"
                ShpWebEnvironment.STAGE -> "canary-tw.buy.yahoo.com"
                ShpWebEnvironment.DEV -> "staging-tw.buy.yahoo.com"
            }
        }

    val mobileBaseHost: String
        get() {
            return when (webViewEnvironment) {
                ShpWebEnvironment.PROD -> "m.tw.buy.yahoo.com"
                ShpWebEnvironment.STAGE -> "canary-m.tw.buy.yahoo.com"
                ShpWebEnvironment.DEV -> "staging-m.tw.buy.yahoo.com"
            }
        }

    val mobilePayHost: String
        get() {
            return when (webViewEnvironment) {
                ShpWebEnvironment.PROD -> "m.tw.pay.buy.yahoo.com"
                ShpWebEnvironment.STAGE -> "mstage-twpay.buy.yahoo.com"
                ShpWebEnvironment.DEV -> "sb-m-twpay.buy.yahoo.com"
            }
        }

    val feEcoHost: String
        get() {
            return when (webViewEnvironment) {
                ShpWebEnvironment.PROD -> "fe.eco.yahoo.com"
                ShpWebEnvironment.STAGE -> "stage-fe.eco.yahoo.com"
                ShpWebEnvironment.DEV -> "beta-fe.eco.yahoo.com"
            }
        }

    val payHost: String
        get() {
            return when (webViewEnvironment) {
                ShpWebEnvironment.PROD -> "twpay.buy.yahoo.com"
                ShpWebEnvironment.STAGE -> "stage-twpay.buy.yahoo.com"
                ShpWebEnvironment.DEV -> "sb-twpay.buy.yahoo.com"
            }
        }

    /**
     * STAGE and DEV map to the same host, so membership pages cannot tell those two environments
     * apart.
     */
    val yahooHost: String
        get() {
            return when (webViewEnvironment) {
                ShpWebEnvironment.PROD -> "tw.mobi.yahoo.com"
                ShpWebEnvironment.STAGE -> "staging-tw.mobi.yahoo.com"
                ShpWebEnvironment.DEV -> "staging-tw.mobi.yahoo.com"
            }
        }

    /**
     * Maps the passed value, not the stored mapiEnvironment, and ignores webViewEnvironment. Any
     * value other than the three listed falls back to the production host.
     */
    fun getShpBaseHostByMapiEnvironment(
        host: ShpMapiEnvironment,
    ): String {
        return when (host) {
            ShpMapiEnvironment.PRODUCTION -> "tw.buy.yahoo.com"
            ShpMapiEnvironment.STAGE -> "canary-tw.buy.yahoo.com"
            ShpMapiEnvironment.BETA -> "staging-tw.buy.yahoo.com"
            else -> "tw.buy.yahoo.com"
        }
    }

    /**
     * Assigns all ten fields on each call, so calling again re-reads the saved choices. A release
     * build pins production everywhere. Otherwise the choices come from ShpPreferenceUtils, except
     * gw and criteo, which stay at production in both branches.
     */
    fun initApiEnvironment(buildType: ECSuperBuildType) {
        if (buildType.isRelease()) {
            mapiEnvironment = ShpMapiEnvironment.PRODUCTION
            rushBuyEnvironment = ShpRushBuyEnvironment.PRODUCTION
            prismEnvironment = ShpPrismEnvironment.PRODUCTION
            auctionEnvironment = ShpAuctionEnvironment.PRODUCTION
            gqlEnvironment = ShpGqlEnvironment.PRODUCTION
            vvipChatEnvironment = ShpVvipChatEnvironment.PRODUCTION
            membershipEnvironment = ShpMembershipEnvironment.PRODUCTION
            gwEnvironment = ShpGwEnvironment.PRODUCTION
            criteoEnvironment = ShpCriteoEnvironment.PRODUCTION
            webViewEnvironment = ShpWebEnvironment.PROD
        } else {
            mapiEnvironment = ShpPreferenceUtils.mapiEnvironment
            rushBuyEnvironment = ShpPreferenceUtils.rushBuyEnvironment
            prismEnvironment = ShpPreferenceUtils.prismEnvironment
            auctionEnvironment = ShpPreferenceUtils.auctionEnvironment
            gqlEnvironment = ShpPreferenceUtils.gqlEnvironment
            vvipChatEnvironment = ShpPreferenceUtils.vvipChatEnvironment
            membershipEnvironment = ShpPreferenceUtils.membershipEnvironment
            gwEnvironment = ShpGwEnvironment.PRODUCTION
            criteoEnvironment = ShpCriteoEnvironment.PRODUCTION
            webViewEnvironment = ShpPreferenceUtils.webViewHost
        }
    }

    /**
     * Each base URL getter returns the url of the environment set by the last initApiEnvironment
     * call, or of the production default before it.
     */
    val mapiBaseUrl: String
        get() {
            return mapiEnvironment.url
        }

    val rushBuyBaseUrl: String
        get() {
            return rushBuyEnvironment.url
        }

    val prismBaseUrl: String
        get() {
            return prismEnvironment.url
        }

    val auctionBaseUrl: String
        get() {
            return auctionEnvironment.url
        }

    val gqlBaseUrl: String
        get() {
            return gqlEnvironment.url
        }

    val vvipChatBaseUrl: String
        get() {
            return vvipChatEnvironment.url
        }

    val membershipBaseUrl: String
        get() {
            return membershipEnvironment.url
        }

    val gweBaseUrl: String
        get() {
            return gwEnvironment.url
        }

    val criteoBaseUrl: String
        get() {
            return criteoEnvironment.url
        }

    val orderCancelUrl: String
        get() {
            return baseUri.buildUpon().path("myaccount/ordercancel").build().toString()
        }

    /**
     * Kept as a Uri so both the plain URL and the order-group variant start from the same path.
     */
    val orderDetailShoppingUri: Uri get() = baseUri.buildUpon().path("myaccount/orderdetail").build()

    val orderDetailShoppingUrl: String
        get() = orderDetailShoppingUri.toString()

    val orderDetailStoreUrl: String
        get() {
            return baseUri.buildUpon().path("my/order/orderDetail").build().toString()
        }

    fun getOrderDetailShoppingWithIdUrl(orderGroupId: String): String {
        return orderDetailShoppingUri.buildUpon()
            .appendQueryParameter("ordrgrp_id", orderGroupId)
            .fragment("payinfo")
            .build()
            .toString()
    }

    val problemQnaUrl: String
        get() {
            return baseUri.buildUpon().path("myaccount/problem_detail").build().toString()
        }

    val orderListUrl: String
        get() {
            return baseUri.buildUpon().path("morder/list").build().toString()
        }

    val orderQnaUrl: String
        get() {
            return baseUri.buildUpon().path("morder/qna").build().toString()
        }

    val problemAskUrl: String
        get() {
            return baseUri.buildUpon().path("myaccount/problem_addform").build().toString()
        }

    val cartListUrl: String
        get() {
            return baseUri.buildUpon().path("morder/carts").build().toString()
        }

    /**
     * Built on the pay host rather than baseUri, unlike the other cart list page.
     */
    val cartStoreMainUrl: String get() {
        return payUri.buildUpon().path("mcart/preview").build().toString()
    }

    /**
     * The store, home and express checkout getters differ only in the fromCart value added to the
     * same checkout/preview URL.
     */
    val cartStoreCheckoutUrl: String get() {
        return cartCheckoutUri.buildUpon().appendQueryParameter("fromCart", "50").build().toString()
    }

    val cartHomeCheckoutUrl: String get() {
        return cartCheckoutUri.buildUpon().appendQueryParameter("fromCart", "10").build().toString()
    }

    val cartExpressCheckoutUrl: String
        get() {
            return cartCheckoutUri
                .buildUpon()
                .appendQueryParameter("fromCart", "40")
                .build()
                .toString()
        }

    /**
     * Produces the same URL as cartCheckoutUri with no fromCart parameter.
     */
    val payBuyOnceUrl: String
        get() {
            return payUri.buildUpon().path("checkout/preview").build().toString()
        }

    val orderETicket: String
        get() {
            return baseUri.buildUpon().path("morder/o2o").build().toString()
        }

    val orderInvoiceUrl: String
        get() {
            return baseUri.buildUpon().path("myaccount/purchasingproof").build().toString()
        }

    val orderReturnUrl: String
        get() {
            return baseUri.buildUpon().path("myaccount/orderreturn").build().toString()
        }

    val orderChangeUrl: String
        get() {
            return baseUri.buildUpon().path("myaccount/orderchange").build().toString()
        }

    val orderCampaignEventsUrl: String
        get() {
            return baseUri.buildUpon().path("campaignEvents").build().toString()
        }

    val orderSurveyUrl: String get() {
        return baseUri.buildUpon().path("myaccount/questionnaire").build().toString()
    }

    fun getProductDetailsUrl(productId: String): String {
        return baseUri.buildUpon()
            .appendPath("gdsale")
            .appendPath("gdinfo.asp")
            .appendQueryParameter("gdid", productId)
            .build()
            .toString()
    }

    fun getProductUrl(productId: String): String {
        return baseUri.buildUpon()
            .appendPath("gdsale")
            .appendPath("gdsale.asp")
            .appendQueryParameter("gdid", productId)
            .build()
            .toString()
    }

    /**
     * Same path and query as getProductUrl, but on the PC host instead of the mobile one.
     */
    fun getStoreProductPcUrl(productId: String): String {
        return basePcUri.buildUpon()
            .appendPath("gdsale")
            .appendPath("gdsale.asp")
            .appendQueryParameter("gdid", productId)
            .build()
            .toString()
    }

    /**
     * Both type and id go into the query, in that order, on the PC host.
     */
    fun getAddonUrl(addonId: String): String {
        return basePcUri.buildUpon()
            .appendPath("gdsale")
            .appendPath("gdreladdon_detail")
            .appendQueryParameter("type", "gdattid")
            .appendQueryParameter("id", addonId)
            .build()
            .toString()
    }

    /**
     * Built from feEcoHost with a fresh Builder, so it does not share the buy host used by
     * baseUri.
     */
    val creditCardManagerUrl: String get() {
        return Builder()
            .scheme("https")
            .authority(feEcoHost)
            .path("creditcard/manage")
            .build()
            .toString()
    }

    val accountUrl: String get() {
        return baseUri.buildUpon().path("usertool/myaccount.asp").build().toString()
    }

    val addressManagerUrl: String get() {
        return Builder()
            .scheme("https")
            .authority(feEcoHost)
            .path("address/manage")
            .build()
            .toString()
    }

    val ratingProductUrl: String get() {
        return basePcUri.buildUpon().path("morder/rating").build().toString()
    }

    val mainCategoryUrl :String get() {
        return baseUri.buildUpon().path("maincategory").build().toString()
    }

    fun getComboPackUrl(activityId: String, swCode: String? = null): String {
        val builder = baseUri.buildUpon()
            .appendPath("activity")
            .appendPath("onsale")
            .appendPath("combo")
            .appendQueryParameter("actid", activityId)
        if (!swCode.isNullOrEmpty()) {
            builder.appendQueryParameter("sw", swCode)
        }
        return builder.build().toString()
    }

    /**
     * Identical to getComboPackUrl except for the gwp segment.
     */
    fun getGwpActivityUrl(activityId: String, swCode: String? = null): String {
        val builder = baseUri.buildUpon()
            .appendPath("activity")
            .appendPath("onsale")
            .appendPath("gwp")
            .appendQueryParameter("actid", activityId)
        if (!swCode.isNullOrEmpty()) {
            builder.appendQueryParameter("sw", swCode)
        }
        return builder.build().toString()
    }

    /**
     * Stops at activity/onsale with no third segment, so only actid and an optional sw tell it
     * apart from the base listing.
     */
    fun getMipUrl(activityId: String, swCode: String? = null): String {
        val builder = baseUri.buildUpon()
            .appendPath("activity")
            .appendPath("onsale")
            .appendQueryParameter("actid", activityId)
        if (!swCode.isNullOrEmpty()) {
            builder.appendQueryParameter("sw", swCode)
        }
        return builder.build().toString()
    }

    /**
     * Uses the key actId, with a capital I, unlike the actid used by the other activity builders.
     * deliveryType is sent as the enum constant name and comes before sw in the query.
     */
    fun getBuyFreeOneUrl(activityId: String, swCode: String? = null, deliveryType: ShpDeliveryType? = null): String {
        val builder = baseUri.buildUpon()
            .appendPath("activity")
            .appendPath("onsale")
            .appendPath("cp")
            .appendQueryParameter("actId", activityId)
        deliveryType?.let {
            builder.appendQueryParameter("deliveryType", it.name)
        }
        if (!swCode.isNullOrEmpty()) {
            builder.appendQueryParameter("sw", swCode)
        }
        return builder.build().toString()
    }

    /**
     * With debug true, ipp=1 is added. Otherwise the URL is just the PC nighttimesales page.
     */
    fun getNightTimeSalesUrl(debug: Boolean = false): String {
        val builder = basePcUri.buildUpon().path("nighttimesales")
        if (debug) {
            builder.appendQueryParameter("ipp", "1")
        }
        return builder.build().toString()
    }

    /**
     * storeId goes in as a single encoded path segment, so a slash inside it is escaped rather
     * than creating a new segment.
     */
    fun getStoreMainPcUrl(storeId: String): String {
        return basePcUri.buildUpon().appendPath("ystore").appendPath(storeId).build().toString()
    }

    /**
     * Path is ystore/<storeId>/pointPromo on the mobile host, with the activity in actid.
     */
    fun getStorePointActivityUrl(storeId: String, activityId: String): String {
        return baseUri.buildUpon()
            .appendPath("ystore").appendPath(storeId).appendPath("pointPromo")
            .appendQueryParameter("actid", activityId)
            .build()
            .toString()
    }

    /**
     * Same shape as the point activity URL, but with the promoCode segment and the campaign in id.
     */
    fun getStoreCouponCodeActivityUrl(storeId: String, campaignId: String): String {
        return baseUri.buildUpon()
            .appendPath("ystore").appendPath(storeId).appendPath("promoCode")
            .appendQueryParameter("id", campaignId)
            .build()
            .toString()
    }

    fun getNsmUrl(productId: String): String {
        return baseUri.buildUpon().appendPath("gdsale").appendPath("gdnsm.asp").appendQueryParameter("gdid", productId)
            .build().toString()
    }

    fun getFlagshipUrl(categoryId: String): String {
        return basePcUri.buildUpon().appendQueryParameter("sub", categoryId).build().toString()
    }

    /**
     * Adds promotion_id and stids to alliance/pricePromo on the mobile host.
     */
    fun getStoreCrossPromotionUrl(rootPromotionId: String, storeId: String): String {
        return baseUri.buildUpon().appendPath("alliance").appendPath("pricePromo")
            .appendQueryParameter("promotion_id", rootPromotionId).appendQueryParameter("stids", storeId)
            .build().toString()
    }

    /**
     * callbackUrl is encoded as the value of the .done parameter on the login page.
     */
    fun getInjectMdysdUrl(callbackUrl: String): String {
        return baseUri.buildUpon().appendPath("login")
            .appendQueryParameter(".done", callbackUrl)
            .build().toString()
    }

    /**
     * matches() needs the whole path to fit, so /ystore/abc/pricePromo is true and
     * /ystore/abc/pricePromo/x is false. \w allows only letters, digits and underscore in the
     * store id, and a null path becomes "" and gives false.
     */
    fun isSinglePageApplication(url: String): Boolean {
        val path = Uri.parse(url).path ?: ""
        return "^/ystore/(\\w+)/pricePromo".toRegex().matches(path)
    }

    /**
     * Builds the ystore/<storeId>/pricePromo form that isSinglePageApplication recognises, as long
     * as storeId uses only word characters.
     */
    fun getStoreSinglePromotionUrl(storeId: String, promotionId: String): String {
        return baseUri.buildUpon()
            .appendPath("ystore").appendPath(storeId).appendPath("pricePromo")
            .appendQueryParameter("promotion_id", promotionId).build().toString()
    }

    val couponAcquireCenter: String get() {
        return basePcUri.buildUpon().path("coupons").build().toString()
    }

    /**
     * The membership pages use yahooHost, not the buy hosts, so STAGE and DEV resolve to the same
     * address.
     */
    val membershipPointHistoryUrl: String get() =
        Builder().scheme("https").authority(yahooHost).path("member/pointHistory").build().toString()

    val membershipRewardCenterUrl: String get() =
        Builder().scheme("https").authority(yahooHost).path("member/rewardcenter").build().toString()

    /**
     * The host and the utm parameters are fixed, so this URL ignores every environment setting.
     */
    val membershipPromoUrl: String get() = Builder()
        .scheme("https")
        .authority("tw.promo.yahoo.com")
        .path("member/intro/index.html")
        .appendQueryParameter("utm_source", "Yahoo")
        .appendQueryParameter("utm_medium", "SHPAPP")
        .appendQueryParameter("utm_campaign", "Memintro")
        .build()
        .toString()

    /**
     * The remaining getters replace the path of the mobile or PC base in the same way as the order
     * pages above.
     */
    val vvipStatusUrl: String get() =
        baseUri.buildUpon().path("myaccount/membership").build().toString()

    val membershipShoppingCheckInUrl: String get() =
        basePcUri.buildUpon().path("member/checkin").build().toString()

    val flashSaleListUrl: String get() =
        baseUri.buildUpon().path("rushbuy").build().toString()

    val accountRewardUrl: String get() =
        baseUri.buildUpon().path("myaccount/reward").build().toString()

    val accountRedeemUrl: String get() =
        baseUri.buildUpon().path("myaccount/redeem").build().toString()
}
