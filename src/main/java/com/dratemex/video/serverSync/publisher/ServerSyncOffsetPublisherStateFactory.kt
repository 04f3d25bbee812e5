/*
 * Creates the five publisher phase states, each bound to the given ServerSyncOffsetPublisherImpl.
 * The impl holds this factory and calls it for its initial state during construction and in each
 * change method, so passing a different factory to its constructor lets other states be
 * substituted. The create methods are internal, so only code in the same module can call them.
 */
package com.dratemex.video.serverSync.publisher

import com.dratemex.video.serverSync.publisher.offsetPublisherStates.ClientServerSyncState
import com.dratemex.video.serverSync.publisher.offsetPublisherStates.IllegalState
import com.dratemex.video.serverSync.publisher.offsetPublisherStates.InitialConnectionState
import com.dratemex.video.serverSync.publisher.offsetPublisherStates.SyncConnectionTimeoutFailureState
import com.dratemex.video.serverSync.publisher.offsetPublisherStates.SyncFailureUseMemorizedOffsetState

class ServerSyncOffsetPublisherStateFactory {

    internal fun createClientServerSyncState(serverSyncOffsetPublisherImpl: ServerSyncOffsetPublisherImpl) : ClientServerSyncState {
        return ClientServerSyncState(serverSyncOffsetPublisherImpl)
    }

    internal fun createIllegalState(serverSyncOffsetPublisherImpl: ServerSyncOffsetPublisherImpl) : IllegalState {
        return IllegalState(serverSyncOffsetPublisherImpl)
    }

    /**
     * This is called from the impl's property initializer, so the impl passed in is still being
     * constructed.
     */
    internal fun createInitialConnectionState(serverSyncOffsetPublisherImpl: ServerSyncOffsetPublisherImpl) : InitialConnectionState {
        return InitialConnectionState(serverSyncOffsetPublisherImpl)
    }

    internal fun createSyncConnectionTimeoutFailureState(serverSyncOffsetPublisherImpl: ServerSyncOffsetPublisherImpl) : SyncConnectionTimeoutFailureState {
        return SyncConnectionTimeoutFailureState(serverSyncOffsetPublisherImpl)
    }

    internal fun createSyncFailureUseMemorizedOffsetState(serverSyncOffsetPublisherImpl: ServerSyncOffsetPublisherImpl) : SyncFailureUseMemorizedOffsetState {
        return SyncFailureUseMemorizedOffsetState(serverSyncOffsetPublisherImpl)
    }

}
