/*
 * Measures download throughput. Transfer callbacks count bytes, and each transfer end or timer
 * expiry turns the bytes and elapsed time into one sample. Samples feed a BandwidthSampleHolder,
 * whose weighted averages this class reports as a BandwidthMeter. onTransferStart opens a window
 * and arms the timer, and onTransferEnd commits the window and disarms it. The methods that touch
 * the counters are synchronized, so a timer commit and a transfer callback never interleave.
 */
package com.dratemex.android.exoplayer2.abr;

import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.yahoo.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.yahoo.android.exoplayer2.upstream.TransferListener;

public class BandwidthEstimator implements BandwidthMeter, TransferListener {
    private final BandwidthMeter.EventListener eventListener;
    private final Handler eventHandler;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the estimator must be
     * created on a thread that has one.
     */
    private Handler timerHandler = new Handler();
    private final BandwidthSampleHolder sampleHolder;
    private final BandwidthEstimationTimer estimationTimer;

    private long totalBytes;

    private  long bytesInCurrentSample;
    private  long lastSampleDurationMs;
    private  long totalDurationMs;

    //current transfer start time
    private  long transferStartTime;

    private float averageBandwidth;
    private float instantaneousBandwidth;



    public BandwidthEstimator(Handler eventHandler,
                              BandwidthMeter.EventListener eventListener,
                              int bandwidthSampleTimer,
                              float bandwidthEstimateScaleFactor,
                              int maxSamplesForAverage,
                              int maxSamplesForInstantaneous) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        sampleHolder = new BandwidthSampleHolder(bandwidthEstimateScaleFactor,
                maxSamplesForAverage,
                maxSamplesForInstantaneous);
        // Both estimates report -1 until the first sample is committed.
        averageBandwidth = AbrRule.NO_ESTIMATE;
        instantaneousBandwidth = AbrRule.NO_ESTIMATE;

        // controls how often the samples are committed (if present)
        // if sample is not added within this time, existing samples are committed
        // to bandwidth estimate to make sure it does not grow stale
        estimationTimer = new BandwidthEstimationTimer(timerHandler, this, bandwidthSampleTimer);

    }

    /**
     * The sample is posted to the event handler rather than delivered inline. The bytes value is
     * the running total, not this sample's count.
     */
    private void notifyBandwidthSample(final int elapsedMs, final long bytes, final long bitsPerSecond) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onBandwidthSample(elapsedMs, bytes, bitsPerSecond);
                }
            });
        }
    }

    synchronized public void addSample(String sampleSource) {
        long nowMs = SystemClock.elapsedRealtime();
        // compute the download time
        lastSampleDurationMs = nowMs - transferStartTime;

        totalDurationMs += lastSampleDurationMs;
        // compute the cumulative number of bytes transferred

        totalBytes += bytesInCurrentSample;

        // If no time passed or no bytes arrived, nothing is reset. The bytes and start time carry
        // over, so the next call measures a longer window.
        if (lastSampleDurationMs != 0 && bytesInCurrentSample != 0) {
            // The holder converts bytes and milliseconds to bits per second. For example, 500,000
            // bytes over 2,000 ms gives 500000*8000/2000 = 2,000,000, capped at 60,000,000. It
            // rejects windows of 10 ms or less, and the estimates then read back unchanged.
            sampleHolder.addSample(sampleSource, lastSampleDurationMs, bytesInCurrentSample);

            averageBandwidth = sampleHolder.getAverageBandwidth();
            instantaneousBandwidth = sampleHolder.getInstantaneousBandwidth();

            // inform listeners
            notifyBandwidthSample((int) lastSampleDurationMs, totalBytes, (long) averageBandwidth);
            //start the next sample
            transferStartTime = SystemClock.elapsedRealtime();
            //reset sample book-keeping
            lastSampleDurationMs = 0;
            
            // Clearing the byte count here stops a committed window's bytes from rolling into the
            // next one.
            bytesInCurrentSample = 0;
        }
    }

    @Override
    synchronized public void onBytesTransferred(DataSource source, DataSpec dataSpec,
                                                boolean isNetwork, int bytes) {
        if (transferStartTime >= 0) {
            // accumulate bytes since the measurement began
            bytesInCurrentSample += bytes;
        }
    }

    @Override
    synchronized public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        addSample("onTransferEnd");
        // Cancelling after the commit stops the pending timer from adding a second sample for this
        // transfer.
        estimationTimer.cancel();
    }

    @Override
    synchronized public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        // start() cancels any pending timeout first, so overlapping starts leave at most one
        // commit scheduled.
        transferStartTime = SystemClock.elapsedRealtime();
        // timeout to add a sample do not wait forever!!
        estimationTimer.start();

    }

    /**
     * This does nothing; only the listener given to the constructor is ever notified.
     */
    @Override
    public void addEventListener(Handler eventHandler, EventListener eventListener) { }

    @Override
    synchronized public float getBandwidth() {
        return averageBandwidth;
    }

    /**
     * @deprecated Use {@link #getBandwidth()} for a float value
     */
    @Override
    @Deprecated
    synchronized public long getBitrateEstimate() {
        // Truncates the float average to a long, giving -1 when there is no estimate.
        return (long) averageBandwidth;
    }

    @Override
    synchronized public float getInstantaneousBandwidth() {
        return instantaneousBandwidth;
    }

    @Nullable
    @Override
    public TransferListener getTransferListener() {
        return this;
    }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) { }

    @Override
    public void removeEventListener(EventListener eventListener) { }

}
