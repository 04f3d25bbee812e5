package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;
import com.yahoo.mobile.client.android.yvideosdk.YPlaybackTracker;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;

/**
 * Implement {@link PlaybackEventListener} to accept video playback events (playing, paused, play complete,
 * play time changed etc.) and fire comscore beacons based on incoming events.
 */
public class AdsComscoreLogManager implements PlaybackEventListener, PlaybackPlayTimeChangedListener {

    /**
     * Listener callbacks carry no session data, so every beacon reads the video info, ad flag and
     * play time last stored by startingVideoPlayback; before that call mVideoInfo is null and
     * mIsAd is false.
     */
    private final YAudioManager mAudioManager;
    private final YAdsComscoreLogger mAdsComscoreLogger;
    private final YPlaybackTracker mPlaybackTracker;

    private boolean mIsAd;
    private long mCurrentPlayTimeMs;
    private YVideoInfo mVideoInfo;

    /**
     * Indicates whether the impression has been registered for the current ad.
     * Reset when the ad completes, is interrupted or hits a non-fatal error.
     */
    private boolean mHasFiredImpressionBeacon;

    public AdsComscoreLogManager(@NonNull final YAudioManager audioManager,
                                 @NonNull final YAdsComscoreLogger adsComscoreLogger) {
        // Uses the shared tracker singleton; the other constructor lets a different tracker be
        // passed in.
        this(audioManager, adsComscoreLogger, YPlaybackTracker.getInstance());
    }

    @VisibleForTesting
    public AdsComscoreLogManager(@NonNull final YAudioManager audioManager,
                          @NonNull final YAdsComscoreLogger adsComscoreLogger,
                          @NonNull final YPlaybackTracker playbackTracker) {
        mAudioManager = audioManager;
        mAdsComscoreLogger = adsComscoreLogger;
        mPlaybackTracker = playbackTracker;
    }

    /**
     * Fire a comscore pause beacon
     */
    @Override
    public void onPaused() {
        // 2 = pause event
        mAdsComscoreLogger.logComScoreEvent(2,
                mVideoInfo,
                mAudioManager.getMusicStreamVolume());
    }

    /**
     * Fire a comscore complete beacon; for an ad, reset the impression flag.
     */
    @Override
    public void onPlayComplete() {
        // Fires for ads and content alike; the logger receives mIsAd to tell them apart.
        mAdsComscoreLogger.logComscoreVideoComplete(mIsAd, mVideoInfo, mAudioManager.getMusicStreamVolume());

        // Only an ad clears the impression flag, so the next ad in the session can register its
        // own impression.
        if (mIsAd) {
            mHasFiredImpressionBeacon = false;
        }
    }

    /**
     * Reset the impression flag for an ad. Comscore has no event for an interrupted playback.
     */
    @Override
    public void onPlayInterrupted() {
        // No beacon here; only the impression state is cleared, so an interrupted ad does not
        // count as already seen when it resumes.
        if (mIsAd) {
            mHasFiredImpressionBeacon = false;
        }
    }

    /**
     * Mark the impression of an ad as fired, or report seconds watched for content.
     */
    @Override
    public void onPlayTimeChanged(long newPlayTimeMs, long bufferTimeMs) {
        // For an ad, the first time update after a reset sets the flag and later updates leave it
        // unchanged; for content, every update reports seconds watched.
        if (mIsAd) {
            if (!mHasFiredImpressionBeacon) {
                mHasFiredImpressionBeacon = true;
            }
        } else {
            mAdsComscoreLogger.reportTrackerSecondsWatched(mVideoInfo, mPlaybackTracker);
        }
        // Stored for both ads and content, after the beacon work, so a later startingVideoPlayback
        // call is the only other writer.
        mCurrentPlayTimeMs = newPlayTimeMs;
    }

    /**
     * Upon a playback error, clear the mHasFiredImpressionBeacon flag to wait for a bona fide impression.
     */
    @Override
    public void onPlaybackNonFatalErrorEncountered(String errorMessage, String errorDetails) {
        if (mIsAd) {
            mHasFiredImpressionBeacon = false;
        }
    }

    /**
     * Fire the Comscore play beacon, using mIsAd to tell ad from content.
     */
    @Override
    public void onPlaying() {
        // Only content is counted as watched in the tracker; the comscore play beacon below still
        // fires for both.
        if(!mIsAd) {
            mAdsComscoreLogger.reportTrackerVideoWatched(mVideoInfo, mPlaybackTracker);
        }
        // Volume is read once so the beacon below uses one reading whichever branch runs.
        final int volume = mAudioManager.getMusicStreamVolume();

        // Fire ComScore beacon for Ad (0) and Content (3)
        if (mIsAd) {
            mAdsComscoreLogger.logComScoreEvent(0,
                    mVideoInfo,
                    volume);
        } else {
            mAdsComscoreLogger.logComScoreEvent(3,
                    mVideoInfo,
                    volume);
        }

    }

    /**
     * Called prior to video playback so that the {@link YAdsComscoreLogger} refers to the correct playback session.
     *
     * @param videoInfo info of the video about to play
     * @param isAd whether the stream is an ad
     * @param playTimeMs current play time
     */
    public void startingVideoPlayback(@NonNull final YVideoInfo videoInfo, final boolean isAd, final long playTimeMs) {

        // All three fields are overwritten together, so they describe the same playback until the
        // next call; the impression flag is left as it stands.
        mVideoInfo = videoInfo;
        mIsAd = isAd;
        mCurrentPlayTimeMs = playTimeMs;
    }

    /**
     * The remaining playback events send no comscore beacon and change no state.
     */
    @Override
    public void onAudioChanged(long timeMs, float oldVolume, float newVolume) {}

    @Override
    public void onCachedPlaylistAvailable(boolean available) {}

    @Override
    public void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {}

    @Override
    public void onFatalErrorRetry() {}

    @Override
    public void onFrame() {}

    @Override
    public void onIdle() {}

    @Override
    public void onInitialized() {}

    @Override
    public void onInitializing() {}

    @Override
    public void onLightRayEnabled(boolean enabled) {}

    @Override
    public void onLightRayError(String error) {}

    @Override
    public void onPlayIncomplete() {}

    @Override
    public void onPlayRequest() {}

    @Override
    public void onPlaybackBegun() {}

    @Override
    public void onPlaybackFatalErrorEncountered(String errorCode, String errorString) {}

    @Override
    public void onPlayerSizeAvailable(long height, long width) {}

    @Override
    public void onPrepared() {}

    @Override
    public void onPreparing() {}

    @Override
    public void onRenderedFirstFrame() {}

    @Override
    public void onSizeAvailable(long height, long width) {}

    @Override
    public void onStall() {}

    @Override
    public void onStallTimedOut(long stallTimeMs, long startTimeMs, long endTimeMs) {}
}
