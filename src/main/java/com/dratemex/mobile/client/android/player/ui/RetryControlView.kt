package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatTextView
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener

/**
 * The RetryControlView is a control element that presents a "Retry" button.
 * The "Retry" button disappears upon a "Retry" click event. After the click,
 * VDMS player will attempt to retry media playback.
 */
class RetryControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr), IPlayerControl {

    protected var player: VDMSPlayer? = null

    // region Listeners
    private inner class RetryPlaybackListener : PlaybackEventListener.Base() {
        override fun onPlaybackNonFatalErrorEncountered(category: String, detail: String) {
            super.onPlaybackNonFatalErrorEncountered(category, detail)
            show()
        }
        override fun onPlaying() {
            super.onPlaying()
            hide()
        }
    }

    private val playbackListener = RetryPlaybackListener()
    // endregion

    init {
        // Set click listener
        setOnClickListener {
            // Retries only when a player is bound and has a current media item; the button hides
            // on every click either way.
            player?.let {
                if (player?.getCurrentMediaItem() != null) {
                    player?.retry()
                }
            }
            hide()
        }
    }

    private fun setRetryContent() {
        // Set text, load the retry drawable, and then set visibility to GONE
        text = context.getString(R.string.unified_player_retry_text)
        resources.getDrawable(R.drawable.vdms_retry_background)
        visibility = View.GONE
    }

    override fun bind(player: VDMSPlayer?) {
        // The listener is removed from the old player even when the new one is null, so a stale
        // player cannot toggle this view.
        this.player?.removePlaybackEventListener(playbackListener)

        // In the layout editor the view keeps its XML visibility so it can be previewed.
        if (!isInEditMode) {
            visibility = View.GONE
        }

        this.player = player
        // If the new "player" value is null, the retry button stays hidden and no listener is added
        player?.let {
            // Content is set again on every non-null bind, which also makes the view GONE again.
            setRetryContent()
            it.addPlaybackEventListener(playbackListener)
        }
    }

    @UiThread
    private fun hide() {
        visibility = View.GONE
    }

    /**
     * Sets VISIBLE, so a non-fatal error shows the button.
     */
    @UiThread
    private fun show() {
        visibility = View.VISIBLE
    }
}
