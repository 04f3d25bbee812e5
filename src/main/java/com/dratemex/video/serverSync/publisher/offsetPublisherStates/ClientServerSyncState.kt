/*
 * Handles publisher events while a sync connection is open. Incoming messages go to the publisher,
 * a connection failure moves it to the memorized-offset failure state, and sends go to the current
 * web socket session.
 */
package com.dratemex.video.serverSync.publisher.offsetPublisherStates

import com.dratemex.video.serverSync.publisher.RandomizedExponentialBackoffRetry
import com.dratemex.video.serverSync.publisher.ServerSyncOffsetPublisherImpl

internal class ClientServerSyncState(override val serverSyncOffsetPublisherImpl: ServerSyncOffsetPublisherImpl) : IServerSyncOffsetPublisherPhaseState {
    override fun onSyncMessage(message: String) {
        serverSyncOffsetPublisherImpl.assertMainThread()
        serverSyncOffsetPublisherImpl.onSyncMessageReceived(message)
    }

    override fun onConnectionFailure() {
        serverSyncOffsetPublisherImpl.assertMainThread()
        // A lost established connection goes to a different state than a failure before the first
        // open, which InitialConnectionState sends to the connection-failure state.
        serverSyncOffsetPublisherImpl.changeToSyncFailureMemorizeOffsetState()
    }

    override fun onConnectionOpen() {
        serverSyncOffsetPublisherImpl.assertMainThread()
        //no action required, already connected to the sync service
    }

    override fun socketSend(payload: String, callback: (Boolean) -> Unit) {
        // the session's own result is passed on; without a session the send is reported as failed
        val session = serverSyncOffsetPublisherImpl.webSocketSession
        if (session == null) {
            callback.invoke(false)
            return
        }
        session.socketSend(payload) { callback.invoke(it) }
    }

    override fun startExponentialRetry(randomizedExponentialBackoffRetry: RandomizedExponentialBackoffRetry) {
        // Retries run only in the failure states, so a retry request here ends the workflow in the
        // terminal illegal state.
        serverSyncOffsetPublisherImpl.changeToIllegalState()
    }

    companion object
}
