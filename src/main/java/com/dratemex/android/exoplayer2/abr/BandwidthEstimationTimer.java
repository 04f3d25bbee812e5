/*
 * Ties the one-shot timer to a BandwidthEstimator. When the timeout elapses, it makes the
 * estimator commit whatever bytes it has gathered so far.
 */
package com.dratemex.android.exoplayer2.abr;

import android.os.Handler;

/**
 * Fires at the specified timeout, making the bandwidth estimator add a sample.
 */
public class BandwidthEstimationTimer extends AbstractTimer {
    private final BandwidthEstimator estimator;
    private final int timeoutMs;

    public BandwidthEstimationTimer(Handler handler, BandwidthEstimator estimator,
                                    int timeoutMs) {
        super(handler);
        this.estimator = estimator;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public long getTimeout() {
        // Returns the int milliseconds given to the constructor, which become the postDelayed
        // delay.
        return timeoutMs;
    }

    @Override
    protected void onTimedOut() {
        estimator.addSample("onTimer");
    }


    @Override
    public void start() {
        super.start();
    }
}
