/*
 * Decides whether a URL should leave the in-app WebView for an external browser or app. It
 * combines host lists kept as companion constants with online white and black lists fetched from
 * feature control on each call. shouldHandleByOutAppBrowser checks the URL against these in a
 * fixed order and the first match wins, so moving a check changes the result for URLs that appear
 * in more than one list. matchesListEntry does host-and-path matching for the white lists, while
 * the other lists use plain host equality or substring matching.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.net.Uri
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager

class WebViewUtils {
    companion object {
        private const val MARKET_PROTOCOL = "market"
        private const val INTENT_PROTOCOL = "intent"
        /**
         * Read from the lowercased URL, so a parameter spelled OutApp=1 counts as well.
         */
        private const val URL_PARAMETER_FOR_OUT_APP = "outapp"
        /** 7-11 url list */
        private val SEVEN_ELEVEN_URL_LIST = arrayOf("emap.shopping7.com.tw", "emap.presco.com.tw", "emap.pcsc.com.tw")

        /** FAMILY MART url list */
        private val FAMI_URL_LIST = arrayOf("mfme.map.com.tw")

        /** URL list which will be opened in WebView*/
        private val WHITE_LIST = arrayOf(
                AucEndpointManager.getPointsUrl(),
                AucEndpointManager.shoppingActivityUrl,
                AucEndpointManager.getShoppingActivityMobileUrl(),
                AucEndpointManager.getMallActivityUrl(),
                AucEndpointManager.getPromoUrl(),
                AucEndpointManager.getPromoBidUrl(),
                AucEndpointManager.getLogin2lcUrl(),
                "guce.yahoo.net",
                "guce.yahoo.com",
                "guce.login.yahoo.com",
                "guce.quatador.com",
                "aucboard.campaign.yahoo.com.tw",
                "yauctionuniversity.campaign.yahoo.com.tw",
                "https://yahoo-auction-hot.tumblr.com",
                "https://auchelp.tumblr.com",
                "https://ybidding.tumblr.com"
        )

        /**
         * Matched as a substring of the whole URL, so a domain that appears only in a path or
         * query also sends the URL out.
         */
        private val OPEN_NEW_BROWSE_ONLY_DOMAIN_LIST = arrayOf("tw.user.mall.yahoo.com", "tw.usedcar.yahoo.com",
                "play.google.com", "www.ctbcbank.com", "twyahoo.buyee.jp")

        /** 3D verify support list*/
        private val THREE_D_VERIFY_LIST = arrayOf(
            "nmpi.ctbcbank.com",
            "family.ctbcbank.com",
            "secureauthentication.apac.citibank.com",
            "acs.nccc.com.tw",
            "www.acs3d.fisc.com.tw"
        )

        /** These URLs must be opened by out-app browser*/
        private val OPEN_OUT_APP_BROWSER_FROM_SPECIFIC_URL_LIST = arrayOf(
                "tw.campaign.bid.yahoo.com/activity?p=auc-1-0-141210-login1",
                "tw.promo.yahoo.com/2014mall/0501point",
                "tw.bid.yahoo.com/myauc?linkWlpPockii=true"
        )

        private fun matchesListEntry(host: String, path: String, entry: String): Boolean {
            val entryUri = Uri.parse(if (entry.contains("://")) entry else "https://$entry")
            val entryHost = entryUri.host ?: return false
            if (!host.equals(entryHost, true)) {
                return false
            }
            return path.contains(entryUri.path ?: "")
        }

        fun shouldHandleByOutAppBrowser(url: String, defaultValue: Boolean = false): Boolean {
            val uri = Uri.parse(url)
            val path = uri.path ?: ""
            val host = uri.host ?: ""
            val scheme = uri.scheme ?: ""

            // opaque URIs have no query parameters
            var outApp: String? = null
            if (!uri.isOpaque) {
                // getQueryParameter throws on opaque URIs such as mailto:, hence the isOpaque
                // guard.
                outApp = Uri.parse(url.lowercase()).getQueryParameter(URL_PARAMETER_FOR_OUT_APP)
            }

            val isOutApp = ("1" == outApp)

            val onlineWhiteListUrls = FeatureControlUtils.getOnlineControlUrls(
                "webView",
                "whiteList"
            )

            val onlineBlackListUrls = FeatureControlUtils.getOnlineControlUrls(
                "webView",
                "blackList"
            )

            // Market, intent and login URLs go out before any list is consulted, so no white list
            // can keep them in the WebView.
            if (MARKET_PROTOCOL == scheme || INTENT_PROTOCOL == scheme || host.equals("mlogin.yahoo.com", true) || host.equals("login.yahoo.com", true)) {
                return true //lead to app market, intent and login
            }

            if (isOutApp) {
                return true
            }

            // URLs must be open by out-app browser
            for (resourcePath in OPEN_OUT_APP_BROWSER_FROM_SPECIFIC_URL_LIST) {
                if (url.contains(resourcePath)) {
                    return true
                }
            }

            // check online white list and black list from feature control
            for (onlineWhiteListUrl in onlineWhiteListUrls) {
                // The online white list takes priority over the online black list and every static
                // list below, so an entry present in both online lists stays in the WebView.
                if (matchesListEntry(host, path, onlineWhiteListUrl)) {
                    return false
                }
            }

            for (onlineBlackListUrl in onlineBlackListUrls) {
                // Black list entries are substring-matched against the full URL, unlike the
                // host-and-path white list matching.
                if (url.contains(onlineBlackListUrl)) {
                    return true
                }
            }

            for (whiteUrl in WHITE_LIST) {
                if (matchesListEntry(host, path, whiteUrl)) {
                    return false
                }
            }

            // URLs must be opened by out-app browser
            for (listDomain in OPEN_NEW_BROWSE_ONLY_DOMAIN_LIST) {
                if (url.contains(listDomain)) {
                    return true
                }
            }

            // Any yahoo.com host or subdomain that gets this far stays in the WebView except for
            // the register redirect path. A host ending in .yahoo.com.tw does not end in
            // .yahoo.com, so it falls through to the checks below.
            if (host.equals("yahoo.com", true) || host.endsWith(".yahoo.com", true))
                return if ("/tw/register/redirect_ca_auth" == path) { // yahoo register redirect url
                    true
                } else {
                    false
                }

            // 7-11
            for (sevenElevenUrl in SEVEN_ELEVEN_URL_LIST) {
                // The 7-11, Family Mart and 3D verify hosts need exact host equality ignoring
                // case, so subdomains of these hosts don't match.
                if (host.equals(sevenElevenUrl, true)) {
                    return false
                }
            }

            // family mart
            for (famiUrl in FAMI_URL_LIST) {
                if (host.equals(famiUrl, true)) {
                    return false
                }
            }
            // 3d verify url list
            for (verifyUrl in THREE_D_VERIFY_LIST) {
                if (host.equals(verifyUrl, true)) {
                    return false
                }
            }

            // Reached only when no rule matched, as with an unlisted third-party host, so the
            // caller's defaultValue decides and is false unless given.
            return defaultValue
        }
    }
}
