/*
 * Provides the video plugin on ExoPlayer: a player factory that wraps a newly built
 * SimpleExoPlayer on each call, and a media source factory that builds a source for a url. The
 * source fetches over HTTP with the caller's user agent and, when loop is set, repeats the media
 * without end.
 */
package com.yahoo.mobile.client.android.monocle.plugin.video

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.yahoo.mobile.client.android.monocle.video.IMNCMediaSource
import com.yahoo.mobile.client.android.monocle.video.IMNCMediaSourceFactory
import com.yahoo.mobile.client.android.monocle.video.IMNCPlayer
import com.yahoo.mobile.client.android.monocle.video.IMNCPlayerFactory
import com.yahoo.mobile.client.android.monocle.video.IMNCVideoComponent

/**
 * The video module on ExoPlayer: [MNCDefaultPlayer] players and media sources that ExoPlayer
 * picks by the url (progressive, HLS or DASH), requested with the given user agent.
 */
class MNCDefaultVideoComponent : IMNCVideoComponent {

    override val playerFactory: IMNCPlayerFactory = object : IMNCPlayerFactory {
        // Each call builds a separate ExoPlayer instance.
        override fun createPlayer(context: Context): IMNCPlayer =
            MNCDefaultPlayer(SimpleExoPlayer.Builder(context).build())
    }

    override val mediaSourceFactory: IMNCMediaSourceFactory = object : IMNCMediaSourceFactory {
        override fun create(context: Context, uriString: String, userAgent: String, loop: Boolean): IMNCMediaSource {
            // The user agent is set on this HTTP factory; DefaultDataSourceFactory falls back to
            // it for network uris and uses the context for local file, asset and content uris.
            val httpDataSourceFactory = DefaultHttpDataSource.Factory().setUserAgent(userAgent)
            val mediaSource = DefaultMediaSourceFactory(DefaultDataSourceFactory(context, httpDataSourceFactory))
                .createMediaSource(MediaItem.fromUri(Uri.parse(uriString)))
            // LoopingMediaSource is deprecated but still replays the wrapped source endlessly; the
            // suppression only silences the warning.
            @Suppress("DEPRECATION")
            return MNCDefaultMediaSource(if (loop) LoopingMediaSource(mediaSource) else mediaSource)
        }
    }
}
