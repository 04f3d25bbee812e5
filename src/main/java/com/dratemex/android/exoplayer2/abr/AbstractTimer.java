/*
 * A one-shot timeout on a Handler. start cancels any pending run and posts a single onTimedOut
 * after getTimeout() milliseconds, and cancel removes it.
 */
package com.dratemex.android.exoplayer2.abr;

import android.os.Handler;

import androidx.annotation.VisibleForTesting;

public abstract class AbstractTimer {

    @VisibleForTesting
    Runnable timeoutRunnable;
    private boolean inProgress;

    private Handler handler;

    public AbstractTimer(Handler handler) {
        this.handler = handler;
        // The Runnable is created once, so that removeCallbacks in cancel matches the instance
        // that was posted.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                onTimedOut();
            }
        };
    }

    public void cancel() {
        inProgress = false;
        this.handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Returns the duration of the timer in ms.
     * @return the desired duration until call to onTimedOut, in ms
     */
    public abstract long getTimeout();

    /**
     * Only cancel clears this flag, so it stays true after onTimedOut fires.
     */
    public boolean inProgress() {
        return inProgress;
    }

    protected abstract void onTimedOut();

    public void start() {
        cancel();
        inProgress = true;
        handler.postDelayed(timeoutRunnable, getTimeout());
    }

}
