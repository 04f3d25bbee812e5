/*
 * Helpers that a shopping app uses to inspect and route URLs: cookie checks through Android's
 * WebView CookieManager, space-escaping and parse checks, host suffix tests, query parameter
 * reads, and building a deep link runnable. All members are stateless and share only the cookie
 * name constant. needInjectMdysdCookie and handleInjectMdysdCookieUrl both rely on
 * ShpEndpointManager, and hasMdysdCookie passes the raw cookie header to hasCookie.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.net.Uri
import android.webkit.CookieManager
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecshopping.chat.ShpChatRequest
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehavior
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract
import com.yahoo.mobile.client.android.ecshopping.deeplink.pattern.ShpChatByBizAliasPattern
import com.yahoo.mobile.client.android.ecshopping.deeplink.pattern.ShpLegacyCartPattern
import com.yahoo.mobile.client.android.ecshopping.deeplink.pattern.ShpShareCartPattern
import com.yahoo.mobile.client.android.ecshopping.deeplink.runnable.ShpChatDeepLinkRunnable
import com.yahoo.mobile.client.android.ecshopping.deeplink.runnable.ShpCompatDeepLinkRunnable
import com.yahoo.mobile.client.android.ecshopping.deeplink.runnable.ShpDeepLinkRunnable
import com.yahoo.mobile.client.android.ecshopping.deeplink.runnable.ShpLegacyCartDeepLinkRunnable
import com.yahoo.mobile.client.android.ecshopping.deeplink.runnable.ShpShareCartDeepLinkRunnable
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.tabbar.ShpMainTab
import com.yahoo.mobile.client.share.logging.Log
import java.net.URI
import java.net.URISyntaxException

@StabilityInferred(parameters = 1)
object ShpUriUtils {
    private const val MDYSD_COOKIE_NAME = "mdysd"

    /**
     * A null or empty URL, or no cookies stored for it, gives false without parsing anything.
     */
    fun hasMdysdCookie(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false

        val cookieManager = CookieManager.getInstance()
        val cookieStr = cookieManager.getCookie(url)

        return if (cookieStr.isNullOrEmpty()) {
            false
        } else {
            hasCookie(cookieStr, MDYSD_COOKIE_NAME)
        }
    }

    /**
     * Because checkUrl returns an empty string for null, empty or unparseable input, those all
     * give false, while both http and https URLs pass the prefix test.
     */
    fun isValidImage(imageUrl: String?) = checkUrl(imageUrl).startsWith("http")

    fun checkUrl(
        url: String?,
        callSite: String = ShpUriUtils::class.java.simpleName,
    ): String {
        var encodingUrl: String? = null
        if (!url.isNullOrEmpty()) {
            try {
                // java.net.URI rejects raw spaces, so they are escaped first, turning "a b.jpg"
                // into "a%20b.jpg". Any other syntax error leaves encodingUrl null, and the method
                // returns "".
                encodingUrl = URI(url.replace(" ", "%20"))
                    .toString()
            } catch (e: URISyntaxException) {
                Log.getStackTraceString(e)
                "Got malicious url = $url"
            }
        }

        return encodingUrl ?: ""
    }

    fun isYahooDomain(url: String?): Boolean {
        if (url == null) return false

        // A URL with no host, such as a relative path, returns false. Each suffix starts with a
        // dot, so a host must have at least one label in front of the suffix to match.
        val uri: Uri = Uri.parse(url) ?: return false
        val domain = uri.host ?: return false

        return domain.endsWith(".yahoo.com") || domain.endsWith(".yahoo.com.tw") || domain.endsWith(
            ".quatador.com"
        )
    }

    fun createDeepLinkRunnable(
        activity: FragmentActivity,
        behaviorContract: ShpDeepLinkBehaviorContract,
        url: String,
        isDeepLinkMode: Boolean,
        fromWebView: Boolean,
        flagship: ShpFlagship?,
    ): ShpDeepLinkRunnable {
        // Patterns are tried in a fixed order (chat by alias, shared cart, legacy cart), and the
        // first match wins. Anything unmatched falls back to the compat runnable, which is the
        // only branch that uses behaviorContract, isDeepLinkMode, fromWebView and flagship.
        val uri: Uri = Uri.parse(url)
        val byBizAliasPattern = ShpChatByBizAliasPattern()
        return if (byBizAliasPattern.isMatched(uri)) {
            ShpChatDeepLinkRunnable(
                activity,
                ShpChatRequest.ByBizAlias(
                    byBizAliasPattern.parseArgs(uri).alias ?: ""
                )
            )
        } else if (ShpShareCartPattern().isMatched(uri)) {
            ShpShareCartDeepLinkRunnable(
                activity,
                url,
                ShpMainTab.ShoppingCart.tabId
            )
        } else if (ShpLegacyCartPattern().isMatched(uri)) {
            ShpLegacyCartDeepLinkRunnable(
                activity,
                url,
                ShpMainTab.ShoppingCart.tabId
            )
        } else {
            ShpCompatDeepLinkRunnable(
                activity,
                ShpDeepLinkBehavior.Builder()
                    .setUrl(url)
                    .setIsDeepLinkMode(isDeepLinkMode)
                    .setFromWebView(fromWebView)
                    .setFlagship(flagship)
                    .build(),
                behaviorContract
            )
        }
    }

    fun handleInjectMdysdCookieUrl(url: String): String {
        var processedUrl = url
        // replace rewrites every occurrence of the old host string anywhere in the URL, not only
        // in the host part, before ShpEndpointManager builds the injection URL.
        if (processedUrl.contains("buy.yahoo.com.tw")) {
            processedUrl = processedUrl.replace("buy.yahoo.com.tw", "tw.buy.yahoo.com")
        }
        return ShpEndpointManager.getInjectMdysdUrl(processedUrl)
    }

    fun getHppSafely(url: String?): String? {
        return url?.let {
            if (it.isNotEmpty()) {
                // Null and empty input both give null; otherwise only the "hpp" parameter is read.
                val uri = Uri.parse(url)
                getQueryParameterSafely(uri, "hpp")
            } else {
                null
            }
        }
    }

    fun getQueryParameterSafely(
        uri: Uri,
        key: String,
    ): String? {
        // Android's getQueryParameter throws UnsupportedOperationException on opaque URIs such as
        // "mailto:a", so those return null instead.
        return if (uri.isOpaque) {
            "The uri is opaque: $uri"
            null
        } else {
            uri.getQueryParameter(key)
        }
    }

    /**
     * check if url should inject mdysd to cookie
     *
     * @param url to check
     * @return true for needing to inject mdysd cookie
     */
    fun needInjectMdysdCookie(url: String?): Boolean {
        if (url == null) return false

        val uri: Uri = Uri.parse(url) ?: return false

        val domain = ShpEndpointManager.baseUri
        val domainWeb = ShpEndpointManager.basePcUri

        // The prefix test joins each base URI's string form directly to "myaccount/", so a match
        // depends on how those base strings end. Register deep links qualify regardless of host.
        return url
            .startsWith(domain.toString() + "myaccount/") || url
            .startsWith(domainWeb.toString() + "myaccount/") || ShpDeepLinkUtils
            .isActivityRegister(uri)
    }

    fun hasCookie(
        cookies: String,
        cookieName: String,
    ): Boolean {
        // Splits the header on ";" and then on "=". contains lets the leading space survive: "a=1;
        // mdysd=2" yields " mdysd", which matches. An empty header yields one empty name and
        // returns false.
        for (cookie in cookies.split(";".toRegex())) {
            val keyValue =
                cookie.split("=".toRegex())
            if (!keyValue.isEmpty() && keyValue[0].contains(cookieName)) {
                return true
            }
        }
        return false
    }
}
