package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.util.NetworkUtils
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.UUID
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Extension method for [Call]
 */
fun <T> Call<T>.execute(listener: IMNCApiCallback<T>) : UUID {

    // Registered before enqueue so cancelRequest can reach the call while it is in flight. Both
    // callbacks remove it again.
    val requestId = MonocleApiRequestRegistry.createRequestId(this)

    enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, error: Throwable) {
            // Remove this call from memory
            MonocleApiRequestRegistry.removeCompletedRequest(requestId)

            val responseCode: Int
            val errorMessage: String
            // Branch order matters. Lost connectivity is checked first, so an UnknownHostException
            // while offline reports -1, not -2.
            when {
                !NetworkUtils.isNetworkAvailable(ContextRegistry.getApplicationContext()) -> {
                    responseCode = -1
                    errorMessage = "NoNetworkConnectionException"
                }
                error.cause is UnknownHostException -> {
                    responseCode = -2
                    errorMessage = UnknownHostException::class.java.simpleName
                }
                error.cause is SocketTimeoutException -> {
                    responseCode = -3
                    errorMessage = SocketTimeoutException::class.java.simpleName
                }
                // Detected by message text, not by exception type.
                error.message?.contains("Canceled") == true -> {
                    responseCode = -11
                    errorMessage = "Canceled"
                }
                else -> {
                    responseCode = 0
                    errorMessage = "UnKnownException"
                }
            }

            if (MNCConfigManager.isDebug) {
                // The debug message is built but not written anywhere
                "error : $error"
            }

            listener.onFailure(responseCode, errorMessage)
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            MonocleApiRequestRegistry.removeCompletedRequest(requestId)

            // A 2xx with a null body and any non-2xx response both end in the catch. The listener
            // then gets the HTTP code and message, not the negative codes above. Exceptions thrown
            // from listener.onSuccess are caught too, so onFailure can follow onSuccess.
            try {
                if (response.isSuccessful) {
                    response.body()?.let(listener::onSuccess)
                            ?: throw IllegalStateException("response body is null")
                } else {
                    throw IOException("response is failed")
                }
            } catch (t: Throwable) {
                if (MNCConfigManager.getInstance().isDebug) {
                    // The debug message is built but not written anywhere
                    "error :$t"
                    t.printStackTrace()
                }
                listener.onFailure(response.code(), response.message())
            }
        }
    })

    return requestId
}
