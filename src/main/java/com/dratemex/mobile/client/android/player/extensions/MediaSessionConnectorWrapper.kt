/*
 * Links an ExoPlayer to a media session through a MediaSessionConnector and gives the session a
 * description of one media item. The constructor builds a queue navigator over the given item and
 * session, then creates the connector, then installs that navigator. The player and the playback
 * preparer are attached afterwards through the pass-through setters.
 */
package com.dratemex.mobile.client.android.player.extensions

import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator

class MediaSessionConnectorWrapper {
    private val connector: MediaSessionConnector

    constructor(mediaItemStar: MediaItem<*, *, *, *, *, *>, mediaSession: MediaSessionCompat) {
        mediaItemNavigator = MediaItemNavigator(mediaSession, mediaItemStar)
        connector = MediaSessionConnector(mediaSession)
        // This must come after the connector is created, because the setter calls into connector.
        setTimelineQueueNavigator(mediaItemNavigator)
    }

    private val mediaItemNavigator: MediaItemNavigator

    private inner class MediaItemNavigator(mediaSession: MediaSessionCompat,
                                           private val mediaItem: MediaItem<*, *, *, *, *, *>) : TimelineQueueNavigator(mediaSession) {

        /**
         * Ignores player and windowIndex, so every queue window gets the same id, title and
         * description. Title and description are null when metaData is null, and the extras bundle
         * stays empty.
         */
        override fun getMediaDescription(player: Player?, windowIndex: Int): MediaDescriptionCompat {
            val extras = Bundle()
            return MediaDescriptionCompat.Builder()
                    .setMediaId(mediaItem.id)
                    .setTitle(mediaItem.metaData?.title)
                    .setDescription(mediaItem.metaData?.description)
                    .setExtras(extras)
                    .build()


        }
    }

    val mediaSession: MediaSessionCompat?
        get() = connector.mediaSession

    fun setPlaybackPreparer(playbackPreparer: MediaSessionConnector.PlaybackPreparer?) {
        connector.setPlaybackPreparer(playbackPreparer)
    }

    fun setPlayer(player: Player?) {
        connector.setPlayer(player)
    }

    fun setTimelineQueueNavigator(queueNavigator: TimelineQueueNavigator?) {
        connector.setQueueNavigator(queueNavigator)
    }

}
