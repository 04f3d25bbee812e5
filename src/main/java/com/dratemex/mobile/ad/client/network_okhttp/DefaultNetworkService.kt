/*
 * Sends HTTP requests through one lazily built OkHttp client that retries rate-limited responses
 * and takes its timeouts from the network policy. Both paths turn a NetworkRequest into an OkHttp
 * request with prepareRequestBuilder. The GET path blocks and returns only a status code, or 0 on
 * any failure. The POST path checks connectivity, enqueues the call, and reports to the listener
 * with measured latency; a CancellationSignal can cancel it.
 */
package com.dratemex.mobile.ad.client.network_okhttp

import android.content.Context
import android.net.ConnectivityManager
import android.os.CancellationSignal
import android.provider.Settings

import com.dratemex.mobile.ad.client.extensions.getTAG
import com.dratemex.mobile.ad.client.network.NetworkPolicy
import com.dratemex.mobile.ad.client.network.NetworkService
import com.dratemex.mobile.ad.client.network.listener.NetworkListener
import com.dratemex.mobile.ad.client.network.model.NetworkRequest
import com.dratemex.mobile.ad.client.network.model.NetworkStats
import com.yahoo.mobile.client.share.yokhttp.YOkHttp

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

open class DefaultNetworkService(private val context: Context) : NetworkService {

    /**
     * Codes 100 to 102 are this service's own codes for NetworkListener.onError, apart from the
     * HTTP status codes that are also passed there.
     */
    companion object {
        const val MEDIA_TYPE_JSON = "application/json; charset=utf-8"
        const val REQUEST_TYPE_GET = 2
        const val REQUEST_TYPE_POST = 1
        const val NETWORK_NOT_AVAILABLE_ERROR_CODE = 101
        const val NETWORK_NOT_AVAILABLE_ERROR_MESSAGE = "Network not available or in Airplane mode."
        const val GENERIC_ERROR_CODE = 100
        const val CALL_CANCELLATION_ERROR_CODE = 102
        const val CALL_CANCELLATION_ERROR_MESSAGE = "Call got cancelled. "
        const val GENERIC_ERROR_MESSAGE = "Generic Network Error"
    }

    /**
     * Built on first use, so createOkHttpClient runs once per instance and all calls share the
     * client.
     */
    private val okHttpClient: OkHttpClient by lazy {
        createOkHttpClient()
    }

    private fun prepareRequestBuilder(networkRequest: NetworkRequest, requestType: Int): Request.Builder {
        getTAG()
        // An unparseable URL makes httpUrl null, so the !! below throws NullPointerException;
        // executeJsonPostAsync reports that as code 100 and executeGetSync as 0.
        val httpUrl = selectiveEncode(networkRequest.url).toHttpUrlOrNull()
        val httpUrlBuilder = httpUrl?.newBuilder()
        for (queryParam in networkRequest.queryParams) {
            httpUrlBuilder?.addQueryParameter(queryParam.key, queryParam.value)
        }
        val requestBuilder = Request.Builder().url(httpUrlBuilder?.build()!!)
        when (requestType) {
            REQUEST_TYPE_POST -> {
                // With null data no body is attached, and the builder keeps OkHttp's default GET
                // method.
                networkRequest.data?.let {
                    val requestBody = it.toRequestBody(MEDIA_TYPE_JSON.toMediaTypeOrNull())
                    requestBuilder.post(requestBody)
                }
            }
            REQUEST_TYPE_GET -> {
                requestBuilder.get()
            }
        }

        for (header in networkRequest.headers) {
            requestBuilder.addHeader(header.key, header.value)
        }
        return requestBuilder
    }

    /**
     * Replaces every match in place, rescanning from index 0 after each change, so replace must
     * not contain search; a null replace deletes matches. Example: "a|b" becomes "a%7Cb".
     */
    private fun replace(
        search: String?,
        replace: String?,
        buffer: StringBuilder?
    ): StringBuilder? {
        if (null != buffer && null != search) {
            var index: Int
            do {
                index = buffer.indexOf(search)
                if (index >= 0) {
                    buffer.replace(index, index + search.length, replace ?: "")
                }
            } while (index >= 0)
        }
        return buffer
    }

    /**
     * Escapes ten characters before parsing, so '#' stays data instead of starting a fragment. '%'
     * is not escaped, so existing escapes pass through. An empty URL is returned unchanged.
     */
    private fun selectiveEncode(url: String): String {
        var retValue = url
        if (retValue.isNotEmpty()) {
            val value = StringBuilder(retValue)
            replace("|", "%7C", value)
            replace("\"", "%22", value)
            replace("<", "%3C", value)
            replace(">", "%3E", value)
            replace("#", "%23", value)
            replace("{", "%7B", value)
            replace("}", "%7D", value)
            replace("[", "%5B", value)
            replace("]", "%5D", value)
            replace(" ", "%20", value)
            retValue = value.toString()
        }
        return retValue
    }

    /**
     * Subclasses can override this; the interceptor gets maxRetries, and read and connect timeouts
     * come from the policy.
     */
    protected open fun createOkHttpClient(): OkHttpClient {
        getTAG()
        val interceptors: MutableList<Interceptor> = ArrayList()
        interceptors.add(NetworkInterceptor.create(getNetworkPolicy().maxRetries))
        val yOkHttpClient: OkHttpClient = YOkHttp.create(interceptors)
        return yOkHttpClient.newBuilder()
            .build().newBuilder()
            .readTimeout(getNetworkPolicy().readTimeOutMs, TimeUnit.MILLISECONDS)
            .connectTimeout(getNetworkPolicy().connectTimeOutMs, TimeUnit.MILLISECONDS)
            .build()
    }

    /**
     * Blocks until the response arrives, so it must not run on the main thread. Returns the status
     * code of the last attempt, because 429 retries happen in the interceptor.
     */
    override fun executeGetSync(networkRequest: NetworkRequest, cancellationSignal: CancellationSignal): Int {
        val requestBuilder = try {
            prepareRequestBuilder(networkRequest, REQUEST_TYPE_GET)
        } catch (e: Exception) {
            return 0
        }
        val request = requestBuilder.build()
        val call = okHttpClient.newCall(request)
        val response = try {
            call.execute()
        } catch (e: Exception) {
            return 0
        }

        return try {
             // use closes the response; the body is never read.
             response.use { it.code }
        } catch (e: Exception) {
            0
        }
    }

    override fun executeJsonPostAsync(
        networkRequest: NetworkRequest,
        networkListener: NetworkListener<String>,
        cancellationSignal: CancellationSignal
    ) {
        // Created before the checks, so early errors report latencyMs as -1.
        val networkStats = NetworkStats()
        // Fails fast with code 101 before any request is built. This error, and code 100 for a URL
        // that cannot be parsed, reach the listener on the caller's thread, while the other results
        // arrive on OkHttp's callback thread.
        if (!isNetworkAvailable(context) || isAirplaneModeOn(context)) {
            networkListener.onError(NETWORK_NOT_AVAILABLE_ERROR_CODE,
                NETWORK_NOT_AVAILABLE_ERROR_MESSAGE,
                networkStats
            )
            return
        }

        val requestBuilder = try {
            prepareRequestBuilder(networkRequest, REQUEST_TYPE_POST)
        } catch (e: Exception) {
            networkListener.onError(GENERIC_ERROR_CODE, e.message ?: GENERIC_ERROR_MESSAGE, networkStats)
            return
        }
        // Latency covers the queue wait and retries but not reading the body, since onResponse
        // records it first.
        val startTime = System.currentTimeMillis()
        val call = okHttpClient.newCall(requestBuilder.build())
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                networkStats.latencyMs = System.currentTimeMillis() - startTime
                // A call cancelled through the signal reports 102, not 100; the exception message
                // wins over the default text.
                if (call.isCanceled()) {
                    networkListener.onError(CALL_CANCELLATION_ERROR_CODE, e.message ?: CALL_CANCELLATION_ERROR_MESSAGE, networkStats)
                } else {
                    networkListener.onError(GENERIC_ERROR_CODE, e.message ?: GENERIC_ERROR_MESSAGE, networkStats)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    networkStats.latencyMs = System.currentTimeMillis() - startTime
                    // string() reads and closes the body and can throw IOException, which the
                    // catch below reports with the HTTP code.
                    val responseData = response.body?.string()
                    getTAG()
                    // Codes outside 200 to 299, including a final 429, go to onError with the body
                    // text as the message.
                    if (response.isSuccessful) {
                        networkListener.onSuccess(response.code, responseData ?: "", networkStats)
                    } else {
                        networkListener.onError(response.code, responseData ?: GENERIC_ERROR_MESSAGE, networkStats)
                    }
                } catch (e: java.lang.Exception) {
                    networkListener.onError(response.code, "DefaultNetworkService: onResponse: ${e.message}", networkStats)
                }
            }
        })

        // Registered after enqueue; if the signal is already cancelled, Android runs this listener
        // at once.
        cancellationSignal.setOnCancelListener(object : CancellationSignal.OnCancelListener {
                override fun onCancel() {
                    this@DefaultNetworkService.getTAG()
                    call.cancel()
                }
            })
    }

    /**
     * Any exception, such as a SecurityException, counts as offline, so the POST path fails with
     * 101.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        return try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
        } catch (e: Exception) {
            false
        }
    }

    /**
     * A missing setting reads as 0, and any exception counts as off.
     */
    private fun isAirplaneModeOn(context: Context): Boolean {
        return try {
            Settings.System.getInt(
                context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0
            ) == 1
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns a new policy on each call, but the client reads it only once.
     */
    override fun getNetworkPolicy(): NetworkPolicy {
        return DefaultNetworkPolicy()
    }
}
