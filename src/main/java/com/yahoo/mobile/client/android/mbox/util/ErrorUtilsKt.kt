/*
 * Extension helpers that pull a structured API error out of a Retrofit HttpException by parsing
 * its error body with Gson. They also render that error as a one-line message.
 */
@file:JvmName("ErrorUtilsKt")

package com.yahoo.mobile.client.android.mbox.util

import com.google.gson.Gson
import com.yahoo.mobile.client.android.mbox.model.MboxApiError
import com.yahoo.mobile.client.android.mbox.model.MboxApiErrorResponse

import retrofit2.HttpException

internal fun MboxApiError.getErrorMessage(): String {
    return "httpResponseCode : $httpResponseCode, errorCode : $code, message : $message, details : $detail"
}

internal fun Throwable.getMboxError(): MboxApiError? {
    val e = this

    // Non-HTTP throwables give null, and parse failures are logged and also give null. On success,
    // the response's HTTP status code is stored on the error before it is returned.
    return if (e is HttpException) {
        val errorMessage = e.response()?.errorBody()?.string()

        try {
            val gson = Gson()
            gson.fromJson(errorMessage, MboxApiErrorResponse::class.java).run {
                error.apply {
                    httpResponseCode = e.code()
                }
            }
        } catch (e: Exception) {
            MboxLog.e("MboxApiError", "${e}")
            null
        }
    } else {
        null
    }
}
