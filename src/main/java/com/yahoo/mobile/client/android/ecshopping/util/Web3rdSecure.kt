/*
 * Decides, URL by URL, whether WebView navigation is inside a third-party secure flow, whether a
 * URL matches a configured exception, and whether it should open in an external browser. The start
 * and end lists are built from config once per process, each from explicit URLs plus every https
 * host and path pair, with duplicates removed. List matching compares host and path only.
 * is3rdSecured keeps a per-instance flag, so it must see each navigation in order.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import java.util.regex.Pattern

// Tracks whether WebView navigation is inside a third-party secure flow, based on configured start and end URLs
class Web3rdSecure {
    /**
     * Per-instance state; the URL lists in the companion object are shared by all instances.
     */
    private var is3rdSecureStarted: Boolean = false

    fun is3rdSecured(url: String): Boolean {
        // Once started, the flow ends on an end-list URL or a shopping host. The URL that ends it
        // returns false, while the URL that starts it returns true.
        if (is3rdSecureStarted) {
            if (isWeb3rdSecureEndListUrl(url) || DeepLinkUtils.isShoppingHost(Uri.parse(url))) {
                is3rdSecureStarted = false
            }
        } else {
            if (isWeb3rdSecureStartListUrl(url)) {
                is3rdSecureStarted = true
            }
        }

        return is3rdSecureStarted
    }

    @VisibleForTesting
    fun isWeb3rdSecureEndListUrl(url: String): Boolean {
        val uriToCompare = Uri.parse(url)
        return web3rdSecureEndListUrls
            .mapNotNull { runCatching { Uri.parse(it) }.getOrNull() }
            .any { uriToCompare.host == it.host && uriToCompare.path == it.path }
    }

    fun isWeb3rdSecureException(url: String): Boolean {
        // find() matches anywhere in the URL, not only the whole string.
        return webView3rdSecureExceptionRegex.firstOrNull { it.matcher(url).find() } != null
    }

    @VisibleForTesting
    fun isWeb3rdSecureStartListUrl(url: String): Boolean {
        val uriToCompare = Uri.parse(url)
        return web3rdSecureStartListUrls
            .mapNotNull { runCatching { Uri.parse(it) }.getOrNull() }
            .any { uriToCompare.host == it.host && uriToCompare.path == it.path }
    }

    fun shouldLaunchToExternalBrowser(url: String): Boolean {
        val host = Uri.parse(url)?.host
        // A URL without a host, such as a relative one, gives false.
        return host != null && host.equals("play.google.com", ignoreCase = true)
    }

    companion object {
        @VisibleForTesting
        val web3rdSecureEndListUrls: List<String> by lazy {
            arrayListOf<String>().apply {
                addAll(ShpConfigManager.getWebView3rdSecureEndUrls().orEmpty())
                val endHosts = ShpConfigManager.getWebView3rdSecureEndHosts().orEmpty()
                val endPaths = ShpConfigManager.getWebView3rdSecureEndPaths().orEmpty()
                // For example, hosts a and b with paths /x and /y add four URLs. An empty host or
                // path list adds none.
                for (host in endHosts) {
                    for (path in endPaths) {
                        val url = Uri.Builder()
                            .scheme(WebConstants.SCHEME_HTTPS)
                            .authority(host)
                            .path(path)
                            .toString()
                        add(url)
                    }
                }
            }.distinct()
        }

        @VisibleForTesting
        val web3rdSecureStartListUrls: List<String> by lazy {
            arrayListOf<String>().apply {
                addAll(ShpConfigManager.getWebView3rdSecureStartUrls().orEmpty())
                val startHosts = ShpConfigManager.getWebView3rdSecureStartHosts().orEmpty()
                val startPaths = ShpConfigManager.getWebView3rdSecureStartPaths().orEmpty()
                for (host in startHosts) {
                    for (path in startPaths) {
                        val url = Uri.Builder()
                            .scheme(WebConstants.SCHEME_HTTPS)
                            .authority(host)
                            .path(path)
                            .toString()
                        add(url)
                    }
                }
            }.distinct()
        }

        @VisibleForTesting
        val webView3rdSecureExceptionRegex: List<Pattern> by lazy {
            arrayListOf<String>().apply {
                addAll(ShpConfigManager.getWebView3rdSecureException().orEmpty())
            }.map { Pattern.compile(it) }
        }
    }
}
