/*
 * Audio player view that turns player failures into a player retry or an error toast. Binding a
 * player makes this view its telemetry listener, which receives VideoErrorEvent in onEvent, and
 * its media item response listener, which receives load failures in onLoadError. Preload also
 * checks the item for a SAPI error. A SAPI status that YVideoErrorCodes marks as must-retry calls
 * retry instead of showing a toast.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseCallback
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseListener
import com.dratemex.mobile.client.android.player.ui.audio.AudioPlayerView
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.unifiedplayer.ui.extension.onSapiError
import java.lang.ref.WeakReference

class UnifiedAudioPlayerView : AudioPlayerView, MediaItemResponseListener, TelemetryListener {


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Runs after the superclass constructor has applied the attributes, so an id given in XML
        // is kept and only a view without one gets the default.
        ensurePlayerId()
    }

    private fun handleSapiError(mediaItem: MediaItem<*, *, *, *, *, *>?): Boolean {
        // Set only inside the onSapiError block, so the result is true whenever that block ran,
        // whether it retried or showed a toast.
        var foundError = false

        // check SAPI error
        (mediaItem as SapiMediaItem?)?.onSapiError {
            foundError = true
            if (YVideoErrorCodes.mustRetry(statusCode)) {
                player?.retry()
            } else {
                showErrorToast(
                    YVideoErrorCodes.getDisplayString(context, statusCode),
                    shouldShowRetryAction = YVideoErrorCodes.getShowRetry(statusCode)
                )
            }
        }

        return foundError
    }

    private fun handleVideoError(videoErrorEvent: VideoErrorEvent): Boolean {
        // check video error
        val alarmCode = YVideoErrorCodes.getVsdkErrorCategory(videoErrorEvent)
        // An empty category means no known video error, so returning false lets the caller go on
        // to the SAPI check.
        if (alarmCode.isNotEmpty()) {
            showErrorToast(
                YVideoErrorCodes.getDisplayString(
                    context,
                    alarmCode
                ),
                shouldShowRetryAction = YVideoErrorCodes.getShowRetry(alarmCode)
            )
            return true
        }

        return false
    }

    /**
     * Assigns a default id to this view when none has been set.
     */
    private fun ensurePlayerId() {
         if (this.id == View.NO_ID) {
            this.id = R.id.unified_audio_player_view
        }
    }

    override fun bind(player: VDMSPlayer?) {
        // Detach from the outgoing player before super.bind replaces this.player, so it stops
        // sending events here.
        this.player?.removeTelemetryListener(this)
        super.bind(player)
        this.player?.apply {
            // Removing before adding keeps a single registration when the same player is bound
            // again.
            removeTelemetryListener(this@UnifiedAudioPlayerView)
            addTelemetryListener(this@UnifiedAudioPlayerView)
            setMediaItemResponseListener(this@UnifiedAudioPlayerView)
        }
    }

    override fun onEvent(event: TelemetryEvent) {
        if(event is VideoErrorEvent) {
            when {
                // A video error category wins first, then a SAPI error on the event's media item,
                // and the generic toast appears only when neither applies.
                handleVideoError(event) -> return
                handleSapiError(event.mediaItem) -> return
                else -> showErrorToast()
            }
        }
    }

    override fun initView() {
        setupUiElement(R.layout.oath_full_audio_player_layout)
    }

    // region VDMSPlayerError
    override fun preload(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        super.preload(mediaItem)
        handleSapiError(mediaItem)
    }

    override fun onLoadError(
        mediaItem: MediaItem<*, *, *, *, *, *>?,
        updateMediaItem: WeakReference<MediaItemResponseCallback>?
    ) {
        // A load failure without a SAPI error shows nothing.
        handleSapiError(mediaItem)
    }

    override fun onLoadSuccess(mediaItem: MediaItem<*, *, *, *, *, *>?) {}
    // endregion
}
