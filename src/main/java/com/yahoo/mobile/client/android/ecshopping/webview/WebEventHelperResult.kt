package com.yahoo.mobile.client.android.ecshopping.webview

sealed interface WebEventHelperResult {

    /**
     * Continue loading
     */
    object ContinueLoading : WebEventHelperResult

    /**
     * To system scheme browser
     */
    object OpenExternalBrowser : WebEventHelperResult

    /**
     * Invalid url
     */
    object InvalidUrl : WebEventHelperResult

    /**
     * Need login first
     * @param url target url
     */
    data class RedirectLoginRequired(val url: String) : WebEventHelperResult

    /**
     * Redirect
     * @param url target url
     */
    data class Redirect(val url: String) : WebEventHelperResult

    /**
     * To dial
     */
    object CallTelephone : WebEventHelperResult

    /**
     * Share
     * @param link Share link
     */
    data class Share(val link: String) : WebEventHelperResult

    /**
     * Login scheme url
     */
    object LoginUrl : WebEventHelperResult

    /**
     * Logout scheme url
     */
    object LogoutUrl : WebEventHelperResult

    object InternalUrl : WebEventHelperResult
}
