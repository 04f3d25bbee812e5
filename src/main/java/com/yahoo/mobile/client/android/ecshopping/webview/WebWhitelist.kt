/*
 * Builds and queries an allow-list of hosts, URL paths and URL prefixes. The factory seeds each
 * set with fixed constants and then merges the caller's lists, so the built-in entries are always
 * present and duplicates collapse. Each check uses a different matching rule: hosts must match
 * exactly, paths pass when any entry occurs inside them, and URLs pass on a prefix match.
 */
package com.yahoo.mobile.client.android.ecshopping.webview

import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants

class WebWhitelist(
    private val hosts: Set<String>,
    private val paths: Set<String>,
    private val urls: Set<String>
) {
    companion object {
        @JvmStatic
        fun create(hostList: List<String>?, pathList: List<String>?, urlList: List<String>?): WebWhitelist {
            val hosts = mutableSetOf(
                WebConstants.HOST_PRIVACY_SDK_GUCE_1,
                WebConstants.HOST_PRIVACY_SDK_GUCE_2,
                WebConstants.HOST_PRIVACY_SDK_GUCE_3,
                WebConstants.HOST_PRIVACY_SDK_GUCE_4,
                WebConstants.HOST_PRIVACY_SDK_GUCE_5
            ).apply {
                addAll(WebConstants.WEB_URL_ECSHOPPING_OUTSOURCING)
            }

            val paths = mutableSetOf(
                WebConstants.PATH_ACTIVITY_REGISTER,
                WebConstants.PATH_ACTIVITY_REGISTER_M,
                WebConstants.PATH_ACTIVITY,
                WebConstants.PATH_REWARD,

                // Shopping Cart
                WebConstants.PATH_SHOPPING_CART_NEW,
                WebConstants.PATH_CHECKOUT_PAYMENT,
                WebConstants.PATH_CHECKOUT_PAYOK,

                WebConstants.PATH_CHECKOUT_PRESTOREPICKUP,
                WebConstants.PATH_CHECKOUT_POSTSTOREPICKUP,
                WebConstants.PATH_CHECKOUT_PRESTOREPICKUP_NEW,
                WebConstants.PATH_CHECKOUT_POSTSTOREPICKUP_NEW,
                WebConstants.PATH_CHECKOUT_POSTSTOREPICKUP_NEW_2,

                // Store Cart
                WebConstants.PATH_STORE_CART_NEW,
                WebConstants.PATH_STORE_CHECKOUT_PAYMENT,
                WebConstants.PATH_STORE_CHECKOUT_PAYOK,

                WebConstants.PATH_HELPER
            )

            val urls = mutableSetOf(
                WebConstants.URL_PROMO_GAMES
            )
            // A null list is skipped, so the result then holds only the built-in entries for that
            // category.
            hostList?.let { hosts.addAll(it) }
            pathList?.let { paths.addAll(it) }
            urlList?.let { urls.addAll(it) }

            return WebWhitelist(
                hosts = hosts,
                paths = paths,
                urls = urls
            )
        }
    }

    fun checkPath(path: String): Boolean {
        // This is a substring test, not an equality test. An entry "/a" also accepts "/x/a/b", and
        // the result is false only when no entry occurs anywhere in the path.
        return paths.any { path.contains(it) }
    }

    fun checkUrl(url: String): Boolean {
        // This is a prefix test, so a listed URL still matches when query strings or deeper path
        // segments follow it.
        return urls.any { url.startsWith(it) }
    }

    fun checkHost(host: String): Boolean {
        // Only an exact, case-sensitive match passes. A subdomain of a listed host does not match.
        return hosts.contains(host)
    }
}
