/*
 * Wraps ExoPlayer's default bandwidth meter and adds a reading of the last network transfer. Every
 * transfer callback goes first to the wrapped meter, which keeps the running estimate. The wrapper
 * then times network transfers and counts their bytes itself. The counters are shared by the
 * callbacks and guarded by this object's lock.
 */
package com.yahoo.android.exoplayer2.upstream;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * The default bandwidth meter of the player's ExoPlayer fork: ExoPlayer's default meter, which
 * keeps the running estimate, with the fork's readings. The instantaneous reading is the bitrate
 * of the last finished network transfer.
 */
public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {

    /**
     * Holds ExoPlayer's running estimate; every callback is passed on to it.
     */
    private final com.google.android.exoplayer2.upstream.DefaultBandwidthMeter meter;
    private long transferStartMs;
    private long transferBytes;
    /**
     * Stays -1 until the first network transfer ends that moved bytes over a measurable time.
     */
    private float instantaneousBandwidth = -1;

    /**
     * The constructor is private: instances come from Builder, which builds the wrapped meter with
     * ExoPlayer's builder.
     */
    private DefaultBandwidthMeter(com.google.android.exoplayer2.upstream.DefaultBandwidthMeter meter) {
        this.meter = meter;
    }

    public static final class Builder {
        private final com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.Builder builder;

        public Builder(Context context) {
            builder = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.Builder(context);
        }

        public DefaultBandwidthMeter build() {
            return new DefaultBandwidthMeter(builder.build());
        }
    }

    @Override
    public float getBandwidth() {
        // The wrapped meter's long estimate in bits per second, returned as a float.
        return meter.getBitrateEstimate();
    }

    @Override
    public synchronized float getInstantaneousBandwidth() {
        return instantaneousBandwidth;
    }

    @Override
    public long getBitrateEstimate() {
        return meter.getBitrateEstimate();
    }

    @Nullable
    @Override
    public TransferListener getTransferListener() {
        // Returning this instead of the wrapped meter's listener sends data-source callbacks
        // through the wrapper, so both readings see every transfer.
        return this;
    }

    @Override
    public void addEventListener(Handler eventHandler, EventListener eventListener) {
        meter.addEventListener(eventHandler, eventListener);
    }

    @Override
    public void removeEventListener(EventListener eventListener) {
        meter.removeEventListener(eventListener);
    }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        meter.onTransferInitializing(source, dataSpec, isNetwork);
    }

    @Override
    public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        meter.onTransferStart(source, dataSpec, isNetwork);
        if (isNetwork) {
            // There is only one set of counters, and each network start resets it, so the reading
            // covers the bytes since the latest start.
            transferStartMs = SystemClock.elapsedRealtime();
            transferBytes = 0;
        }
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        meter.onBytesTransferred(source, dataSpec, isNetwork, bytesTransferred);
        if (isNetwork) {
            transferBytes += bytesTransferred;
        }
    }

    @Override
    public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        meter.onTransferEnd(source, dataSpec, isNetwork);
        if (isNetwork) {
            long elapsedMs = SystemClock.elapsedRealtime() - transferStartMs;
            if (elapsedMs > 0 && transferBytes > 0) {
                // Bytes become bits and ms become s: 500,000 bytes over 2000 ms gives 500000 *
                // 8000 / 2000 = 2,000,000 bits per second. A zero time or zero byte count leaves
                // the last reading in place.
                instantaneousBandwidth = transferBytes * 8000f / elapsedMs;
            }
        }
    }
}
