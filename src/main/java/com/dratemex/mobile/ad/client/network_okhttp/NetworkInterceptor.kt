/*
 * Retries a request only on HTTP 429, with no delay between attempts, and returns the last
 * response.
 */
package com.dratemex.mobile.ad.client.network_okhttp

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class NetworkInterceptor private constructor(private val maxRetries: Int) : Interceptor {

    companion object {
        fun create(maxRetries: Int): NetworkInterceptor {
            return NetworkInterceptor(maxRetries)
        }

        fun shouldRetry(response: Int): Boolean {
            return response == 429
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        var response: Response? = null
        var tryCount = 0
        // maxRetries counts total attempts, at least one: with 3 and repeated 429s the request
        // goes out three times and the third 429 is returned. Each earlier body is closed before
        // proceeding again.
        do {
            if(null != response) response.body!!.close()
            response = chain.proceed(request)
            if(response.isSuccessful) {
                break
            }
            val responseCode =  response.code
            if(!shouldRetry(responseCode)) {
                break
            }
            tryCount++
        } while (tryCount < maxRetries)

        return response!!
    }
}
