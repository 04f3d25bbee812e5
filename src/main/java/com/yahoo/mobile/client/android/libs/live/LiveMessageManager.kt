/*
 * Runs one live chat room session through the chat SDK's ChatroomManager, together with a separate
 * live socket room joined through SocketManager, and relays both event streams to a single
 * registered listener. initialize starts the SDK asynchronously, keeps the resulting manager,
 * attaches the onChatRoomEvent relay and then connects; failed initialization and failed
 * connection each retry on the main scope with growing delays, and when a counter runs out the
 * state resets and the listener is told. managerState gates the send and query methods, most of
 * which act only while STATE_CONNECTED. terminate disconnects, leaves the socket room and calls
 * clearResource, which bumps initializeGeneration so that an SDK initialization finishing
 * afterwards is ignored. clearResource also drops the listener, so setEventListener has to be
 * called again before events reach anyone.
 */
package com.yahoo.mobile.client.android.libs.live

import android.util.Log
import androidx.annotation.IntDef
import androidx.annotation.StringDef
import androidx.collection.SimpleArrayMap
import com.google.android.gms.tasks.Task
import com.yahoo.mobile.client.android.ecauction.datamanager.SocketManager
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveMessage
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import io.privobex.android.sdk.authentication.identity.Identity
import io.privobex.android.sdk.messaging.AggregatedData
import io.privobex.android.sdk.messaging.ChatMetadata
import io.privobex.android.sdk.messaging.ChatMode
import io.privobex.android.sdk.messaging.ChatroomManager
import io.privobex.android.sdk.messaging.Message
import io.privobex.android.sdk.messaging.RawData
import io.privobex.android.sdk.messaging.User
import io.privobex.android.sdk.messaging.interfaces.EventListener
import io.privobex.android.sdk.messaging.message.MessageRequest
import io.privobex.android.sdk.messaging.user.UserType
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements SocketManager.SocketListener, so the live socket's debug, failure and message
 * callbacks arrive in the overrides at the end of this object.
 */
object LiveMessageManager : SocketManager.SocketListener {

    private const val TAG = "LiveMessageManager"

    /**
     * Message type keys exposed to callers; none of them is read inside this object.
     */
    const val GRAB_LISTING = "grabListing"
    const val USER_MESSAGE = "userMessage"
    const val SYSTEM_MESSAGE = "systemMessage"
    const val HIGHEST_BID = "highestBid"
    const val PLACE_BID = "placeBid"
    const val WON_BID = "wonBid"
    const val HOST_MESSAGE = "hostMessage"
    const val ENCOURAGE_VIEW = "encourageView"
    const val CANCELLED_PLACE_BID = "cancelledPlaceBid"
    const val ADD_CART = "addCart"
    const val ENTER_ROOM = "enterRoom"
    const val FAVORITE_HOST = "favoriteHost"
    const val REMIND_FAVORITE_HOST_MESSAGE = "remindFavoriteHostMessage"
    const val SHARE_LIVE = "shareLive"

    @Retention(AnnotationRetention.SOURCE)
    annotation class LiveMessageType
    
    /**
     * Base delay in milliseconds handed to ECSuperTimeUtils.curveDelayTime together with the
     * current attempt number; the curve itself comes from that helper.
     */
    private const val RETRY_DELAY_TIME = 200L
    /**
     * Caps retryInitializeCounts and retryConnectChatRoomCounts separately, so up to fifteen
     * retries of each kind can run.
     */
    private const val RETRY_MAX_COUNTS = 15
    
    /**
     * RESET until SDK initialization succeeds, INITIALIZED after that, CONNECTED once
     * connectChatRoom's task succeeds.
     */
    const val STATE_RESET = -1
    const val STATE_INITIALIZED = 0
    const val STATE_CONNECTED = 1
    const val STATE_DISCONNECTED = 2
    
    @IntDef(value = [STATE_RESET, STATE_INITIALIZED, STATE_CONNECTED, STATE_DISCONNECTED])
    @Retention(AnnotationRetention.SOURCE)
    annotation class LiveMessageManagerState
    
    /**
     * Every setter returns the shared underlying MessageRequest.Builder rather than this wrapper,
     * so a chain continues on the SDK builder; build() on either produces the same request because
     * there is only one builder instance.
     */
    class LiveMessageRequestBuilder {
    
        companion object {        
            const val ORDER_ASCEND = "order_ascend"
            const val ORDER_DESCEND = "order_descend"
        }
        
        @StringDef(value = [ORDER_ASCEND, ORDER_DESCEND])    
        @Retention(AnnotationRetention.SOURCE)
        annotation class LiveMessageRequestOrderType
        
        /**
         * Starts in descending order, so a request built without calling order() is still sorted
         * "desc".
         */
        private val builder: MessageRequest.Builder = MessageRequest.Builder().order("desc")
        
        fun earliestDate(earliest: Long) : MessageRequest.Builder {
            return builder.oldestDate(earliest)
        }
        
        fun latestDate(latest: Long) : MessageRequest.Builder {
            return builder.latestDate(latest)
        }
        
        fun page(page: Int) : MessageRequest.Builder {
            return builder.page(page)
        }
        
        fun perPage(perPage: Int) : MessageRequest.Builder {
            return builder.perPage(perPage)
        }
        
        /**
         * Only ORDER_ASCEND maps to "asc"; ORDER_DESCEND and any unrecognised string both map to
         * "desc".
         */
        fun order(order: String) : MessageRequest.Builder {
            return if (ORDER_ASCEND == order) {
                builder.order("asc")
            } else {
                builder.order("desc")
            }
        }
        
        fun build(): MessageRequest = builder.build()
    }

    /**
     * Receives the SDK events forwarded by onChatRoomEvent, the results of the query methods, and
     * the live socket messages and debug text.
     */
    interface LiveMessageManagerListener {
        fun messageAdded(msg: Message)
        fun rawDataAdded(msg: Message)
        fun aggregateDataAdded(simpleArrayMap: SimpleArrayMap<String, Int>)
        fun onUserCount(userCount: Int)
        fun onReceiveMessage(vararg msgs: Message)
        fun getUsers(users: Array<User>)
        fun getRawData(rawDataList: Array<Message>)
        fun getAggregatedData(aggregatedDataList: Array<AggregatedData>)
        fun liveSocketMessageAdded(msgData: SocketLiveMessage)
        fun liveSocketDebugMsg(msg: String)
        fun onUserJoined(vararg users: User?)
        fun chatRoomConnected()
        fun onChatRoomRetryFail()
    }

    /**
     * Retry and socket-join coroutines run on the main dispatcher and are added to compositeJob,
     * so clearResource and handleChatRoomRetryFail can clear them together.
     */
    private val mainScope = MainScope()
    private val compositeJob = CompositeJob()
    private var retryInitializeCounts = 0
    private var retryConnectChatRoomCounts = 0
    /**
     * Captured by initialize before the asynchronous SDK call; clearResource increments it, so a
     * callback that sees a different value knows a terminate happened in between and does nothing.
     */
    private var initializeGeneration = 0
    
    private var liveMsgManagerListener : LiveMessageManagerListener? = null
    
    private var chatRoomId: String? = null
    private var chatRoomName: String? = null
    private var chatRoomManager: ChatroomManager? = null
    /**
     * Readable by callers, but assigned only inside this object.
     */
    @LiveMessageManagerState var managerState: Int = STATE_RESET
        private set

    /**
     * Attached to the manager right after initialization succeeds. Only message, raw data,
     * aggregated data, user join and user count events reach the listener; the rest are logged or
     * ignored.
     */
    private val onChatRoomEvent = object: EventListener {
        override fun onMessageAdded(msg: Message) {
            Log.d(TAG, "message added ${msg.text} date: ${msg.createdDate}")
            liveMsgManagerListener?.messageAdded(msg)
        }

        override fun onMessageRemoved(s: String) {

        }

        override fun onMessageFlushed() {

        }

        override fun onRawDataAdded(msg: Message) {
            liveMsgManagerListener?.rawDataAdded(msg)
        }

        override fun onAggregatedDataAdded(aggregatedData: SimpleArrayMap<String, Int>) {
            liveMsgManagerListener?.aggregateDataAdded(aggregatedData)
        }

        override fun onMetadataUpdated(metadata: SimpleArrayMap<String, ChatMetadata>) {

        }

        override fun onPinnedMessageUpdated(msg: Message?) {
            
        }

        override fun onUserUpdated(vararg users: User?) {
            Log.d(TAG, "onUserUpdated ${users.size} users")
        }

        override fun onUserJoined(vararg users: User?) {
            Log.d(TAG, "onUserJoined ${users.size} users")
            liveMsgManagerListener?.onUserJoined(*users)
        }

        override fun onUserLeft(vararg userIds: Int?) {

        }

        override fun userCount(userCount: Int) {
            Log.d(TAG, "userCount $userCount")
            liveMsgManagerListener?.onUserCount(userCount)
        }

        override fun onChatWriteModeChanged(chatMode: ChatMode) {
            Log.d(TAG, "onChatWriteModeChanged $chatMode")
        }

        override fun onInputIntervalChanged(interval: Int) {
            Log.d(TAG, "onInputIntervalChanged $interval")
        }

        override fun onConnected() {

        }

        override fun onConnectFailed(exception: Exception) {
            Log.d(TAG, "onConnectFailed ${exception.message}")
        }

        override fun onDisconnected() {

        }

        override fun onError(exception: Exception) {
            Log.d(TAG, "onError ${exception.message}")

        }
    }

    /**
     * Removes the event listener before dropping the manager so the SDK no longer calls
     * onChatRoomEvent. chatRoomId is kept until the next non-replay initialize overwrites it.
     */
    private fun clearResource() {
        chatRoomManager?.let {
            it.removeAllEventListener()
            chatRoomManager = null
        }
        
        chatRoomName = null
        liveMsgManagerListener = null
        initializeGeneration++
        
        managerState = STATE_RESET
        retryInitializeCounts = 0
        retryConnectChatRoomCounts = 0

        compositeJob.clear()
    }
    
    /**
     * Returns 0 when there is no manager. The cast sits inside try, so a missing key (a null
     * value) or a non-Int value also gives 0 instead of throwing.
     */
    fun getTotalAggregateData(type: String?) : Int {
        if (chatRoomManager == null) return 0

        return if (managerState != STATE_CONNECTED && chatRoomManager!!.totalAggregatedData.containsKey(type)) {
            0
        } else {
            try {
                chatRoomManager!!.totalAggregatedData[type] as Int
            } catch (e : Exception) {
                0
            }
        }
    }

    /**
     * If a manager already exists, only the connection step runs, under the new room name.
     * Otherwise the SDK is initialized from scratch. In replay mode the live socket is skipped.
     */
    fun initialize(chatRoomName: String,
                           identity: Identity,
                           chatRoomId: String?,
                           isReplay: Boolean) {
        LiveMessageManager.chatRoomName = chatRoomName
        Log.d(TAG, "try to initial chatroom with name : $chatRoomName")
        
        if (chatRoomManager != null) {
            connectChatRoom(chatRoomName, identity)
            return
        }

        if (!isReplay) {
            LiveMessageManager.chatRoomId = chatRoomId
            initializeLiveSocket(chatRoomId)
        }

        val generation = initializeGeneration
        ChatroomManager.initialize().continueWith { task ->
            if (generation != initializeGeneration) return@continueWith null
            if (task.isSuccessful) {
                managerState = STATE_INITIALIZED
                chatRoomManager = task.result
                chatRoomManager?.let {
                    it.addEventListener(onChatRoomEvent)
                    val mode = it.chatMode
                    Log.d(TAG, "chat room initialization succeeded with mode: $mode")
                }


                // The connect Task becomes the value of continueWith; it is null only if the
                // manager was not set.
                return@continueWith connectChatRoom(chatRoomName, identity)
            } else {
                Log.d(TAG, "chat room initialization failed: ${task.exception}")
                retryInitialize(chatRoomName, identity, chatRoomId, isReplay)
                return@continueWith null
            }
        }
    }

    /**
     * The counter goes up before the delay is computed, so the first retry uses curveDelayTime(1,
     * 200). A retry calls initialize again, which also rejoins the live socket when not in replay.
     * With one initial attempt plus fifteen retries, the sixteenth failure leads to
     * handleChatRoomRetryFail.
     */
    private fun retryInitialize(chatRoomName: String, identity: Identity, chatRoomId: String?, isReplay: Boolean) {
        if (retryInitializeCounts < RETRY_MAX_COUNTS) {
            retryInitializeCounts++
            compositeJob += (mainScope.launch {
                val delayTime = ECSuperTimeUtils.curveDelayTime(retryInitializeCounts, RETRY_DELAY_TIME)
                delay(delayTime)
                initialize(chatRoomName, identity, chatRoomId, isReplay)
            })
        } else {
            handleChatRoomRetryFail()
        }
    }

    /**
     * Returns null when there is no manager. A successful connect sets STATE_CONNECTED before
     * notifying the listener, so the gated methods already work inside chatRoomConnected.
     */
    private fun connectChatRoom(chatRoomName: String, identity: Identity): Task<Void>? = chatRoomManager?.let {
        return it.connect(chatRoomName, identity).addOnSuccessListener {
            managerState = STATE_CONNECTED
            liveMsgManagerListener?.chatRoomConnected()
        }.addOnFailureListener { exception ->
            Log.d(TAG, "connect chat room fail $exception")
            retryConnectChatRoom(chatRoomName, identity)
        }
    }

    /**
     * Uses its own counter, which is reset only by clearResource or handleChatRoomRetryFail, not
     * by a successful connect. Retries spent on earlier reconnects therefore count toward the same
     * limit of fifteen.
     */
    private fun retryConnectChatRoom(chatRoomName: String, identity: Identity) {
        if (retryConnectChatRoomCounts < RETRY_MAX_COUNTS) {
            retryConnectChatRoomCounts++
            compositeJob += (mainScope.launch {
                val delayTime = ECSuperTimeUtils.curveDelayTime(retryConnectChatRoomCounts, RETRY_DELAY_TIME)
                delay(delayTime)
                connectChatRoom(chatRoomName, identity)
            })
        } else {
            handleChatRoomRetryFail()
        }
    }

    /**
     * Unlike clearResource, this keeps chatRoomManager and the listener. A later initialize
     * therefore goes straight to connectChatRoom, while switchUser does nothing until chatRoomName
     * is set again.
     */
    private fun handleChatRoomRetryFail() {
        chatRoomName = null
        managerState = STATE_RESET
        retryInitializeCounts = 0
        retryConnectChatRoomCounts = 0
        compositeJob.clear()
        liveMsgManagerListener?.onChatRoomRetryFail()
    }

    /**
     * The debug message is sent even when chatRoomId is null or empty. The join runs on the IO
     * dispatcher, and any throwable is turned into a debug message instead of propagating.
     */
    private fun initializeLiveSocket(chatRoomId: String?) {
        onDebugMsg("initializeLiveSocket ")
        if (chatRoomId.isNullOrEmpty()) return

        compositeJob += (mainScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    SocketManager.joinSocketRoom(chatRoomId, this@LiveMessageManager)
                }
            } catch (e: Throwable) {
                onDebugMsg("Live socket connect fail")
                return@launch
            }
            onDebugMsg("Live socket connected")
        })
    }

    /**
     * Silently ignored unless connected; a failure is only logged.
     */
    fun sendAggregatedData(data: String?) {
        if (managerState != STATE_CONNECTED) return

        chatRoomManager?.let {
            it.sendAggregatedData(data).addOnFailureListener { exception ->
                Log.d(TAG, "sendAggregatedData : $exception")
            }
        }
    }

    /**
     * The returned task may be null, hence the safe call before attaching the failure logger.
     */
    fun sendRawData(jsonString: String) {
        if (managerState != STATE_CONNECTED) return

        chatRoomManager?.let {
            it.sendRawData(RawData.Builder().setJsonText(jsonString).build())?.addOnFailureListener { exception ->
                Log.d(TAG, "sendRawData : $exception")
            }
        }
    }

    /**
     * Results reach the caller only through the listener's getUsers callback, and nothing happens
     * unless connected.
     */
    fun getUsers(userType: UserType?) {
        if (managerState != STATE_CONNECTED) return

        chatRoomManager?.let {
            it.getUsers(userType).addOnSuccessListener { users ->
                liveMsgManagerListener?.getUsers(users)
            }.addOnFailureListener {
                Log.d(TAG, "get users failed in SDK: ${it.message}")
            }
        }
    }

    /**
     * Resumes with false when there is no manager or no connection, with true on success, and
     * throws the SDK's exception when the send fails.
     */
    suspend fun sendMessage(msg: String): Boolean {
        return suspendCoroutine {
            if (chatRoomManager == null) {
                it.resume(false)
                return@suspendCoroutine
            }

            if (managerState != STATE_CONNECTED) {
                it.resume(false)
                return@suspendCoroutine
            }

            chatRoomManager!!.sendMessage(msg)
                    .addOnSuccessListener { _ -> it.resume(true) }
                    .addOnFailureListener { t: Exception -> it.resumeWithException(t) }

        }
    }

    /**
     * Returns an empty array when not connected or when there is no manager. On success the
     * listener is notified before the suspended caller resumes, and an SDK failure is rethrown to
     * the caller.
     */
    suspend fun getRawData(request: MessageRequest?): Array<Message>? {
        return suspendCoroutine {
            if (managerState != STATE_CONNECTED) {
                it.resume(arrayOf())
                return@suspendCoroutine
            }

            if (chatRoomManager == null) {
                it.resume(arrayOf())
                return@suspendCoroutine
            }

            chatRoomManager!!.getRawData(request)
                    .addOnSuccessListener { rawDataList ->
                        liveMsgManagerListener?.getRawData(rawDataList)
                        it.resume(rawDataList)
                    }
                    .addOnFailureListener { msg ->
                        Log.d(TAG, "get raw data fail in SDK: ${msg.message}")
                        it.resumeWithException(msg)
                    }
        }
    }

    /**
     * Same contract as getRawData, except that the fetched messages are spread into the listener's
     * onReceiveMessage.
     */
    suspend fun getMessage(request: MessageRequest?): Array<Message>? {
        return suspendCoroutine {
            if (managerState != STATE_CONNECTED) {
                it.resume(arrayOf())
                return@suspendCoroutine
            }

            if (chatRoomManager == null) {
                it.resume(arrayOf())
                return@suspendCoroutine
            }

            chatRoomManager!!.getMessages(request)
                    .addOnSuccessListener { msg ->
                        liveMsgManagerListener?.onReceiveMessage(*msg)
                        it.resume(msg)
                    }
                    .addOnFailureListener { msg ->
                        Log.d(TAG, "get message failed in SDK: ${msg.message}")
                        it.resumeWithException(msg)
                    }
        }
    }

    /**
     * Reconnects the stored room under a new identity and disconnects first only when currently
     * connected. It does nothing when chatRoomName is null, for example after a retry failure or
     * clearResource.
     */
    fun switchUser(identity: Identity) {
        if (chatRoomManager == null) return
        chatRoomName?.let {
            if (managerState == STATE_CONNECTED) {
                chatRoomManager!!.disconnect()
            }
            connectChatRoom(it, identity)
        }
    }

    /**
     * Checks only that a manager exists, not the connection state. The single creator is wrapped
     * in a list because the SDK blocks users in bulk.
     */
    suspend fun blockUser(creator: User?): Boolean {
        return suspendCoroutine {
            if (chatRoomManager == null) {
                it.resume(false)
                return@suspendCoroutine
            }

            chatRoomManager!!.blockUsers(listOf(creator))
                    .addOnSuccessListener { _ -> it.resume(true) }
                    .addOnFailureListener { t: Exception ->
                        it.resumeWithException(t)
                    }

        }
    }

    /**
     * Order matters: disconnect while the manager still exists, leave the socket room while
     * chatRoomId is set, then clearResource drops the manager and the listener.
     */
    fun terminate() {
        if (chatRoomManager != null) {
            if (managerState == STATE_CONNECTED) {
                chatRoomManager!!.disconnect()
            }
        }

        chatRoomId?.let {
            SocketManager.leaveSocketRoom(it)
        }

        clearResource()
    }

    fun setEventListener(listener: LiveMessageManagerListener?) {
        liveMsgManagerListener = listener
    }

    /**
     * Goes through the listener, so socket debug text sent before setEventListener, or after
     * terminate, is lost.
     */
    override fun onDebugMsg(msg: String) {
        liveMsgManagerListener?.liveSocketDebugMsg(msg)
    }

    /**
     * Rejoins the socket only while the chat room is connected, so a socket failure during
     * initialization or after a reset is not retried.
     */
    override fun onSocketConnectFail() {
        if (managerState == STATE_CONNECTED) {
            initializeLiveSocket(chatRoomId)
        }
    }

    override fun onSocketReceiveMessage(msgData: SocketLiveMessage) {
        liveMsgManagerListener?.liveSocketMessageAdded(msgData)
    }
}
