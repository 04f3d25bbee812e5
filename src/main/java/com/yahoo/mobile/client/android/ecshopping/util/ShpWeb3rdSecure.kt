/*
 * Tracks whether a WebView navigation is inside a third-party secure step. It enters that state
 * when a URL matches the start list and leaves it when a URL matches the end list or a shopping
 * host. The start and end lists are built lazily from config, shared by all instances, and
 * compared by host and path only, so scheme, query and fragment are ignored. The exception regexes
 * and the external-browser check are separate helpers. The state belongs to each instance, so one
 * instance must see every URL of a navigation in order.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import java.util.regex.Pattern

class ShpWeb3rdSecure {
    /**
     * Set by a start-list URL and cleared by an end-list or shopping-host URL.
     */
    private var is3rdSecureStarted = false

    /**
     * Returns the state after this URL. While started, only the end checks run, so a second start
     * URL keeps it true. While idle, an end URL is ignored. The URL that ends the flow itself
     * returns false.
     */
    fun is3rdSecured(url: String): Boolean {
        if (is3rdSecureStarted) {
            if (isWeb3rdSecureEndListUrl(url) || ShpDeepLinkUtils.isShoppingHost(Uri.parse(url))) {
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
        val uri = Uri.parse(url)
        return web3rdSecureEndListUrls
            .mapNotNull { urlString -> runCatching { Uri.parse(urlString) }.getOrNull() }
            .any { listUrl -> uri.host == listUrl.host && uri.path == listUrl.path }
    }

    /**
     * Return true if the url matches any of the exception patterns.
     */
    fun isWeb3rdSecureException(url: String): Boolean {
        // find() matches anywhere in the URL, not the whole string.
        return webView3rdSecureExceptionRegex.any { it.matcher(url).find() }
    }

    @VisibleForTesting
    fun isWeb3rdSecureStartListUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        return web3rdSecureStartListUrls
            .mapNotNull { urlString -> runCatching { Uri.parse(urlString) }.getOrNull() }
            .any { listUrl -> uri.host == listUrl.host && uri.path == listUrl.path }
    }

    /**
     * Return true if the url should be opened in an external app instead of being loaded here.
     */
    fun shouldLaunchToExternalBrowser(url: String) =
        Uri.parse(url).host.equals("play.google.com", ignoreCase = true)

    companion object {
        @VisibleForTesting
        val web3rdSecureEndListUrls: List<String> by lazy {
            val urls = mutableListOf<String>()
            urls.addAll(ShpConfigManager.getWebView3rdSecureEndUrls() ?: listOf())
            val endHosts = ShpConfigManager.getWebView3rdSecureEndHosts() ?: listOf()
            val endPaths = ShpConfigManager.getWebView3rdSecureEndPaths() ?: listOf()
            for (host in endHosts) {
                for (path in endPaths) {
                    // Every host is paired with every path over https: 2 hosts and 3 paths give 6
                    // URLs. An empty host or path list adds none.
                    val url = Uri.Builder().scheme("https").authority(host).path(path).toString()
                    urls.add(url)
                }
            }
            // Removes URLs that appear both in the explicit list and among the generated
            // combinations.
            urls.distinct().toList()
        }

        @VisibleForTesting
        val web3rdSecureStartListUrls: List<String> by lazy {
            val urls = mutableListOf<String>()
            urls.addAll(ShpConfigManager.getWebView3rdSecureStartUrls() ?: listOf())
            val startHosts = ShpConfigManager.getWebView3rdSecureStartHosts() ?: listOf()
            val startPaths = ShpConfigManager.getWebView3rdSecureStartPaths() ?: listOf()
            for (host in startHosts) {
                for (path in startPaths) {
                    val url = Uri.Builder().scheme("https").authority(host).path(path).toString()
                    urls.add(url)
                }
            }
            urls.distinct().toList()
        }

        @VisibleForTesting
        val webView3rdSecureExceptionRegex: List<Pattern> by lazy {
            // Pattern.compile throws on an invalid pattern, and that error would surface on the
            // first exception check.
            val regexes = ShpConfigManager.getWebView3rdSecureException() ?: listOf()
            regexes.map { regex ->
                Pattern.compile(regex)
            }
        }
    }
}
