/*
 * Shows, hides and retries on player errors reported by telemetry events, media item load
 * failures, content changes and preloads. bind moves the media item response listener and the
 * telemetry listener from the old player to the new one, then checks the current item at once. On
 * a video error, handleVideoError runs first, then handleMediaItemError, then a lookup by raw
 * error code; the first one that returns true ends handling. Errors are shown through
 * updateErrorView, which also marks the current item's user error flag. FIRSTFRAME_RENDERED clears
 * that flag and resets retryCount, so the two pieces of state rise and fall together.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.UiThread
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoStalledEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.extensions.DefaultMediaItemResponseListener
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseCallback
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseListener
import com.dratemex.mobile.client.android.player.ui.ErrorHandlingView
import com.dratemex.mobile.client.android.player.ui.IPreloadPlayerControl
import com.dratemex.mobile.client.android.player.ui.util.MediaItemInteractionUtil
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.unifiedplayer.ui.extension.onSapiError
import java.lang.ref.WeakReference

open class YErrorControlView : ErrorHandlingView, MediaItemResponseListener, IPreloadPlayerControl,
        TelemetryListener {

    /**
     * Counts player retries made for the source error category. It is reset only when a first
     * frame renders, so failed retries in a row use up one shared budget.
     */
    private var retryCount = 0
    private val maxRetries = 3   //used only for retry on Source Error

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Unhooks from the previous player before super.bind replaces it, putting back a default
     * response listener so that player no longer reports load errors to this view.
     */
    override fun bind(player: VDMSPlayer?) {
        this.player?.let {
            it.setMediaItemResponseListener(DefaultMediaItemResponseListener())
            it.removeTelemetryListener(this)
        }
        super.bind(player)
        // Registers on whatever player super.bind left in this.player; when that is null, nothing
        // is registered or checked.
        this.player?.let {
            it.setMediaItemResponseListener(this@YErrorControlView)
            it.addTelemetryListener(this@YErrorControlView)

            // handle an error the current media item may already carry
            handleMediaItemError(it.currentMediaItem)
        }
    }

    override fun onEvent(event: TelemetryEvent) {
       when(TelemetryEventType.fromString(event.type())) {
            TelemetryEventType.VIDEO_STALLED -> {
                val videoStalledEvent = event as VideoStalledEvent
                if (videoStalledEvent.timeAfterStallStartMs >= videoStalledEvent.videoTimeoutMs) {
                    StringBuilder().append("Video Stall timeout, timeAfterStallStartMs = ")
                            .append(videoStalledEvent.timeAfterStallStartMs).append(", videoTimeoutMs = ")
                            .append(videoStalledEvent.videoTimeoutMs)
                }
            }

            TelemetryEventType.VIDEO_ERROR -> {
                val videoEvent = event as VideoErrorEvent
                val mediaItem = videoEvent.mediaItem
                val sapiMediaItem = mediaItem as? SapiMediaItem

                // Category-specific handling wins first, then a SAPI status error on the item, and
                // only then the generic display by error code.
                if (handleVideoError(videoEvent)) return

                if (handleMediaItemError(sapiMediaItem)) return

                // Fallback: the text and the retry button visibility both come from the event's
                // raw error code.
                val showRetry = YVideoErrorCodes.getShowRetry(videoEvent.errorCode)
                updateErrorView(YVideoErrorCodes.getDisplayString(context, videoEvent.errorCode),
                        View.VISIBLE, showRetry.toVisibility())
             }

            TelemetryEventType.BUFFER_START -> {
                // Buffering or a new play request hides any error being shown; the empty text is
                // never seen because the view goes GONE.
                updateErrorView("", View.GONE, View.GONE)
             }

            TelemetryEventType.PLAY_REQUESTED -> {
                updateErrorView("", View.GONE, View.GONE)
            }

            TelemetryEventType.FIRSTFRAME_RENDERED -> {
                // A rendered frame means playback recovered, so the retry budget and the item's
                // user error flag are both reset before the overlay is hidden.
                retryCount = 0
                player?.currentMediaItem?.let { MediaItemInteractionUtil.setUserError(it, false) }
                updateErrorView("", View.GONE, View.GONE)
            }

            else -> {}
        }
    }

    override fun onLoadError(mediaItem: MediaItem<*, *, *, *, *, *>, updateMediaItem: WeakReference<MediaItemResponseCallback>) {
        // Nothing happens if the callback has already been collected or no player is bound.
        updateMediaItem.get()?.let { callback ->
            player?.let {
                val mediaItems = it.allMediaItems

                val currentMediaItemIndex = mediaItems.indexOf(mediaItem)

                // Skips when the failed item is found and is not the last one. For example, with
                // three items a failure at index 1 skips, while a failure at index 2, or an item
                // not in the list (index -1), goes on to handleMediaItemError.
                if (currentMediaItemIndex > -1 && currentMediaItemIndex < mediaItems.size - 1) {
                    // There is more media item, there for we can skip.
                    callback.skip()
                    return
                }

                handleMediaItemError(mediaItem)
            }
        }
    }

    override fun onLoadSuccess(mediaItem: MediaItem<*, *, *, *, *, *>?) {

    }

    override fun onContentChanged(contentType: Int, mediaItem: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?) {
        // A newly current item may already carry a SAPI status error, so it is shown at once.
        handleMediaItemError(mediaItem)
    }

    override fun preload(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        // A preloaded item is checked the same way, so its error appears before playback starts.
        handleMediaItemError(mediaItem)
    }

    /**
     * @return true if handled event and shouldn't process more code, false if more code should still be ran
     */
    private fun handleVideoError(videoEvent: VideoErrorEvent): Boolean {
        // Dispatches on the category string from YVideoErrorCodes. A null category, or one not
        // matched below, returns false so the caller keeps going.
        YVideoErrorCodes.getVsdkErrorCategory(videoEvent)?.let { vsdkErrorCategory ->
            when(vsdkErrorCategory) {
                "55" -> {
                    val showRetry = YVideoErrorCodes.getShowRetry(vsdkErrorCategory)
                    updateErrorView(
                            YVideoErrorCodes.getDisplayString(context, vsdkErrorCategory),
                            View.VISIBLE, showRetry.toVisibility())
                    return true
                }

                "50" -> {
                    // Shows the overlay with empty text and a visible retry button.
                    updateErrorView("", View.VISIBLE, View.VISIBLE)
                    return true
                }


                // source error: retry the player up to maxRetries times
                "32" -> {
                    // With maxRetries at 3, a fourth source error before any first frame, or one
                    // with no player bound, returns false and falls through to the normal error
                    // display.
                    if (retryCount < maxRetries) {
                        player?.let {
                            val stringBuilder = StringBuilder()
                            stringBuilder.append("retry due to Source error")
                            stringBuilder.append(videoEvent.errorString)
                            retryCount++
                            it.retry()
                            return true
                        }
                    }
                }
            }
        }

        return false
    }

    /**
     * @return true if handled media item error, false if it didn't
     */
    private fun handleMediaItemError(mediaItem: MediaItem<*, *, *, *, *, *>?) : Boolean {
        // Set inside the onSapiError block, so the result reflects that block only if it runs
        // before this function returns.
        var isErrorHandled = false

        if (mediaItem is SapiMediaItem && checkSapiError(mediaItem)) {
                mediaItem.onSapiError {
                    val mediaItem = mediaItem
                    isErrorHandled = true

                    // Some status codes also trigger a player retry, but the error is still
                    // displayed afterwards.
                    if (YVideoErrorCodes.mustRetry(mediaItem.statusCode)) {
                        this@YErrorControlView.player?.retry()
                    }

                    // convert error codes to user displayable strings using lookup table
                    val showRetry = YVideoErrorCodes.getShowRetry(mediaItem.statusCode)
                    // The raw status code follows the display text after " :SS-", so the message
                    // carries the text, then the marker, then the code.
                    updateErrorView(YVideoErrorCodes.getDisplayString(context, mediaItem.statusCode) + " :SS-" + mediaItem.statusCode,
                            View.VISIBLE, showRetry.toVisibility())
            }
        }
        return isErrorHandled
    }

    /**
     * True only for a SapiMediaItem with a non-null status code that YVideoErrorCodes classifies
     * as an error.
     */
    private fun checkSapiError(mediaItem: MediaItem<*, *, *, *, *, *>): Boolean {
        if (mediaItem is SapiMediaItem) {
            mediaItem.statusCode?.let{statusCode->
                if (YVideoErrorCodes.isError(statusCode))
                    return true
            }
        }
        return false
    }

    /**
     * Maps a show-retry flag to a view visibility: true gives VISIBLE, false gives GONE.
     */
    private fun Boolean.toVisibility() = if (this) {
            View.VISIBLE
        } else {
            View.GONE
        }

    /**
     * update the error view with the correct error string and set its visibility
     */
    @UiThread
    private fun updateErrorView(updatedErrorText: String, errorTextVisibility: Int, retryVisibility: Int) {
        // The text is set before any visibility branch, so it changes even when
        // errorTextVisibility matches neither branch.
        errorText.text = updatedErrorText

        // set the errorview's visibility.
        when {
            (errorTextVisibility == View.VISIBLE) -> {
                // Showing an error marks the current item as having a user error;
                // FIRSTFRAME_RENDERED clears the mark.
                player?.let { player ->
                    player.currentMediaItem?.let { mediaItem ->
                        MediaItemInteractionUtil.setUserError(mediaItem, true)
                    }
                }

                show()


                errorText.visibility = View.VISIBLE
                retryButton.visibility = View.VISIBLE

                // The retry button ends up visible unless the caller passed GONE; any other value,
                // such as INVISIBLE, leaves it visible.
                if (retryVisibility == View.GONE) {
                    retryButton.visibility = retryVisibility
                }
            }
            (errorTextVisibility == View.GONE) -> {
                // Only VISIBLE and GONE are acted on; any other errorTextVisibility leaves the
                // overlay as it was.
                hide()
                errorText.visibility = View.GONE
                retryButton.visibility = View.GONE
            }
         }
    }
}
