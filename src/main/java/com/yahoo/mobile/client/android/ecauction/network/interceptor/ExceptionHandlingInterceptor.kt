package com.yahoo.mobile.client.android.ecauction.network.interceptor

import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 用來 catch 在 `intercept` function 中拋出的 Exception，避免建立 request 相關實作時發生 error
 */
class ExceptionHandlingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            chain.proceed(chain.request())
        } catch (t: Throwable) {
            val exceptionName = t::class.java.simpleName
            val errorMessage = t.getStackTraceString()
            // The message is built but not reported anywhere
            val logMessage = "$exceptionName handle by ExceptionHandlingInterceptor and rethrow: $errorMessage"

            // Any Throwable, including runtime errors, is rethrown as IOException with the
            // original as its cause, so callers see an ordinary network failure.
            throw IOException(t.message, t)
        }
    }
}
