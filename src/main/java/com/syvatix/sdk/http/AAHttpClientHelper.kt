/*
 * Singleton HTTP client for the LTSDK.LT_AA_URL server, built on BaseHttpClient. Every request
 * passes through setInterceptorAction. Requests whose URL contains getCredentialsByLic are
 * forwarded as plain copies. All other requests get authorization, brand and user-agent headers
 * built from LTCredentialManager. When the server answers 401 with a time-difference message,
 * parseNonce stores the clock offset and the request is sent once more.
 */
package com.syvatix.sdk.http

import com.google.gson.Gson
import com.syvatix.sdk.LTSDK
import com.syvatix.sdk.http.response.Credentials
import com.syvatix.sdk.http.response.LTErrorResponse
import com.syvatix.sdk.init.LTCredentialManager
import com.syvatix.sdk.setting.WebApiSetting
import com.syvatix.sdk.utils.AppInfo
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

object AAHttpClientHelper : BaseHttpClient() {

    /**
     * Runs on first access to the object, after BaseHttpClient's field initializers, so the client
     * builder already exists when init() configures it.
     */
    init {
        init()
    }

    /**
     * Adds nothing beyond the base defaults of SSL, timeout and interceptors.
     */
    override fun setCustomClient(client: OkHttpClient.Builder) {
    }


    @Throws(IOException::class)
    override fun setInterceptorAction(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val response: Response
        // This branch skips sendRequest, which would itself ask LTCredentialManager for
        // credentials, so the credential request goes out without those headers.
        if (request.url.toString().contains("getCredentialsByLic")) {
            val newRequest = request.newBuilder()
                .method(request.method, request.body).build()
            response = chain.proceed(newRequest)
        } else {
            response = sendRequest(chain)
            if (response.code == 401) {
                val errorBody = response.body!!
                // A response body can be read only once, so the text is kept and used both for
                // parsing and for the rebuilt response below.
                val errorBodyString = errorBody.string()
                val ltErrorResponse: LTErrorResponse =
                    Gson().fromJson(errorBodyString, LTErrorResponse::class.java)
                if (parseNonce(ltErrorResponse)) {
                    // The retry rebuilds every header from scratch and returns the second response
                    // as it is, even if it is another 401.
                    return sendRequest(chain)
                }
                // Non-clock 401s are returned with a fresh body made from the saved string,
                // because the original body was already consumed.
                return response.newBuilder()
                    .body(errorBodyString.toResponseBody(errorBody.contentType())).build()
            }
        }
        return response
    }

    @Throws(IOException::class)
    private fun sendRequest(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val credentialsResponse: Credentials = LTCredentialManager.getCredentials()
        val authorization = WebApiSetting.createAuthorization(
            credentialsResponse.sTuneClientID,
            credentialsResponse.sTuneClientSecret
        )
        // addHeader appends rather than replaces, so an incoming request that already has one of
        // these headers ends up with two values.
        val newRequest = request.newBuilder()
            .addHeader("User-Agent", AppInfo.getUserAgent(LTSDK.context))
            .addHeader("Authorization", authorization)
            .addHeader("Brand-Id", LTCredentialManager.getCredentials().brandID)
            .addHeader("Content-Type", "application/json")
            .method(request.method, request.body).build()
        return chain.proceed(newRequest)
    }

    /**
     * getRetrofit appends a trailing slash if this value lacks one.
     */
    override fun getBaseUrl(): String {
        return LTSDK.LT_AA_URL
    }
}
