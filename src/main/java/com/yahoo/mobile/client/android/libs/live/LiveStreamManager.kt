/*
 * Coordinates one live broadcast, from starting the stream client to closing the backend room.
 * initialize sets up the client with an identity, createLive finishes any open room and opens a
 * new one in "live" status, prepareLiveEvent binds the camera preview, startLiveEvent streams, and
 * terminateLiveEvent stops streaming, closes the room and releases resources. Progress is kept as
 * a bitmask in liveManagerState. prepare, start and stop check the bits they need, and setState
 * adds each new bit and also emits it on liveEventFlow. Callback tasks from the client are turned
 * into suspend calls through continuations, and outcomes go to one optional
 * LiveEventManagerListener.
 */
package com.yahoo.mobile.client.android.libs.live

import android.view.TextureView

import androidx.annotation.IntDef
import androidx.annotation.VisibleForTesting

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils

import io.privobex.android.sdk.authentication.identity.Identity
import io.privobex.android.sdk.streaming.StreamConfig
import io.privobex.android.sdk.streaming.StreamStatsReport
import io.privobex.android.sdk.streaming.error.StreamException
import io.privobex.android.sdk.streaming.interfaces.EventListener

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion

/**
 * Manage the whole lifecycle of live stream,
 * 1. setup basic client configurations
 * 2. create, initiate, prepare, start and terminate live event
 * 3. update the status of live event.
 */
@Suppress("ktlint")
object LiveStreamManager {

  /**
   * True when any bit of the mask is set, not all of them. For example, with state 0b0101 and
   * PREPARED (0b0100) the AND is 4, so the result is true.
   */
  fun hasState(state: Int) = (state and liveManagerState) > 0

  /**
   * Limits lifecycle Int parameters to the single-bit flags declared at the bottom.
   */
  @Retention(AnnotationRetention.SOURCE)
  @IntDef(INITIATED, CREATED, PREPARED, STARTED, ENDED, EXCEPTED)
  annotation class LiveEventManagerState
  /**
   * Error codes passed to onLiveEventError, as produced by exceptionHandling.
   */
  @Retention(AnnotationRetention.SOURCE)
  @IntDef(ALREADY_EXIST_STREAMING, STREAMING_NEED_TO_RECONNECT, STREAMING_NEED_TO_RESUBMIT, STREAMING_ILLEGAL_STATE)
  annotation class LiveEventError
  enum class ViewerRole {
    HOST,
    BUYER
  }
  @VisibleForTesting(otherwise=5)
  fun setMockPrivobexStreamClient(mockPrivobexStreamClient: PrivobexStreamClient?) {
    // A null argument is ignored, so the current client is kept.
    if (mockPrivobexStreamClient != null) {
      privobexStreamClient = mockPrivobexStreamClient
    }
  }
  fun setLiveEventManagerListener(listener: LiveEventManagerListener?) {
    liveEventManagerListener = listener
  }
  /**
   * Clears all bits and replaces the client. It also forgets the identity, so the next initialize
   * goes through client.initialize instead of the cached path. mainScope and liveEventFlow are
   * kept.
   */
  fun reset() {
    liveManagerState = 0
    privobexStreamClient = PrivobexStreamClient()
    liveHouseInLiveId = null
    liveEventManagerListener = null
    privobexIdentity = null
    ecLiveRoom = null
  }
  /**
   * A new config is built for each prepare call.
   */
  private fun getConfig(): StreamConfig {
    val builder = StreamConfig.Builder()
    return builder.camera(1).fitAllCamera(true).build()
  }

  private fun clearState() {
    liveManagerState = 0
  }

  suspend fun initialize(identity: Identity): Boolean {
    // Every bit is cleared before initializing, so CREATED and PREPARED must be reached again
    // after re-initializing.
    clearState()
    return suspendCoroutine { continuation ->
      val currentIdentity = privobexIdentity
      val client = privobexStreamClient
      // Cached path: the same token on a ready client skips the client call and onLiveInitiated,
      // and only sets INITIATED.
      if (currentIdentity != null && currentIdentity.token == identity.token && client != null && client.isReady()) {
        setState(INITIATED)
        continuation.resume(true)
      } else if (client == null) {
        continuation.resumeWithException(IllegalStateException("privobexStreamClient is null"))
      } else {
        // The event listener is registered only on this path, after a successful initialize,
        // together with storing the identity.
        client.initialize(identity).addOnSuccessListener {
          setState(INITIATED)
          privobexIdentity = identity
          client.addListener(streamManagerEventListener)
          liveEventManagerListener?.onLiveInitiated()
          continuation.resume(true)
        }.addOnFailureListener {
          // The failure is reported to the listener and also rethrown to the caller through the
          // continuation.
          liveEventManagerListener?.onLiveEventError(exceptionHandling(it), it)
          continuation.resumeWithException(it)
        }
      }
    }
  }
  fun switchCamera() {
    privobexStreamClient?.switchCamera()
  }
  fun enableFilter(enable: Boolean) {
    privobexStreamClient?.enableFilter(enable)
  }
  /**
   * ORs the bit in, then emits just that bit on the main scope, so the caller never suspends. With
   * no collector, the shared flow drops the value.
   */
  internal fun setState(state: Int) {
    liveManagerState = liveManagerState or state
    mainScope.launch {
      liveEventFlow.emit(state)
    }
  }

  internal suspend fun closeRoom(): Boolean {
    // Without a room nothing is sent, yet true is returned. The server's updated room replaces
    // ecLiveRoom.
    ecLiveRoom?.let {
      val request = ECLiveRoom.newUpdateLiveRoomStatusRequestModel(it.id, "finished", null)
      ecLiveRoom = ApiClient.updateLiveRoom(request)
    }
    return true
  }

  // Finishes every existing room one after another, then creates the new one
  private fun cancelAndCreateLiveRoom(originalLiveRooms: ECLiveRooms, liveRoom: ECLiveRoom): Flow<ECLiveRoom> = flow {
    // Emits each existing room, or nothing when the list is null. flatMapConcat marks the rooms
    // "finished" one at a time, and collect() waits for all of them before the create call. The
    // update results are discarded.
    flow {
      val rooms = originalLiveRooms.rooms ?: return@flow
      for (room in rooms) {
        emit(room)
      }
    }.flatMapConcat { originalLiveRoom ->
      flow { emit(ApiClient.updateLiveRoom(ECLiveRoom.newUpdateLiveRoomStatusRequestModel(originalLiveRoom.id, "finished", null))) }
    }.collect()
    // The only emission, which is what createLive reads with first().
    emit(ApiClient.createLiveRoom(liveRoom))
  }

  /**
   * states for lifecycle:
   * INITIATE --> CREATED --> PREPARED --> STARTED --> ENDED
   * STARTED --> EXCEPTED --> STARTED
   *
   * Before go to the certain state, it should make sure the previous state is reached.
   *
   * A livestream can only be constructed once.
   */
  suspend fun prepareLiveEvent(preview: TextureView?): Boolean = suspendCancellableCoroutine { cont ->
    val client = privobexStreamClient
    // Preparing is refused once PREPARED is set, so a preview can be bound only once per
    // initialize.
    if (client != null && client.isReady() && hasState(INITIATED) && !hasState(PREPARED)) {
      client.prepare(getConfig(), preview)?.addOnCompleteListener {
        when (it.isSuccessful) {
          true -> {
            setState(PREPARED)
            liveEventManagerListener?.onLivePrepared()
            enableFilter(true)
            if (cont.isActive) cont.resume(true)
          }
          else -> {
            // Releasing resources drops the listener, so no onLiveEventError is sent on this path.
            // The caller only sees the exception.
            releaseResource()
            if (cont.isActive) cont.resumeWithException(
              it.exception ?: RuntimeException("prepare Live event failure")
            )
          }
        }
      }
    } else {
      val exception = IllegalStateException("prepareLiveEvent: check out StreamManager and LiveManagerState state")
      liveEventManagerListener?.onLiveEventError(exceptionHandling(exception), exception)
      if (cont.isActive) cont.resumeWithException(exception)
    }
  }

  /**
   * 重新開台的邏輯
   * 1. 把之前的直播抽出來
   * 2. 如果沒有，就重開一個新的 ECLiveRoom
   */
  suspend fun createLive(liveRoomRequest: ECLiveRoom): ECLiveRoom {
    val nowTimestamp = ECSuperTimeUtils.getCurrentTime()
    // The query window runs from epoch 0 to now, so it covers every room up to this moment.
    val startTime = ECSuperTimeUtils.getIsoInstantStringFromEpochSecond(0)
    val endTime = ECSuperTimeUtils.getIsoInstantStringFromEpochSecond(nowTimestamp)

    val originalLiveRooms = ApiClient.getMyLiveRooms("studio", "live", startTime, endTime, 0, 1)

    // Both branches yield a newly created room. It is then switched to "live" with the request's
    // stream relays, and the server's response becomes the stored room.
    val liveRoom = if (originalLiveRooms.rooms.isNullOrEmpty()) {
      ApiClient.createLiveRoom(liveRoomRequest)
    } else {
      cancelAndCreateLiveRoom(originalLiveRooms, liveRoomRequest).first()
    }.let {
      val request = ECLiveRoom.newUpdateLiveRoomStatusRequestModel(it.id, "live", liveRoomRequest.streamRelays)
      ApiClient.updateLiveRoom(request)
    }

    ecLiveRoom = liveRoom
    // A room without a partner liveId leaves this null, which later makes startLiveEvent fail its
    // guard.
    liveHouseInLiveId = liveRoom.partnerProperties?.liveId
    setState(CREATED)
    liveEventManagerListener?.onLiveCreated(ecLiveRoom)
    return liveRoom
  }

  /**
   * Works because an error sets EXCEPTED, and STARTED together with EXCEPTED passes the start
   * guard again.
   */
  suspend fun recoverWithContinueLastLiveEvent() {
    startLiveEvent()
  }

  /**
   * states for lifecycle:
   * INITIATE --> CREATED --> PREPARED --> STARTED --> ENDED
   * STARTED --> EXCEPTED --> STARTED
   *
   * Before starting the live, we need to call createLive() and prepareLiveEvent() first.
   * Before go to the certain state, it should make sure the previous state is reached.
   */
  suspend fun startLiveEvent(): Boolean = suspendCancellableCoroutine { cont ->
    val liveId = liveHouseInLiveId
    val client = privobexStreamClient
    when {
      // The last clause blocks only a live stream. STARTED alone is refused, while STARTED plus
      // EXCEPTED, or no STARTED bit, is allowed.
      client != null && client.isReady() && !liveId.isNullOrEmpty() && hasState(CREATED) && hasState(
        PREPARED
      ) && !(hasState(STARTED) && !hasState(EXCEPTED))
      -> {
        client.startStreaming(liveId)?.addOnSuccessListener {
          setState(STARTED)
          // Clearing EXCEPTED closes the guard again until the next stream error.
          clearState(EXCEPTED)
          liveEventManagerListener?.onLiveStarted()
          if (cont.isActive) cont.resume(true)
        }?.addOnFailureListener {
          liveEventManagerListener?.onLiveEventError(exceptionHandling(it), it)
          if (cont.isActive) cont.resumeWithException(it)
        }
      }
      else -> {
        val exception = IllegalStateException("startLiveEvent() should be called after CREATED and PREPARED")
        liveEventManagerListener?.onLiveEventError(exceptionHandling(exception), exception)
        if (cont.isActive) cont.resumeWithException(exception)
      }
    }
  }
  /** states for lifecycle:
   * INITIATE --> CREATED --> PREPARED --> STARTED --> ENDED
   * STARTED --> EXCEPTED --> STARTED
   */
  internal suspend fun stopAndEndStreaming(): Boolean {
    // Never throws. Both a state mismatch and a client failure resume with false.
    return suspendCancellableCoroutine { cont ->
      val liveID = liveHouseInLiveId
      val client = privobexStreamClient
      if (client != null &&
        client.isReady() &&
        !liveID.isNullOrEmpty() &&
        hasState(STARTED) &&
        !hasState(ENDED)) {
        client.stopAndEndStreaming(liveID)?.addOnSuccessListener {
          setState(ENDED)
          // Dropping the id makes a repeated stop return false.
          liveHouseInLiveId = null
          if (cont.isActive) cont.resume(true)
        }?.addOnFailureListener {
          if (cont.isActive) cont.resume(false)
        }
      } else {
        if (cont.isActive) cont.resume(false)
      }
    }
  }
  /**
   * ends LiveEventManager
   */
  fun terminateLiveEvent(): Flow<ECLiveRoom?> {
    // A cold flow, so nothing runs until it is collected. The room is emitted only when both steps
    // report success. onCompletion releases resources on every outcome, and catch prints errors
    // and ends the flow without rethrowing.
    return flow {
      val isStreamingEnded = stopAndEndStreaming()
      val isRoomClosed = closeRoom()
      if (isStreamingEnded && isRoomClosed) {
        // The listener is called here, before releaseResource clears it in onCompletion.
        liveEventManagerListener?.onLiveEnded(ecLiveRoom)
        emit(ecLiveRoom)
      }
    }.onCompletion { releaseResource() }
      .catch { it.printStackTrace() }
  }

  /**
   * The destroyed client stays referenced and the state bits are not cleared. A new client comes
   * only from reset.
   */
  internal fun releaseResource() {
    privobexStreamClient?.destroy()
    liveEventManagerListener = null
    ecLiveRoom = null
  }

  /**
   * Listed rejections and InterruptedException map to resubmit. IllegalStateException, including
   * the guard failures raised in this object, maps to illegal state. Everything else maps to
   * reconnect. ALREADY_EXIST_STREAMING is never returned here.
   */
  internal fun exceptionHandling(exception: Exception): Int = when (exception) {
    is StreamException.UnauthorizedException,
    is StreamException.RequestRejectedException,
    is StreamException.LiveCountLimitException,
    is StreamException.NotFoundException,
    is StreamException.EventExpiredException,
    is InterruptedException,
    is StreamException.UnavailableException -> STREAMING_NEED_TO_RESUBMIT
    is IllegalStateException -> STREAMING_ILLEGAL_STATE
    else -> STREAMING_NEED_TO_RECONNECT
  }

  internal fun clearState(state: Int) {
    // Removes only the given bits. For example, 0b101000 with EXCEPTED (0b100000) leaves 0b001000,
    // which is STARTED.
    liveManagerState = liveManagerState and state.inv()
  }

  interface LiveEventManagerListener {
    fun onLiveInitiated()
    fun onLiveCreated(liveRoom: ECLiveRoom?)
    fun onLivePrepared()
    fun onLiveStarted()
    fun onLiveEventError(@LiveEventError error: Int, reason: Exception?)
    fun onLiveEnded(liveRoom: ECLiveRoom?)
  }

  private val streamManagerEventListener = object : EventListener {
    override fun onStreamStatsReportUpdate(streamStatsReport: StreamStatsReport) {
      // optional to show live stats
    }

    override fun onError(e: Exception, liveId: String) {
      // Marks EXCEPTED without clearing STARTED, which reopens startLiveEvent for recovery.
      setState(EXCEPTED)
      liveEventManagerListener?.onLiveEventError(exceptionHandling(e), e)
    }
  }

  /**
   * Carries individual bits as they are set, not the whole mask.
   */
  internal val liveEventFlow = MutableSharedFlow<Int>()
  private var privobexStreamClient: PrivobexStreamClient? = PrivobexStreamClient()
  private var privobexIdentity: Identity? = null
  private var liveHouseInLiveId: String? = null

  internal var liveEventManagerListener: LiveEventManagerListener? = null
  internal var ecLiveRoom: ECLiveRoom? = null
  /**
   * Bitmask of the flags below. It starts at 0, meaning no step has been reached.
   */
  private var liveManagerState = 0

  private val mainScope = MainScope()

  private const val TAG = "LiveStreamManager"

  /**
   * Each flag is a distinct bit so they can be combined with OR in liveManagerState.
   */
  const val INITIATED = 0x1
  const val CREATED = 0x1 shl 1
  const val PREPARED = 0x1 shl 2
  const val STARTED = 0x1 shl 3
  const val ENDED = 0x1 shl 4
  const val EXCEPTED = 0x1 shl 5

  /**
   * Plain sequential codes, not bits, so they are compared by value.
   */
  const val ALREADY_EXIST_STREAMING = 0
  const val STREAMING_NEED_TO_RECONNECT = 1
  const val STREAMING_NEED_TO_RESUBMIT = 2
  const val STREAMING_ILLEGAL_STATE = 3
}
