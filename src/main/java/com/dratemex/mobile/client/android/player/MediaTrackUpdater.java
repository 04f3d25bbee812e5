package com.dratemex.mobile.client.android.player;

/**
 * A player that can switch to a given media track (audio, video quality or captions).
 */
public interface MediaTrackUpdater {
    void updateWithMediaTrack(MediaTrack mediaTrack);
}
