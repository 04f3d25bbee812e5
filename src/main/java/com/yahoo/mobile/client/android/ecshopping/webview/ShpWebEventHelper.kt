/*
 * Sorts a URL that a web view is about to load into one ShpWebEventHelperResult. It uses the URL
 * itself, the cookie the CookieManager holds for that URL, the page first loaded, the page now
 * shown and a ShpWebWhitelist. The checks run in a fixed order and the first match returns, so
 * reordering them changes which result wins. No state is kept between calls.
 */
package com.yahoo.mobile.client.android.ecshopping.webview

import android.net.Uri
import android.webkit.CookieManager
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.type.ShpExternalLinkType
import com.yahoo.mobile.client.android.ecshopping.util.ShpDeepLinkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpUriUtils
import com.yahoo.mobile.client.android.libs.planeswalker.PWSocialSharingUtils

/**
 * Decides how a web view should handle a URL that is about to load.
 */
class ShpWebEventHelper(
    private val cookieManager: CookieManager,
    private val whitelist: ShpWebWhitelist,
) {

    /**
     * The result comes from the first check that matches, so a tel: URL yields CallTelephone
     * before any login or whitelist check runs.
     */
    @Suppress("LongMethod", "ReturnCount", "CyclomaticComplexMethod", "NestedBlockDepth")
    fun shouldOverrideUrlLoading(
        url: String?,
        initialUrl: String? = null,
        currentUrl: String? = null
    ): ShpWebEventHelperResult {
        // Null or blank input, and URLs that ShpUriUtils.checkUrl reduces to blank text, are
        // rejected before Uri.parse is reached.
        if (url.isNullOrBlank() ||
            ShpUriUtils.checkUrl(url, TAG).isBlank()
        ) {
            return ShpWebEventHelperResult.InvalidUrl
        }
        // Missing URI parts become empty strings, so the case-insensitive comparisons below need
        // no null handling.
        val uri = Uri.parse(url)
        val scheme = uri.scheme ?: ""
        val host = uri.host ?: ""
        val path = uri.path ?: ""
        val query = uri.query ?: ""
        // The cookie is read once and shared by both mdysd checks below.
        val cookie = cookieManager.getCookie(url) ?: ""

        // can call phone app
        if ("tel".equals(uri.scheme, true)) {
            return ShpWebEventHelperResult.CallTelephone
        }

        // 第三方導檔到購物中心的活動頁
        if (ShpDeepLinkUtils.isActivityRegister(uri)) {
            // 加上 landing=1, 如果有 query param 沒有帶就加上新的, 有則不用改動
            val newUrl = uri.buildUpon().apply {
                // Only missing parameters are appended, so an existing value is kept: for ?m=0, m
                // stays 0 and only landing=1 is added.
                if (uri.getQueryParameter("landing") == null) {
                    appendQueryParameter("landing", "1")
                }
                if (uri.getQueryParameter("m") == null) {
                    appendQueryParameter("m", "1")
                }
            }.toString()
            // 確認有沒有 cookie mdysd
            return if (ShpUriUtils.hasCookie(cookie, "mdysd")) {
                ShpWebEventHelperResult.Redirect(newUrl)
            } else {
                // Without an mdysd cookie, the rewritten URL is passed through
                // handleInjectMdysdCookieUrl and marked as needing login.
                ShpWebEventHelperResult.RedirectLoginRequired(ShpUriUtils.handleInjectMdysdCookieUrl(newUrl))
            }
        } else if (ShpUriUtils.needInjectMdysdCookie(url)) {
            // 需要注入 mdysd cookie 的網址
            return if (ShpUriUtils.hasCookie(cookie, "mdysd")) {
                ShpWebEventHelperResult.ContinueLoading
            } else {
                // Both mdysd branches return, so these URLs never reach the landing, login or
                // whitelist checks.
                ShpWebEventHelperResult.RedirectLoginRequired(ShpUriUtils.handleInjectMdysdCookieUrl(url))
            }
        }

        // 忽略 url fragment 及 query parameter 開頭網址
        if (!initialUrl.isNullOrBlank()) {
            val landingUri = Uri.parse(initialUrl)
            // Query and fragment are ignored here, so the landing page reloaded with a different
            // query or fragment keeps loading in place.
            if (scheme.equals(landingUri.scheme, true) &&
                host.equals(landingUri.host, true) &&
                path.equals(landingUri.path, true)
            ) {
                return ShpWebEventHelperResult.ContinueLoading
            }
        }

        // 若網址與上次網址相同, 直接放行
        if (!currentUrl.isNullOrBlank()) {
            val currentUri = Uri.parse(currentUrl)
            // Host, path and query must all match the current URL, ignoring case.
            if (host.equals(currentUri.host ?: "", true) &&
                path.equals(currentUri.path ?: "", true) &&
                query.equals(currentUri.query ?: "", true)
            ) {
                return ShpWebEventHelperResult.ContinueLoading
            }
        }

        // 登入網址
        if (host.equals("mlogin.yahoo.com", true) ||
            host.equals("login.yahoo.com", true)
        ) {
            // 登出網址
            return if (path.equals("/account/logout", true)) {
                // Only this path counts as logout; any other path on the two login hosts is
                // reported as LoginUrl.
                ShpWebEventHelperResult.LogoutUrl
            } else {
                ShpWebEventHelperResult.LoginUrl
            }
        }
        // A share link takes priority over the whitelist, and a blank share link falls through to
        // the checks below.
        PWSocialSharingUtils.getShareLink(uri)?.let { shareUrl ->
            if (shareUrl.isNotBlank()) {
                return ShpWebEventHelperResult.Share(shareUrl)
            }
        }
        // A match in any one of the three whitelist checks is enough to keep loading in place.
        return if (whitelist.checkHost(host) ||
            whitelist.checkPath(path) ||
            whitelist.checkUrl(url)
        ) {
            // in white list
            ShpWebEventHelperResult.ContinueLoading
        } else {
            // 非白名單網頁
            if (ShpDeepLinkUtils.isShoppingHost(uri) &&
                path == "/login" &&
                query.contains(".done", false)
            ) {
                // 購物中心的登入結果網頁
                return ShpWebEventHelperResult.ContinueLoading
            }

            val validInputUrl = ShpDeepLinkUtils.isShoppingScheme(uri) ||
                ShpDeepLinkUtils.isShoppingHost(uri) ||
                ShpDeepLinkUtils.isRedirectHost(uri) ||
                ShpExternalLinkType.isMatchAnyType(uri)
            // The FAQ paths match as substrings anywhere in the path, so such pages open in the
            // external browser even on a shopping host.
            val isFaqUrl = sequenceOf(
                "help/helper.asp", // 幫助 FAQ
                "usertool/qrycrm.asp", // 顧客資料查詢
                "usertool/qryprocess02.asp" // 查單進度回報
            ).any { query -> path.contains(query, false) }

            if (validInputUrl && !isFaqUrl) {
                // 可由 app 內部處理的網址
                ShpWebEventHelperResult.InternalUrl
            } else {
                // 其他網址以外部瀏覽器開啟
                ShpWebEventHelperResult.OpenExternalBrowser
            }
        }
    }

    companion object {
        const val TAG = "WebEventHelper"
    }
}
