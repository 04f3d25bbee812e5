/*
 * Holds the mutable state shared between a player controller and its host: a weak view reference,
 * the player, flags, the video id and saved player state. saveStates writes the player's state
 * under a single bundle key, and restoreState reads that key back into playerState without
 * applying it to any player.
 */
package com.yahoo.mobile.client.android.ecstore.ui.youtube

import android.os.Bundle
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.google.android.youtube.player.YouTubePlayerViewHelper
import java.lang.ref.WeakReference

/**
 * Holder of session state of youtube player in [android.app.Activity] or [androidx.fragment.app.Fragment]
 */
internal class StoYoutubePlayerSession(var playerViewRef: WeakReference<YouTubePlayerView>? = null,
                                var player: YouTubePlayer? = null,
                                var isInitializing: Boolean = false,
                                var videoId: String? = null,
                                var isPlayerInFullscreen: Boolean = false,
                                var playerState: Bundle? = null) {

    fun saveStates(states: Bundle) {
        // When there is no player, null is stored under the key, so a later restoreState sets
        // playerState to null.
        states.putBundle("youtube_player_state", player?.let { YouTubePlayerViewHelper.getPlayerState(it) })
    }

    fun restoreState(states: Bundle) {
        playerState = states.getBundle("youtube_player_state")
    }
}
