package com.dratemex.mobile.client.android.player.listeners;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.PlaybackParameters;
import com.dratemex.mobile.client.android.player.data.StreamSyncData;
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * Listener for low level playback status changes. Each event does nothing unless a listener
 * overrides it.
 */
public interface PlaybackEventListener {
    /**
     * Event fired when we are starting the loading of media.
     */
    default void onInitializing() {
    }

    /**
     * Event fired when we are finished loading media.
     */
    default void onInitialized() {
    }

    /**
     * Event fired when we are preparing the media to start playing.
     */
    default void onPreparing() {
    }

    /**
     * Event fired when we are finished with media preparation and are ready to play when the user wants to start playback.
     */
    default void onPrepared() {
    }

    /**
     * Event fired when we can render the first frame associated with the video track of the media being played.
     */
    default void onRenderedFirstFrame() {
    }

    /**
     * Event that is fired when we start playing.
     */
    default void onPlaying() {
    }

    /**
     * Event that is fired when playback is waiting because it needs to buffer.
     */
    default void onIdle() {
    }

    /**
     * Event fired when we begin playing media.
     */
    default void onPlaybackBegun() {
    }

    /**
     * <p>Attribute indicating there is a request to play.</p>
     * <p>Note this does not indicate that the player is or will eventually be in the
     * playing state. It simply indicates that playback is being requested by the user,
     * but it may take some time for the player to buffer media, render frames, etc.</p>
     */
    default void onPlayRequest() {
    }

    /**
     * Event that is fired the media is paused.
     */
    default void onPaused() {
    }

    /**
     * Event fired when an interruption occurs while waiting for media to start playing.
     */
    default void onPlayInterrupted() {
    }

    /**
     * Event fired when the media has finished playing.
     */
    default void onPlayComplete() {
    }

    /**
     * Event fired when media playback stops before reaching the end of media.
     */
    default void onPlayIncomplete() {
    }

    /**
     * Event fired when media playback stops before reaching the end of media.
     * @param idleMediaItem The currently idle {@link MediaItem}
     * @param idleBreakItem The currently idle {@link BreakItem}
     */
    default void onPlayIncomplete(MediaItem idleMediaItem, BreakItem idleBreakItem) {
    }

    /**
     * Event fired when we encounter an error.
     * @param error The player failure, encapsulated in {@link VDMSPlayerError}
     */
    default void onPlayerErrorEncountered(VDMSPlayerError error) {
    }

    /**
     * Fatal errors reported occur when playback has stopped due to an error that
     * prevents the underlying player from recovering without user intervention being
     * required.
     * @param errorMessage Message associated with the fatal playback error.
     * @param errorCode A string representation of the error number.
     */
    @Deprecated
    default void onPlaybackFatalErrorEncountered(String errorCode, String errorMessage) {
    }

    /**
     * {@link #onPlaybackFatalErrorEncountered(String, String)}
     */
    default void onFatalErrorRetry() {
    }

    /**
     * Non fatal errors reported may have impact on playback, but playback should
     * recover automatically.
     * @param errorMessage Message associated with the non fatal playback error.
     * @param errorCode A string representation of the error number.
     */
    @Deprecated
    default void onPlaybackNonFatalErrorEncountered(String errorCode, String errorMessage) {
    }

    /**
     * Event fired when a light ray countdown is enabled/disabled.
     * @param enabled Whether the countdown has been enabled or not.
     */
    default void onLightRayEnabled(boolean enabled) {
    }

    /**
     * Event fired when a light ray countdown error occurs.
     * @param message Information about the error
     */
    default void onLightRayError(String message) {
    }

    /**
     * Event fired when the playback parameters have changed.
     * @param playbackParameters the {@link PlaybackParameters} detailing the change.
     */
    default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    /**
     * Called when a content item has begun to play.
     * @param contentType Either content or an advertisement
     * @param mediaItem {@link MediaItem} associated with the new content
     * @param breakItem {@link BreakItem} associated with the new content. It can be null if this is not an ad.
     */
    default void onContentChanged(@ContentType int contentType, MediaItem mediaItem, @Nullable BreakItem breakItem) {
    }


    /**
     * Event fired when a cached playlist becomes available.
     * @param running indicates if an item is appended.
     */
    default void onCachedPlaylistAvailable(boolean running) {
    }

    /**
     * Event fired when it's informed that a content has been skipped.
     * @param from The {@link MediaItem} that was skipped
     * @param to The {@link MediaItem} that the source was skipped <i>to</i>
     */
    default void onContentSkipped(MediaItem from, MediaItem to) {
    }

    /**
     * Event fired when we receive information about the width and height of the player.
     * @param width The width of the player.
     * @param height The height of the player.
     */
    default void onPlayerSizeAvailable(long width, long height) {
    }

    /**
     * Event fired when we receive information about the width and height of the video.
     * @param width The width of the media encoding the video.
     * @param height The height of the media encoding the video.
     */
    default void onSizeAvailable(long width, long height) {
    }

    /**
     * Event fired when a frame was rendered.
     */
    default void onFrame() {
    }

    /**
     * Called when the audio has changed.
     *
     * @param volume audio volume that's changed
     * @param audioForwardSpeed audio speed that's changed
     * @param audioForwardPitch audio pitch that's changed
     */
    default void onAudioChanged(long volume, float audioForwardSpeed, float audioForwardPitch) {
    }

    /**
     * Event fired when the stream-sync data is loaded.
     * @param streamSyncKeyValue the stream-sync key-value pair that was loaded
     */
    default void onStreamSyncDataLoaded(StreamSyncData streamSyncKeyValue) {
    }

    /**
     * Event fired when the stream-sync data has been rendered.
     * @param streamSyncKeyValue the stream-sync key-value pair that was rendered
     */
    default void onStreamSyncDataRendered(StreamSyncData streamSyncKeyValue) {
    }

    /**
     * Source-only marker for int content types, meant for TYPE_UNDEFINED, TYPE_CONTENT and
     * TYPE_AD. It carries no IntDef value list, so the values are not checked by tooling.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ContentType {
    }

    int TYPE_UNDEFINED = -1;
    int TYPE_CONTENT = 0;
    int TYPE_AD = 1;

    /**
     * Fan-out dispatcher for playback events. Apart from error splitting and first-frame tracking,
     * each callback is forwarded unchanged to every registered listener.
     */
    class Base extends VideoEventListenerDispatcher<PlaybackEventListener> implements PlaybackEventListener {

        /**
         * Set by onPlaying and cleared by the next onFrame, so onFirstFrame runs once after each
         * onPlaying.
         */
        boolean firstFramePending = false;

        public Base() {
        }

        /**
         * Listeners passed here are handed to the dispatcher base class, which stores them.
         */
        public Base(ArrayList<PlaybackEventListener> mListeners) {
            super(mListeners);
        }

        public void setFirstFramePending() {
            this.firstFramePending = true;
        }

        @Override
        public void onInitializing() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onInitializing();
            }
        }

        @Override
        public void onInitialized() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onInitialized();
            }
        }

        @Override
        public void onPreparing() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPreparing();
            }
        }

        @Override
        public void onPrepared() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPrepared();
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onRenderedFirstFrame();
            }
        }

        @Override
        @CallSuper
        public void onPlaying() {
            // Listeners are notified before the flag is set, so an onFrame they trigger from
            // inside onPlaying does not count as the first frame.
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlaying();
            }
            // Subclasses overriding onPlaying must call super, as @CallSuper requires, or
            // onFirstFrame never fires.
            setFirstFramePending();
        }

        @Override
        public void onIdle() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onIdle();
            }
        }

        @Override
        public void onPlaybackBegun() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlaybackBegun();
            }
        }

        @Override
        @CallSuper
        public void onPlayRequest() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlayRequest();
            }
        }

        @Override
        public void onPlayInterrupted() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlayInterrupted();
            }
        }

        @Override
        public void onPlayComplete() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlayComplete();
            }
        }

        @Override
        public void onPlayIncomplete() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlayIncomplete();
            }
        }

        @Override
        public void onPlaybackFatalErrorEncountered(String errorCode, String message) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlaybackFatalErrorEncountered(errorCode, message);
            }
        }

        @Override
        public void onFatalErrorRetry() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onFatalErrorRetry();
            }
        }

        @Override
        public void onLightRayEnabled(boolean enabled) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onLightRayEnabled(enabled);
            }
        }

        @Override
        public void onLightRayError(String errorMessage) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onLightRayError(errorMessage);
            }
        }

        @Override
        public void onPlaybackNonFatalErrorEncountered(String errorCode, String message) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlaybackNonFatalErrorEncountered(errorCode, message);
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlaybackParametersChanged(playbackParameters);
            }
        }

        @Override
        public void onContentChanged(int type, MediaItem newMediaItem,
                                     BreakItem newBreakItem) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onContentChanged(type, newMediaItem, newBreakItem);
            }
        }

        @Override
        public void onCachedPlaylistAvailable(boolean running) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onCachedPlaylistAvailable(running);
            }
        }

        @Override
        public void onContentSkipped(MediaItem from, MediaItem to) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onContentSkipped(from, to);
            }
        }

        @Override
        public void onPlayerSizeAvailable(long width, long height) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlayerSizeAvailable(width, height);
            }
        }

        @Override
        @CallSuper
        public void onFrame() {
            // Listeners get onFrame before onFirstFrame for the same frame.
            for (PlaybackEventListener listener : mListeners) {
                listener.onFrame();
            }

            // The flag is cleared after onFirstFrame returns. If onFirstFrame throws, the flag
            // stays set and the next frame triggers onFirstFrame again.
            if (firstFramePending) {
                onFirstFrame();
                firstFramePending = false;
            }
        }

        /**
         * Hook for subclasses, called once on the first frame after each onPlaying; the default
         * does nothing.
         */
        public void onFirstFrame() {
            // Default implementation: don't do anything
        }

        /**
         * Unlike the no-argument overload, this variant does not loop over listeners itself; it
         * delegates to the shared defaults helper.
         */
        @Override
        public void onPlayIncomplete(MediaItem idleMediaItem, BreakItem idleBreakItem) {
            // shared default handling for the item-aware variant
            PlaybackEventListenerDefaults.onPlayIncomplete(this, idleMediaItem, idleBreakItem);
        }

        @Override
        public void onPaused() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPaused();
            }
        }

        /**
         * The null error is not guarded, so passing null throws before any listener is notified.
         */
        @Override
        public void onPlayerErrorEncountered(VDMSPlayerError error) {
            // error type 2 is non-fatal, 1 is fatal
            if (2 == error.getErrorType()) {
                // Type 2 is reported through the deprecated non-fatal callback and type 1 through
                // the deprecated fatal callback; any other type skips both.
                for (PlaybackEventListener listener : mListeners) {
                    listener.onPlaybackNonFatalErrorEncountered(error.getErrorCode(), error.getErrorMessage());
                }
            } else if (1 == error.getErrorType()) {
                for (PlaybackEventListener listener : mListeners) {
                    listener.onPlaybackFatalErrorEncountered(error.getErrorCode(), error.getErrorMessage());
                }
            }

            // Every error, whatever its type, then reaches onPlayerErrorEncountered. Each listener
            // therefore sees the deprecated callback first, then this one.
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlayerErrorEncountered(error);
            }
        }

        @Override
        public void onSizeAvailable(long width, long height) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onSizeAvailable(width, height);
            }
        }

        @Override
        public void onStreamSyncDataLoaded(StreamSyncData streamSyncKeyValue) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onStreamSyncDataLoaded(streamSyncKeyValue);
            }
        }

        @Override
        public void onStreamSyncDataRendered(StreamSyncData streamSyncKeyValue) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onStreamSyncDataRendered(streamSyncKeyValue);
            }
        }

        @Override
        public void onAudioChanged(long volume, float audioForwardSpeed, float audioForwardPitch) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onAudioChanged(volume, audioForwardSpeed, audioForwardPitch);
            }
        }
    }
}
