package com.dratemex.video.serverSync.publisher.offsetPublisherStates

import com.dratemex.video.serverSync.publisher.RandomizedExponentialBackoffRetry
import com.dratemex.video.serverSync.publisher.ServerSyncOffsetPublisherImpl

/**
 * Terminal state of the publisher's state workflow.
 * All events are ignored and every send is reported as failed.
 */
internal class IllegalState(override val serverSyncOffsetPublisherImpl: ServerSyncOffsetPublisherImpl) : IServerSyncOffsetPublisherPhaseState {
    override fun onSyncMessage(message: String) {
        serverSyncOffsetPublisherImpl.assertMainThread()
        //no action
    }

    override fun onConnectionFailure() {
        serverSyncOffsetPublisherImpl.assertMainThread()
        //no action
    }

    override fun onConnectionOpen() {
        serverSyncOffsetPublisherImpl.assertMainThread()
        //no action
    }

    /**
     * Called without a main-thread assertion, unlike the event handlers; the payload is dropped.
     */
    override fun socketSend(payload: String, callback: (Boolean) -> Unit) {
        callback.invoke(false)
    }

    /**
     * Retries are not started from the terminal state.
     */
    override fun startExponentialRetry(randomizedExponentialBackoffRetry: RandomizedExponentialBackoffRetry) {
        //no action
    }

    companion object
}
