/*
 * Turns errors raised while a fragment is showing into user feedback. A caller-supplied handler is
 * asked first; otherwise the error becomes a toast, a connection snackbar, or nothing, depending
 * on its detail and request type. The fragment and the snackbar presenter are held weakly, so
 * handling stops quietly once the fragment has been collected. onError returns true on every path,
 * so callers treat every error as handled.
 */
package com.yahoo.mobile.client.android.tripledots.listener

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import com.yahoo.mobile.client.android.tripledots.fragment.ChannelListFragment
import com.yahoo.mobile.client.android.tripledots.fragment.ChannelPagerFragment
import com.yahoo.mobile.client.android.tripledots.fragment.PendingBubbleListFragment
import com.yahoo.mobile.client.android.tripledots.manager.ConnectionSnackbarPresenter
import com.yahoo.mobile.client.android.tripledots.model.firstError
import com.yahoo.mobile.client.android.tripledots.model.stackTraceString
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.utils.isViewFullyVisible
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException

internal class DefaultErrorHandler(
    private val customErrorHandler: TDSErrorHandler,
    private val connectionSnackbarPresenter: WeakReference<ConnectionSnackbarPresenter>,
    private val telemetryTracker: TelemetryTracker,
    private val fragmentRef: WeakReference<Fragment>
) : TDSErrorHandler {

    private fun showToast(type: TDSToastType, message: String) {
        // In release builds any message holding the default error code is dropped, so the fallback
        // text built in onError when no request type is known never reaches the user there.
        if (TDSEnvironment.isRelease && message.contains(TDSErrorCode.TDS_DEFAULT_ERROR.code)) {
            return
        }
        // Without a live fragment whose root view is a ViewGroup there is nowhere to attach the
        // toast, so it is dropped.
        val fragment = fragmentRef.get() ?: return
        val viewGroup = fragment.view as? ViewGroup ?: return
        TDSEnvironment.showToast(type, message, viewGroup)
    }

    override fun onError(error: Throwable): Boolean {
        // A collected fragment ends handling at once, and true is still returned.
        val fragment = fragmentRef.get() ?: return true

        val connectionSnackbarPresenter = connectionSnackbarPresenter.get()
        // The three list fragments count as visible even when their view is not fully on screen.
        val isVisible = fragment.view.isViewFullyVisible() ||
            fragment is ChannelListFragment ||
            fragment is ChannelPagerFragment ||
            fragment is PendingBubbleListFragment

        // Cancellations are swallowed before the custom handler, the UI or telemetry sees them.
        when (error) {
            is CancellationException -> return true
        }

        // Everything below, telemetry included, is skipped when the fragment is hidden or the
        // connection snackbar is already shown or queued.
        if (isVisible && (connectionSnackbarPresenter?.isSnackbarShownOrQueued() != true)) {
            // A true result from the custom handler replaces all default handling, including
            // telemetry and logging.
            if (!customErrorHandler.onError(error)) {
                val detail = error.firstError
                val type = (error as? TDSRequestException)?.type
                // The fallback text is the default message plus a code in parentheses. That code
                // is the request type's trackCode when the error is a TDSRequestException with a
                // type, else the default error code.
                val message = string(R.string.tds_error_message_default) +
                    " (${type?.trackCode ?: TDSErrorCode.TDS_DEFAULT_ERROR.code})"
                val errorCode = detail?.getErrorCode()
                if (errorCode != null) {
                    var displayMessage = message
                    val errorMessage = detail.detail
                    // The toast text is chosen in this order: bad-word text built from the first
                    // detail entry's invalidValue, then the error code's own message, then the
                    // detail's message, else the fallback.
                    if (errorCode == TDSErrorCode.IM_MESSAGE_CONTAIN_BADWORD && !errorMessage.isNullOrEmpty()) {
                        val detailMessage = errorMessage[0]
                        displayMessage = string(
                            R.string.tds_bad_word_text,
                            detailMessage.invalidValue ?: ""
                        )
                    } else if (!errorCode.message.isNullOrBlank()) {
                        displayMessage = errorCode.message
                    } else if (!detail?.message.isNullOrBlank()) {
                        displayMessage = detail.message
                    }
                    showToast(TDSToastType.ERROR, displayMessage)
                    // Returning here means errors with a recognised code are neither sent to
                    // telemetry nor logged.
                    return true
                } else {
                    when (type) {
                        // Offline and cancelled requests show nothing, but they are still tracked
                        // and logged below.
                        TDSRequestException.Type.NetworkUnavailable, TDSRequestException.Type.Cancellation -> {
                        }
                        // Service-unavailable and unknown failures go to the connection snackbar
                        // instead of a toast; with no live presenter, nothing is shown.
                        TDSRequestException.Type.ServiceUnavailable, TDSRequestException.Type.Unknown -> {
                            TDSLog.e(TAG, "show connection snackbar since error: $detail")
                            connectionSnackbarPresenter?.show(fragment.view)
                        }
                        else ->
                            showToast(TDSToastType.ERROR, message)
                    }
                }
                telemetryTracker.logEvent(error)

                TDSLog.e(TAG, error.stackTraceString)
            }
        }
        return true
    }

    companion object {
        private val TAG = DefaultErrorHandler::class.java.simpleName
    }
}
