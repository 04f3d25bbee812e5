/*
 * Builds a YouTubePlayerView that starts initializing at once with the key from
 * ECSuperEnvironment, and whose callback object carries an optional saved playerState Bundle into
 * the view. It also reads a state Bundle back out of a player and relays host lifecycle events to
 * the view. Each notifyOn method forwards to exactly one view call and adds no logic, so the order
 * of those events is left to the caller.
 */
package com.google.android.youtube.player

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.android.youtube.player.internal.s
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker

object YouTubePlayerViewHelper {

    /**
     * @return YouTubePlayerView wired up to initiate with cached state (if available)
     */
    fun createView(context: Context, initListener: YouTubePlayer.OnInitializedListener, playerState: Bundle?): YouTubePlayerView {
        // The second overload passes playerState along only when context is an Activity; for any
        // other Context it does nothing, as the first overload always does.
        return YouTubePlayerView(context, null, 0,
                object : YouTubePlayerView.b {
                    override fun a(view: YouTubePlayerView) = Unit
                    override fun a(view: YouTubePlayerView, apiKey: String, listener: YouTubePlayer.OnInitializedListener) {
                        if (context is Activity) view.a(context, view, apiKey, listener, playerState)
                    }
                })
            .apply { initialize(ECSuperEnvironment.youtubeApiKey, initListener) }
    }

    fun getPlayerState(player: YouTubePlayer): Bundle? {
        // A player not of type s yields null, and so does any Throwable thrown while reading it;
        // that Throwable is logged, not rethrown.
        return if (player is s) {
            try {
                player.h()
            } catch (e: Throwable) {
                ECSuperFlurryTracker.logHandledException(e)
                null
            }
        } else null
    }

    fun notifyOnDestroy(view: YouTubePlayerView, isFinishing: Boolean) {
        view.b(isFinishing)
    }

    fun notifyOnDestroyView(view: YouTubePlayerView, isFinishing: Boolean) {
        view.c(isFinishing)
    }

    fun notifyOnPause(view: YouTubePlayerView) {
        view.c()
    }

    fun notifyOnResume(view: YouTubePlayerView) {
        view.b()
    }

    fun notifyOnStart(view: YouTubePlayerView) {
        view.a()
    }

    fun notifyOnStop(view: YouTubePlayerView) {
        view.d()
    }
}
