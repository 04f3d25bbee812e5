/*
 * Classifies deep-link URIs by scheme, host and path, and cleans incoming URL strings by cutting a
 * referral prefix or swapping the custom scheme for https. Each scheme or host check returns false
 * when that part is null or blank rather than throwing.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.net.Uri
import org.jetbrains.annotations.Contract
import java.util.regex.Pattern

object ShpDeepLinkUtils {
    fun removeReferralLink(url: String): String {
        var result = url

        result.indexOf("*http").let {
            if (it > 0) {
                result = result.substring(startIndex = it + 1)
            }
        }

        return result
    }

    fun getTopicNameFromUrl(url: String): String {
        // Captures everything after '/topic/' up to the first backslash, '&' or '?' (slashes
        // included), then strips hyphens, so '/topic/summer-sale?x=1' gives 'summersale'; no match
        // gives an empty string.
        val patternString = "/topic/([^\\\\&?]+)"
        val pattern = Pattern.compile(patternString)
        val matcher = pattern.matcher(url)
        return (if (matcher.find()) matcher.group(1) as String else "").replace(Regex("-"), "")
    }

    fun isRedirectHost(uri: Uri?): Boolean = !(uri?.host).isNullOrBlank() && "tw.rd.yahoo.com" == uri?.host

    @Contract("null -> false")
    fun isValidScheme(uri: Uri?): Boolean = !(uri?.scheme).isNullOrBlank() && ("http" == uri?.scheme || "https" == uri?.scheme || "yecshopping" == uri?.scheme)

    /**
     * Besides the listed hosts, any host ending in 'buy.yahoo.com' is accepted.
     */
    fun isShoppingHost(uri: Uri?): Boolean {
        return !(uri?.host).isNullOrBlank() &&
            ("m.tw.buy.yahoo.com" == uri?.host ||
                "canary-m.tw.buy.yahoo.com" == uri?.host ||
                "tw.buy.yahoo.com" == uri?.host ||
                "canary-tw.buy.yahoo.com" == uri?.host ||
                "m.tw.pay.buy.yahoo.com" == uri?.host ||
                "mstage-twpay.buy.yahoo.com" == uri?.host ||
                "twpay.buy.yahoo.com" == uri?.host ||
                "stage-twpay.buy.yahoo.com" == uri?.host ||
                "m.buy.yahoo.com.tw" == uri?.host ||
                "buy.yahoo.com.tw" == uri?.host ||
                uri?.host?.endsWith("buy.yahoo.com") == true)
    }

    fun isShoppingScheme(uri: Uri?): Boolean = !(uri?.scheme).isNullOrBlank() && "yecshopping" == uri?.scheme

    /**
     * Replaces only the first 'yecshopping' found anywhere in the string, not strictly a leading
     * scheme.
     */
    fun replaceShoppingScheme(url: String?): String? = url?.replaceFirst(Regex("yecshopping"), "https")

    fun isAppFlagship(uri: Uri): Boolean {
        return isShoppingScheme(uri) &&
            !uri.host.isNullOrBlank() &&
            "brands".equals(uri.host, ignoreCase = true)
    }

    fun isActivityRegister(uri: Uri): Boolean {
        val path = uri.path
        return isShoppingHost(uri) &&
            !path.isNullOrBlank() &&
            (
                path.equals("/activity/actregister.aspx", ignoreCase = true) ||
                    path.equals("/activity/actregister_m.aspx", ignoreCase = true)
                )
    }

    fun isAppOnlyActivity(uri: Uri): Boolean {
        return isShoppingScheme(uri) &&
            !uri.host.isNullOrBlank() &&
            "appact".equals(uri.host, ignoreCase = true)
    }
}
