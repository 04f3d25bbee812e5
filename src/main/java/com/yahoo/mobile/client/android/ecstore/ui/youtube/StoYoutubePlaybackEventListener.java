/*
 * Implements every YouTube playback callback as an empty method, so it ignores all playback events
 * until a subclass overrides the ones it needs.
 */
package com.yahoo.mobile.client.android.ecstore.ui.youtube;

import com.google.android.youtube.player.YouTubePlayer;

/**
 * STO extension to {@link YouTubePlayer.PlaybackEventListener}
 */
public class StoYoutubePlaybackEventListener implements YouTubePlayer.PlaybackEventListener {

    @Override
    public void onPlaying() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onBuffering(boolean b) {

    }

    @Override
    public void onSeekTo(int i) {

    }
}
