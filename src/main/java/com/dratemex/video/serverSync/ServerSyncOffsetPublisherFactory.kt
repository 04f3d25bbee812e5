/*
 * Builds a ServerSyncOffsetPublisher through a companion-level create call. It returns a
 * ServerSyncOffsetPublisherImpl wired with the given session, viewer, listener, HTTP client and
 * server URL, while the impl's state factory and backoff retry keep their defaults.
 */
package com.dratemex.video.serverSync

import com.dratemex.video.serverSync.publisher.ServerSyncOffsetPublisher
import com.dratemex.video.serverSync.publisher.ServerSyncOffsetPublisherImpl
import okhttp3.OkHttpClient

class ServerSyncOffsetPublisherFactory {
    companion object {
        fun create(syncSessionId: String,
                   viewerId: String,
                   serverSyncOffsetlistener: ServerSyncOffsetPublisherImpl.ServerSyncOffsetListener,
                   okHttpClient: OkHttpClient,
                   w3ServerUrl: String): ServerSyncOffsetPublisher {
            return ServerSyncOffsetPublisherImpl(syncSessionId, viewerId, serverSyncOffsetlistener, okHttpClient, w3ServerUrl)
        }
    }

}
