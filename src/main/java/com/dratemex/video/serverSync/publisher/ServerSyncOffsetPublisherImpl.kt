/*
 * Drives a server sync session as a state machine. The current phase state comes from the state
 * factory and starts as the initial connection state; it handles sends and retry starts, and the
 * change methods swap phases. connectWebSocket opens a WebSocketSession that points back to this
 * object. Received sync messages reset the backoff counter and go on to the listener. Both failure
 * changes swap the phase and then at once start the exponential retry through the new state.
 */
package com.dratemex.video.serverSync.publisher

import android.os.Looper
import androidx.annotation.MainThread
import com.dratemex.video.serverSync.publisher.offsetPublisherStates.IServerSyncOffsetPublisherPhaseState
import okhttp3.OkHttpClient

class ServerSyncOffsetPublisherImpl(val syncSessionId: String,
                                    val viewerId: String,
                                    val serverSyncOffsetlistener: ServerSyncOffsetListener,
                                    val okHttpClient: OkHttpClient,
                                    val w3ServerUrl: String,
                                    val serverSyncOffsetPublisherStateFactory: ServerSyncOffsetPublisherStateFactory =  ServerSyncOffsetPublisherStateFactory(),
                                    val randomizedExponentialBackoffRetry: RandomizedExponentialBackoffRetry = RandomizedExponentialBackoffRetry()
) : ServerSyncOffsetPublisher {

    /**
     * Each change method reassigns this, and socketSend and startExponentialRetry delegate to
     * whichever phase is current.
     */
    internal var currentServerSyncOffsetPublisherState: IServerSyncOffsetPublisherPhaseState = serverSyncOffsetPublisherStateFactory.createInitialConnectionState(this)
    var webSocketSession: WebSocketSession? = null

    fun changeToIllegalState() {
        currentServerSyncOffsetPublisherState = serverSyncOffsetPublisherStateFactory.createIllegalState(this)
    }

    fun changeToClientServerSyncState() {
        currentServerSyncOffsetPublisherState = serverSyncOffsetPublisherStateFactory.createClientServerSyncState(this)
    }

    fun startExponentialRetry() {
        currentServerSyncOffsetPublisherState.startExponentialRetry(randomizedExponentialBackoffRetry)
    }

    /**
     * The state must be replaced before startExponentialRetry, because retry handling is delegated
     * to the current state.
     */
    fun changeToSyncConnectionFailureState() {
        currentServerSyncOffsetPublisherState = serverSyncOffsetPublisherStateFactory.createSyncConnectionTimeoutFailureState(this)
        // Start retry mechanism
        startExponentialRetry()
    }

    fun changeToSyncFailureMemorizeOffsetState() {
        currentServerSyncOffsetPublisherState = serverSyncOffsetPublisherStateFactory.createSyncFailureUseMemorizedOffsetState(this)
        // Start retry mechanism
        startExponentialRetry()
    }

    override fun connectWebSocket(videoUuid: String?) {
        val socketSession = WebSocketSession(this, syncSessionId, viewerId, videoUuid, okHttpClient, w3ServerUrl)
        socketSession.connect()
        // This is assigned only after connect returns, so while connect runs webSocketSession
        // still holds the previous session or null.
        webSocketSession = socketSession
    }

    override fun disconnect() {
        randomizedExponentialBackoffRetry.disconnect()
        webSocketSession?.disconnect()
    }

    @MainThread
    override fun onSyncMessageReceived(message: String) {
        // After this reset the next failure starts again from a 0..2-second range.
        randomizedExponentialBackoffRetry.resetCurrentRetryAttempt()
        serverSyncOffsetlistener.onSyncMessageReceivedSwitchToClientServerSync()
        serverSyncOffsetlistener.onTargetOffsetReceived(message)
    }

    /**
     * It throws instead of returning false, so the Boolean result is only ever true.
     */
    fun assertMainThread(): Boolean {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw RuntimeException("not on main thread")
        }
        return true
    }

    override fun socketSend(payload: String, callback: (Boolean) -> Unit) {
        currentServerSyncOffsetPublisherState.socketSend(payload, callback)
    }

    interface ServerSyncOffsetListener {
        fun onTargetOffsetReceived(response: String)
        fun onSyncMessageReceivedSwitchToClientServerSync()
    }

    companion object
}
