/*
 * Decides which chat-library errors the app handles itself, returning true when handled and false
 * to leave the error to the caller. Cookie or partner-state failures start an asynchronous cookie
 * refresh on a main-thread scope. That refresh either notifies the chat layer or shows a common
 * error. Other request failures are handled only when their first error code is on the chat catch
 * list.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.tripledots.exception.TDSCookieInvalidRequestException
import com.yahoo.mobile.client.android.tripledots.exception.TDSPartnerIllegalStateException
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * TDS Error Handler implementation
 */
class TripleDotsErrorHandler(private val activity: FragmentActivity?) :
    TDSErrorHandler {
    companion object {
        private const val TAG = "TripleDotsErrorHandler"
    }

    /**
     * Main-dispatcher scope owned by this handler and used only by reconnect.
     */
    private val mainScope = MainScope()

    private fun reconnect() {
        mainScope.launch {
            val result =
                AucAccountManager.getInstance().refreshCookiesIfExpired(true)
            // On success, listeners learn that the cookie changed so the chat setup can run again;
            // on failure, the generic error UI is shown instead.
            if (result) {
                AucTripleDotsUtils.notifyCookieUpdated()
            } else {
                ErrorHandleUtils.errorHandlingWithCommonError()
            }
        }
    }

    override fun onError(error: Throwable): Boolean {
        val exception: TDSRequestException = if (error is TDSRequestException) {
            error
        } else {
            return false
        }

        // Without an activity nothing can be shown, so even reconnectable errors are returned as
        // unhandled.
        val activity = this.activity ?: return false

        // 1. Login status related error, retrigger initialization chain
        if (error is TDSCookieInvalidRequestException || error is TDSPartnerIllegalStateException) {
            reconnect()
            return true
        }

        // 2. Only chat error codes in the catch list are handled here
        val code = (exception.type as? TDSRequestException.Type.ErrorResponse)
            ?.errors
            ?.firstError?.code
        // For example, an ErrorResponse whose first code is in chatErrorsToCatch goes to
        // errorHandling with this TAG. A null code, a non-ErrorResponse type or an unlisted code
        // falls through to false.
        if (code != null && ErrorHandleUtils.isErrorTarget(code, ErrorHandleUtils.chatErrorsToCatch)) {
            ErrorHandleUtils.errorHandling(code, activity, TAG)
            return true
        }
        return false
    }
}
