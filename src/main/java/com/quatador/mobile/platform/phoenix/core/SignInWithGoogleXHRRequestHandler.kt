/*
 * Answers the web page's Google sign-in XHR with a waiting status and, when enabled, starts the
 * Google account chooser. When a token comes back, it reloads the WebView page with the auth
 * parameters added. handleXHRRequestAndReturnResponse stores acrumb and specId from the request,
 * and loadUrlWithAuthParams reads them later, so they are added only if a request was handled
 * before the token arrived. Failures go through the listener built in createGoogleAccountProvider.
 * That listener logs the failure, clears siwgTriggered, and then either reloads the page or
 * finishes the activity.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceResponse

@OpenForTesting
internal open class SignInWithGoogleXHRRequestHandler(activity: AuthWebViewActivity, private var shouldLaunchGoogleSignIn: Boolean) : XHRRequestBaseHandler() {

    private var acrumb: String? = null
    private var specId: String? = null

    internal lateinit var googleAccountProvider: GoogleAccountProvider

    init {
        googleAccountProvider = createGoogleAccountProvider(activity)
    }

    /**
     * Builds on the WebView's current URL. Token query params and acrumb are appended, with null
     * or empty values skipped. specId replaces any existing specId instead of adding a second one.
     * The token's custom headers are sent with the load.
     */
    private fun loadUrlWithAuthParams(activity: AuthWebViewActivity, result: AccountTokenResult) {
        val newUriBuilder = Uri.parse(activity.webView.url).buildUpon()

        val queryParams = result.queryParams
        newUriBuilder.appendQueryParameters(queryParams)
        newUriBuilder.appendQueryParameters(mapOf(Pair("acrumb", acrumb)))
        activity.siwgTriggered = true

        var url = newUriBuilder.build()
        if (!specId.isNullOrEmpty()) {
            url = url.appendOrReplaceQueryParameter("specId", specId!!)
        }
        activity.webView.loadUrl(url.toString(), result.customHeaders)
    }

    internal fun createGoogleAccountProvider(activity: AuthWebViewActivity): GoogleAccountProvider {
        return GoogleAccountProvider(object : GoogleAccountProvider.OnTokenReceivedListener {
            override fun onFailure(statusCode: Int, msg: String?) {
                // 12501: the user cancelled the Google sign-in
                if (statusCode == 12501) {
                    AnalyticsLogger.getInstance().logUserEvent("phnx_gpst_sign_in_google_cancel", null)
                } else {
                    AnalyticsLogger.getInstance().logErrorEvent("phnx_gpst_sign_in_google_failure", statusCode, msg)
                }

                // Undoes the flag that loadUrlWithAuthParams sets on success.
                activity.siwgTriggered = false

                if (!activity.shouldFinishOnBack()) {
                    val url = activity.webView.url
                    url?.let {
                        activity.webView.loadUrl(it)
                    }
                } else {
                    activity.finish()
                }
            }

            override fun onTokenReceived(result: AccountTokenResult) {
                loadUrlWithAuthParams(activity, result)
            }
        })
    }

    /**
     * Request and result codes are not checked here; only the data is passed to the provider.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: BaseWebViewActivity) {
        googleAccountProvider.handleGoogleSignActivityResult(activity, data)
    }

    override fun handleXHRRequestAndReturnResponse(activity: BaseWebViewActivity, webResourceRequestUrl: String?): WebResourceResponse {
        val requestUri = Uri.parse(webResourceRequestUrl)
        // Overwritten on every request; getQueryParameter gives null when the key is absent, and
        // loadUrlWithAuthParams then leaves that parameter out.
        acrumb = requestUri.getQueryParameter("acrumb")
        specId = requestUri.getQueryParameter("specId")

        if (shouldLaunchGoogleSignIn) {
            val signInIntent = googleAccountProvider.getGoogleSignInIntent(activity)
            AnalyticsLogger.getInstance().logUserEvent("phnx_gpst_account_chooser_start", null)
            activity.startActivityForResult(signInIntent, REQUEST_CODE_FOR_GPST)
        }

        // Answered with {"GPST":"waiting"} whether or not the chooser was launched.
        return getXHRResponseWhenWaiting(XHR_OTHER_RESPONSE_KEY_SIWG)
    }

    companion object {
        const val REQUEST_CODE_FOR_GPST = 4778
        const val XHR_OTHER_RESPONSE_KEY_SIWG = "GPST"
        const val XHR_REQUEST_PATH_GPST = "/phoenix/getgoogleaccount"
    }
}
