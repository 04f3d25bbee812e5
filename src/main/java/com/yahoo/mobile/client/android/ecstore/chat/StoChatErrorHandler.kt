/*
 * Triggers an asynchronous cookie refresh when a chat error is a cookie-invalid or
 * partner-illegal-state exception, and always reports the error as not handled.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.tripledots.exception.TDSCookieInvalidRequestException
import com.yahoo.mobile.client.android.tripledots.exception.TDSPartnerIllegalStateException
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler

/**
 * StoChatErrorHandler
 *
 * TDS error handler of EC
 */
class StoChatErrorHandler : TDSErrorHandler {

    override fun onError(error: Throwable): Boolean {
        if (error is TDSCookieInvalidRequestException ||
            error is TDSPartnerIllegalStateException
        ) {
            // The refresh is only started here, so onError returns false before new cookies are in
            // place.
            StoAccountManager.getInstance().refreshCookiesIfExpiredAsync(true)
        }

        return false
    }
}
