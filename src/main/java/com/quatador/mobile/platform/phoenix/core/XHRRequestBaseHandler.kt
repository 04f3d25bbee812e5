package com.quatador.mobile.platform.phoenix.core

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceResponse

import java.io.ByteArrayInputStream
import java.nio.charset.StandardCharsets

import org.json.JSONObject

// used for the interceptions and handling of requests within the WebView
@OpenForTesting
internal abstract class XHRRequestBaseHandler {

    companion object {
        const val BODY_CONTENT_TYPE_JSON = "application/json"
        const val ENCODING_UTF8 = "UTF-8"

        protected const val STATUS_PENDING = "pending" // the status is pending
        protected const val STATUS_WAITING = "waiting" // waiting for automated action to finish, e.g. GPST
        protected const val STATUS_FAILED = "failed" // the process has failed

        @JvmStatic
        fun getXHRResponseFromJsonString(jsonString: String): WebResourceResponse {
            // The body is encoded as UTF-8 to match the declared ENCODING_UTF8, so non-ASCII JSON
            // reaches the page intact.
            val inputStream = ByteArrayInputStream(jsonString.toByteArray(StandardCharsets.UTF_8))
            return WebResourceResponse(BODY_CONTENT_TYPE_JSON, ENCODING_UTF8, inputStream)
        }

        /**
         * Should be used to return a WebResourceResponse to the page so that WebView can continue its loading and present the user with the response.
         */
        @JvmStatic
        fun getXHRResponseWhenWaiting(xhrResponseHandlerKey: String): WebResourceResponse {
            // For example, the key "GPST" yields the body {"GPST":"waiting"}.
            return getXHRResponseFromJsonString(getJsonResponseString(xhrResponseHandlerKey, STATUS_WAITING))
        }

        /**
         * Should be used to return a WebResourceResponse to the page so that WebView can continue its loading and present the user with the response.
         */
        @JvmStatic
        fun getXHRResponseWhenFailed(xhrResponseHandlerKey: String): WebResourceResponse {
            return getXHRResponseFromJsonString(getJsonResponseString(xhrResponseHandlerKey, STATUS_FAILED))
        }

        @JvmStatic
        fun getJsonResponseString(key: String, value: String): String {
            // Builds a single-key object. JSONObject escapes quotes and control characters in the
            // value.
            return JSONObject()
                    .put(key, value)
                    .toString()
        }

        // builds an https URL for the given path on the login domain
        @JvmStatic
        fun getXHRRequestUrl(activity: BaseWebViewActivity, path: String): String {
            // For example, the path "/phoenix/getgoogleaccount" becomes an https URL on the login
            // domain from AuthConfig, with no query.
            return Uri.Builder()
                    .scheme("https")
                    .authority(AuthConfig.buildLoginDomain(activity))
                    .path(path)
                    .toString()
        }
    }

    abstract fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: BaseWebViewActivity)

    /*
        This is used to capture specific webview XHR requests from the web page and handle as needed.
     */
    abstract fun handleXHRRequestAndReturnResponse(activity: BaseWebViewActivity, webResourceRequestUrl: String?): WebResourceResponse

}
