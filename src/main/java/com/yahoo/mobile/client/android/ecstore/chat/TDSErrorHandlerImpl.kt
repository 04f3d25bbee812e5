/*
 * Reacts to chat errors: a cookie-invalid or partner-state exception triggers a refresh of the
 * account cookies.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.tripledots.exception.TDSCookieInvalidRequestException
import com.yahoo.mobile.client.android.tripledots.exception.TDSPartnerIllegalStateException
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler

class TDSErrorHandlerImpl : TDSErrorHandler {
    override fun onError(error: Throwable): Boolean {
        when (error) {
            is TDSCookieInvalidRequestException,
            is TDSPartnerIllegalStateException -> {
                ECAccountUtils.refreshCookies()
                // Every path returns false, even after a refresh; any other error type causes no
                // action here.
                return false
            }
        }
        return false
    }
}
