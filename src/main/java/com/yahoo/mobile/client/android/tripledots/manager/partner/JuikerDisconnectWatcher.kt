/*
 * Listener that ignores messages and exceptions. It turns the ConnectionClosedOnError and
 * ConnectionClosed registration states into separate abstract callbacks for subclasses.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.ixravel.IMRegisterState
import com.yahoo.mobile.client.android.tripledots.TDSLog
import org.pribeno.im.IMMessage
import org.pribeno.im.IQMessage

abstract class JuikerDisconnectWatcher : JuikerCoreListener() {

    abstract fun onConnectionClosedOnError()

    abstract fun onConnectionClosed()

    override fun exceptionCallback(message: String) {
        /* no-op */
    }

    override fun imMessageCallback(imMessage: IMMessage) { /* no-op */
    }

    override fun iqMessageCallback(iqMessage: IQMessage) { /* no-op */
    }

    /**
     * Every state is logged before it is dispatched, and any state other than the two closed
     * states does nothing further. When registered through JuikerCoreListenerDispatcher, calls
     * arrive only while isEnabled is true.
     */
    override fun registrationState(state: IMRegisterState, message: String) {
        TDSLog.i(TAG, "state=$state, message=$message")
        when (state) {
            IMRegisterState.ConnectionClosedOnError -> onConnectionClosedOnError()
            IMRegisterState.ConnectionClosed -> onConnectionClosed()
            else -> { /* no-op */
            }
        }
    }

    companion object {
        private const val TAG = "JuikerDisconnectWatcher"
    }
}
