/*
 * Decides whether a URI may be opened from chat or live messages. isLegalChatLink accepts only
 * https links: it first allows fixed hosts and bid paths, then falls back to deep-link validation,
 * an exact-string whitelist and the property-switch handler. Both lists are lazy, so
 * feature-control and endpoint values are read once, on first use.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.net.Uri
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import java.util.Locale

@StabilityInferred(parameters = 0)
object UrlValidateUtil {
    /**
     * Anchored on both ends, so "tw.bid.yahoo.com" matches but "m.tw.bid.yahoo.com" does not.
     */
    private val REGEX_3EC_DOMAIN = "^tw\\.(bid|buy|mall)\\.yahoo\\.com$".toRegex()

    private val legalChatHost: List<String> by lazy {
        listOf(
            *DeepLinkUtils.HOST_WHITE_LIST.toTypedArray(),
            "aucboard.campaign.yahoo.com.tw",
            "yauctionuniversity.campaign.yahoo.com.tw",
            "tw.promo.bid.yahoo.com",
            "tw.promo.yahoo.com",
            "tw.bid.yahoo.com"
        )
    }

    private const val PATH_BILLING_CREDIT = "/tw/show/billingcredit"
    /**
     * Used with matches, which needs the whole path to fit: "/coupon/group/12" passes,
     * "/coupon/group/12/x" fails.
     */
    private const val PATH_COUPON_GROUP = "^/coupon/group/\\d+"
    private const val PATH_SPONSORAD_EVENTLIST = "/tw/sponsorad/sponsorad_eventlist"
    private const val PATH_PROMO_ACTIVITY = "/tw/show/activity/join"

    private val extraLegalChatLink: List<String> by lazy {
        listOf(
            *FeatureControlUtils.getOnlineControlUrls("chat", "whiteList").toTypedArray(),
            AucEndpointManager.getMetroExpressRuleUrl(),
            AucEndpointManager.getWebBaseUrl()
        )
    }

    /**
     * The host is lowercased before matching; a null host gives false.
     */
    fun isECDomain(uri: Uri): Boolean = with(uri) {
        "https".equals(scheme, ignoreCase = true)
            && host?.lowercase(Locale.getDefault())?.matches(REGEX_3EC_DOMAIN) ?: false
    }

    /**
     * An exact, case-sensitive host comparison; a null host is never contained.
     */
    fun isLegalChatHost(uri: Uri): Boolean = legalChatHost.contains(uri.host)

    fun isLegalChatLink(uri: Uri) : Boolean {
        if("https".equals(uri.scheme, ignoreCase = true)) {
            uri.host?.let { host ->

                if (host == "aucboard.campaign.yahoo.com.tw" || host == "yauctionuniversity.campaign.yahoo.com.tw") {
                    return true
                }

                if (host == "tw.bid.yahoo.com"){
                    uri.path?.let { path ->
                        if (path.isEmpty()
                            || path == PATH_BILLING_CREDIT
                            || path == PATH_SPONSORAD_EVENTLIST
                            || path.matches(Regex(PATH_COUPON_GROUP))
                        ) return true
                    }
                }

                if (host == "tw.promo.bid.yahoo.com"){
                    uri.path?.let { path ->
                        if (path == PATH_PROMO_ACTIVITY) return true
                    }
                }
            }
            // The whitelist compares whole URI strings, so an added query string makes a listed
            // link fail.
            return (DeepLinkUtils.isValidDeepLink(uri.toString())
                    || extraLegalChatLink.contains(uri.toString())
                    || AucEnvironment.config.switchPropertyDeepLinkHandler.shouldSwitchToOtherProperty(uri.toString()))
        }
        // Any scheme other than https is rejected.
        return false
    }

    fun isLegalLiveMessageLink(uri: Uri) : Boolean = isECDomain(uri)
}
