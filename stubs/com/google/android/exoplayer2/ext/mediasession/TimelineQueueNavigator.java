// Stand-in for com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator of ExoPlayer's
// media session extension (extension-mediasession 2.14.2), which Maven Central does not serve.
// Plain stand-in: a queue navigator over the player's timeline whose subclass describes each
// window.
package com.google.android.exoplayer2.ext.mediasession;

import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.Player;

public abstract class TimelineQueueNavigator implements MediaSessionConnector.QueueNavigator {

    private final MediaSessionCompat mediaSession;

    public TimelineQueueNavigator(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    @Override
    public abstract MediaDescriptionCompat getMediaDescription(Player player, int windowIndex);
}
