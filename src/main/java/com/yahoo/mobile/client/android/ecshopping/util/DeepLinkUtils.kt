/*
 * Classifies Uris for link handling: whether the host is a shopping or redirect host, whether the
 * scheme is the app's yecshopping scheme or http(s), and which yecshopping hosts a link targets.
 * It also rewrites URL strings by extracting a topic name, dropping a referral prefix before an
 * embedded http link, and swapping the app scheme for https. Each check returns false when the Uri
 * is null or the part it inspects is blank.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.net.Uri
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import java.util.regex.Matcher
import java.util.regex.Pattern
import org.jetbrains.annotations.Contract

object DeepLinkUtils {

    /**
     * Check whether is the shopping host or not.
     * @param uri To check host uri.
     * @return True is Shopping host, else false.
     */
    @JvmStatic
    fun isShoppingHost(uri: Uri?): Boolean = when {
        uri == null -> {
            false
        }
        uri.host.isNullOrBlank() -> {
            false
        }
        else -> {
            // Matching is exact and case-sensitive against the listed hosts, plus any subdomain
            // ending in .shop.example, such as a.b.shop.example.
            val host = uri.host
            "m.tw.shop.example" == host ||
                "canary-m.tw.shop.example" == host ||
                "tw.shop.example" == host ||
                "canary-tw.shop.example" == host ||
                "m.tw.pay.shop.example" == host ||
                "mstage-twpay.shop.example" == host ||
                "twpay.shop.example" == host ||
                "stage-twpay.shop.example" == host ||
                "m.shop-tw.example" == host ||
                "shop-tw.example" == host ||
                "shop.example" == host ||
                host!!.endsWith(".shop.example")
        }
    }
    fun getTopicNameFromUrl(url: String): String {
        // Captures text after /topic/ up to a backslash, & or ?; slashes are kept. For example,
        // /topic/new-arrivals?x=1 captures new-arrivals, which is returned as newarrivals once
        // hyphens are removed; no match gives an empty result.
        val pattern: Pattern = Pattern.compile("/topic/([^\\\\&?]+)")
        val matcher: Matcher = pattern.matcher(url)
        val result = if (matcher.find()) {
            matcher.group(1)
        } else {
            ""
        }
        return result.replace("-".toRegex(), "")
    }

    fun isActivityRegister(uri: Uri): Boolean {
        var path = uri.path
        // Requires a shopping host and a path equal, ignoring case, to either register path with a
        // leading slash.
        return (isShoppingHost(uri) &&
            path != null &&
            path.isNotBlank() &&
            (path.equals("/" + WebConstants.PATH_ACTIVITY_REGISTER, ignoreCase = true) ||
                path.equals("/" + WebConstants.PATH_ACTIVITY_REGISTER_M, ignoreCase = true)))
    }

    fun isAppFlagship(uri: Uri): Boolean {
        if (!isShoppingScheme(uri)) {
            return false
        }

        val host = uri.host
        return host?.isNotBlank() == true && "brands".equals(host, ignoreCase = true)
    }

    fun isAppOnlyActivity(uri: Uri): Boolean {
        if (!isShoppingScheme(uri)) {
            return false
        }
        val host = uri.host
        return host?.isNotBlank() == true && "appact".equals(host, ignoreCase = true)
    }

    fun isRedirectHost(uri: Uri?): Boolean = when {
        uri == null -> {
            false
        }
        uri.host.isNullOrBlank() -> {
            false
        }
        else -> {
            val host = uri.host
            "tw.rd.portal.example" == host
        }
    }

    fun isShoppingScheme(uri: Uri?): Boolean = when {
        uri == null -> {
            false
        }
        uri.scheme.isNullOrBlank() -> {
            false
        }
        else -> {
            val scheme = uri.scheme
            "yecshopping" == scheme
        }
    }

    /**
     * The URI is HTTP/HTTPS or ECSHOPPING Scheme for handling link in ECApp Purpose.
     * @param uri
     *
     * @return result
     */
    @Contract("null -> false")
    fun isValidScheme(uri: Uri?): Boolean = when {
        uri == null -> {
            false
        }
        uri.scheme.isNullOrBlank() -> {
            false
        }
        else -> {
            val scheme = uri.scheme
            (WebConstants.SCHEME_HTTP == scheme ||
                WebConstants.SCHEME_HTTPS == scheme ||
                "yecshopping" == scheme)
        }
    }

    fun removeReferralLink(url: String): String {
        var resultUrl = url
        val index = resultUrl.indexOf("*http")
        if (index > 0) {
            resultUrl = resultUrl.substring(index + 1)
        }
        return resultUrl
    }

    fun replaceShoppingScheme(url: String?): String? = url?.replaceFirst("yecshopping".toRegex(), "https")
}
