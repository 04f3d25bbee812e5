package com.yahoo.mobile.client.android.libs.ecmix.account

import android.net.Uri
import android.webkit.CookieManager

import java.net.HttpCookie

/**
 * Sets each cookie on this CookieManager; with a page URL, only cookies whose domain and path
 * match that page are set.
 */
fun CookieManager.setCookiesIfDomainMatches(
    pageUrl: String?,
    cookies: List<HttpCookie>,
) {
    if (pageUrl.isNullOrEmpty()) {
        // Without a page URL each cookie is set against its own domain
        cookies.forEach { cookie ->
            val cookieDomain = cookie.domain?.takeIf { it.isNotEmpty() } ?: return@forEach
            setCookie(cookieDomain, cookie.toString())
        }
    } else {
        // An unparsable URL or one without a host sets no cookies at all.
        val uri = runCatching { Uri.parse(pageUrl) }.getOrNull() ?: return
        val host = uri.host ?: return
        // An empty page path counts as root, so root-path cookies still match.
        val path = uri.path?.takeIf { it.isNotEmpty() } ?: "/"

        // Domains must start with a dot, e.g. ".example.com" matches host "shop.example.com";
        // ".example.com" does not match host "example.com".
        cookies.forEach cookies@{ cookie ->
            val cookieDomain = cookie.domain?.takeIf { it.isNotEmpty() } ?: return@cookies
            // A cookie without a path counts as "/", which matches every page path.
            val cookiePath = cookie.path ?: "/"
            // Only cookies whose domain and path match the page are set
            if (!cookieDomain.startsWith(".") || !host.endsWith(cookieDomain) || !path.startsWith(cookiePath)) {
                return@cookies
            }
            // The target URL takes the page's scheme and host with the cookie's own path.
            val cookieDomainUri = Uri.Builder()
                .scheme(uri.scheme)
                .authority(host)
                .path(cookiePath)
                .build()
            // cookie should be HttpCookie.toString() + "; Domain=$cookieDomain"
            setCookie(cookieDomainUri.toString(), "$cookie; Domain=${cookie.domain}")
        }
    }
}
