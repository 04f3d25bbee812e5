/*
 * Shows an error message with a retry button over the player and hides it when content changes. A
 * private listener registered on the bound player forwards content-change and error callbacks to
 * open methods, so subclasses can override the reactions. Showing and hiding go through the UI
 * thread. The last reported media item is stored so that a repeat notice for the same item during
 * playback leaves the view as it is.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.dratemex.mobile.client.android.player.ui.util.UiThreadUtils

open class ErrorHandlingView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), IPlayerControl {

    protected var mediaItem: MediaItem<*, *, *, *, *, *>? = null
    @JvmField
    protected var player: VDMSPlayer? = null
    private val vdmsPlayerListener = PlayerEventListener()
    protected lateinit var errorText: TextView
    protected lateinit var retryButton: Button

    /**
     * Starts hidden; the layout must provide errorMessageId and retryMessageId, or the lateinit
     * fields stay unusable.
     */
    init {
        visibility = View.GONE
        inflate(context, R.layout.error_message_and_retry_layout, this)
        errorText = findViewById<TextView>(R.id.errorMessageId)
        retryButton = findViewById<Button>(R.id.retryMessageId)
        // Retry does nothing unless a player is bound and has a current media item.
        retryButton.setOnClickListener {
            val currentPlayer = player
            if (currentPlayer != null) {
                if (currentPlayer.getCurrentMediaItem() != null) {
                    player!!.retry()
                }
            }
        }
    }

    /**
     * True only when the player is in a playing state and both items are non-null and equal.
     */
    private fun isPlayingSameMediaItem(mediaItem: MediaItem<*, *, *, *, *, *>?): Boolean {
        val currentPlayer = player
        if (currentPlayer != null) {
            if (currentPlayer.getEngineState()
                    .inPlayingState() && mediaItem != null && this.mediaItem != null && mediaItem == this.mediaItem
            ) {
                return true
            }
        }
        return false
    }

    /**
     * The view is hidden on every rebind, except in the layout editor so it stays visible in
     * previews.
     */
    override fun bind(player: VDMSPlayer?) {
        this.player?.removeVDMSPlayerListener(vdmsPlayerListener)
        if (!isInEditMode) {
            visibility = View.GONE
        }
        this.player = player
        // A null player leaves the view unbound, with no listener attached.
        if (player == null)
            return
        player.addVDMSPlayerListener(vdmsPlayerListener)
    }

    protected open fun onContentChanged(
        contentType: Int,
        mediaItem: MediaItem<*, *, *, *, *, *>?,
        breakItem: BreakItem?
    ) {
        // A repeat notice for the same media item during playback keeps the current visibility and
        // stored item.
        if (isPlayingSameMediaItem(mediaItem)) {
            return
        }
        this.mediaItem = mediaItem
        hide()
    }

    /**
     * A null error or a null code still leads to show(), because the comparison is false for null.
     */
    protected open fun onPlayerErrorEncountered(vdmsPlayerError: VDMSPlayerError?) {
        val errorCode = vdmsPlayerError?.errorCode
        // Errors with code "3" do not show this view
        if ("3".equals(errorCode, true)) {
            return
        }
        // Shown through show(), which posts to the UI thread and clears the video surface.
        show()
    }

    protected open fun hide() {
        UiThreadUtils.runOnUiThread { visibility = View.GONE }
    }

    protected open fun show() {
        UiThreadUtils.runOnUiThread {
            player?.clearVideoSurface()
            visibility = View.VISIBLE
        }
    }

    /**
     * Inner class, so each forward reaches the enclosing view's possibly overridden methods after
     * the base listener runs.
     */
    private inner class PlayerEventListener : VDMSPlayerListener.Base() {
        override fun onContentChanged(
            contentType: Int,
            mediaItem: MediaItem<*, *, *, *, *, *>?,
            breakItem: BreakItem?
        ) {
            super.onContentChanged(contentType, mediaItem, breakItem)
            this@ErrorHandlingView.onContentChanged(contentType, mediaItem, breakItem)
        }

        override fun onPlayerErrorEncountered(vdmsPlayerError: VDMSPlayerError?) {
            super.onPlayerErrorEncountered(vdmsPlayerError)
            this@ErrorHandlingView.onPlayerErrorEncountered(vdmsPlayerError)
        }
    }
}
