/*
 * Decides whether a TDS request error counts as handled. It refreshes account cookies through
 * ECAccountUtils for cookie-invalid errors when an activity is present, and for partner
 * illegal-state errors.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import android.app.Activity
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.tripledots.exception.TDSCookieInvalidRequestException
import com.yahoo.mobile.client.android.tripledots.exception.TDSPartnerIllegalStateException
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import kotlinx.coroutines.CoroutineScope

/**
 * Handles TDS request errors. On an invalid cookie or a partner illegal state the cookies are
 * refreshed; returns whether the error was handled.
 */
internal class TripleDotsErrorHandler(private val scope: CoroutineScope,
                            private val activity:Activity?) : TDSErrorHandler {
    private fun reconnect() {
        ECAccountUtils.refreshCookies()
    }

    override fun onError(error: Throwable): Boolean {
        // Branches are tried in order, so a cookie-invalid error with a null activity returns
        // false instead of reaching the general TDSRequestException branch that returns true.
        return when (error) {
            is TDSCookieInvalidRequestException -> {
                if(error is TDSRequestException && activity != null) {
                    reconnect()
                    true
                } else {
                    false
                }
            }
            is TDSPartnerIllegalStateException -> {
                // Partner illegal state refreshes cookies regardless of the activity.
                reconnect()
                true
            }
            is TDSRequestException -> true
            else -> false
        }
    }
}
