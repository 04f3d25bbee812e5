/*
 * Failure phase whose handling matches the connection-timeout failure state. Messages still reach
 * the publisher, an open goes back to the client-server sync state, a further failure starts
 * retries, and a retry request reports the current session to the retry object.
 */
package com.dratemex.video.serverSync.publisher.offsetPublisherStates

import com.dratemex.video.serverSync.publisher.RandomizedExponentialBackoffRetry
import com.dratemex.video.serverSync.publisher.ServerSyncOffsetPublisherImpl
import com.dratemex.video.serverSync.publisher.WebSocketSession

/**
 * State assumed when an established sync connection is lost. Further connection
 * failures start exponential retries, and every send is reported as failed while
 * in this state.
 */

internal class SyncFailureUseMemorizedOffsetState(override val serverSyncOffsetPublisherImpl: ServerSyncOffsetPublisherImpl) : IServerSyncOffsetPublisherPhaseState {
    override fun onConnectionFailure() {
        serverSyncOffsetPublisherImpl.assertMainThread()
        serverSyncOffsetPublisherImpl.startExponentialRetry()
    }

    override fun onConnectionOpen() {
        serverSyncOffsetPublisherImpl.assertMainThread()
        serverSyncOffsetPublisherImpl.changeToClientServerSyncState()
    }

    override fun onSyncMessage(message: String) {
        serverSyncOffsetPublisherImpl.assertMainThread()
        serverSyncOffsetPublisherImpl.onSyncMessageReceived(message)
    }

    /**
     * Sends fail even while a session object is still held, because nothing is forwarded in this
     * state.
     */
    override fun socketSend(payload: String, callback: (Boolean) -> Unit) {
        callback.invoke(false)
    }

    override fun startExponentialRetry(randomizedExponentialBackoffRetry: RandomizedExponentialBackoffRetry) {
        // The session may be null at this point and is passed through unchanged.
        randomizedExponentialBackoffRetry.onExponentialRetryFailure(websocketSession)
    }

    val websocketSession: WebSocketSession?
        get() = serverSyncOffsetPublisherImpl.webSocketSession

    companion object
}
