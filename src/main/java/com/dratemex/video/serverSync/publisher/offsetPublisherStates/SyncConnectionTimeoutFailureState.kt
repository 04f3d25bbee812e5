/*
 * Failure phase in which sync messages still reach the publisher and an open returns it to the
 * client-server sync state. A retry request is answered by reporting a failed attempt to the given
 * retry object, along with whatever session the publisher holds.
 */
package com.dratemex.video.serverSync.publisher.offsetPublisherStates

import com.dratemex.video.serverSync.publisher.RandomizedExponentialBackoffRetry
import com.dratemex.video.serverSync.publisher.ServerSyncOffsetPublisherImpl
import com.dratemex.video.serverSync.publisher.WebSocketSession

/**
 * State assumed after a sync connection failure.
 *
 * [SyncConnectionTimeoutFailureState.onConnectionFailure] starts exponential
 * retries, and every send is reported as failed while in this state.
 */
internal class SyncConnectionTimeoutFailureState (override val serverSyncOffsetPublisherImpl: ServerSyncOffsetPublisherImpl) : IServerSyncOffsetPublisherPhaseState {
    override fun onSyncMessage(message: String) {
        serverSyncOffsetPublisherImpl.assertMainThread()
        serverSyncOffsetPublisherImpl.onSyncMessageReceived(message)
    }

    override fun onConnectionFailure() {
        serverSyncOffsetPublisherImpl.assertMainThread()
        // Unlike the initial and connected states, a failure here does not change phase and
        // instead starts a retry.
        serverSyncOffsetPublisherImpl.startExponentialRetry()
    }

    override fun onConnectionOpen() {
        serverSyncOffsetPublisherImpl.assertMainThread()
        serverSyncOffsetPublisherImpl.changeToClientServerSyncState()
    }

    override fun socketSend(payload: String, callback: (Boolean) -> Unit) {
        callback.invoke(false);
    }

    override fun startExponentialRetry(randomizedExponentialBackoffRetry: RandomizedExponentialBackoffRetry) {
        // The session is read through the getter at call time, so it may be null.
        randomizedExponentialBackoffRetry.onExponentialRetryFailure(websocketSession)
    }

    /**
     * Not cached: each read returns the publisher's current session.
     */
    val websocketSession: WebSocketSession?
        get() = serverSyncOffsetPublisherImpl.webSocketSession

    companion object {}
}
