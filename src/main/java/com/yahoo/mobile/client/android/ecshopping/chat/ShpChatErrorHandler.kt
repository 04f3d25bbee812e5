/*
 * Handles chat SDK errors by starting an asynchronous cookie refresh on the shared account
 * manager, with the flag set to true, for invalid-cookie requests and for partner illegal-state
 * exceptions. Every other error type gets no action, and no refresh is awaited before onError
 * returns.
 */
package com.yahoo.mobile.client.android.ecshopping.chat

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.tripledots.exception.TDSCookieInvalidRequestException
import com.yahoo.mobile.client.android.tripledots.exception.TDSPartnerIllegalStateException
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler

@StabilityInferred(parameters = 1)
class ShpChatErrorHandler : TDSErrorHandler {

    override fun onError(error: Throwable): Boolean {
        when(error) {
            is TDSCookieInvalidRequestException -> {
                ShpAccountManager.instance.refreshCookiesIfExpiredAsync(true)
            }
            is TDSPartnerIllegalStateException -> {
                ShpAccountManager.instance.refreshCookiesIfExpiredAsync(true)
            }
        }

        // The error is never consumed here
        return false
    }

}
