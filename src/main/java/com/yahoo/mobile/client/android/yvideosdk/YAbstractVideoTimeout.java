package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Handler;

import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;

/**
 * Base class for video timeouts
 */
abstract class YAbstractVideoTimeout {
    private static String TAG = YAbstractVideoTimeout.class.getSimpleName();
    @VisibleForTesting
    Runnable mRunnable;
    protected VideoController mToolbox;
    protected FeatureManager mFeatureManager;
    /**
     * This flag is cleared only by cancel() and by implementations of onTimedOut(). The handler
     * alone does not reset it when the runnable fires.
     */
    boolean mVideoTimeoutRunnableHasBeenStarted = false;
    private Handler mHandler;

    /**
     * Create the controller for a timeout runnable
     *
     * @param handler the handler to use for posting runnables
     * @param toolbox the toolbox to use for performing actions
     */
    YAbstractVideoTimeout(Handler handler, VideoController toolbox,
        FeatureManager featureManager) {
        mHandler = handler;
        mToolbox = toolbox;
        mFeatureManager = featureManager;
        // The same Runnable instance is posted every time, which is what lets removeCallbacks in
        // cancel() find and drop it.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                onTimedOut();
            }
        };
    }

    /**
     * Cancel the pending timeout
     */
    void cancel() {
        mVideoTimeoutRunnableHasBeenStarted = false;
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * @return the timeout until the onTimedOut callback will be dispatched. Called by
     * {@link #start()} to get the timeout value and then post {@code mRunnable} using
     * {@link Handler#postDelayed(Runnable, long)}
     */
    abstract long getTimeout();

    /**
     * Start the pending timeout, cancelling any previous one
     */
    void start(){
        // Cancelling first means at most one timeout is ever pending. Calling start() again
        // restarts the delay from zero and does not stack a second callback.
        cancel();
        mVideoTimeoutRunnableHasBeenStarted = true;
        mHandler.postDelayed(mRunnable, getTimeout());
    }

    /**
     * @return {@code true} if this has been started
     */
    boolean inProgress() {
        return mVideoTimeoutRunnableHasBeenStarted;
    }

    /**
     * Callback for when timeout has expired, in which typical implementors will perform an action
     * then set {@code mVideoTimeoutRunnableHasBeenStarted} to false
     */
    protected abstract void onTimedOut();

    @VisibleForTesting
    YAbstractVideoTimeout setHandler(Handler handler) {
        mHandler = handler;
        return this;
    }

    @VisibleForTesting
    YAbstractVideoTimeout setToolbox(YVideoToolbox toolbox) {
        mToolbox = toolbox;
        return this;
    }
}
