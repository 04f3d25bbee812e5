/*
 * Forwards the host's lifecycle and touch events to a YouTube player view, and keeps the shared
 * session in step with the player. The view is read from the session's weak reference on every
 * call, so each forwarding method does nothing once the view is gone. When initialization
 * succeeds, the player is stored in the session, the video is cued only on a fresh start, and a
 * fullscreen listener and a tracking listener are attached. Success, failure and release all clear
 * the session's isInitializing flag, which shouldBlockUserExit reports. Detaching from the window
 * replays the full teardown sequence and then releases the player.
 */
package com.yahoo.mobile.client.android.ecstore.ui.youtube

import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.google.android.youtube.player.YouTubePlayerViewHelper
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker

/**
 *
 * Controller class of youtube player in [android.app.Activity] or [androidx.fragment.app.Fragment].
 *
 */
internal class StoYoutubePlayerController(private val session: StoYoutubePlayerSession) {

    /**
     * Read fresh from the session each time, so it is null when no reference was set or the view
     * has been garbage collected.
     */
    private val playerViewOrNull: YouTubePlayerView?
        get() {
            return session.playerViewRef?.get()
        }

    /**
     * Copies fullscreen changes reported by the player into the session, so leaveFullscreen sees
     * the player's real state.
     */
    private val onPlayerFullscreenListener = YouTubePlayer.OnFullscreenListener { isFullscreen ->
        session.isPlayerInFullscreen = isFullscreen
    }

    /**
     * Returns true only when the session was in fullscreen. The flag is cleared even when no
     * player is set, so a second call returns false.
     */
    fun leaveFullscreen(): Boolean {
        if (session.isPlayerInFullscreen) {
            session.isPlayerInFullscreen = false
            if (session.player != null) {
                session.player?.setFullscreen(false)
            }
            return true
        } else {
            return false
        }
    }

    /**
     * Does nothing when the view is gone. The other lifecycle forwarders below follow the same
     * pattern.
     */
    fun notifyFragmentOnDestroy(isFinishing: Boolean) {
        val playerView = playerViewOrNull
        if (playerView != null) {
            YouTubePlayerViewHelper.notifyOnDestroy(playerView, isFinishing)
        }
    }

    fun notifyFragmentOnDestroyView(isFinishing: Boolean) {
        val playerView = playerViewOrNull
        if (playerView != null) {
            YouTubePlayerViewHelper.notifyOnDestroyView(playerView, isFinishing)
        }
    }

    fun notifyFragmentOnPause() {
        val playerView = playerViewOrNull
        if (playerView != null) {
            YouTubePlayerViewHelper.notifyOnPause(playerView)
        }
    }

    fun notifyFragmentOnResume() {
        val playerView = playerViewOrNull
        if (playerView != null) {
            YouTubePlayerViewHelper.notifyOnResume(playerView)
        }
    }

    fun notifyFragmentOnStart() {
        val playerView = playerViewOrNull
        if (playerView != null) {
            YouTubePlayerViewHelper.notifyOnStart(playerView)
        }
    }

    fun notifyFragmentOnStop() {
        val playerView = playerViewOrNull
        if (playerView != null) {
            YouTubePlayerViewHelper.notifyOnStop(playerView)
        }
    }

    /**
     * Runs pause, stop, destroy view and destroy in that order, with isFinishing true. The player
     * is released even when the view is already gone, so the session never keeps a player that has
     * been torn down.
     */
    fun notifyDetachedFromWindow() {
        val playerView = playerViewOrNull
        if (playerView != null) {
            YouTubePlayerViewHelper.notifyOnPause(playerView)
            YouTubePlayerViewHelper.notifyOnStop(playerView)
            YouTubePlayerViewHelper.notifyOnDestroyView(playerView, true)
            YouTubePlayerViewHelper.notifyOnDestroy(playerView, true)
        }
        releasePlayer()
    }

    /**
     * With true, ancestors such as a scroll view stop intercepting touch events, so drags reach
     * the player.
     */
    fun notifyDragOverScrollView(disallow: Boolean) {
        if (playerViewOrNull != null) {
            playerViewOrNull?.requestDisallowInterceptTouchEvent(disallow)
        }
    }

    /**
     * Clears the player and the initializing flag, so shouldBlockUserExit returns false and a new
     * initialization can be tried.
     */
    fun notifyPlayerInitializationFailure() {
        session.player = null
        session.isInitializing = false
    }

    fun notifyPlayerInitializationSuccess(player: YouTubePlayer, wasRestored: Boolean) {
        if (playerViewOrNull != null) {
            // Touches are discarded while another window covers the view.
            playerViewOrNull?.filterTouchesWhenObscured = true
        }
        session.player = player
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)
        // A restored player keeps its earlier video, so the session's video is cued only on a
        // fresh start. Cueing loads the video without starting playback.
        if (!wasRestored) {
            player.cueVideo(session.videoId)
        }

        player.setOnFullscreenListener(onPlayerFullscreenListener)
        // Logs one tracking event each time playback starts.
        player.setPlaybackEventListener(object : StoYoutubePlaybackEventListener() {
            override fun onPlaying() {
                val params = ECFlurryParams()
                params.targetState = "play"
                FlurryTracker.logFlurryEvent("item_video_click", params)
            }
        })
        session.isInitializing = false
    }

    /**
     * The controller never sets this flag to true; it only clears it on success, failure or
     * release.
     */
    fun shouldBlockUserExit(): Boolean {
        return session.isInitializing
    }

    /**
     * Leaves the session with no player and not initializing.
     */
    private fun releasePlayer() {
        session.player?.release()
        session.player = null
        session.isInitializing = false
    }
}
