/*
 * Base ConstraintLayout for player views, exposing mute, close and rotate buttons, a nullable
 * player binding, played-color and controller settings, and onPause and onResume hooks.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.video

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout

abstract class TDSPlayerView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr) {

    abstract val muteButton: ImageView
    abstract val closeButton: ImageView
    abstract val rotateButton: ImageView

    /**
     * Accepts null, so a view can be left without a player.
     */
    abstract fun setPlayer(player: TDSPlayer?)
    abstract fun setPlayedColor(color: Int)
    abstract fun setEnableController(isEnabled: Boolean)

    abstract fun onPause()
    abstract fun onResume()
}
