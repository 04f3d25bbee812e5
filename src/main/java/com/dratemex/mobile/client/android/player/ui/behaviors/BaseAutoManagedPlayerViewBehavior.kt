/*
 * Connects a PlayerView to the shared player repository. At construction it reads the autoplay,
 * keep-screen-on and background-audio settings from XML attributes and registers the matching
 * rules. Media given through setMedia or restored by player id goes through register, which may
 * first resolve the first item through its delegate, then through loadPlayer. loadPlayer registers
 * the view at once, or only after a ViewSettleListener fires when registerDelay is positive.
 * playerId and mediaItems survive detach, reattach and saved instance state, so the player can be
 * reloaded when the view reattaches without a bound player. An inner logger holds video API
 * telemetry until bind supplies a player.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.dratemex.mobile.client.android.analytics.events.player.VideoApiEvent
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot
import com.dratemex.mobile.client.android.player.ui.PlaybackUseCase
import com.dratemex.mobile.client.android.player.ui.PlayerRepository
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.R
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import com.dratemex.mobile.client.android.player.ui.widget.PlayerStateCache
import com.dratemex.mobile.client.android.player.ui.widget.ViewSettleListener

import java.lang.ref.WeakReference

/**
 * Auto-manages a [PlayerView].
 */
open class BaseAutoManagedPlayerViewBehavior @JvmOverloads constructor(
    playerView: PlayerView,
    attrs: AttributeSet?,
    fragmentReference: WeakReference<Fragment>? = null,
    keepScreenOnSpecAttrOverride: KeepScreenOnSpec? = null,
    activity: Activity? = ActivityUtil.scanForActivity(playerView.context),
    /**
     * Whether this behavior was created via a builder.
     */
    val isCreatedViaBuilder: Boolean = false
) : AutoManagedPlayerViewBehavior(playerView, attrs, fragmentReference) {

    // Implementation Notes: Following properties maintain "current" state of the [BaseAutoManagedPlayerViewBehavior]
    private var playerId: String? = null

    /**
     * Kept so onAttachedToWindow can register again and onSaveInstanceState can save the list;
     * clearMedia sets it back to null.
     */
    protected var mediaItems: ArrayList<MediaItem<*, *, *, *, *, *>>? = null

    /**
     * Every instance of this class works through the same PlayerRepository.INSTANCE, so register,
     * preload and unregister calls are keyed by the view passed in.
     */
    private val playerRepository = PlayerRepository.INSTANCE

    // keepScreenOnRule is only applied when an [Activity] is available
    protected var keepScreenOnRule: KeepScreenOnRule? = null

    // controls rules on preloading
    var allowPreload = true

    // registerDelay allows the register call to delay.
    var registerDelay = 0L

    // Manages rules on playback.
    protected val networkAutoPlayConnectionRule: NetworkAutoPlayConnectionRule

    /**
     * Overwritten in init from the backgroundAudio attribute; updateBackgroundAudioPreference
     * changes both this field and the manager.
     */
    protected var backgroundAudioPreference = BackgroundAudioPreference.NEVER

    /**
     * restoreSaveState writes snapshots here; setPlayerId and getSaveState read them back by id.
     */
    private val playerStateCache = PlayerStateCache.get(playerView.context)

    protected val backgroundAudioPreferenceManager: BackgroundAudioPreferenceManager

    protected val playerScrubRule = PlayerScrubRule()

    /**
     * Set by bind and null until a player is bound; onAttachedToWindow reloads only while this is
     * null.
     */
    protected var vdmsPlayer: VDMSPlayer? = null

    // delays registering the player until the view settles
    protected var viewSettleListener: ViewSettleListener? = null

    /**
     * Holds the lookup started by the preload path; clearMedia and unregister cancel it, and the
     * response handler sets it to null.
     */
    protected var mediaItemRequest: MediaItemRequest? = null

    /**
     * A new logger is made for each preload lookup; bind attaches the player so buffered events
     * get logged.
     */
    private var videoAPITelemetryListener: VideoApiEventLogger? = null

    init {
        val keepScreenOnSpec: KeepScreenOnSpec
        val type: NetworkAutoPlayConnectionRule.Type
        // Each attribute integer is used as an enum ordinal, so a value outside the enum's range
        // throws; the finally block recycles the typed array even then.
        with(playerView.context.obtainStyledAttributes(attrs, R.styleable.PlayerView)) {
            try {
                // flag that indicates typically for keeping the screen on at a certain time instance during the render cycle of [PlayerView].
                keepScreenOnSpec = keepScreenOnSpecAttrOverride
                    ?: KeepScreenOnSpec.values()[getInteger(
                        R.styleable.PlayerView_keepScreenOn,
                        KeepScreenOnSpec.default.ordinal
                    )]
                // autoPlay and backgroundAudio default to ordinal 0, the first constant of each
                // enum, while keepScreenOn defaults to KeepScreenOnSpec.default unless the
                // constructor override is given.
                type = NetworkAutoPlayConnectionRule.Type.values()[getInteger(
                    R.styleable.PlayerView_autoPlay,
                    0
                )]
                backgroundAudioPreference =
                    BackgroundAudioPreference.values()[getInteger(
                        R.styleable.PlayerView_backgroundAudio,
                        0
                    )]
            } finally {
                recycle()
            }
        }
        // These vals can only be built after the attributes are read, because the rule needs the
        // parsed type.
        backgroundAudioPreferenceManager =
            BackgroundAudioPreferenceManager(playerView.context)
        networkAutoPlayConnectionRule = NetworkAutoPlayConnectionRule(autoPlayControls, type)
        // register rule to control played back relative to network connection
        // and keep screen on
        initKeepScreenOnRule(keepScreenOnSpec, activity)
        // Rules are registered in order: the keep-screen-on rule, if one is made, then the network
        // rule, then the scrub rule.
        registerRule(networkAutoPlayConnectionRule)
        registerRule(playerScrubRule)
    }

    /**
     * The player is given to the telemetry logger first so events buffered during preload are
     * logged against it.
     */
    override fun bind(aVdmsPlayer: VDMSPlayer?) {
        super.bind(aVdmsPlayer)
        aVdmsPlayer?.let {
            videoAPITelemetryListener?.attachPlayer(it)
        }
        this.vdmsPlayer = aVdmsPlayer
        backgroundAudioPreferenceManager.bind(aVdmsPlayer)
        // A null player is still passed to the manager above, but the return keeps the previously
        // cached playerId.
        aVdmsPlayer ?: return
        // Cache playerId
        playerId = aVdmsPlayer.playerId
        currentPlaybackUseCase.startNotificationService(playerView.context, vdmsPlayer?.playerId ?: playerId)
    }

    /**
     * Cancels the pending lookup and any delayed registration before unregistering, so neither can
     * register the view with the old media afterwards; vdmsPlayer itself is left as is.
     */
    override fun clearMedia() {
        cancelAndNullMediaItemRequest()
        destroyAndNullViewSettleListener()
        playerRepository.unregister(playerView, vdmsPlayer?.playerId ?: playerId)
        playerId = null
        mediaItems = null
        videoAPITelemetryListener?.clearPendingEvents()
    }

    /**
     * Prefers the live player's state; with a null or empty cached id it returns null instead of
     * querying the cache.
     */
    override fun getSaveState(): VDMSPlayerStateSnapshot? {
        // Get state through VDMSPlayer if exists, or get state through playerId in PlayerStateCache
        return vdmsPlayer?.playerState ?: if (!TextUtils.isEmpty(playerId)) playerStateCache.get(
            playerId
        ) else null
    }

    /**
     * Reloads only when no player is bound and media is known; unregister first drops any stale
     * registration, lookup or settle listener.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        backgroundAudioPreferenceManager.onAttachedToWindow()
        if (vdmsPlayer != null) return

        // If there's no VDMSPlayer, reload the player
        mediaItems?.let {
            // Register the player
            unregister()
            register(playerView, playerId, it)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // AUDIO keeps the repository registration and only drops a pending delayed registration,
        // VIDEO unregisters fully, and any other use case does nothing.
        when (currentPlaybackUseCase) {
            PlaybackUseCase.AUDIO -> {
                backgroundAudioPreferenceManager.onDetachedFromWindow()
                destroyAndNullViewSettleListener()
            }
            PlaybackUseCase.VIDEO -> {
                backgroundAudioPreferenceManager.onDetachedFromWindow()
                unregister()
            }
            else -> Unit
        }
    }

    /**
     * Reads the keys written by onSaveInstanceState; the unchecked cast relies on that list
     * holding MediaItems.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        with(state as Bundle) {
            playerId = getString(CURRENT_PLAYER, null)
            getParcelableArrayList<Parcelable>(MEDIA_ITEMS)?.let {
                @Suppress("UNCHECKED_CAST")
                playerView.setMediaSource(it as List<MediaItem<*, *, *, *, *, *>>)
            }
        }
    }

    // When preloading is allowed and no player id is given, the first item is resolved before the player is loaded
    protected fun register(
        playerView: PlayerView,
        playerId: String?,
        mediaItems: List<MediaItem<*, *, *, *, *, *>>
    ) {
        // The lookup runs only if preloading is allowed, no player id is given, the repository has
        // not loaded this list for the view, and the list is not empty. For items [A, B, C] where
        // A resolves to [A1, A2], the cached list becomes [A1, A2, B, C], keyed by the original
        // [A, B, C], and loadPlayer still gets the original list.
        if (allowPreload && TextUtils.isEmpty(playerId) && !playerRepository.hasLoaded(
                playerView, mediaItems
            ) && mediaItems.isNotEmpty()
        ) {
            mediaItems[0].let {
                videoAPITelemetryListener = VideoApiEventLogger(it)
                mediaItemRequest = it.mediaItemDelegate.getMediaItem(
                    videoAPITelemetryListener,
                    it,
                    object : MediaItemResponseListener<MediaItem<*, *, *, *, *, *>> {
                        override fun onMediaItemsAvailable(mediaItemList: MutableList<MediaItem<*, *, *, *, *, *>>) {
                            val finalMediaItems: MutableList<MediaItem<*, *, *, *, *, *>> =
                                mediaItemList.toMutableList()
                            if (mediaItems.size > 1) {
                                finalMediaItems.addAll(mediaItems.subList(1, mediaItems.size))
                            }
                            playerRepository.cache(playerView, mediaItems, finalMediaItems)
                            mediaItemRequest = null
                            loadPlayer(playerView, playerId, mediaItems)
                        }
                    }
                )
                // Preload is requested right after the lookup starts, before any response arrives.
                playerRepository.preload(playerView, playerId, mediaItems)
                return // getMediaItem path continues loadPlayer.
            }
        }
        // Reached when any of the preload conditions fails, so the view is loaded directly.
        loadPlayer(playerView, playerId, mediaItems)
    }

    /**
     * Unlike clearMedia, this keeps playerId and mediaItems, which is what lets onAttachedToWindow
     * reload the same media later.
     */
    protected fun unregister() {
        playerRepository.unregister(playerView, playerId)
        cancelAndNullMediaItemRequest()
        destroyAndNullViewSettleListener()
    }

    private fun destroyAndNullViewSettleListener() {
        viewSettleListener?.destroy()
        viewSettleListener = null
    }

    private fun cancelAndNullMediaItemRequest() {
        mediaItemRequest?.cancel()
        mediaItemRequest = null
    }

    /**
     * The snapshot is cached first so that setPlayerId finds it under the same id.
     */
    override fun restoreSaveState(savedState: VDMSPlayerStateSnapshot) {
        playerStateCache.save(savedState.id, savedState)
        setPlayerId(savedState.id)
    }

    /**
     * When the view is not attached, only the list is stored, and onAttachedToWindow performs the
     * registration later.
     */
    override fun setMedia(mediaItems: ArrayList<MediaItem<*, *, *, *, *, *>>) {
        clearMedia()
        this.mediaItems = mediaItems
        if (ViewCompat.isAttachedToWindow(playerView)) {
            register(playerView, playerId, mediaItems)
        }
    }

    /**
     * If the cache has no snapshot for the id, the media stays cleared, playerId stays null and
     * nothing is loaded.
     */
    override fun setPlayerId(playerId: String) {
        clearMedia()
        playerStateCache.get(playerId)?.let {
            this.playerId = playerId
            val cachedPlayerMediaItems = ArrayList(it.mediaItems)
            mediaItems = cachedPlayerMediaItems
            loadPlayer(playerView, playerId, cachedPlayerMediaItems)
        }
    }

    /**
     * The previous settle listener is destroyed first, so at most one delayed registration is
     * pending. With registerDelay 500, preload is requested now and register runs only in the
     * listener's callback; with 0, register runs at once.
     */
    private fun loadPlayer(
        playerView: PlayerView,
        playerId: String?,
        mediaItems: List<MediaItem<*, *, *, *, *, *>>
    ) {
        destroyAndNullViewSettleListener()
        if (registerDelay > 0) {
            playerRepository.preload(playerView, playerId, mediaItems)
            viewSettleListener =
                ViewSettleListener(playerView, registerDelay) {
                    playerRepository.register(playerView, playerId, mediaItems)
                }
        } else {
            playerRepository.register(playerView, playerId, mediaItems)
        }
    }

    override fun recreatePlayer() {
        playerRepository.recreatePlayer(playerView)
    }

    fun updateNetworkConnectionRule(type: NetworkAutoPlayConnectionRule.Type?) {
        networkAutoPlayConnectionRule.updateRule(type)
    }

    fun updateBackgroundAudioPreference(backgroundAudioPreference: BackgroundAudioPreference) {
        this.backgroundAudioPreference = backgroundAudioPreference
        backgroundAudioPreferenceManager.updateBackgroundAudioPreference(backgroundAudioPreference)
    }

    /* Public interface */
    /**
     * To query the playback behavior defined network connection based rule system
     * @return Type of [NetworkAutoPlayConnectionRule]
     */
    val networkConnectionRuleType: NetworkAutoPlayConnectionRule.Type
        get() {
            return networkAutoPlayConnectionRule.type
        }

    /**
     * The keys match those read by onSaveInstanceState's counterpart, onRestoreInstanceState.
     */
    override fun onSaveInstanceState(): Bundle {
        val state = Bundle()
        state.putString(CURRENT_PLAYER, playerId)
        state.putParcelableArrayList(MEDIA_ITEMS, mediaItems)
        return state
    }

    /**
     * A rule is made only when the spec is not Never and an Activity was found; otherwise the
     * field is null and nothing is registered.
     */
    private fun initKeepScreenOnRule(keepScreenOnSpec: KeepScreenOnSpec, activity: Activity?) {
        if (keepScreenOnSpec != KeepScreenOnSpec.Never && activity != null) {
            keepScreenOnRule = KeepScreenOnRule(activity, keepScreenOnSpec)
            keepScreenOnRule?.let {
                registerRule(it)
            }
        } else {
            keepScreenOnRule = null
        }
    }

    companion object {
        const val TAG = "BaseAutoManagedBehavior"
        private const val CURRENT_PLAYER = "CURRENT_PLAYER"
        private const val MEDIA_ITEMS = "MEDIA_ITEMS"
    }

    /**
     * Tied to the single item whose lookup it observes; with a null item every callback drops its
     * event.
     */
    private inner class VideoApiEventLogger(private val mediaItem: MediaItem<*, *, *, *, *, *>?) :
        VideoAPITelemetryListener<MediaItem<*, *, *, *, *, *>> {
        private var player: VDMSPlayer? = null
        private val pendingEvents = mutableListOf<VideoApiEvent>()

        fun attachPlayer(player: VDMSPlayer?) {
            this.player = player
            player?.let { flushPendingEvents(it) }
        }

        /**
         * The event is built from the item given to the constructor, not from mediaItemReturned.
         */
        override fun onVideoApiCalled(mediaItemReturned: MediaItem<*, *, *, *, *, *>?, aRequestedUrl: String, aNetworkLatency: Long, aStatusCode: Int, aResponseLength: String, aRawString: String?) {
            mediaItem?.let { mediaItem ->
                VideoApiEvent(mediaItem).apply {
                    networkLatency = aNetworkLatency
                    requestUrl = aRequestedUrl
                    statusCode = aStatusCode
                    responseLength = aResponseLength
                    rawString = aRawString
                    dispatchEvent(this)
                }
            }
        }

        override fun onVideoApiError(mediaItemReturned: MediaItem<*, *, *, *, *, *>?, anErrorCode: String, someDetails: String) {
            mediaItem?.let { mediaItem ->
                VideoApiEvent(mediaItem).apply {
                    errorCode = anErrorCode
                    isError = true
                    errorDetails = someDetails
                    dispatchEvent(this)
                }
            }
        }

        // Logs right away when a player is attached, otherwise keeps the event until one is
        private fun dispatchEvent(videoApiEvent: VideoApiEvent) {
            player?.logEvent(videoApiEvent)
            if (player == null) {
                pendingEvents.add(videoApiEvent)
            }
        }

        /**
         * Clearing after the loop means each buffered event is logged once.
         */
        private fun flushPendingEvents(player: VDMSPlayer) {
            pendingEvents.forEach { player.logEvent(it) }
            clearPendingEvents()
        }

        /**
         * clearMedia calls this so events from an abandoned lookup never reach a later player.
         */
        fun clearPendingEvents() {
            pendingEvents.clear()
        }

        override fun onAudioApiCalled(
            item: MediaItem<*, *, *, *, *, *>?,
            requestedUrl: String?,
            networkLatency: Long,
            statusCode: Int,
            responseLength: String?,
            rawString: String?
        ) {
            // Audio telemetry skips the pending queue. AudioApiDispatcher fans out only a
            // dispatcher's listeners, and this logger has none, so nothing is passed on.
        }

        /**
         * Audio errors are ignored in the same way as audio calls.
         */
        override fun onAudioApiError(item: MediaItem<*, *, *, *, *, *>?, errorCode: String?, details: String?) {
        }
    }
}
