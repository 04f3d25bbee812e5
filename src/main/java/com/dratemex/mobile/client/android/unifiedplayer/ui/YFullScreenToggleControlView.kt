/*
 * Opens the full-screen video activity for the bound player, carrying over the player view's
 * behavior class, its network auto-play rule and the player's current engine state. Nothing is
 * launched unless a parent player view, a player and a behavior are all present.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.util.AttributeSet
import com.dratemex.mobile.client.android.player.ui.FullscreenToggleControlView
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule

class YFullScreenToggleControlView : FullscreenToggleControlView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun launchFullScreen() {
        parentPlayerView()?.let { playerView ->
            if (player != null) {
                player?.let { player ->
                    playerView.playerViewBehavior?.let { behavior ->
                        var networkConnectionRuleType = NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_NEVER
                        if (behavior is BasicPlayerViewBehavior) {
                            networkConnectionRuleType = behavior.networkConnectionRuleType
                        }

                        // Passes the behavior's class rather than the behavior instance itself.
                        val currentViewBehavior = behavior.javaClass

                        // The engine state is read at the moment of launch and handed to the
                        // activity together with the same player object.
                        val state = player.engineState
                        val fullscreenIntent = UnifiedFullScreenVideoActivity.create(context, player, true,
                                currentViewBehavior, networkConnectionRuleType, state)
                        context.startActivity(fullscreenIntent)
                    }
                }
            }
        }
    }
}
