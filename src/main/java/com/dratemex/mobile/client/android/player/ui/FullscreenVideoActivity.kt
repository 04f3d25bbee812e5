package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.behaviors.BaseAutoManagedPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule

/**
 * Plays a player full screen. The player is found by the id the intent carries; the intent may
 * also name the behavior class and network rule of the view it came from, the engine state to go
 * on from, and the orientation to start in.
 */
open class FullscreenVideoActivity : AppCompatActivity() {

    protected var playerView: PlayerView? = null

    /**
     * Sets the content and the player view; subclasses use their own layout.
     */
    protected open fun setupPlayerView() {
        setContentView(R.layout.oath_player_layout)
        playerView = findViewById(R.id.simple_arrowplayer_view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val targetOrientation = intent.getIntExtra(EXTRA_TARGET_ORIENTATION,
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        if (targetOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            requestedOrientation = targetOrientation
        } else if (intent.getBooleanExtra(EXTRA_LAUNCH_IN_LANDSCAPE, false)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        setupPlayerView()
        val view = playerView ?: return

        intent.getStringExtra(EXTRA_BEHAVIOR_CLASS)?.let {
            view.setPlayerViewBehavior(view.createBehavior(this, null, it))
        }
        val networkType = intent.getSerializableExtra(EXTRA_NETWORK_TYPE) as? NetworkAutoPlayConnectionRule.Type
        if (networkType != null) {
            (view.playerViewBehavior as? BaseAutoManagedPlayerViewBehavior)?.updateNetworkConnectionRule(networkType)
        }

        val player = intent.getStringExtra(EXTRA_PLAYER_ID)?.let { PlayerRepository.INSTANCE.getPlayerById(it) }
        view.bind(player)
        // Goes on as the player was when full screen was asked for.
        when (intent.getStringExtra(EXTRA_ENGINE_STATE)) {
            STATE_PLAYING -> player?.play()
            STATE_PAUSED -> player?.pause()
        }
    }

    companion object {
        private const val EXTRA_PLAYER_ID = "PLAYER_ID"
        private const val EXTRA_LAUNCH_IN_LANDSCAPE = "LaunchInLandscape"
        private const val EXTRA_BEHAVIOR_CLASS = "BehaviorClass"
        private const val EXTRA_NETWORK_TYPE = "NetworkType"
        private const val EXTRA_ENGINE_STATE = "EngineState"
        private const val EXTRA_TARGET_ORIENTATION = "TargetOrientation"

        private const val STATE_PLAYING = "playing"
        private const val STATE_PAUSED = "paused"
        private const val STATE_COMPLETE = "complete"
        private const val STATE_ERROR = "error"
        private const val STATE_OTHER = "other"

        @JvmStatic
        fun create(context: Context?, player: VDMSPlayer?, launchInLandScape: Boolean): Intent {
            return Intent(context, FullscreenVideoActivity::class.java)
                    .putExtra(EXTRA_PLAYER_ID, player?.playerId)
                    .putExtra(EXTRA_LAUNCH_IN_LANDSCAPE, launchInLandScape)
        }

        /**
         * The engine state in the form the intent carries it.
         */
        @JvmStatic
        fun getPlayerState(engineState: VDMSPlayer.EngineState?): String {
            return when {
                engineState == null -> STATE_OTHER
                engineState.inPlayingState() -> STATE_PLAYING
                engineState.inPausedState() -> STATE_PAUSED
                engineState.inCompleteState() -> STATE_COMPLETE
                engineState.inErrorState() -> STATE_ERROR
                else -> STATE_OTHER
            }
        }
    }
}
