/*
 * Schedules a reload of the current video after a failure, with a delay computed from the last
 * load start, the retry count, the current elapsed time and the feature manager's minimum interval
 * and backoff multiplier.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Handler;
import android.os.SystemClock;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;

/**
 * Retry the video load after a computed retry delay. {@code setSeekToFromError(true)} is called
 * on the toolbox before retrying
 */
class YErrorRetryTimeout extends YAbstractVideoTimeout {
    private static final String TAG = YErrorRetryTimeout.class.getSimpleName();

    YErrorRetryTimeout(Handler handler, VideoController toolbox,
            FeatureManager featureManager) {
        super(handler, toolbox, featureManager);
    }

    @Override
    long getTimeout() {
        // Recomputed on every start(), so each retry gets a delay based on the counter's value at
        // that moment.
        return ErrorUtils.calculateAutoRetryDelay(mToolbox.getLastVideoLoadStartTime(),
                mToolbox.getLoadVideoRetryCounter(),
                SystemClock.elapsedRealtime(),
                this.mFeatureManager.getSapiMinimumRetryIntervalMs(),
                this.mFeatureManager.getSapiBackoffMultiplier());
    }

    @Override
    public void onTimedOut() {

        // Cleared first so inProgress() is already false while the reload runs.
        mVideoTimeoutRunnableHasBeenStarted = false;

        mToolbox.setSeekToFromError(true);

        // Clear the media item's source before reloading
        if (mToolbox.getVideoInfo() != null && mToolbox.getVideoInfo().getMediaItem() != null) {
            // The null checks let the reload go ahead without clearing anything when there is no
            // video info or media item.
            mToolbox.getVideoInfo().getMediaItem().setSource(null);
        }

        mToolbox.loadVideo();
    }
}
