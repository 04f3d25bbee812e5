package com.yahoo.mobile.client.android.yvideosdk.cast;

/**
 * Told by {@link CastManager} when the cast connection or the remote playback status changes.
 */
public interface CastPlaybackListener {

    void onCastConnectivityStatusChange(boolean connected);

    void onPlaybackStatusChange(CastManager.PlaybackStatus status);
}
