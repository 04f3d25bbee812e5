/*
 * Shows VisibleException messages as snackbars anchored to a view, and sends other handled
 * exceptions to tracking. startReceiveError sets the anchor and registers with ErrorManager, which
 * delivers errors on the main thread. stopReceiveError drops the anchor, forgets the snackbars and
 * unregisters. At most one snackbar per display group is kept at a time, and a group's entry is
 * removed when its snackbar is dismissed, so the next error in that group builds a new one.
 */
package com.yahoo.mobile.client.android.ecstore.error

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import java.io.InterruptedIOException
import java.util.concurrent.CancellationException
import okhttp3.internal.http2.StreamResetException

class DefaultErrorObserver : StoErrorObserver {

    private var anchorView: View? = null

    /**
     * An entry lives until its snackbar is dismissed, so a second error in the same group
     * meanwhile reuses the existing snackbar and its older text.
     */
    private val snackBars = mutableMapOf<Int, Snackbar>() // displayGroup to snackbar

    override fun onReceivedError(e: Throwable) {

        val isDebugMode = ECSuperEnvironment.buildType.isDebug()
        if (isDebugMode) {
            e.printStackTrace()
        }

        // Render error to UI
        if (e is VisibleException) {
            // In debug builds the text is never null: a null display message becomes empty,
            // followed by the raw message on a new line. In release builds a null display message
            // skips the snackbar.
            val displayMsg = if (isDebugMode) {
                "${e.displayMessage ?: ""}\n${e.message}"
            } else {
                e.displayMessage
            }
            anchorView?.let { anchor ->
                if (displayMsg != null) {
                    val displayGroup = e.displayGroup
                    val snackbar = snackBars.getOrPut(displayGroup) {
                        Snackbar.make(anchor, displayMsg, Snackbar.LENGTH_LONG).apply {
                            addCallback(object : Snackbar.Callback() {
                                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                                    snackBars.remove(displayGroup)
                                }
                            })
                        }
                    }
                    // A reused snackbar that is still visible is not shown again.
                    if (!snackbar.isShown) {
                        snackbar.show()
                    }
                }
            }
        }

        // Tracking (ignore common exceptions)
        if (e is StreamResetException
                || e is InterruptedIOException // include SocketTimeoutException
                || e is CancellationException) {
            // drop
        } else {
            // Only reached for exceptions other than the three dropped types. A VisibleException
            // is logged even when its cause is one of those types, because only the wrapper's own
            // class is checked.
            ECSuperFlurryTracker.logHandledException(e)
        }
    }

    fun startReceiveError(anchorView: View) {
        this.anchorView = anchorView
        ErrorManager.registerObserver(this)
    }

    fun stopReceiveError() {
        anchorView = null
        // Clearing forgets the snackbars but does not dismiss them.
        snackBars.clear()
        ErrorManager.unregisterObserver(this)
    }
}
