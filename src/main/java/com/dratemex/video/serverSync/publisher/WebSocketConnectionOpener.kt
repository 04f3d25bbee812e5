/*
 * Builds the sync server's WebSocket request once, when the opener is constructed, and opens
 * sockets with it through the given OkHttpClient.
 */
package com.dratemex.video.serverSync.publisher

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The request defaults to the server URL plus syncSessionId/viewerId, with os, appId, appVer and
 * videoId (from uuidForXauthHeader) as query parameters; a caller passing its own request bypasses
 * all of these.
 */
class WebSocketConnectionOpener(val okHttpClient: OkHttpClient,
                                val syncSessionId: String,
                                val viewerId: String,
                                val uuidForXauthHeader: String?,
                                val w3ServerUrl: String,
                                val webSocketConfig: WebSocketConfig = WebSocketConfig(),
                                val request: Request =
                                        Request.Builder()
                                                .url("""$w3ServerUrl
                                            |$syncSessionId/$viewerId
                                            |?os=${webSocketConfig.os}
                                            |&appId=${webSocketConfig.appId}
                                            |&appVer=${webSocketConfig.vsdkVersion}
                                            |&videoId=$uuidForXauthHeader"""
                                                        .trimMargin("|")).build()) {

    /**
     * Each call opens a fresh socket with the same request, and OkHttp delivers that socket's
     * events to the listener on its own threads.
     */
    fun newWebsocket(webSocketListener: WebSocketListener): WebSocket {
        return okHttpClient.newWebSocket(request, webSocketListener)
    }

    companion object
}
