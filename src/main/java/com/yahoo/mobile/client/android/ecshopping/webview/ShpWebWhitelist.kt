package com.yahoo.mobile.client.android.ecshopping.webview

import com.yahoo.mobile.client.android.ecshopping.constant.ShpWebConstants

/**
 * Whitelist of hosts, paths and URLs checked by the WebView component.
 */
class ShpWebWhitelist(
    private val hosts: Set<String>,
    private val paths: Set<String>,
    private val urls: Set<String>,
) {

    /**
     * [host] is checked for an exact match in the [hosts] whitelist
     */
    fun checkHost(host: String): Boolean = hosts.contains(host)

    /**
     * [path] is checked for containing any entry of the [paths] whitelist
     */
    fun checkPath(path: String): Boolean = paths.any { path.contains(it) }

    /**
     * [url] full string is checked for starting with any entry of the [urls] whitelist
     */
    fun checkUrl(url: String): Boolean = urls.any { url.startsWith(it) }

    companion object {
        fun create(
            remoteHosts: List<String>?,
            remotePaths: List<String>?,
            remoteUrls: List<String>?,
        ): ShpWebWhitelist {
            val defaultHosts = mutableSetOf(
                "consent.shop.example",
                "consent.login.shop.example",
                "consent.shop-net.example",
                "consent.portal.example",
                "privacy.shop.example",
            )
            defaultHosts.addAll(ShpWebConstants.WEB_URL_ECSHOPPING_OUTSOURCING)

            // checkPath matches these as substrings, so the path /tw/checkout/payok/123 passes via
            // checkout/payok.
            val defaultPaths = mutableSetOf(
                "activity/actregister.aspx",
                "activity/actregister_m.aspx",
                "activity/activity950",
                "myaccount/reward",
                "checkout/preview",
                "checkout/payment",
                "checkout/payok",
                "checkout/prestorepickup",
                "checkout/poststorepickup",
                "convStore/select",
                "convStore/finish",
                "convStore/finishOutside",
                "mcart/preview",
                "mcart/payment",
                "mcart/payok",
                "help/helper.asp",
            )

            val defaultUrls = mutableSetOf(
                "https://promo.shop.example/games",
            )

            // Remote lists only extend the defaults: null leaves them unchanged, duplicates
            // collapse in the sets, and no built-in entry can be removed.
            remoteHosts?.let { defaultHosts.addAll(it) }
            remotePaths?.let { defaultPaths.addAll(it) }
            remoteUrls?.let { defaultUrls.addAll(it) }

            return ShpWebWhitelist(
                hosts = defaultHosts,
                paths = defaultPaths,
                urls = defaultUrls,
            )
        }
    }
}
