package com.yahoo.mobile.client.android.yvideosdk;

import com.dratemex.mobile.client.android.player.PlaybackParameters;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;

import java.util.ArrayList;

/**
 * Implementation of {@link PlaybackEventListener}.
 */
public class PlaybackEventListenerImpl extends PlaybackEventListener.Base {
    private static final String TAG = "PlaybackEventListenerImpl";

    private VideoController mToolbox;
    private boolean mFirstFramePending = false;

    /**
     * Constructor
     * @param videoController the VideoController reference.
     */
    PlaybackEventListenerImpl(VideoController videoController) {
        this(videoController, new ArrayList<PlaybackEventListener>());
    }

    /**
     * The list is handed to the base class, which keeps it as mListeners; every forwarding loop in
     * this class iterates that list.
     */
    PlaybackEventListenerImpl(VideoController videoController, ArrayList<PlaybackEventListener> list) {
        super(list);
        mToolbox = videoController;
    }

    /**
     * when audio characteristic is changed.
     * @param totalBytesLoaded total number of bytes loaded by the player
     * @param latestBitrateEstimate the most recent bitrate estimate
     * @param bytes number of bytes transferred for latest chunk of data
     */
    @Override
    public void onAudioChanged(long totalBytesLoaded, float latestBitrateEstimate, float bytes) {
        for (PlaybackEventListener listener : mListeners) {
            listener.onAudioChanged(totalBytesLoaded, latestBitrateEstimate, bytes);
        }
    }

    /**
     * when the cached playlist is available.
     * @param isCached true if from cache.  False, otherwise.
     */
    @Override
    public void onCachedPlaylistAvailable(boolean isCached) {
        for (PlaybackEventListener listener : mListeners) {
            listener.onCachedPlaylistAvailable(isCached);
        }
    }

    /**
     * when a fatal error occurs, and the listener will try to retry the playback.
     */
    @Override
    public void onFatalErrorRetry() {
        for (PlaybackEventListener listener : mListeners) {
            listener.onFatalErrorRetry();
        }
    }

    /**
     * When a frame is received from the decoder
     */
    @Override
    public void onFrame() {
        super.onFrame();

        if (mFirstFramePending) {
            mFirstFramePending = false;
        }
    }

    /**
     * when the media layer sets the configuration
     */
    @Override
    public void onInitialized() {
        MediaPlayerManager mediaPlayerManager = mToolbox.getMediaPlayerManager();

        super.onInitialized();
        if (mediaPlayerManager != null) {
            // A saved initial position takes priority over the seek time and is consumed once by
            // the reset, so a later initialize does not seek to it again. Only values above zero
            // count as saved.
            long initialSeekPos = mToolbox.getSavedStateInitialSeekPosition();
            if (initialSeekPos > 0) {
                mediaPlayerManager.prepareToPlay(mToolbox.getVideoIndex(), initialSeekPos);
                mToolbox.resetSavedStateInitialSeekPosition();
            } else {
                long seekTime = mToolbox.getSeekToTime();
                mediaPlayerManager.prepareToPlay(mToolbox.getVideoIndex(), seekTime);
            }

            // Reset the seek time if we're not loading an ad.
            if (!mToolbox.isCurrentStreamAnAd()) {
                // When the current stream is not an ad, the seek time is cleared with -1 so it is
                // not applied to the next stream.
                mToolbox.setSeekToTime(-1L);
            }
        }
        // The restart check runs even when there is no media player manager.
        if (mToolbox.getRestartOnInitialized()) {
            mToolbox.trySetDataSource();
        }
    }

    /**
     * when light ray is enabled
     * @param useLightRay is true when lightRay is initialized. it's false if there's an error.
     */
    @Override
    public void onLightRayEnabled(boolean useLightRay) {
        for (PlaybackEventListener listener : mListeners) {
            listener.onLightRayEnabled(useLightRay);
        }
    }

    /**
     * when light ray reports an error
     * @param errorMessage is error message when an error occurs
     */
    @Override
    public void onLightRayError(String errorMessage) {
        for (PlaybackEventListener listener : mListeners) {
            listener.onLightRayError(errorMessage);
        }
    }

    /**
     * when the video is paused
     */
    @Override
    public void onPaused() {
        mToolbox.updateAudioLevels(true);
        super.onPaused();
    }

    /**
     * when playback is complete
     */
    @Override
    public void onPlayComplete() {
        mToolbox.updateAudioLevels(true);
        super.onPlayComplete();
        // The saved initial position is cleared on completion, so a replay starts from the
        // beginning rather than from a restored position.
        mToolbox.setIsReplaying(false);
        mToolbox.resetSavedStateInitialSeekPosition();
    }

    /**
     * when playback begins
     */
    @Override
    public void onPlaybackBegun() {
        for (PlaybackEventListener listener : mListeners) {
            listener.onPlaybackBegun();
        }
    }

    /**
     * when a fatal playback error is received
     * @param error error
     * @param message message
     */
    @Override
    public void onPlaybackFatalErrorEncountered(String error, String message) {
        // The fatal flag is set and the pending retry is cancelled before listeners are notified,
        // so listeners see the fatal state already in place and no retry fires after the fatal
        // report.
        mToolbox.setInFatalErrorState(true);
        mToolbox.cancelErrorRetryRunnable();
        super.onPlaybackFatalErrorEncountered(error, message);
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(String error, String message) {
        // The raw category is remapped first so every branch below compares VSDK categories; for
        // example "2" becomes "33" and goes to handleMediaItemPlaybackError. Unknown categories
        // pass through unchanged and reach the final else.
        error = getVsdkErrorCategory(error);
        // Once the retry count reaches the feature manager's limit, the error is reported as
        // category "34" whatever the original category was. The pending retry is then cancelled,
        // and the player is marked fatal with status "-4", so no further retry is scheduled.
        if (mToolbox.getLoadVideoRetryCounter() >= mToolbox.getFeatureManager().getLoadVideoRetryCounter()) {
            super.onPlaybackNonFatalErrorEncountered("34", message);
            mToolbox.cancelErrorRetryRunnable();
            mToolbox.setFatalErrorStatusCode("-4");
            mToolbox.setInFatalErrorState(true);
        } else {
            if ("50".equalsIgnoreCase(error)) {
                super.onPlaybackNonFatalErrorEncountered(error, message);
            } else {
                // Category "33" is not forwarded to the base listeners here; the controller's
                // handleMediaItemPlaybackError is the only handling it gets in this method.
                if ("33".equalsIgnoreCase(error)) {
                    mToolbox.handleMediaItemPlaybackError(error);
                } else if ("55".equalsIgnoreCase(error)){
                    mToolbox.cancelErrorRetryRunnable();
                    mToolbox.setFatalErrorStatusCode("55");
                    mToolbox.setInFatalErrorState(true);
                    super.onPlaybackNonFatalErrorEncountered(error, message);
                } else {
                    // Listeners are notified before the automatic retry starts, so they see the
                    // error before any retry activity begins.
                    super.onPlaybackNonFatalErrorEncountered(error, message);
                    mToolbox.autoRetryOnEngineNonFatalError();
                }
            }
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        for (PlaybackEventListener listener : mListeners) {
            listener.onPlaybackParametersChanged(playbackParameters);
        }
    }

    @Override
    public void onPlayerSizeAvailable(long width, long height) {
        for (PlaybackEventListener listener : mListeners) {
            listener.onPlayerSizeAvailable(width, height);
        }
    }

    /**
     * when the video is playing
     */
    @Override
    public void onPlaying() {
        // The flag is set before listeners are notified, and onFrame clears it on the next decoded
        // frame.
        mFirstFramePending = true;

        super.onPlaying();
        mToolbox.updateAudioLevels(true);
        mToolbox.setSavedStateIsComplete(false);
    }

    /**
     * when the video is prepared
     */
    @Override
    public void onPrepared() {
        super.onPrepared();
        mToolbox.updateAudioLevels(true);

        // After the video is prepared, check to see if we need to seek to a time, and
        // then play the video if it's supposed to play.
        if (!mToolbox.isInBackground() && mToolbox.getMediaPlayerManager().isMediaPlayerAlive() && !mToolbox.getMediaPlayerManager().inErrorState()) {
            // This branch order decides where playback resumes. A saved position wins, then a seek
            // time from an error, which is used only when the error flag is set and the time is
            // above zero, and only then autoplay. A seek branch does not call playInternal here.
            if (mToolbox.getSavedStateInitialSeekPosition() > 0) {
                mToolbox.seekToInternal(mToolbox.getSavedStateInitialSeekPosition());
            } else if (mToolbox.getSeekToFromError() && (mToolbox.getSeekToTimeFromError() > 0)) {
                mToolbox.seekToInternal(mToolbox.getSeekToTimeFromError());
            } else if (mToolbox.getAutoPlay()) {
                mToolbox.playInternal();
            }
        }
    }

    /**
     * when the video begins rendering the first frame
     */
    @Override
    public void onRenderedFirstFrame() {
        for (PlaybackEventListener listener : mListeners) {
            listener.onRenderedFirstFrame();
        }
    }

    @Override
    public void onSizeAvailable(long width, long height) {
        super.onSizeAvailable(width, height);
    }

    // Maps a player error category to the matching VSDK error category; unknown ones pass through.
    private String getVsdkErrorCategory(String exceptionCategory) {
        String category = exceptionCategory;
        if ("1".equalsIgnoreCase(exceptionCategory)) {
            category = "32";
        } else if("2".equalsIgnoreCase(exceptionCategory)) {
            category = "33";
        } else if("3".equalsIgnoreCase(exceptionCategory)) {
            category = "50";
        } else if("4".equalsIgnoreCase(exceptionCategory)) {
            category = "55";
        }
        return category;
    }
}
