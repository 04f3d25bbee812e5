/*
 * Hosts an ExoPlayer PlayerView inside a TDSPlayerView and exposes the close, mute and rotate
 * buttons from an inflated layout. Lifecycle calls, controller and progress-colour settings are
 * forwarded to the inner view. A TDSDefaultPlayer is attached by moving its ExoPlayer onto that
 * view.
 */
package com.yahoo.mobile.client.android.tripledots.video

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerView
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSPlayer
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSPlayerView

class TDSDefaultPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TDSPlayerView(context, attrs, defStyleAttr) {

    /**
     * Inflation must come before the findViewById initializers below, since Kotlin runs init
     * blocks and property initializers in declaration order.
     */
    init {
        inflate(context, R.layout.tds_default_player_view, this)
    }

    private val playerView: PlayerView = findViewById(R.id.tds_player_view)

    override val closeButton: ImageView = findViewById(R.id.tds_video_full_screen_close)

    override val muteButton: ImageView = findViewById(R.id.tds_video_volume_muted)

    override val rotateButton: ImageView = findViewById(R.id.tds_video_full_screen_rotate)

    override fun onPause() {
        playerView.onPause()
    }

    override fun onResume() {
        playerView.onResume()
    }

    override fun setEnableController(isEnabled: Boolean) {
        playerView.useController = isEnabled
    }

    override fun setPlayedColor(color: Int) {
        playerView.findViewById<DefaultTimeBar>(R.id.exo_progress).setPlayedColor(color)
    }

    override fun setPlayer(player: TDSPlayer?) {
        if (player != null) {
            // This needs a TDSDefaultPlayer, or the cast throws. With a null old view,
            // switchTargetView just attaches the ExoPlayer to playerView.
            PlayerView.switchTargetView((player as TDSDefaultPlayer).exoPlayer, null, playerView)
        } else {
            playerView.player = null
        }
    }
}
