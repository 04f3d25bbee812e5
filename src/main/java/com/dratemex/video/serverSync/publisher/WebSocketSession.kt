/*
 * Manages one sync WebSocket for the offset publisher: socket work runs on a single-thread
 * executor, and socket events are handed to the main thread. OkHttp listener callbacks are posted
 * through the main-looper Handler to whatever phase state the publisher currently holds, so that
 * state sees open, message and failure events on the main thread in posting order. connect opens
 * the first socket, and openNewWebSocketConnection replaces it after cancelling the old one.
 * disconnect queues a close and shuts the executor down, after which further submits are rejected.
 */
package com.dratemex.video.serverSync.publisher

import android.net.TrafficStats
import android.os.Handler
import android.os.Looper

import androidx.annotation.MainThread

import com.dratemex.video.serverSync.publisher.offsetPublisherStates.IServerSyncOffsetPublisherPhaseState

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class WebSocketSession(val serverSyncOffsetPublisherImpl: ServerSyncOffsetPublisherImpl,
                       val syncSessionId: String,
                       val viewerId: String,
                       val uuidForXauthHeader: String?,
                       val okHttpClient: OkHttpClient,
                       val w3ServerUrl: String,
                       val executorService: ExecutorService = Executors.newSingleThreadExecutor(),
                       val webSocketConnectionOpener: WebSocketConnectionOpener =
                               WebSocketConnectionOpener(okHttpClient, syncSessionId, viewerId, uuidForXauthHeader, w3ServerUrl),
                    val HANDLER: Handler = Handler(Looper.getMainLooper())) : WebSocketListener() {

    /**
     * Within this class it is read and written only inside executor tasks, so the single worker
     * thread serialises replace, send and close.
     */
    var activeSocket: WebSocket? = null

    @MainThread
    private fun getCurrentPhaseState(): IServerSyncOffsetPublisherPhaseState {
        return serverSyncOffsetPublisherImpl.currentServerSyncOffsetPublisherState
    }

    @MainThread
    fun connect() {
        TrafficStats.setThreadStatsTag(5555)
        openNewWebSocketConnection()
    }

    @MainThread
    fun disconnect() {
        executorService.submit {
            activeSocket?.close(1001, null)
        }
        // Shutdown still lets the queued close task run, but any later reconnect or send submit
        // throws RejectedExecutionException.
        executorService.shutdown()
    }

    fun onErrorWhileSubmittingTask(error: Throwable) {
        HANDLER.post(ErrorSubmitTask(error))
    }

    override fun onFailure(webSocket: WebSocket, e: Throwable, response: Response?) {
        // Posting moves the failure off OkHttp's thread to the main thread before the current
        // phase state handles it.
        HANDLER.post {
            "onFailure: ${e.message}".run {

            }
            getCurrentPhaseState().onConnectionFailure()
        }
    }

    override fun onMessage(webSocket: WebSocket, message: String) {
        HANDLER.post {
            "onMessage: $message".run {

            }
            getCurrentPhaseState().onSyncMessage(message)
        }
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        HANDLER.post {
            getCurrentPhaseState().onConnectionOpen()
        }
    }

    @MainThread
    fun openNewWebSocketConnection() {
            executorService.submit {
                try {
                    activeSocket?.cancel()
                    activeSocket = webSocketConnectionOpener.newWebsocket(this)
                } catch (throwable: Throwable) {
                    // Errors from creating the socket are posted to the main thread instead of
                    // staying inside the unread Future that submit returns.
                    onErrorWhileSubmittingTask(throwable)
                }
            }
    }

    @MainThread
    fun socketSend(payload: String, callback: (Boolean) -> Unit) {
            // Sending on the executor orders the send after any pending reconnect, so it uses the
            // newest socket; the callback runs on the executor thread, not the main thread.
            executorService.submit {
                // The callback gets the result of send, and false when there is no socket.
                activeSocket?.send(payload)?.let { callback.invoke(it) } ?: callback.invoke(false)
            }
    }

    companion object
}
