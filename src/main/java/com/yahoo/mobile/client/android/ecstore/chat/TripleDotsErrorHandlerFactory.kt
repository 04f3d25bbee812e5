/*
 * Gives TDS a new TripleDotsErrorHandler on each create call, passing along the scope and the
 * possibly null activity.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import kotlinx.coroutines.CoroutineScope

class TripleDotsErrorHandlerFactory(private val scope: CoroutineScope,
                                    private val fragmentActivity: FragmentActivity?) : TDSErrorHandlerFactory {
    /**
     * A null fragmentActivity leaves cookie-invalid errors unhandled by the created handler.
     */
    override fun create(): TDSErrorHandler {
        return TripleDotsErrorHandler(scope, fragmentActivity)
    }
}
