package com.yahoo.mobile.client.android.yvideosdk.cast

import android.util.Log
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.yahoo.mobile.client.android.yvideosdk.cast.data.CastDataHelper
import java.io.IOException

/**
 * UnifiedPlayerChannel wraps access to a CastDevice
 * and CastSession to implement a unified player protocol
 */
internal class UnifiedPlayerChannel : Cast.MessageReceivedCallback {

    companion object {
        /**
         * The unified player namespace
         */
        const val namespace = "urn:x-cast:com.valsatec.unifiedplayer"

        const val TAG = "UnifiedPlayerChannel"
    }

    /**
     * The CastDataHelper for Unified Player namespace
     */
    var castDataHelper: CastDataHelper = CastDataHelper()

    /**
     * OnMessageReceived called when any type of message received
     */
    override fun onMessageReceived(castDevice: CastDevice, namespace: String, message: String) {
        // Parsing happens before logging, so the log line appears after listeners have already
        // run.
        castDataHelper.parseCustomMessage(message)
        Log.d(TAG, "OnMessageReceived: $message")
    }

    /**
     * registerChannel used to streamline connection functionality
     */
    @Throws(IOException::class)
    fun registerChannel(mCastSession: CastSession) {
        mCastSession.setMessageReceivedCallbacks(namespace, this)
    }
    /**
     * unregisterChannel used to streamline connection functionality
     */
    @Throws(IOException::class)
    fun unregisterChannel(castSession: CastSession) {
        castSession.removeMessageReceivedCallbacks(namespace)
        // Clearing all listeners means anything registered must register again after the next
        // registerChannel.
        castDataHelper.clearListeners()
    }
    fun sendMessage(castSession: CastSession?, message: String, resultCallback: ResultCallback<Status>) {
        // A null session is reported by throwing instead of dropping the message, so callers must
        // catch or check first.
        if (castSession != null) {
            Log.d(TAG, "sending custom protocol message:$message to namespace:$namespace")
            castSession.sendMessage(namespace, message)
                .setResultCallback(resultCallback)
        } else {
            throw NullPointerException("castSession. Cannot send message:$message")
        }
    }

    /**
     * Add a CustomProtocolListener to the UnifiedPlayerChannel
     */
    fun addCustomProtocolListener(listener: CastDataHelper.CustomProtocolListener) {
        castDataHelper.addCustomProtocolListener(listener)
    }

    /**
     * Remove a CustomProtocolListener from the UnifiedPlayerChannel
     */
    fun removeCustomProtocolListener(listener: CastDataHelper.CustomProtocolListener) {
        castDataHelper.removeCustomProtocolListener(listener)
    }
}
