package com.yahoo.android.exoplayer2;

/**
 * The load control of the player's ExoPlayer fork: ExoPlayer's load control, told the bitrate of
 * the track the adaptive selection picked.
 */
public interface LoadControl extends com.google.android.exoplayer2.LoadControl {

    void setSelectedTrackBitRate(long bitrate);
}
