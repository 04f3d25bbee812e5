/*
 * Contract for one phase of the offset publisher. Each phase handles sync messages, connection
 * open and failure, sends and retry requests in its own way.
 */
package com.dratemex.video.serverSync.publisher.offsetPublisherStates

import com.dratemex.video.serverSync.publisher.RandomizedExponentialBackoffRetry
import com.dratemex.video.serverSync.publisher.ServerSyncOffsetPublisherImpl

internal interface IServerSyncOffsetPublisherPhaseState {
    fun onSyncMessage(message: String)
    fun onConnectionFailure()
    fun onConnectionOpen()
    fun socketSend(payload: String, callback: (Boolean) -> Unit)
    fun startExponentialRetry(randomizedExponentialBackoffRetry: RandomizedExponentialBackoffRetry)
    /**
     * Each phase acts and changes phase only through this shared publisher.
     */
    val serverSyncOffsetPublisherImpl: ServerSyncOffsetPublisherImpl
}
