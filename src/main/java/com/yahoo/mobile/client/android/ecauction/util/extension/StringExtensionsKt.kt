/*
 * Decides whether a JSON error body reports a cookie or WSSID error by checking only the first
 * error's code against three known codes, and logs each match through SplunkTracker with its
 * message.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import com.yahoo.mobile.client.android.ecauction.account.CookieWssidErrorInterceptor
import com.yahoo.mobile.client.android.ecauction.base.extension.fromJson
import com.yahoo.mobile.client.android.ecauction.models.ECErrors
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker

@Suppress("MagicNumber")
internal fun String.isCookiesOrWssidError(): Boolean {
    val errors = this.fromJson(ECErrors::class.java)
    // A null parse result or an empty error list leaves this null, so the result is false.
    val error = errors?.errors?.firstOrNull()
    val hasCookiesOrWssidError = when (error?.code) {
        "00310001" -> {
            "00310001".log(error.message)
            true
        }

        "10100003" -> {
            "10100003".log(error.message)
            true
        }

        "10100004" -> {
            "10100004".log(error.message)
            true
        }

        else -> {
            false
        }
    }

    return hasCookiesOrWssidError
}

private fun String.log(message: String?) {
    SplunkTracker.logErrorStatus(this, CookieWssidErrorInterceptor.TAG, message)
}
