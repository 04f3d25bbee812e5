/*
 * Singleton that plays a live room's stream or replay through a PrivobexBrowseClient and its media
 * controller, and reports status, playback position and quality changes to one listener. play
 * validates a PlayRequest, stores it and connects the client; playLiveStreaming then fetches the
 * live item once and shares it between a STREAM path that plays "live:<liveId>" and a REPLAY path
 * that loads the VOD list. mediaControllerCallback copies each playback state into
 * liveMediaBrowserState and playbackStateFlow, moves through the replay VOD list on STATE_STOPPED,
 * and turns broadcasting state in session extras into LiveEventStatus values. A non-null
 * playRequest is the flag most operations check; stop clears it with the jobs and state, and
 * release also disconnects and drops the client.
 */
package com.yahoo.mobile.client.android.libs.live

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.NotificationChannel
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.ViewGroup

import androidx.annotation.FloatRange
import androidx.annotation.IntDef
import androidx.annotation.VisibleForTesting
import androidx.core.util.Pair

import com.google.android.exoplayer2.Format
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob

import io.privobex.android.sdk.authentication.identity.Identity
import io.privobex.android.sdk.media.notification.NotificationOptions

import java.lang.ref.WeakReference
import java.util.NoSuchElementException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.delay
import com.yahoo.mobile.client.android.libs.ecmix.utils.tickerFlow

object LiveMediaBrowserManager {
    private const val TAG = "LiveMediaBrowserManager"

    /**
     * No replay and no buffer, so states emitted while nobody collects are dropped, and a
     * collector only sees states that arrive after it subscribes.
     */
    internal val playbackStateFlow = MutableSharedFlow<Int>()
    val liveMediaBrowserState = LiveMediaBrowserState()
    /**
     * Holds the request's Activity for as long as it is set, hence the static-leak lint
     * suppression; stop sets it back to null, which ends every guarded operation.
     */
    @SuppressLint("StaticFieldLeak")
    internal var playRequest: PlayRequest? = null
    internal var privobexBrowseClient: PrivobexBrowseClient? = null
    internal var playerControl: PlayerControl? = null
    internal var liveMediaBrowserManagerListener: LiveMediaBrowserManagerListener? = null
    /**
     * Set in play and cleared in stop.
     */
    internal var activityWeakRef: WeakReference<Activity>? = null
    /**
     * Kept after stop so that retry can restart with the same id once a new request is set.
     */
    internal var liveId: String? = null
    /**
     * Replaced through setPlayerControlFactory so tests can supply their own PlayerControl.
     */
    private var playerControlFactory: PlayerControlFactory = DefaultPlayerControlFactory()

    private val mainScope = MainScope()
    /**
     * Holds the playback-state subscription and the quality fetches it starts; cleared separately
     * from compositeJob so stop can re-arm it.
     */
    private val videoQualityJob = CompositeJob()
    /**
     * Holds the two collectors started by playLiveStreaming; stop clears it.
     */
    private val compositeJob = CompositeJob()
    private var liveTrackingDelegate: LiveTrackingDelegate? = null

    /**
     * The one-second ticker; cancelled before every relaunch so at most one updater runs through
     * this field.
     */
    private var playbackIntervalUpdateJob: Job? = null

    /**
     * Started when broadcasting state 4 arrives and cancelled when it arrives again or on stop.
     */
    private var liveEndAndStreamFinishedJob: Job? = null

    /**
     * In seconds, turned into milliseconds by handleEndAndStreamFinished.
     */
    private const val LIVE_END_TIMER_DURATION: Long = 5

    /**
     * Tick period of the playback updater, in milliseconds.
     */
    private const val UPDATE_DURATION = 1000L

    /**
     * Restricts liveEventStatus and listener status values to the constants 0 to 7 below; the
     * check exists only at source level.
     */
    @IntDef(NONE, ONLINE, OFFLINE, ERROR, ENDED, READY, WAITING_FOR_STREAM, ENDED_AND_STREAM_FINISHED)
    @Retention(AnnotationRetention.SOURCE)
    annotation class LiveEventStatus

    const val NONE = 0
    const val ONLINE = 1
    const val OFFLINE = 2
    const val ERROR = 3
    const val ENDED = 4
    const val READY = 5
    const val WAITING_FOR_STREAM = 6
    const val ENDED_AND_STREAM_FINISHED = 7

    /**
     * Default factory; it wraps the client's controller in a new PlayerControl on every call.
     */
    class DefaultPlayerControlFactory : PlayerControlFactory {
        override fun createPlayerControl(mediaControllerCompat: MediaControllerCompat): PlayerControl {
            return PlayerControl(mediaControllerCompat)
        }
    }

    /**
     * On a failed validation only the request's own listener hears about it and no stored state
     * changes. The listener is bound before connect so that callbacks caused by the connection
     * already reach it, and connect is called on every play even when a client already exists.
     */
    fun play(playRequest: PlayRequest) {
        // 1. validate the request
        try {
            validateRequest(playRequest)
        } catch (e: IllegalArgumentException) {
            playRequest.livePlayerManagerListener.onValidateRequestFailed(e)
            return
        }

        // 2. everything is fine, continue using playRequest
        LiveMediaBrowserManager.playRequest = playRequest
        LiveMediaBrowserManager.activityWeakRef = WeakReference(playRequest.activity)
        liveId = playRequest.liveRoom.partnerProperties?.liveId

        if (privobexBrowseClient == null) {
            privobexBrowseClient = PrivobexBrowseClient()
        }
        setLivePlayerManagerListener(playRequest.livePlayerManagerListener) // bind listener before play
        privobexBrowseClient?.connect(playRequest.identity, PlayConnectionCallback())

        if (isProcessingRequest()) {
            liveTrackingDelegate?.onStartPlayingLiveStream(playRequest.liveRoom)
        }
    }

    /**
     * Every failure surfaces as IllegalArgumentException, which play catches: a missing or empty
     * liveId is rejected, and so is PlayerType.UNSPECIFIED.
     */
    private fun validateRequest(request: PlayRequest?) {
        requireNotNull(request) { "request can't be null" }
        require(!request.liveRoom.partnerProperties?.liveId.isNullOrEmpty()) { "invalid live room" }
        require(request.playerType == PlayerType.REPLAY || request.playerType == PlayerType.STREAM) {
            "unsupported play type"
        }
    }

    /**
     * Does nothing after stop, because playLiveStreaming returns while playRequest is null.
     */
    fun retry() {
        playLiveStreaming(liveId, playRequest?.playerType)
    }

    /**
     * Returns without side effects when there is no client, no liveId or no request. The shared
     * flow starts the fetch when the first collector subscribes, and its replay of one lets the
     * second collector still receive the item if it subscribes after the emission.
     */
    internal fun playLiveStreaming(liveId: String?, playerType: PlayerType?) {
        val privobexBrowseClient = privobexBrowseClient ?: return
        if (liveId.isNullOrEmpty() || !isProcessingRequest()) return

        // Shared so that both collectors below use a single fetch.
        val videoStreamItemsFlow = flow { fetchLiveStreamingItems(privobexBrowseClient, liveId) }
            .catch { liveItemsErrorHandler(it) }
            .shareIn(mainScope, SharingStarted.WhileSubscribed(), 1)

        compositeJob += mainScope.launch { collectLiveStreaming(videoStreamItemsFlow, playerType, liveId) }
        compositeJob += mainScope.launch { watchLiveStreaming(videoStreamItemsFlow, playerType, privobexBrowseClient, liveId) }
    }

    /**
     * Tracking is reported first because it needs playRequest, which is cleared further down. The
     * client is moved out of the foreground and the callback unregistered only while a controller
     * exists; a NoSuchElementException from unregistering is swallowed.
     */
    fun stop() {
        if (isProcessingRequest()) {
            liveTrackingDelegate?.onStopPlayingLiveStream(playRequest!!.liveRoom)
        }
        playerControl?.release()
        playerControl = null
        if (privobexBrowseClient?.mediaControllerCompat != null) {
            setForeground(foreground = false, notificationChannel = null)
            try {
                privobexBrowseClient?.mediaControllerCompat?.unregisterCallback(mediaControllerCallback)
            } catch (e: NoSuchElementException) {
                e.toString()
                // Ignored: the callback may no longer be registered.
            }
        }
        privobexBrowseClient?.reset()

        // reset
        playRequest = null
        compositeJob.clear()
        videoQualityJob.clear()
        liveEndAndStreamFinishedJob?.cancel()
        liveMediaBrowserState.reset()
        activityWeakRef = null
        playbackIntervalUpdateJob?.cancel()
        // Re-arms the quality subscription after the clear above, so the next STATE_PLAYING asks
        // for quality info; that request returns early until a new play sets playRequest.
        subscribeVideoQualityInfoWhenPlaying()

        clearListener()
        unmute()
    }

    /**
     * Same as stop, plus the client is disconnected and dropped, so the next play builds a new
     * one.
     */
    fun release() {
        stop()
        privobexBrowseClient?.disconnect()
        privobexBrowseClient = null
    }

    /**
     * A missing player counts as not playing, so this calls resume, which then does nothing
     * without a player.
     */
    fun toggleVideoState() {
        if (playerControl?.isPlaying == true) {
            pause()
        } else {
            resume()
        }
    }

    /**
     * Ignored when no request is set, even if a player still exists.
     */
    fun pause() {
        if (isProcessingRequest()) {
            playerControl?.pause()
        }
    }

    fun resume() {
        if (isProcessingRequest()) {
            playerControl?.start()
        }
    }

    fun mute() {
        playerControl?.mute()
    }

    fun unmute() {
        playerControl?.unmute()
    }

    /**
     * Seeks to [percentage] of the total replay duration, switching to another VOD when needed,
     * and returns the target position.
     */
    fun seekTo(@FloatRange(from = 0.0, to = 1.0) percentage: Float): Int {
        val seekDuration = (percentage * liveMediaBrowserState.replayInfo.totalDuration).toInt()
        val vodIdStartPairList = liveMediaBrowserState.replayInfo.vodIdStartPair
        val itemToSeekToLastIndex = ((vodIdStartPairList?.size ?: 0) - 1).downTo(0).find { i ->
            seekDuration > vodIdStartPairList!![i].second
        } ?: 0
        val itemToSeekTo = vodIdStartPairList!![itemToSeekToLastIndex]
        val seekPosition = (seekDuration - itemToSeekTo.second).toInt()

        liveMediaBrowserState.also {
            if (it.replayInfo.currentIndex == itemToSeekToLastIndex) {
                seekTo(seekPosition)
            } else {
                playAndSeekFromMediaId(vodIdStartPairList[itemToSeekToLastIndex].first, seekPosition * 1000L)
            }
            it.replayInfo.currentIndex = itemToSeekToLastIndex
        }
        return seekDuration
    }

    /**
     * Converts the position from seconds to the milliseconds PlayerControl expects.
     */
    private fun seekTo(position: Int) {
        playerControl?.seekTo(position * 1000)
    }

    /**
     * Appended to videoQualityJob, so stop's clear reaches pending fetches.
     */
    internal fun getVideoQualityInfo() {
        if (!isProcessingRequest()) return
        val privobexBrowseClient = privobexBrowseClient ?: return

        videoQualityJob += mainScope.launch { loadVideoQualityInfo(privobexBrowseClient) }
    }

    /**
     * Clears earlier quality jobs first, then collects for as long as the job lives; every
     * STATE_PLAYING, including repeats, starts another fetch.
     */
    internal fun subscribeVideoQualityInfoWhenPlaying() {
        videoQualityJob.clear()
        videoQualityJob += mainScope.launch {
            playbackStateFlow.collect { state ->
                if (state == PlaybackStateCompat.STATE_PLAYING) {
                    getVideoQualityInfo()
                }
            }
        }
    }

    fun setVideoQualityIndex(index: Int) {
        privobexBrowseClient?.setVideoQualityIndex(index)
    }

    fun setIdentity(identity: Identity) {
        privobexBrowseClient?.setIdentity(identity)
    }

    fun clearListener() {
        liveMediaBrowserManagerListener = null
    }

    /**
     * playRequest is the only marker of an active session; validation and stop are the only places
     * that change it.
     */
    fun isProcessingRequest(): Boolean {
        return playRequest != null
    }

    fun setLivePlayerManagerListener(livePlayerManagerListener: LiveMediaBrowserManagerListener?) {
        liveMediaBrowserManagerListener = livePlayerManagerListener
    }

    fun setLiveTrackingDelegate(liveTrackingDelegate: LiveTrackingDelegate?) {
        LiveMediaBrowserManager.liveTrackingDelegate = liveTrackingDelegate
    }

    /**
     * Needs both a request and a connected controller. A new PlayerControl is created before
     * playback starts, so setupDefaultVolume and the ticker act on the player for this media id.
     */
    internal fun playAndSeekFromMediaId(mediaId: String?, positionMs: Long) {
        if (!isProcessingRequest()) return
        privobexBrowseClient?.mediaControllerCompat?.let { mediaControllerCompat ->
            playerControl = playerControlFactory.createPlayerControl(mediaControllerCompat)
            privobexBrowseClient?.playAndSeekFromMediaId(mediaId, positionMs)
            setupDefaultVolume()
            registerPlaybackIntervalUpdateJob()
        }
    }

    private fun registerPlaybackIntervalUpdateJob() {
        playbackIntervalUpdateJob?.cancel()
        playbackIntervalUpdateJob = mainScope.launch { updatePlaybackInterval() }
    }

    /**
     * Emits at most one item; a null result emits nothing, so neither collector acts.
     */
    private suspend fun FlowCollector<MediaItem>.fetchLiveStreamingItems(client: PrivobexBrowseClient, liveId: String) {
        val item = client.getItem(liveId) ?: return
        emit(item)
    }

    /**
     * Acts only for STREAM requests with a playable item, and always plays the "live:" id from
     * position 0. Errors are swallowed, and because the shared flow never completes this suspends
     * until cancelled.
     */
    private suspend fun collectLiveStreaming(getItemsFlow: SharedFlow<MediaItem>, playerType: PlayerType?, liveId: String) =
        getItemsFlow.filter { playerType == PlayerType.STREAM && it.isPlayable }
            .catch { it.toString() }
            .collect { playAndSeekFromMediaId("live:${liveId}", 0) }

    /**
     * For REPLAY, each browsable item subscribes to "live:<liveId>" and the VOD list is handed to
     * [VodListCollector], which starts the first VOD.
     */
    private suspend fun watchLiveStreaming(
        getItemsFlow: SharedFlow<MediaItem>,
        playerType: PlayerType?,
        client: PrivobexBrowseClient,
        liveId: String
    ) {
        // The filter runs before the map, so subscribe is only called for browsable REPLAY items.
        // A SharedFlow never completes, so this suspends until cancelled or until an error
        // reaches catch.
        LiveItemsMapFlow(PlaybackFilterFlow(getItemsFlow, playerType), client, liveId)
            .catch { handleVodListError(it) }
            .collect(VodListCollector)
    }

    /**
     * Any failure from the client is dropped and the listener hears nothing; on success the pair's
     * first value becomes the format list and the second the selected index.
     */
    private suspend fun loadVideoQualityInfo(client: PrivobexBrowseClient) {
        runCatching { client.getVideoQualityInfo() }.onSuccess { pair ->
            liveMediaBrowserManagerListener?.onGetVideoQualityInfo(
                VideoQualityInfo(pair.first, pair.second)
            )
        }
    }

    /**
     * Periodically update playback position and progress to listener
     */
    private suspend fun updatePlaybackInterval() =
        tickerFlow(UPDATE_DURATION)
            .catch { e -> e.printStackTrace() }
            .collect {
                val replayInfo = liveMediaBrowserState.replayInfo
                val vodIndex = replayInfo.currentIndex
                val vodList = replayInfo.vodIdStartPair ?: listOf()
                // Skips a tick while no player exists instead of ending the ticker.
                val playerControl = playerControl ?: return@collect

                // An index of -1, before any VOD has started, or past the end of the list skips
                // the update.
                if (vodList.size > vodIndex && vodIndex >= 0) {
                    val vodStartTime = vodList[vodIndex].second.toInt()
                    // Player milliseconds become seconds offset by the VOD's start: 15000 ms into
                    // a VOD starting at 120 gives 135.
                    replayInfo.currentPosition = ((playerControl.currentPosition / 1000) + vodStartTime)
                    val totalDuration = replayInfo.totalDuration.toInt()
                    // Buffered progress across the whole replay: a VOD starting at 120, lasting
                    // 60000 ms with 50% buffered, gives (120 + 30) / 300 = 0.5, reported as 50.
                    val progress = ((vodStartTime + ((playerControl.duration / 1000)
                            * (playerControl.bufferPercentage.toFloat().div(100)))).toFloat() / totalDuration)

                    liveMediaBrowserManagerListener?.run {
                        onVideoPlaybackValueChanged(
                                replayInfo.currentPosition,
                                totalDuration,
                                (progress * 100).toInt())
                    }
                }
            }

    // Whichever comes first, the 5 second timer or a stopped playback state, marks the live event
    // status as ENDED_AND_STREAM_FINISHED once.
    private suspend fun handleEndAndStreamFinished() {
        // Only states emitted after this job starts count, because playbackStateFlow has no
        // replay; take(1) ends the collection after the first true, so the job completes by
        // itself.
        merge(
            flow {
                // Fallback: even if playback never reports STATE_STOPPED, the status still changes
                // after LIVE_END_TIMER_DURATION seconds.
                delay(TimeUnit.SECONDS.toMillis(LIVE_END_TIMER_DURATION))
                emit(true)
            },
            playbackStateFlow
                .distinctUntilChanged()
                .map { playbackState ->
                    playbackState == PlaybackStateCompat.STATE_STOPPED
                }
        ).filter { it }
            .take(1)
            .catch { e ->
                e.toString()
            }.collect {
                // Without a listener nothing changes here and the status stays ENDED.
                liveMediaBrowserManagerListener?.let { listener ->
                    if (liveMediaBrowserState.liveEventStatus != ENDED_AND_STREAM_FINISHED) {
                        // The guard skips a repeat notification when an earlier call already set it.
                        liveMediaBrowserState.liveEventStatus = ENDED_AND_STREAM_FINISHED
                        listener.onLiveStatusChange(liveMediaBrowserState.liveEventStatus)
                    }
                }
            }
    }

    /**
     * Leaves breadcrumbs for the account, the host, the room and the live id of the current
     * request, or a single breadcrumb when no request is set, then records the message as a
     * handled exception.
     */
    private fun logErrorToSentry(errorMsg: String) {
        with(ECSuperFlurryTracker) {
            leaveBreadcrumb("user: ${AucAccountManager.getInstance().ecid}")
            val room = getCurrentLiveRoom()
            room?.let {
                leaveBreadcrumb("host: ${it.host?.id ?: "no host obj"}")
                leaveBreadcrumb("room id: ${it.id}")
                leaveBreadcrumb("live id: ${it.partnerProperties?.liveId ?: "no partner obj"}")
            } ?: leaveBreadcrumb("room is empty")
            logHandledException(Exception(errorMsg))
        }
    }

    /**
     * Does nothing without a controller. Requesting the foreground on Android 8.0 or above with a
     * null channel throws IllegalArgumentException; stop only passes false, which takes the branch
     * that needs no channel.
     */
    @TargetApi(Build.VERSION_CODES.O)
    internal fun setForeground(foreground: Boolean, notificationChannel: NotificationChannel?) {
        val mediaControllerCompat = privobexBrowseClient?.mediaControllerCompat ?: return
        if (foreground) {
            val notificationOptionsBuilder = NotificationOptions.Builder()
                .setTargetClassName(ECAuctionActivity::class.java.name)
            // Android 8.0 or above requires a notification channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                requireNotNull(notificationChannel) { "Have to provide an instance of NotificationChannel when Android SDK version is above or equal to Android Oreo (8.0)" }
                notificationOptionsBuilder.setChannel(notificationChannel)
            }
            val smallIconResId = R.drawable.auc_notification_launcher_white
            notificationOptionsBuilder.setSmallIconResId(smallIconResId)
            MediaControllerCompatHelper.startForeground(mediaControllerCompat, notificationOptionsBuilder.build())
        } else {
            MediaControllerCompatHelper.stopForeground(mediaControllerCompat)
        }
    }

    /**
     * A missing request counts as unmuted.
     */
    private fun setupDefaultVolume() {
        val playRequest = playRequest
        if (playRequest != null && playRequest.isMute) {
            mute()
        } else {
            unmute()
        }
    }

    /**
     * Needs a listener that supplies a container and an active request; otherwise the client's UI
     * container is left unchanged.
     */
    internal fun setupMediaBrowserContainer() {
        val parent = liveMediaBrowserManagerListener?.getMediaBrowserContainer() ?: return
        if (isProcessingRequest()) {
            privobexBrowseClient?.setUiContainer(MediaBrowserUiContainer(parent))
        }
    }

    internal val mediaControllerCallback = object : MediaControllerCompat.Callback() {
        override fun onExtrasChanged(extras: Bundle) {
            super.onExtrasChanged(extras)
            handleMediaSessionExtra(extras)
        }

        // The listener gets the metadata before the client's current extras are checked for status
        // changes.
        override fun onMetadataChanged(metadata: MediaMetadataCompat) {
            liveMediaBrowserManagerListener?.onMetadataChanged(metadata)

            val extra = privobexBrowseClient?.extras
            extra?.let { handleMediaSessionExtra(it) }
        }

        // Errors are recorded and reported even with no active request; everything after the
        // request check needs one.
        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            // update current playback state
            liveMediaBrowserState.playbackStateCompat = state
            if (state.state == PlaybackStateCompat.STATE_ERROR) {
                liveMediaBrowserState.liveEventStatus = ERROR
                liveMediaBrowserManagerListener?.onLiveStatusChange(ERROR)

                var errorMessage = state.toString()
                state.extras?.let {
                    // A missing message key adds an empty string, so the logged text still has the
                    // state.
                    val message = it.getString("EVENT_PLAYER_ERROR_MESSAGE", "")
                    errorMessage += " $message"
                }
                logErrorToSentry(errorMessage)
            }

            if (!isProcessingRequest()) return
            handleMediaSessionExtra(privobexBrowseClient!!.extras)

            // Moves to the next VOD. Example with three VODs: index 2 becomes 3, equal to the
            // size, so the status becomes ENDED_AND_STREAM_FINISHED; index 0 becomes 1 and entry 1
            // plays from its start. With an empty list, as for STREAM, only the index grows.
            if (state.state == PlaybackStateCompat.STATE_STOPPED) {
                liveMediaBrowserState.replayInfo.run {
                    currentIndex++
                    val playlistSize = vodIdStartPair?.size ?: 0
                    if (playlistSize > 0 && (currentIndex == playlistSize)) {
                        liveMediaBrowserState.liveEventStatus = ENDED_AND_STREAM_FINISHED
                        liveMediaBrowserManagerListener?.onLiveStatusChange(liveMediaBrowserState.liveEventStatus)
                    } else if (currentIndex < playlistSize) {
                        val entry = vodIdStartPair!![currentIndex]
                        playAndSeekFromMediaId(entry.first, 0L)
                    }
                }
            }

            // Restarts the ticker if it was never started or has ended, so position updates resume
            // with playback.
            if (state.state == PlaybackStateCompat.STATE_PLAYING &&
                (playbackIntervalUpdateJob == null || playbackIntervalUpdateJob?.isActive == false)) {
                registerPlaybackIntervalUpdateJob()
            }

            liveMediaBrowserManagerListener?.onPlaybackStateChanged(state)

            // The callback cannot suspend, so each emission runs in its own coroutine on the main
            // scope.
            mainScope.launch {
                playbackStateFlow.emit(state.state)
            }
        }

        // The listener sees every event first; every branch then checks the extras for status, and
        // the service-error branch also logs its reason and message.
        override fun onSessionEvent(event: String, extras: Bundle) {
            liveMediaBrowserManagerListener?.onSessionEvent(event, extras)

            when (event) {
                "EVENT_MEDIA_BROWSER_SERVICE_ERROR" -> {
                    val errorMessage = "$event - ${extras.getString("KEY_MEDIA_BROWSER_ERROR_REASON")}: ${extras.getString("KEY_MEDIA_BROWSER_ERROR_MESSAGE")}"
                    logErrorToSentry(errorMessage)
                    handleMediaSessionExtra(extras)
                }
                "live_statistics_ccu" -> {
                    val ccu = extras.getInt(event)
                    "ccu: $ccu"

                    handleMediaSessionExtra(extras)
                }
                "live_statistics_hit_count" -> {
                    val totalHitCount = extras.getInt(event)
                    "hit count: $totalHitCount"

                    handleMediaSessionExtra(extras)
                }
                else -> {
                    "unknown event: $event"

                    handleMediaSessionExtra(extras)
                }
            }
        }
    }

    /**
     * Null extras or a missing key change nothing. 1 gives ONLINE. 2 or 3 gives READY from NONE,
     * WAITING_FOR_STREAM from any status but ENDED, and leaves ENDED alone, so a second 2 after
     * READY yields WAITING_FOR_STREAM. 4 cancels the pending end job and, unless already finished,
     * sets ENDED and restarts the timer, so each repeated 4 resets it. Other values change
     * nothing. The listener hears only when the final status differs from the status at entry.
     */
    @VisibleForTesting
    fun handleMediaSessionExtra(extras: Bundle?) {
        if (extras == null) {
            return
        }
        val lastStatus = liveMediaBrowserState.liveEventStatus
        // broadcasting state reported through the media session extras
        if (extras.containsKey("broadcastingStateV2")) {
            when (extras.getInt("broadcastingStateV2", 0).also {
                "LIVE_BROADCAST_STATE_V2 : $it"
            }) {
                1 -> {
                    liveMediaBrowserState.liveEventStatus = ONLINE
                }
                2, 3 -> {
                    if (liveMediaBrowserState.liveEventStatus == NONE) {
                        liveMediaBrowserState.liveEventStatus = READY
                    } else if (liveMediaBrowserState.liveEventStatus != ENDED) {
                        liveMediaBrowserState.liveEventStatus = WAITING_FOR_STREAM
                    }
                }
                4 -> {
                    liveEndAndStreamFinishedJob?.cancel()
                    if (liveMediaBrowserState.liveEventStatus != ENDED_AND_STREAM_FINISHED) {
                        liveMediaBrowserState.liveEventStatus = ENDED
                        liveEndAndStreamFinishedJob = mainScope.launch { handleEndAndStreamFinished() }
                    }
                }
            }
        }
        if (lastStatus != liveMediaBrowserState.liveEventStatus) {
            liveMediaBrowserManagerListener?.onLiveStatusChange(liveMediaBrowserState.liveEventStatus)
        }
    }

    /**
     * Lets tests inject a client instead of the one play creates.
     */
    @VisibleForTesting
    fun setPrivobexBrowseClient(privobexBrowseClient: PrivobexBrowseClient?) {
        LiveMediaBrowserManager.privobexBrowseClient = privobexBrowseClient
    }

    @VisibleForTesting
    fun setPlayerControlFactory(factory: PlayerControlFactory) {
        LiveMediaBrowserManager.playerControlFactory = factory
    }

    /**
     * Null while no request is set, which logErrorToSentry reports as an empty room.
     */
    fun getCurrentLiveRoom(): ECLiveRoom? {
        return playRequest?.liveRoom
    }

    /**
     * Built from the client's quality pair: the available formats and the index currently chosen.
     */
    class VideoQualityInfo(val formats: ArrayList<Format>?, val currentSelectedIndex: Int)

    /**
     * Session-wide state that stop resets; currentPosition is read from replayInfo instead of
     * being stored twice.
     */
    class LiveMediaBrowserState {
        var mediaItems: List<MediaBrowserCompat.MediaItem>? = null
        val currentPosition: Int
            get() = replayInfo.currentPosition
        var playbackStateCompat: PlaybackStateCompat? = null
        @LiveEventStatus
        var liveEventStatus: Int = NONE
        val replayInfo = ReplayInfo()

        /**
         * Returns the status to NONE and the replay data to an empty list with no current VOD.
         */
        fun reset() {
            liveEventStatus = NONE
            playbackStateCompat = null
            mediaItems = null
            replayInfo.init()
        }
    }

    /**
     * Times are in seconds: seekTo and the ticker multiply or divide by 1000 to talk to the player
     * in milliseconds. Each pair holds a VOD media id and its start within the whole replay.
     */
    class ReplayInfo {
        var totalDuration: Long = 0
        var vodIdStartPair: ArrayList<Pair<String?, Long>>? = null
        /**
         * -1 means no VOD has started; STATE_STOPPED moves it to the next entry.
         */
        var currentIndex = -1
        var currentPosition: Int = 0

        init {
            init()
        }

        fun init() {
            totalDuration = 0
            // Starts as an empty list rather than null, so size checks see 0 until a VOD list is
            // set.
            vodIdStartPair = ArrayList()
            currentIndex = -1
            currentPosition = 0
        }
    }

    /**
     * Immutable copy of the builder's values, taken once in build.
     */
    class PlayRequest private constructor(builder: Builder) {
        val liveRoom: ECLiveRoom
        val isMute: Boolean
        val identity: Identity
        val activity: Activity
        val playerType: PlayerType
        val livePlayerManagerListener: LiveMediaBrowserManagerListener
        val notificationChannel: NotificationChannel?

        class Builder(liveRoom: ECLiveRoom,
                      identity: Identity, activity: Activity, playerType: PlayerType, livePlayerManagerListener: LiveMediaBrowserManagerListener) {
            val liveRoom: ECLiveRoom
            val identity: Identity
            var isMute: Boolean = false
            val activity: Activity
            val playerType: PlayerType
            val livePlayerManagerListener: LiveMediaBrowserManagerListener

            init {
                this.liveRoom = liveRoom
                this.identity = identity
                this.activity = activity
                this.playerType = playerType
                this.livePlayerManagerListener = livePlayerManagerListener
            }

            // Each call creates a new PlayRequest from the builder's current values.
            fun build(): PlayRequest {
                return PlayRequest(this)
            }

            // Optional; setForeground needs a channel on Android 8.0 or above.
            @TargetApi(Build.VERSION_CODES.O)
            fun setNotificationChannel(notificationChannel: NotificationChannel): Builder {
                this.notificationChannel = notificationChannel
                return this
            }

            // The setter is private, so the channel is set only through setNotificationChannel.
            var notificationChannel: NotificationChannel? = null
                private set

            fun setIsMute(isMute: Boolean): Builder {
                this.isMute = isMute
                return this
            }

        }

        init {
            liveRoom = builder.liveRoom
            isMute = builder.isMute
            identity = builder.identity
            activity = builder.activity
            playerType = builder.playerType
            livePlayerManagerListener = builder.livePlayerManagerListener
            notificationChannel = builder.notificationChannel
        }
    }

    /**
     * Lets tests substitute the PlayerControl created in playAndSeekFromMediaId.
     */
    interface PlayerControlFactory {
        fun createPlayerControl(mediaControllerCompat: MediaControllerCompat): PlayerControl
    }

    interface LiveMediaBrowserManagerListener {
        fun onValidateRequestFailed(e: IllegalArgumentException)
        fun onLiveStatusChange(@LiveEventStatus status: Int)
        fun onPlaybackStateChanged(state: PlaybackStateCompat)
        /**
         * The ticker passes the replay-wide buffered progress, in percent, as bufferPercentage.
         */
        fun onVideoPlaybackValueChanged(position: Int, duration: Int, bufferPercentage: Int)
        fun onGetVods(vods: List<MediaBrowserCompat.MediaItem>)
        fun onMetadataChanged(metadata: MediaMetadataCompat)
        fun onSessionEvent(event: String, extras: Bundle)
        fun onGetVideoQualityInfo(info: VideoQualityInfo)
        /**
         * Read by setupMediaBrowserContainer to give the client its UI parent.
         */
        fun getMediaBrowserContainer(): ViewGroup
    }

    /**
     * Told when play starts a request and when stop ends an active one.
     */
    interface LiveTrackingDelegate {
        fun onStartPlayingLiveStream(liveRoom: ECLiveRoom?)
        fun onStopPlayingLiveStream(liveRoom: ECLiveRoom?)
    }

    enum class PlayerType {
        STREAM,
        REPLAY,
        /**
         * Rejected by validateRequest, so it never reaches playback.
         */
        UNSPECIFIED
    }
}
