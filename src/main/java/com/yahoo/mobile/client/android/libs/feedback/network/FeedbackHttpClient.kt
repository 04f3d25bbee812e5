/*
 * Sends OkHttp requests through one client per instance, built once with a logging interceptor
 * tagged INTERCEPTOR_TAG. Each call rebuilds the request from its own fields, then runs it either
 * blocking through sendRequest or in the background through enqueueRequest.
 */
package com.yahoo.mobile.client.android.libs.feedback.network

import com.yahoo.mobile.client.share.yokhttp.LoggingInterceptor
import com.yahoo.mobile.client.share.yokhttp.YOkHttp
import java.io.IOException
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * A Http Client implementation using OkHttp
 */
class FeedbackHttpClient {

    private val client: OkHttpClient

    init {
        val interceptors = arrayListOf<Interceptor>().apply {
            add(LoggingInterceptor.create(INTERCEPTOR_TAG))
        }
        client = YOkHttp.create(interceptors)
    }

    /**
     * Blocks the calling thread until the response arrives, and network failures surface as
     * IOException.
     */
    @Throws(IOException::class) fun sendRequest(request: Request): Response {
        val clonedRequest = request.newBuilder().build()

        return client.newCall(clonedRequest).execute()
    }

    /**
     * Returns at once, and OkHttp later reports the response or failure to the callback.
     */
    fun enqueueRequest(request: Request, callback: Callback) {
        val clonedRequest = request.newBuilder().build()

        client.newCall(clonedRequest).enqueue(callback)
    }

    companion object {
        private const val INTERCEPTOR_TAG = "YAPPSTORE_INTERCEPTOR_TAG"

        @JvmStatic
        fun createRequestWithUrl(url: HttpUrl?): Request = Request.Builder().url(url!!).build()
    }


}
