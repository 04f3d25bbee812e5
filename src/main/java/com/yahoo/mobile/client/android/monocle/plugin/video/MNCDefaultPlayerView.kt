/*
 * MNCPlayerView that inflates a layout holding an ExoPlayer PlayerView, then passes the assigned
 * player and the controller setting on to it.
 */
package com.yahoo.mobile.client.android.monocle.plugin.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.exoplayer2.ui.PlayerView
import com.yahoo.mobile.client.android.monocle.video.IMNCPlayer
import com.yahoo.mobile.client.android.monocle.video.MNCPlayerView

class MNCDefaultPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MNCPlayerView(context, attrs, defStyleAttr) {

  override var player: IMNCPlayer? = null
    set(value) {
      field = value
      // Only an MNCDefaultPlayer can be shown; any other player, or null, leaves the inner
      // PlayerView with no player.
      val exoPlayer = (value as? MNCDefaultPlayer)?.exoPlayer
      playerView.player = exoPlayer
    }

  private val playerView: PlayerView

  init {
    // The inner PlayerView is looked up in this inflated layout.
    View.inflate(context, R.layout.ymnc_default_player_view, this)
    playerView = findViewById(R.id.tds_player_view)
  }

  override fun setEnableController(isEnabled: Boolean) {
    playerView.useController = isEnabled
  }
}
