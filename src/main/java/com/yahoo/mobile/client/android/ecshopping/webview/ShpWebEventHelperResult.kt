/*
 * Defines the closed set of outcomes a web event check can return; most are stateless singletons,
 * while the redirect and share cases carry a URL or link string.
 */
package com.yahoo.mobile.client.android.ecshopping.webview

/**
 * Because the interface is sealed, a `when` over a result can cover every case without an `else`
 * branch.
 */
sealed interface ShpWebEventHelperResult {
    data object InvalidUrl : ShpWebEventHelperResult

    data object ContinueLoading : ShpWebEventHelperResult

    data object OpenExternalBrowser : ShpWebEventHelperResult

    data object InternalUrl : ShpWebEventHelperResult

    data object CallTelephone : ShpWebEventHelperResult

    data object LoginUrl : ShpWebEventHelperResult

    data class Redirect(val url: String) : ShpWebEventHelperResult

    data class RedirectLoginRequired(val url: String) : ShpWebEventHelperResult

    data object LogoutUrl : ShpWebEventHelperResult

    data class Share(val link: String) : ShpWebEventHelperResult
}
