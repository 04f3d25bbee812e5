package com.yahoo.android.exoplayer2.upstream;

/**
 * The bandwidth meter of the player's ExoPlayer fork: ExoPlayer's meter with the fork's two
 * readings in bits per second, the running average and the latest instantaneous sample.
 */
public interface BandwidthMeter extends com.google.android.exoplayer2.upstream.BandwidthMeter {

    float getBandwidth();

    float getInstantaneousBandwidth();
}
