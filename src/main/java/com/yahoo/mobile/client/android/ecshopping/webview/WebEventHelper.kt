package com.yahoo.mobile.client.android.ecshopping.webview

import android.net.Uri
import android.webkit.CookieManager
import com.yahoo.mobile.client.android.ecshopping.behavior.type.ExternalLinkType
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.util.DeepLinkUtils
import com.yahoo.mobile.client.android.ecshopping.util.UriUtils
import com.yahoo.mobile.client.android.libs.planeswalker.PWSocialSharingUtils
import kotlin.sequences.sequenceOf

/**
 * web event helper
 */
class WebEventHelper(
        private val cookieManager: CookieManager,
        private val whitelist: WebWhitelist
) {

    companion object {

        const val TAG = "WebEventHelper"

    }

    /**
     * Decides how a url requested by the web view should be handled.
     *
     * @param url the url being loaded
     * @param referrerUrl the url currently shown; an equal scheme, host and path keeps loading
     * @param loginUrl a login url; a matching host, path and query keeps loading
     */
    fun shouldOverrideUrlLoading(url: String?, referrerUrl: String? = null, loginUrl: String? = null): WebEventHelperResult {
        // A null or blank url, or one that UriUtils.checkUrl reduces to blank, is rejected before
        // parsing.
        if (url.isNullOrBlank() || UriUtils.checkUrl(url, TAG).isBlank()) {
            return WebEventHelperResult.InvalidUrl
        }
        val uri = Uri.parse(url)

        val scheme = uri.scheme ?: ""
        val host = uri.host ?: ""
        val path = uri.path ?: ""
        val queryParam = uri.query ?: ""

        // A missing cookie becomes an empty string, so hasCookie reports no mdysd cookie and the
        // login-required branches are taken.
        val cookieString: String = cookieManager.getCookie(url) ?: ""

        //tel phone
        if (uri.scheme.equals("tel", ignoreCase = true)) {
            return WebEventHelperResult.CallTelephone
        }
        // register
        if (DeepLinkUtils.isActivityRegister(uri)) {
            val builder = uri.buildUpon()
            // Keys already present are kept as they are; a url with neither key gains both, each
            // set to "1".
            if (uri.getQueryParameter(WebConstants.QUERY_KEY_LANDING) == null) {
                builder.appendQueryParameter(WebConstants.QUERY_KEY_LANDING, "1")
            }
            if (uri.getQueryParameter(WebConstants.QUERY_KEY_M) == null) {
                builder.appendQueryParameter(WebConstants.QUERY_KEY_M, "1")
            }
            val activityRegisterUrl = builder.toString()

            return if (UriUtils.hasCookie(cookieString, WebConstants.COOKIE_MDYSD)) {
                WebEventHelperResult.Redirect(activityRegisterUrl)
            } else {
                WebEventHelperResult.RedirectLoginRequired(
                        // inject cookie
                        UriUtils.handleInjectMdysdCookieUrl(activityRegisterUrl)
                )
            }
        }

        //not register page
        if (UriUtils.needInjectMdysdCookie(url)) {
            return if (UriUtils.hasCookie(cookieString, WebConstants.COOKIE_MDYSD)) {
                WebEventHelperResult.ContinueLoading
            } else {
                WebEventHelperResult.RedirectLoginRequired(
                        UriUtils.handleInjectMdysdCookieUrl(url)
                )
            }
        }


        // Only scheme, host and path are compared, so a change of query or fragment on the shown
        // page keeps loading.
        if (!referrerUrl.isNullOrBlank()) {
            val refererUri = Uri.parse(referrerUrl)
            if (scheme.equals(refererUri.scheme, ignoreCase = true)
                    && host.equals(refererUri.host, ignoreCase = true)
                    && path.equals(refererUri.path, ignoreCase = true)) {
                return WebEventHelperResult.ContinueLoading
            }
        }

        if (!loginUrl.isNullOrBlank()) {
            // check loginUrl
            val loginUrlUri = Uri.parse(loginUrl)
            // The host only needs to end in the login host, so a longer host ending in it also
            // matches; path and query must be equal, ignoring case.
            if (loginUrlUri.host?.let { host.endsWith(it) } == true
                    && path.equals(loginUrlUri.path ?: "", ignoreCase = true)
                    && queryParam.equals(loginUrlUri.query ?: "", ignoreCase = true)) {
                return WebEventHelperResult.ContinueLoading
            }
        }

        // login / logout pages
        if (host.equals("mlogin.yahoo.com", ignoreCase = true)
                || host.equals("login.yahoo.com", ignoreCase = true)) {
            return if (path.equals("/account/logout", ignoreCase = true)) {
                WebEventHelperResult.LogoutUrl
            } else {
                WebEventHelperResult.LoginUrl
            }
        }

        //check share link
        PWSocialSharingUtils.getShareLink(uri)?.let {
            if (it.isNotBlank()) {
                return WebEventHelperResult.Share(it)
            }
        }

        // shopping login page carrying the done parameter
        if (DeepLinkUtils.isShoppingHost(uri) && path == "/${WebConstants.PATH_LOGIN}") {
            // This is a substring test, so the done key appearing anywhere in the query string
            // counts.
            if (queryParam.contains(WebConstants.QUERY_KEY_DONE)) {
                return WebEventHelperResult.ContinueLoading
            }
        }

        // Whitelisting is checked only after the login, logout and share rules, so it cannot
        // override them.
        if (whitelist.checkHost(host) || whitelist.checkPath(path) || whitelist.checkUrl(url)) {
            return WebEventHelperResult.ContinueLoading
        }

        //custom uri, return internal url
        val isShoppingUrl = DeepLinkUtils.isShoppingScheme(uri) || DeepLinkUtils.isShoppingHost(uri)
                || DeepLinkUtils.isRedirectHost(uri)
                || ExternalLinkType.isMatchAnyType(uri)
        val isHelperUrl = sequenceOf(
                WebConstants.PATH_HELPER,
                WebConstants.PATH_USERTOOL,
                WebConstants.PATH_USERTOOL2
        ).any { path.contains(it) }

        // A helper or usertool path sends even a shopping url to the external browser.
        return if (isShoppingUrl && !isHelperUrl) {
            WebEventHelperResult.InternalUrl
        } else {
            WebEventHelperResult.OpenExternalBrowser
        }

    }
}
