/*
 * Builds one shared OkHttp client and Retrofit service when the object is first used, and exposes
 * suspend calls that turn category lists into query strings and map reads, status updates and seen
 * timestamps onto that service. Every request passes through the rate-limit interceptor and any
 * host-supplied client configuration. The two write calls send small JSON bodies, and when the
 * server answers 204 they build the result locally from the value that was sent.
 */
package com.yahoo.mobile.client.android.mbox.network

import com.google.gson.Gson
import com.yahoo.mobile.client.android.libs.tlscompact.TLSOkHttpClientWrapper
import com.yahoo.mobile.client.android.mbox.MboxEnvironment
import com.yahoo.mobile.client.android.mbox.model.MboxApiResponse
import com.yahoo.mobile.client.android.mbox.model.MboxCategory
import com.yahoo.mobile.client.android.mbox.model.MboxMessageStatus
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

internal object MboxClient {
    /**
     * Must stay declared before noldorService: properties initialize in order, and
     * createNoldorService reads httpClient, which would still be null if the two were swapped.
     */
    private val httpClient = createHttpClient()
    private val noldorService = createNoldorService()

    // region NoldorService

    private fun createHttpClient(): OkHttpClient {
        val httpClientConfiguration = MboxEnvironment.getInstance().httpClientConfiguration
        return TLSOkHttpClientWrapper.newBuilder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .callTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(RateLimitInterceptor())
            .apply {
                // Runs only when a configuration is supplied, after the timeouts and interceptor
                // are already set on the builder.
                httpClientConfiguration?.applyTo(this)
            }.build()
    }

    /**
     * The default endpoint is read once, when the object initializes, so later changes to the host
     * environment don't reach this service; Retrofit rejects a base URL that doesn't end in a
     * slash.
     */
    private fun createNoldorService(endPoint: String = MboxEnvironment.hostEnvironment.endPoint): NoldorService {
        return Retrofit.Builder()
            .client(httpClient)
            .baseUrl(endPoint)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(NoldorService::class.java)
    }

    // endregion NoldorService

    private fun jsonRequestBody(init: () -> Any): RequestBody =
        RequestBody.create(
            "application/json; charset=utf-8".toMediaTypeOrNull(),
            Gson().toJson(init())
        )

    /**
     * limit is sent as the count parameter and offset as the lastId cursor, and the parsed body is
     * returned as is.
     */
    suspend fun getMessages(
        cookie: String,
        categories: List<MboxCategory>,
        tags: String? = null,
        limit: Int,
        offset: String? = null
    ): MboxApiResponse = noldorService.getMessages(
        cookie = cookie,
        categories = MboxCategory.toQueryString(categories),
        tags = tags,
        count = limit,
        lastId = offset
    )

    suspend fun getUnseenMessagesCount(
        cookie: String,
        categories: List<MboxCategory>,
        tags: String? = null
    ): MboxApiResponse = noldorService.getUnseenMessagesCount(
        cookie = cookie,
        categories = MboxCategory.toQueryString(categories),
        tags = tags
    )

    suspend fun updateMessageStatus(
        cookie: String,
        messageId: String,
        status: MboxMessageStatus
    ): MboxApiResponse {
        // Unlike the read calls, this gets the whole Retrofit response so the status code can be
        // checked before the body.
        val response = noldorService.updateMessageStatus(
            cookie = cookie,
            messageId = messageId,
            body = jsonRequestBody {
                mapOf("status" to status.value)
            }
        )

        // A 204 response has no body, so the result is built locally
        return if (response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
            MboxApiResponse(status = status.value)
        } else {
            // Retrofit leaves the body null for error codes, so any non-2xx answer ends in this
            // IllegalStateException.
            response.body() ?: throw IllegalStateException("body is null")
        }
    }

    suspend fun updateSeenTimestamp(
        cookie: String,
        categories: List<MboxCategory>,
        timestamp: Long
    ): MboxApiResponse {
        val response = noldorService.updateSeenTimestamp(
            cookie = cookie,
            categories = MboxCategory.toQueryString(categories),
            body = jsonRequestBody {
                mapOf("timestamp" to timestamp)
            }
        )

        // A 204 response has no body, so the result is built locally
        return if (response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
            // Echoes the sent value, e.g. timestamp 12345 comes back as MboxApiResponse(timestamp
            // = 12345).
            MboxApiResponse(timestamp = timestamp)
        } else {
            response.body() ?: throw IllegalStateException("body is null")
        }
    }
}
