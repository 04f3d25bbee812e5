/*
 * Full-screen video activity that inflates its own player layout and offers create overloads that
 * build the Intent that launches it. Each overload calls a shorter one and then adds extras. Every
 * Intent carries the player's playerId under PLAYER_ID, and the longer overloads add the landscape
 * flag, behavior class, network type, engine state and target orientation.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.content.Intent
import android.view.View
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.FullscreenVideoActivity
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule

/**
 * Full screen player activity
 */
class UnifiedFullScreenVideoActivity : FullscreenVideoActivity() {
    private val logTag = "UnifiedFullScreenVideoA"

    /**
     * You must implement this method on the subclass with your local custom layout layout.
     */
    override fun setupPlayerView() {
        setContentView(R.layout.oath_player_layout)
        // The layout must contain a PlayerView with this id, otherwise the cast throws.
        playerView = findViewById<View>(R.id.simple_arrowplayer_view) as PlayerView
    }

    companion object {
        fun create(context: Context?, player: VDMSPlayer): Intent {
            return Intent(context, UnifiedFullScreenVideoActivity::class.java)
                .putExtra("PLAYER_ID", player.playerId)
        }

        fun create(
                context: Context?, player: VDMSPlayer,
                launchInLandScape: Boolean
        ): Intent {
            // LaunchInLandscape is added on top of the PLAYER_ID extra from the two-argument
            // overload.
            return create(context, player).putExtra("LaunchInLandscape", launchInLandScape)
        }

        fun create(
                context: Context?,
                player: VDMSPlayer,
                launchInLandScape: Boolean,
                behaviorClass: Class<*>,
                networkType: NetworkAutoPlayConnectionRule.Type
        ): Intent {
            val intent = create(context, player, launchInLandScape)
            // Only the class name is stored, as a String, not the Class object.
            intent.putExtra("BehaviorClass", behaviorClass.name)
            intent.putExtra("NetworkType", networkType)
            return intent
        }

        fun create(
                context: Context?,
                player: VDMSPlayer,
                launchInLandScape: Boolean,
                behaviorClass: Class<*>,
                networkType: NetworkAutoPlayConnectionRule.Type,
                engineState: VDMSPlayer.EngineState
        ): Intent {
            val intent =
                create(context, player, launchInLandScape, behaviorClass, networkType)
            // The extra holds what getPlayerState returns for this state, not the EngineState
            // value itself.
            intent.putExtra("EngineState", getPlayerState(engineState))
            return intent
        }

        fun create(
                context: Context?,
                player: VDMSPlayer,
                launchInLandScape: Boolean,
                behaviorClass: Class<*>,
                networkType: NetworkAutoPlayConnectionRule.Type,
                engineState: VDMSPlayer.EngineState,
                targetOrientation: Int
        ): Intent {
            // Builds on the five-argument overload and repeats the EngineState step rather than
            // calling the six-argument one, so a change to that step must be made in both places.
            val intent =
                create(context, player, launchInLandScape, behaviorClass, networkType)
            intent.putExtra("EngineState", getPlayerState(engineState))
            intent.putExtra("TargetOrientation", targetOrientation)
            return intent
        }
    }
}
