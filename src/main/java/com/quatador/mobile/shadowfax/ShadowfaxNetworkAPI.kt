/*
 * Wraps one shared OkHttpClient in a lazily created singleton and sends blocking JSON POSTs with
 * it. getInstance uses double-checked locking on a volatile field, so all callers get the same
 * instance; init only triggers that creation early. executeJSONPost calls execute synchronously,
 * so it belongs off the Android main thread.
 */
package com.quatador.mobile.shadowfax

import android.content.Context
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends the JSON requests of the SDK with the OkHttp client from [ShadowfaxEnvironment].
 */
class ShadowfaxNetworkAPI private constructor(private val client: OkHttpClient) {

    /**
     * Posts the body and returns the response text; a failed call or a non-2xx status throws
     * [HttpConnectionException].
     */
    @Throws(HttpConnectionException::class)
    fun executeJSONPost(context: Context, url: String, headers: Map<String, String>?, body: String): String {
        val builder = Request.Builder().url(url).post(body.toRequestBody(JSON_MEDIA_TYPE))
        // header replaces any earlier value with the same name, so each map entry yields exactly
        // one header.
        headers?.forEach { (key, value) -> builder.header(key, value) }
        try {
            client.newCall(builder.build()).execute().use { response ->
                val text = response.body?.string() ?: ""
                if (!response.isSuccessful) {
                    // For a non-2xx status, the response body becomes the exception message, or
                    // the status message when the body is empty.
                    throw HttpConnectionException(response.code, text.ifEmpty { response.message })
                }
                return text
            }
        } catch (e: HttpConnectionException) {
            throw e
        } catch (e: IOException) {
            // Code 0 marks a call that got no HTTP response, such as a connection failure or
            // timeout; ShadowfaxNetworkHandler maps codes of 0 or below to its network error.
            throw HttpConnectionException(0, e.message, e)
        } catch (e: IllegalArgumentException) {
            throw HttpConnectionException(0, e.message, e)
        }
    }

    companion object {
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

        @Volatile
        private var sInstance: ShadowfaxNetworkAPI? = null

        @JvmStatic
        fun init(context: Context) {
            getInstance(context)
        }

        @JvmStatic
        fun getInstance(context: Context): ShadowfaxNetworkAPI =
            sInstance ?: synchronized(ShadowfaxNetworkAPI::class.java) {
                sInstance ?: ShadowfaxNetworkAPI(
                    ShadowfaxEnvironment.getOkHttpClient(context.applicationContext)).also { sInstance = it }
            }
    }
}
