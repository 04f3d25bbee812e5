/*
 * Keeps a single OkHttp WebSocket to a chat endpoint, lets callers join and leave rooms over it,
 * and reports messages, failures and disconnects to an OnSocketListener. A caller builds the
 * client with Builder and awaits connect(), which suspends until the private OnConnectedListener
 * sees the socket open or fail. On open it rejoins all remembered rooms and arms a TickHandler
 * timer; each message received while connected restarts that timer, and if it fires the socket is
 * closed as unresponsive. socketStatus, the current webSocket and the on-demand flag are shared by
 * all callbacks, and failure or close callbacks from a socket that is no longer current are
 * dropped.
 */
package com.yahoo.mobile.client.android.ecauction.client

import androidx.annotation.StringDef
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.SocketChatRoomAction
import com.yahoo.mobile.client.android.ecauction.models.SocketKeepAliveMessages
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import com.yahoo.mobile.client.share.util.UiThreadUtils
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own WebSocketListener, so OkHttp reports the events of the socket it creates
 * straight to these overrides; instances come only from Builder because the constructor is
 * private.
 */
class SocketClient private constructor() : WebSocketListener() {

    class Builder(private val connectUrl: String) {
        private var listener: OnSocketListener? = null

        // default read timeout 10s
        private var readTimeoutSeconds = 10L

        // make default as 2.5 minutes
        private var unresponsiveTimeoutSeconds = 150L

        fun setListener(listener: OnSocketListener): Builder {
            this.listener = listener
            return this
        }

        fun setReadTimeoutSeconds(readTimeoutSeconds: Long): Builder {
            this.readTimeoutSeconds = readTimeoutSeconds
            return this
        }

        /**
         * Takes whole seconds as Int and widens them to Long, e.g. 60 becomes 60L and later a
         * 60000 ms delay in TickHandler.
         */
        fun setUnresponsiveTimeoutSeconds(unresponsiveTimeoutSeconds: Int): Builder {
            this.unresponsiveTimeoutSeconds = unresponsiveTimeoutSeconds.toLong()
            return this
        }

        /**
         * Each call makes a separate client; a listener left unset stays null, so all listener
         * callbacks become no-ops.
         */
        fun build(): SocketClient {
            val socketClient = SocketClient()
            socketClient.url = connectUrl
            socketClient.socketListener = listener
            socketClient.readTimeoutSeconds = readTimeoutSeconds
            socketClient.unresponsiveTimeoutSeconds = unresponsiveTimeoutSeconds
            return socketClient
        }
    }

    /**
     * onDisconnected is reached only after a close requested through disconnect(); other closes
     * arrive as onFailure with a Throwable whose message is a track code.
     */
    interface OnSocketListener {
        fun onDebugMsg(msg: String)
        fun onFailure(t: Throwable?)
        fun onMessage(msg: String?)
        fun onDisconnected(code: Int, reason: String?)
    }

    /**
     * Bridges socket callbacks to the suspended connect() call; once clearSocketResource nulls it,
     * open and unresponsive events reach nobody.
     */
    private interface OnConnectedListener {
        fun onOpen()

        // called when no message arrives within the unresponsive timeout
        fun onUnresponsive()

        // happened when building the WS connection
        fun onInitFailure(t: Throwable)
    }

    private var url: String? = null
    private var readTimeoutSeconds = 10L
    private var unresponsiveTimeoutSeconds = 150L
    private var socketListener: OnSocketListener? = null

    @SocketStatus
    private var socketStatus = SOCKET_STATUS_DISCONNECT

    /**
     * The socket from the latest doConnect; failure and close callbacks compare against it by
     * identity, so nulling it makes those callbacks of an old socket inert.
     */
    private var webSocket: WebSocket? = null
    private var connectListener: OnConnectedListener? = null
    private var ticker: TickHandler? = null

    // joined rooms, rejoined after the connection opens
    private val roomIds = hashSetOf<String>()

    /**
     * Set by each track call and cleared when a connection opens; decides whether an unexpected
     * close is also tracked as TRACK_ERROR_UNKNOWN_RECONNECT.
     */
    private var isGetTrackIssue = false
    /**
     * True once disconnect() was called; only doConnect resets it, and only when a socket already
     * exists.
     */
    private var isOnDemandDisconnected = false

    /**
     * Runs on the IO dispatcher and suspends until the socket opens, returning
     * SOCKET_STATUS_CONNECT, or until a failure before opening, which is thrown to the caller.
     */
    suspend fun connect(): String = withContext(Dispatchers.IO) {
        suspendCoroutine { continuation ->
            connectListener = object : OnConnectedListener {
                override fun onOpen() {
                    socketStatus = SOCKET_STATUS_CONNECT
                    isGetTrackIssue = false
                    // Rooms joined before or during an earlier connection get join actions again
                    // on the new socket.
                    roomIds.forEach { it?.let { joinSocketRoom(it) } }
                    // The ticker is reused across reconnects; resume cancels any pending timeout
                    // before arming a new one of unresponsiveTimeoutSeconds.
                    ticker = ticker ?: TickHandler()
                    ticker?.resume(time = unresponsiveTimeoutSeconds, listener = connectListener)
                    continuation.resume(SOCKET_STATUS_CONNECT)
                }

                // Reached from onFailure before the status becomes connect, or from doConnect when
                // creating the socket throws; resources are cleared before the exception leaves
                // connect().
                override fun onInitFailure(t: Throwable) {
                    clearSocketResource()
                    continuation.resumeWithException(t)
                }

                override fun onUnresponsive() {
                    track(TRACK_ERROR_UNRESPONSIVE)
                    socketListener?.onFailure(Throwable(TRACK_ERROR_UNRESPONSIVE))
                    webSocket?.close(SOCKET_STATE_NORMAL_CLOSE, null)
                    // Nulling webSocket here means the onClosed and onFailure callbacks of the
                    // closed socket return early.
                    clearSocketResource()
                }
            }

            doConnect()
        }
    }

    /**
     * The open status set by onOpen before connectListener runs does not count as connected.
     */
    fun isConnected(): Boolean {
        return SOCKET_STATUS_CONNECT == socketStatus
    }

    fun joinSocketRoom(roomId: String) {
        if (ECSuperEnvironment.buildType.isNotRelease()) {
            socketListener?.onDebugMsg("open socket : the room id is $roomId")
        }
        val msg = SocketChatRoomAction(SOCKET_ACTION_JOIN, roomId).toJson()
        // The id is remembered even when send does nothing because no socket exists, so it is
        // joined when the next connection opens.
        roomIds.add(roomId)
        if (msg.isBlank().not()) {
            send(msg)
        }
    }

    /**
     * Leaving the last remembered room closes the socket as an on-demand disconnect, which ends in
     * onDisconnected and drops the listener.
     */
    fun leaveSocketRoom(roomId: String) {
        if (ECSuperEnvironment.buildType.isNotRelease()) {
            socketListener?.onDebugMsg("leave socket : the room id is $roomId")
        }

        val msg = SocketChatRoomAction(SOCKET_ACTION_LEAVE, roomId).toJson()
        // A blank encoding sends nothing and keeps the room id remembered.
        if (msg.isBlank().not()) {
            send(msg)
            roomIds.remove(roomId)
            if (roomIds.isEmpty()) {
                disconnect()
            }
        }
    }

    /**
     * Tags the report with the current room ids and marks that an issue was tracked.
     */
    private fun track(code: String, trackDetail: JSONObject = JSONObject()) {
        isGetTrackIssue = true
        ErrorHandleUtils.sendSplunkTrack(
            TRACK_MSG,
            code,
            roomIds.toString(),
            trackDetail
        )
    }

    /**
     * Resets to the disconnected state and stops the timer; roomIds and socketListener are kept,
     * so a later connect() rejoins the same rooms.
     */
    private fun clearSocketResource() {
        socketStatus = SOCKET_STATUS_DISCONNECT
        connectListener = connectListener?.let { null }
        ticker?.stop()
        webSocket = webSocket?.let { null }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        // Failures of a socket that is no longer the current one are ignored.
        if (webSocket !== this.webSocket) return
        if (ECSuperEnvironment.buildType.isNotRelease()) {
            socketListener?.onDebugMsg("onFailure : [$t], response : [$response]")
        }

        // JSONObject.put can throw JSONException; the payload then simply lacks that field.
        val errorData = JSONObject()
        try {
            errorData.put("throwable", t.toString())
            response?.let {
                errorData.put("response", response.toString())
            }
        } catch (e: JSONException) {
            // ignore
        }

        track(TRACK_ERROR_ON_FAIL, ErrorHandleUtils.getTrackData(TAG, errorData))
        // Only a failure before the connection is established goes to onInitFailure; after onOpen
        // has resumed connect(), its continuation must not be resumed again.
        if (SOCKET_STATUS_CONNECT != socketStatus) {
            connectListener?.onInitFailure(t)
        }
        // Because track above has just set isGetTrackIssue, an unrequested failure is always also
        // tracked with the unknown-reconnect code.
        checkIsOnDemandDisconnect()
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        onHandleMessage(text)
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        // Binary frames are passed on as a lowercase hex string, e.g. bytes 0x0A 0xFF become
        // "0aff".
        onHandleMessage(bytes.hex())
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        // An intermediate status; connectListener.onOpen promotes it to connect.
        socketStatus = SOCKET_STATUS_OPEN
        connectListener?.onOpen()
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        // Answers the server's close with a normal close code so the close handshake can complete.
        webSocket.close(SOCKET_STATE_NORMAL_CLOSE, null)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        // Closes of a socket that is no longer the current one are ignored.
        if (webSocket !== this.webSocket) return
        // A requested close reports onDisconnected and drops the listener; for an unrequested one
        // the check itself has already reported a failure and cleared resources.
        if (checkIsOnDemandDisconnect()) {
            socketListener?.onDisconnected(code, reason)
            socketListener = null
            clearSocketResource()
        }
    }

    fun send(content: String) {
        webSocket?.send(content)
    }

    /**
     * Returns whether the current close was requested; if not, it notifies the listener with
     * TRACK_ERROR_UNKNOWN_RECONNECT, tracks it when an issue was already tracked, and clears
     * socket state.
     */
    private fun checkIsOnDemandDisconnect(): Boolean {
        val isDisconnect = if (isOnDemandDisconnected) {
            true
        } else {
            if (isGetTrackIssue) {
                track(TRACK_ERROR_UNKNOWN_RECONNECT)
            }
            socketListener?.onFailure(Throwable(TRACK_ERROR_UNKNOWN_RECONNECT))
            clearSocketResource()
            false
        }

        socketListener?.onDebugMsg("SocketClient --> checkIsOnDemandDisconnect: $isDisconnect")
        return isDisconnect
    }

    private fun doConnect() {
        socketListener?.onDebugMsg("SocketClient --> doConnect")
        // An existing socket is closed first, and the flag is reset right away so an unexpected
        // close of the next socket is not taken as requested; the old socket's failure and close
        // callbacks are ignored once webSocket is replaced.
        if (null != webSocket) {
            disconnect()
            isOnDemandDisconnected = false
        }

        // send the account cookies with the WebSocket request
        val request: Request =
            Request.Builder()
                .url(url!!)
                .addHeader("Cookie", AucAccountManager.getInstance().getFullCookies())
                .build()
        try {
            val client = OkHttpClient().newBuilder()
                .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
                .build()
            // Registers this instance as listener, so all events of the new socket arrive in the
            // overrides above.
            webSocket = client.newWebSocket(request, this)
            client.dispatcher.executorService.also { executorService ->
                executorService.shutdown()
            }
        } catch (e: Exception) {
            // Any exception while creating the client or socket becomes an init failure, which
            // clears resources and makes connect() throw.
            connectListener?.onInitFailure(Throwable(e.toString()))
        }
    }

    private fun disconnect() {
        // Marks the coming close as requested before closing, so onClosed reports onDisconnected
        // instead of a failure.
        isOnDemandDisconnected = true
        // A missing socket yields false here instead of null.
        val isShutDown = webSocket?.close(SOCKET_STATE_NORMAL_CLOSE, "disconnect") ?: false
        socketListener?.onDebugMsg("SocketClient --> disconnect: $isShutDown")
    }

    /**
     * Only the connect status forwards messages; in the disconnect status a message triggers
     * disconnect(), and in the open status it is dropped.
     */
    private fun onHandleMessage(msg: String) {
        when (socketStatus) {
            SOCKET_STATUS_DISCONNECT -> disconnect()
            SOCKET_STATUS_CONNECT -> UiThreadUtils.runOnUiThread {
                // Restarting the timer before parsing means keep-alive frames also count as
                // activity.
                ticker?.resume(time = unresponsiveTimeoutSeconds, listener = connectListener)

                // should make sure what the message content and update the tick handler before handling the message
                val keepAliveMessage = try {
                    ECSuperGsonRegistry.gson.fromJson(
                        msg,
                        SocketKeepAliveMessages::class.java
                    )
                } catch (_: Throwable) {
                    null
                }

                // Only frames parsed with isKeepAlive true are swallowed; text that fails to parse
                // is forwarded unchanged.
                if (keepAliveMessage?.isKeepAlive == true) {
                    return@runOnUiThread
                }

                socketListener?.onMessage(msg)
            }
        }

        when {
            ECSuperEnvironment.buildType.isNotRelease() -> {
                socketListener?.onDebugMsg("onHandleMessage : [mSocketStatus: $socketStatus ], [msg: $msg]")
            }
        }
    }

    /**
     * Runs one pending timeout at a time on the main scope; resume replaces the pending one, and
     * stop cancels it without firing.
     */
    private class TickHandler {
        private var job: Job? = null
        private val mainScope = MainScope()
        private var onConnectedListener: OnConnectedListener? = null

        fun resume(time: Long, listener: OnConnectedListener?) {
            stop()
            onConnectedListener = listener
            job = mainScope.launch {
                // For the default 150 seconds this waits 150000 ms before reporting unresponsive.
                delay(TimeUnit.SECONDS.toMillis(time))
                onConnectedListener?.onUnresponsive()
            }
        }

        fun stop() {
            job?.cancel()
            job = null
            onConnectedListener = null
        }
    }

    companion object {
        private const val TAG = "SocketClient"

        const val SOCKET_STATUS_CONNECT = "connect"
        private const val SOCKET_STATUS_DISCONNECT = "disconnect"
        private const val SOCKET_STATUS_OPEN = "open"

        private const val SOCKET_ACTION_JOIN = "join"
        private const val SOCKET_ACTION_LEAVE = "leave"
        const val SOCKET_ACTION_SEND_MESSAGE = "sendMessage"

        /**
         * WebSocket close code for a normal closure, used by each close this class starts.
         */
        private const val SOCKET_STATE_NORMAL_CLOSE = 1000

        // splunk log attrs
        private const val TRACK_MSG = "socketTrack"
        private const val TRACK_ERROR_ON_FAIL = "1000"
        private const val TRACK_ERROR_UNKNOWN_RECONNECT = "1001"
        private const val TRACK_ERROR_UNRESPONSIVE = "1002" // happened n seconds without any message
        private const val TRACK_ERROR_INIT_FAIL = "1003" // happened when initializing the WS
    }

    @StringDef(SOCKET_STATUS_CONNECT, SOCKET_STATUS_DISCONNECT)
    @Retention(AnnotationRetention.SOURCE)
    private annotation class SocketStatus

    @StringDef(SOCKET_ACTION_JOIN, SOCKET_ACTION_LEAVE, SOCKET_ACTION_SEND_MESSAGE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class SocketAction

    @StringDef(TRACK_ERROR_UNKNOWN_RECONNECT, TRACK_ERROR_ON_FAIL, TRACK_ERROR_INIT_FAIL)
    @Retention(AnnotationRetention.SOURCE)
    private annotation class SocketTrack
}
