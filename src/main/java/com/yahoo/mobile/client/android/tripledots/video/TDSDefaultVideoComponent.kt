/*
 * Gives a TDSVideoComponent on ExoPlayer: a version number for the environment to check, and three
 * factories that build a new object on each call. The three factories build a player view for a
 * parent, a player for a context and a media source for a url. Nothing here keeps the objects it
 * builds, so the caller owns each view, player and source.
 */
package com.yahoo.mobile.client.android.tripledots.video

import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSMediaSource
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSMediaSourceFactory
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSPlayer
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSPlayerFactory
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSPlayerView
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSPlayerViewFactory
import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSVideoComponent

/**
 * The video module on ExoPlayer: [TDSDefaultPlayerView] views, [TDSDefaultPlayer] players and
 * media sources that ExoPlayer picks by the url (progressive, HLS or DASH).
 */
class TDSDefaultVideoComponent : TDSVideoComponent {

    /**
     * Reported so the environment can decide whether it takes this module, by the rule on VERSION.
     */
    override val version: Int = VERSION

    override val playerViewFactory: TDSPlayerViewFactory = object : TDSPlayerViewFactory {
        // The view is only built on the parent's context; it is not added to parent here.
        override fun inflate(parent: ViewGroup): TDSPlayerView = TDSDefaultPlayerView(parent.context)
    }

    override val playerFactory: TDSPlayerFactory = object : TDSPlayerFactory {
        // Each call builds a new SimpleExoPlayer with the builder's default settings and wraps it;
        // no player is shared between calls.
        override fun createPlayer(context: Context): TDSPlayer =
            TDSDefaultPlayer(SimpleExoPlayer.Builder(context).build())
    }

    override val mediaSourceFactory: TDSMediaSourceFactory = object : TDSMediaSourceFactory {
        // The url is parsed as given, and DefaultMediaSourceFactory decides the source type from
        // the resulting uri.
        override fun create(context: Context, videoUrl: String): TDSMediaSource =
            TDSDefaultMediaSource(
                DefaultMediaSourceFactory(context).createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)))
            )
    }

    companion object {
        /**
         * TDSEnvironment accepts video modules from version 110 on.
         */
        private const val VERSION = 110
    }
}
