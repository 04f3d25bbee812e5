/*
 * First phase, before any connection has opened. An open moves the publisher to the client-server
 * sync state and a failure moves it to the connection-failure state. Sends go to the session when
 * one exists, sync messages are already passed on, and a retry request ends the workflow in the
 * illegal state.
 */
package com.dratemex.video.serverSync.publisher.offsetPublisherStates

import com.dratemex.video.serverSync.publisher.RandomizedExponentialBackoffRetry
import com.dratemex.video.serverSync.publisher.ServerSyncOffsetPublisherImpl

internal class InitialConnectionState(override val serverSyncOffsetPublisherImpl: ServerSyncOffsetPublisherImpl) : IServerSyncOffsetPublisherPhaseState {
    override fun onSyncMessage(message: String) {
        serverSyncOffsetPublisherImpl.assertMainThread()
        serverSyncOffsetPublisherImpl.onSyncMessageReceived(message)
    }

    override fun onConnectionFailure() {
        serverSyncOffsetPublisherImpl.assertMainThread()
        serverSyncOffsetPublisherImpl.changeToSyncConnectionFailureState()
    }

    /**
     * The caller's callback goes to the session unchanged, so the session's own result is what the
     * caller sees.
     */
    override fun socketSend(payload: String, callback: (Boolean) -> Unit) {
        // When the session is null the send is reported as failed.
        serverSyncOffsetPublisherImpl.webSocketSession?.socketSend(payload, callback) ?: callback.invoke(false)
    }

    override fun startExponentialRetry(randomizedExponentialBackoffRetry: RandomizedExponentialBackoffRetry) {
        serverSyncOffsetPublisherImpl.changeToIllegalState()
    }

    override fun onConnectionOpen() {
        serverSyncOffsetPublisherImpl.assertMainThread()
        serverSyncOffsetPublisherImpl.changeToClientServerSyncState()
    }
}
