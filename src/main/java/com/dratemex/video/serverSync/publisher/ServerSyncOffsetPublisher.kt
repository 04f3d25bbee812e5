/*
 * Contract for connecting and disconnecting the sync socket, handling received sync messages and
 * sending payloads.
 */
package com.dratemex.video.serverSync.publisher

interface ServerSyncOffsetPublisher {

    fun disconnect()

    fun onSyncMessageReceived(message: String)

    fun connectWebSocket(videoUuid: String?)

    fun socketSend(payload: String, callback: (isSent: Boolean) -> Unit)

}
