/*
 * Keeps one shared socket connection and routes its incoming messages to listeners keyed by room
 * ID. joinSocketRoom builds the client on first use and waits in checkConnection for one shared
 * connect attempt with retries. It then asks the client to join the room and records the listener
 * with status ROOM_NOT_JOINED. onMessage sets a room to ROOM_JOINED when a join response reports
 * success, and forwards live messages by chatRoomId. onDisconnected drops the client, the
 * connection state and every room, so the next join starts from scratch.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager

import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.client.SocketClient
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.exception.ImRegistrationException
import com.yahoo.mobile.client.android.ecauction.models.SocketJoinResponse
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveMessage
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveMessages
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.pow

object SocketManager : SocketClient.OnSocketListener {
    interface SocketListener {
        fun onSocketConnectFail()
        fun onSocketReceiveMessage(msgData: SocketLiveMessage)
        fun onDebugMsg(msg: String)
    }

    private enum class RoomStatus {
        ROOM_NOT_JOINED,
        ROOM_JOINED
    }

    /**
     * retryWhen numbers attempts from 0, so attempts 0, 1 and 2 retry after 200, 400 and 800 ms,
     * and attempt 3 gives up, for at most four connect calls.
     */
    private const val RETRY_MAXIMUM_COUNTS = 2
    private const val RETRY_DELAY_BASE_TIME = 200L
    private const val TAG = "SocketManager"

    private var socketClient: SocketClient? = null

    private val roomsListenerMap: HashMap<String, SocketListener> = HashMap()
    private val roomsStatusMap: HashMap<String, RoomStatus> = HashMap()
    private val mainScope = MainScope()

    /**
     * Null means no connect attempt exists yet. Once set, every caller awaits the same result
     * until onDisconnected resets it to null.
     */
    internal var checkConnection: CompletableDeferred<Unit>? = null
    private suspend fun checkConnection() = withContext(Dispatchers.Main) {
        // Reading and setting the field on Main means only the first concurrent caller starts a
        // connect job, and the others reuse its deferred.
        val deferred = checkConnection ?: CompletableDeferred<Unit>().also { newDeferred ->
            checkConnection = newDeferred
            mainScope.launch {
                runCatching {
                    flow {
                        withContext(Dispatchers.IO) {
                            connect()
                        }
                        emit(Unit)
                    }.retryWhen { throwable, attempt ->
                        // Retries with exponential backoff unless the failure is not recoverable
                        val exception = throwable
                        // The listed exceptions stop retrying at once and fail the deferred with
                        // that exception.
                        when {
                            (exception is ApiRequestException && exception.type == 5) ||
                                exception is ImRegistrationException ->
                                false
                            else -> {
                                // For example, attempt 1 waits 200 * 2^1 = 400 ms before connect
                                // runs again.
                                if (attempt <= RETRY_MAXIMUM_COUNTS) {
                                    delay(RETRY_DELAY_BASE_TIME * (2.0.pow(attempt.toDouble()).toInt()))
                                }
                                attempt <= RETRY_MAXIMUM_COUNTS
                            }
                        }
                    }.first()
                }.onSuccess {
                    newDeferred.complete(Unit)
                }.onFailure {
                    newDeferred.completeExceptionally(it)
                }
            }
        }
        // A failed connect rethrows its exception here to every waiting caller.
        return@withContext deferred.await()
    }

    // suspend member function, must call in coroutine
    internal suspend fun connect() {
        if (socketClient != null && socketClient?.isConnected() == true) return
        // msg stays null when no client exists, so the check below throws.
        val msg: String? = socketClient?.let {
            socketClient?.connect()
        }

        // Any reply other than "connect" throws, which makes retryWhen try again, except in
        // functional tests.
        if ("connect" != msg && !AucEnvironment.isFunctionalTest) {
            throw IllegalStateException("Connect fail")
        }
    }

    // suspend member function, must call in coroutine
    suspend fun joinSocketRoom(roomId: String, listener: SocketListener) {
        // For a room already marked joined, an existing connection deferred means the call returns
        // and the old listener is kept. Otherwise the room is left and joined again.
        if (RoomStatus.ROOM_JOINED == roomsStatusMap[roomId]) {
            val isConnecting = withContext(Dispatchers.Main) { checkConnection != null }
            if (isConnecting)
                return
            leaveSocketRoom(roomId)
        }

        // A blank socket URL throws here, before any connect attempt.
        if (socketClient == null) {
            val url = AucEndpointManager.getSocketUrl()
            if (url.isNotEmpty()) {
                socketClient = SocketClient.Builder(url)
                    .setListener(this)
                    .build()
            } else
                throw IllegalStateException("failed to get socket url")
        }

        checkConnection()

        // A join request goes out only for untracked rooms. A repeat call still replaces the
        // listener and resets the status to ROOM_NOT_JOINED.
        if (!roomsListenerMap.containsKey(roomId)) {
            socketClient?.joinSocketRoom(roomId)
        }

        roomsListenerMap[roomId] = listener
        roomsStatusMap[roomId] = RoomStatus.ROOM_NOT_JOINED
    }

    fun leaveSocketRoom(roomId: String) {
        socketClient?.leaveSocketRoom(roomId)
        roomsListenerMap.remove(roomId)
        roomsStatusMap.remove(roomId)
    }

    override fun onDebugMsg(msg: String) {
        roomsListenerMap.forEach {
            it.value.onDebugMsg(msg)
        }
    }

    override fun onDisconnected(code: Int, reason: String?) {
        StringBuilder().apply {
            append("onDisconnected : ")
            append(code)
            append(" ; ")
            append(reason)
        }
        // Clearing these fields makes the next joinSocketRoom build a new client and connect
        // again.
        checkConnection = null
        socketClient = null
        roomsListenerMap.clear()
        roomsStatusMap.clear()
    }

    override fun onFailure(t: Throwable?) {
        StringBuilder().apply {
            append("onFailure: ")
            append(t)
        }
    }

    override fun onMessage(msg: String?) {
        StringBuilder().apply {
            append("onMessage string : ")
            append(msg)
        }

        // Each message is parsed first as a join response. If that fails or has no roomId, it is
        // parsed as a batch of live messages.
        ECSuperGsonRegistry.gson.apply {
            runCatching {
                fromJson(msg, SocketJoinResponse::class.java)
            }.getOrNull()?.let joinResponse@{ response ->
                if (response.roomId.isNullOrEmpty()) {
                    return@joinResponse
                } else response.roomId.orEmpty().let { id ->
                    if (roomsStatusMap.containsKey(id)) {
                        if (response.isJoinSuccess) {
                            roomsStatusMap[id] = RoomStatus.ROOM_JOINED
                            onDebugMsg("$id joined")
                        }
                    } else {
                        leaveSocketRoom(id)
                    }
                    // Returning here keeps a join response from also being parsed as live
                    // messages.
                    return
                }
            }

            // Live messages whose chatRoomId has no registered listener are dropped.
            runCatching {
                fromJson(msg, SocketLiveMessages::class.java)
            }.getOrNull()?.messages?.forEach { msg ->
                roomsListenerMap[msg.chatRoomId]?.let { listener ->
                    listener.onSocketReceiveMessage(msg)
                }
            }
        }
    }
}
