package com.dratemex.mobile.client.android.player;

import android.support.v4.media.session.MediaSessionCompat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.extensions.AudioAttrs;
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseListener;
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener;
import com.dratemex.mobile.client.android.player.listeners.CueListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioLanguageListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPerformanceListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import com.dratemex.mobile.client.android.player.listeners.VideoFrameMetadataListener;
import com.dratemex.mobile.client.android.player.listeners.VideoTrackListener;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;

import java.util.List;
import java.util.Set;

/**
 * Player interface for playback functionality
 */
public interface VDMSPlayer {
    /**
     * Gets the current initialized playbackSurface.
     * @return the current playbackSurface
     */
    PlaybackSurface getPlaybackSurface();

    /**
     * Sets the playbackSurface to use for playback. The playbackSurface must be <code>null</code> or
     * un-initialized (i.e. no views attached). Note that subsequent calls to this method after
     * playbackSurface is executed will throw IllegalArgumentException
     *
     * @param playbackSurface The playbackSurface to use for playback, un-initialized or null to clear
     *                  the playbackSurface
     */
    void setPlaybackSurface(PlaybackSurface playbackSurface);

    /**
     * @param textureView
     *            a TextureView to use to render the video stream, or null.
     */
    void setVideoTextureView(TextureView textureView);

    /**
     * @param surface
     *            a Surface to use to render the video stream, or null.
     */
    void setVideoSurface(Surface surface);

    /**
     * @param holder
     *            a SurfaceHolder to use to render the video stream, or null.
     */
    void setVideoSurfaceHolder(SurfaceHolder holder);

    /**
     * @param surfaceView
     *            a SurfaceView to use to render the video stream, or null.
     */
    void setVideoSurfaceView(SurfaceView surfaceView);

    /**
     * Clears any active video texture view after next frame is rendered .
     */
    void clearVideoTextureView(TextureView textureView);

    /**
     * Clears any active video holder after next frame is rendered .
     */
    void clearVideoSurfaceHolder(SurfaceHolder surfaceHolder);

    /**
     * Clears any active video surface.
     */
    void clearVideoSurface();

    /**
     * Clears any active video surface view after next frame is rendered .
     */
    void clearVideoSurfaceView(SurfaceView videoSurfaceView);

    /**
     * Make sure that all uses of a particular surface have been completed. If so, clear it's uses.
     * Dont use this unless strictly required since it will block the calling(UI) thread until the surface
     * is no longer in use.
     */
    void clearVideoSurface(Surface surface);

    /**
     * Gets the attached mediaItems indexed based on their original ordering
     * @return The list of mediaItems attached or an empty list
     */
    List<MediaItem> getAllMediaItems();

    /**
     * Get the currently playing MediaItem
     * @return the current {@link MediaItem}
     */
    MediaItem getCurrentMediaItem();

    /**
     * Get the current playback position in milliseconds
     * @return positionMs
     */
    long getCurrentPositionMs();

    /**
     * Get the total duration of the existing media in milliseconds. In case of live returns -1.
     * @return duration in milliseconds
     */
    long getDurationMs();

    /**
     * Get the current buffered duration in milliseconds. This includes the duration for which media
     * is already buffered ahead of current playback position
     * @return duration in milliseconds
     */
    long getBufferedDurationMs();

    /**
     * Return the state of play when ready
     *
     * @return The state of play when ready
     */
    boolean getPlayWhenReady();

    /**
     * Set your preference for play when ready
     *
     * @param playWhenReady set it to true if you want ExoPlayer
     *                      to start playing when it is ready.
     */
    void setPlayWhenReady(boolean playWhenReady);

    /**
     * Retry VDMS tasks after PlaybackException. This will resume where the player left off.
     * In the case of VOD, playback may start from the beginning.
     */
    void retry();

    /**
     * Sets the source of media to be played.
     *
     * @param mediaItem represents a media item
     */
    void setSource(MediaItem mediaItem);

    /**
     * Sets the source of media to be played.
     * If you have a single source then it will be a playlist with one item.
     *
     * @param mediaItems List of {@link MediaItem}
     */
    void setSource(List<MediaItem> mediaItems);

    /**
     * Adds one or more MediaItems to the playlist. Valid only for VOD and not for LIVE. For an empty
     * playlist, the behaviour is the same as setSource(...). Upon successful operation, the items
     * will be appended to the currently attached items. Upon error, there will be no change to the
     * attached mediaItems.  ${@link PlaybackErrorEvent} will be triggered. The function will throw
     * an IllegalArgumentException if the method is called before initialization (when no transaction
     * is in progress).
     *
     * @param mediaItems a valid list of mediaItems, must not be null or empty
     */
    void addMediaSources(@NonNull List<MediaItem> mediaItems);

    /**
     * <p>Starts playback. If the player has not initialized, initializes the player and start playing.
     * if the player is paused then resumes to play from the paused state.
     * If the player is released then initializes and start playing.</p><p>
     * This method is equivalent to {@code setPlayWhenReady(true)}</p>
     * @see #setPlayWhenReady(boolean)
     */
    void play();

    /**
     * Pause the current playback, does nothing if already paused
     */
    void pause();

    /**
     * Stops playback completely and resets position to zero, stops playback irrespective of current
     * state and populate {@link PlaybackEventListener#onStopped()} callback
     */
    void stop();

    /**
     * Transition state to "released" and reset. {@linkplain PlaybackEventListener#onReleased()}
     * will be called once released. Only a constructor, built, and postReleaseProcessState state.
     */
    void release();

    /**
     * Seek to the desired position in the current media item
     * @param position destination position in milliseconds
     * @throws IllegalStateException if call is made before an active playback
     */
    void seek(long position);

    /**
     * Skip to next available video in the playlist
     * @param positionMs skipOffset in milliseconds
     * @throws IllegalStateException if the player is not prepared or released
     * @throws UnsupportedOperationException if playlist shuffle is turned ON
     */
    void skipNextVideo(long positionMs);

    /**
     * Skip to previous available video in the playlist
     * @param positionMs skipOffset in milliseconds
     * @throws IllegalStateException if the player is not prepared or released
     * @throws UnsupportedOperationException if playlist shuffle is turned ON
     */
    void skipPreviousVideo(long positionMs);

    /**
     * Skips the current ad and replenishes a new one on found in queue.
     */
    void skipAd();

    /**
     * Set the audio attributes that the player will use.
     *
     * @param audioAttrs the audio attributes
     * @see AudioAttributes
     */
    void setAudioAttributes(AudioAttrs audioAttrs);

    /**
     * Set the audio level that the player will use.
     *
     * @param level the audio level between 0 (silence) and 1 (unity gain, signal
     *     unchanged)
     * @see com.dratemex.mobile.client.android.player.ui.PlayerAudioDeviceController#setVolume(float)
     */
    void setAudioLevel(@FloatRange(from = 0, to = 1) float level);

    /**
     * @return the audio level the player uses, between 0 (silence) and 1 (unity gain)
     */
    float getAudioLevel();

    /**
     * Repeat the current mediaItem or not
     * @param enabled for true it will repeat
     * @throws UnsupportedOperationException if playlist shuffle is turned ON
     */
    void setRepeat(boolean enabled);

    /**
     * Returns the type of the content currently being played.
     */
    int getCurrentContentType();

    /**
     * Updates the player's track selection with the given media track.
     *
     * @param mediaTrack the track to select
     */
    void updateWithMediaTrack(MediaTrack mediaTrack);

    /**
     * Gets the list of audio tracks that are available to the player.
     *
     * @return List of {@link MediaTrack}
     */
    List<MediaTrack> getAudioTracks();

    /**
     * Updates the preferred audio language for the player, the player will retain the track selection
     * logic based on the language id provided. If the played mediaItem doesn't have any audio track
     * with the requested language, then the player will fallback to using the default track rendition
     * and provide the appropriate callback.
     *
     * @param langId user chosen language id
     */
    void updatePreferredAudioLanguage(String langId);

    /**
     * Gets the currently selected audio language
     * returns null if no language track is selected
     * @return the currently selected audio track language
     */
    String getCurrentAudioLanguage();

    /**
     * Gets the list of available audio language tracks that are embedded to the played mediaItem.
     * This will be empty, if the loaded mediaItem has no audio tracks. In the case of on-demand
     * mediaItems, this will be available once the player has prepared the mediaItem. For adaptive
     * content, this will be available once the track selection is completed.
     * @return Unmodifiable list of audio language tracks
     */
    Set<String> getAudioLanguages();

    /**
     * Checks the muted state of the player.
     *
     * @return true, if player is muted. false , otherwise.
     */
    boolean isMuted();

    /**
     * Prepare the player for current playback state
     */
    void prepareToPlay(long positionMs);

    /**
     * Prepare the player for current playback state
     *
     * @param windowIndex mediaItem window id
     * @param positionMs play back position
     */
    void prepareToPlay(int windowIndex, long positionMs);

    /**
     * Adds a VDMSPlayerListener.
     *
     * @param listener The listener to add.
     */
    void addVDMSPlayerListener(final VDMSPlayerListener listener);

    /**
     * Removes a VDMSPlayerListener.
     *
     * @param listener The listener to remove.
     */
    void removeVDMSPlayerListener(final VDMSPlayerListener listener);

    /**
     * Adds a PlaybackPlayTimeChangedListener.
     *
     * @param listener The listener to add.
     */
    void addPlaybackPlayTimeChangedListener(final PlaybackPlayTimeChangedListener listener);

    /**
     * Removes a PlaybackPlayTimeChangedListener.
     *
     * @param listener The listener to remove.
     */
    void removePlaybackPlayTimeChangedListener(final PlaybackPlayTimeChangedListener listener);

    /**
     * Adds a ClosedCaptionsEventListener.
     *
     * @param listener The listener to add.
     */
    void addClosedCaptionsEventListener(final ClosedCaptionsEventListener listener);

    /**
     * Removes a ClosedCaptionsEventListener.
     *
     * @param listener The listener to remove.
     */
    void removeClosedCaptionsEventListener(final ClosedCaptionsEventListener listener);

    /**
     * Adds a QoSEventListener.
     *
     * @param listener The listener to add.
     */
    void addQoSEventListener(final QoSEventListener listener);

    /**
     * Removes a QoSEventListener.
     *
     * @param listener The listener to remove.
     */
    void removeQoSEventListener(final QoSEventListener listener);

    /**
     * Returns a list of captions/subtitles cues available per language of the current media's available
     * captions/subtitles. Multiple cue's having the same start and end time can be returned.
     *
     * @param cueListener listener to which result is returned, can be {@link null}.
     */
    void addCueListener(final CueListener cueListener);

    /**
     * Returns a list of captions/subtitles cues available per language of the current media's available
     * captions/subtitles. Multiple cue's having the same start and end time can be returned.
     *
     * @param cueListener listener to which result is returned, can be {@link null}.
     */
    void removeCueListener(final CueListener cueListener);

    /**
     * Adds a VideoTrackListener
     *
     * @param videoTrackListener The listener to add.
     */
    void addVideoTrackListener(final VideoTrackListener videoTrackListener);

    /**
     * Removes a VideoTrackListener
     *
     * @param videoTrackListener The listener to remove.
     */
    void removeVideoTrackListener(final VideoTrackListener videoTrackListener);

    /**
     * Adds a MultiAudioLanguageListener.
     *
     * @param listener The listener to add.
     */
    void addMultiAudioLanguageListener(final MultiAudioLanguageListener listener);

    /**
     * Removes a MultiAudioLanguageListener.
     *
     * @param listener The listener to remove.
     */
    void removeMultiAudioLanguageListener(final MultiAudioLanguageListener listener);

    /**
     * Adds a MultiAudioTrackListener.
     *
     * @param listener The listener to add.
     */
    void addMultiAudioTrackListener(final MultiAudioTrackListener listener);

    /**
     * Removes a MultiAudioTrackListener.
     *
     * @param listener The listener to remove.
     */
    void removeMultiAudioTrackListener(final MultiAudioTrackListener listener);

    /**
     * Adds a PlaybackEventListener.
     *
     * @param listener The listener to add.
     */
    void addPlaybackEventListener(final PlaybackEventListener listener);

    /**
     * Removes a PlaybackEventListener.
     *
     * @param listener The listener to remove.
     */
    void removePlaybackEventListener(final PlaybackEventListener listener);

    /**
     * Adds a PlaybackPerformanceListener.
     *
     * @param listener The listener to add.
     */
    void addPlaybackPerformanceListener(final PlaybackPerformanceListener listener);

    /**
     * Removes a PlaybackPerformanceListener.
     *
     * @param listener The listener to remove.
     */
    void removePlaybackPerformanceListener(final PlaybackPerformanceListener listener);

    /**
     * Adds a VideoFrameMetadataListener.
     *
     * @param listener The listener to add.
     */
    void addVideoFrameMetaDataListener(final VideoFrameMetadataListener listener);

    /**
     * Removes a VideoFrameMetadataListener.
     *
     * @param listener The listener to remove.
     */
    void removeVideoFrameMetaDataListener(final VideoFrameMetadataListener listener);

    /**
     * Attach a new or existing observer (equals) to observe the metrics events. It also has a non-blocking
     * event API (logEvent) to allow client apps to push custom v1 and v2 events.
     *
     * @param telemetryListener -  Attaches a listener for observing the player's higher level metric events
     */
    void addTelemetryListener(TelemetryListener telemetryListener);

    /**
     * Remove the observer to stop listening to metrics events.
     *
     * @param telemetryListener -  Removes a metric listener.
     */
    void removeTelemetryListener(final TelemetryListener telemetryListener);

    /**
     * Attach a new or existing listener to listen to video API events. This will be used for live events
     * for now
     *
     * @param videoAPITelemetryListener -  Attaches a listener for video API events
     */
    void addVideoAPITelemetryListener(VideoAPITelemetryListener videoAPITelemetryListener);

    /**
     * Remove the existing listener to stop listening to video API events.
     *
     * @param videoAPITelemetryListener -  Removes a video metrics listener.
     */
    void removeVideoAPITelemetryListener(VideoAPITelemetryListener videoAPITelemetryListener);

    /**
     * Etch the client's current player state into the player. Performs the same operations as
     * internal preparation.
     * <p>
     * The snapshot must not be <code>null</code>. There are no other currently known hard requirements.
     *
     * @param snapshot The playback state snapshot
     */
    void restorePlayerState(VDMSPlayerStateSnapshot snapshot);

    /**
     * Get the current state of the player.
     *
     */
    VDMSPlayerStateSnapshot getPlayerState();

    /**
     * Configures the player to use the player config. Player setup calls should not be within 1 second
     * of one another (streamingEngine is also async). Internal errors can occur otherwise. ** This call
     * is best used in a fixed point within the codebase to ensure consistency
     *
     * @param playerConfig container for the player configurations used by the engine
     */
    void setPlayerConfig(PlayerConfig playerConfig);

    /**
     * Check if the detail needed to ExoPlayer has been set
     */
    boolean isReadyToSetDataSource();

    /**
     * Get adgroup index
     *
     * @return -1 if no ad currently exist
     */
    int getAdGroupIndex();

    /**
     * Get number of adgroup in timeline
     *
     * @return -1 if no ad currently exist
     */
    int getAdGroupCount();

    /**
     * Get the escaped max bit rate allowed
     *
     * @return the escaped max bit rate in bps
     */

    long getMaxBitrateBps();

    /**
     * Get the current downstream format indicated bit rate for video tracks, or -1 if unknown or unapplicable.
     *
     * @return the indicated bit rate for video if not adaptive, -1 otherwise
     */
    long getCurrentIndicatedBitRateBps();

    /**
     * Get the current downstream format observed bit rate
     *
     * @return the observed bit rate for video
     */
    long getCurrentObservedBitRateBps();

    /**
     * Get the current playback engine state.
     */
    EngineState getEngineState();

    /**
     * clearSurface. This is generally used for non-ui powered playback.
     */
    void prepareForViewDetach();

    /**
     * Query whether ports for lightray are enabled
     *
     * @return boolean indicating whether local host proxy has been set.
     */
    boolean isLightrayEnabled();

    /**
     * Set the maximum bitrate that should be used for track selection.
     * <p>
     * Constraint the selected track to have a max bitrate
     * Also overrides default initialization bitrate if needed.
     *
     * @param maxBitrate The max bitrate in bits per second.
     */
    void setMaxBitrate(int maxBitrate);

    /**
     * Configures a MediaItemResponseListener that receives API response data during media item transactions.
     *
     * @param listener The JSON response listener that receives data
     */
    void setMediaItemResponseListener(MediaItemResponseListener listener);

    /**
     * Set change in playback parameters whose defaults are:
     * playbackParameters.speed = 1;
     * playbackParameters.pitch= 1;
     *
     */
    void setPlaybackParameter(final PlaybackParameters playbackParameters);

    /**
     * Check if the playback is initiated and the player is in playbackStarted state
     */
    boolean hasPlaybackBegun();

    /**
     * Called to query the playback state for onReleased.
     */
    boolean isReleased();

    /**
     * Check if the ad is playing.
     *
     * @return true - when ad is playing false - otherwise.
     */
    boolean isPlayingAd();

    /**
     * This function connects or disconnects a MediaSession with the player
     * If the player already has linked with the mediaSession then it will disconnect from the earlier one
     * and connect to the newly passed mediaSession if any else it will be disconnected.
     *
     * @param mediaSession Must not be null. You can create a player active MediaSessionCompat externally and use it here.
     */
    void connectToMediaSession(MediaSessionCompat mediaSession);

    /**
     * Retrieves the richest estimate of a bitmap at a given time using wrapped platform-specific implementations.
     *
     * @param bitmapFetchTaskListener Listener to receive the response
     * @param powerKDown Power of K to scale the original native bitmap pixel dimensions to
     */
    void getCurrentBitmap(BitmapFetchTask.Listener bitmapFetchTaskListener, int powerKDown);

    /**
     * Returns the current BreakItem corresponding to the current ad position in the player.
     * This will return null if the player is not processing any ad break.
     *
     * @return BreakItem or null, based on whether an ad is inProgress/initialized.
     */
    BreakItem getCurrentBreakItem();

    /**
     * Returns the adbreaks provider interface which gives information on total number of adbreaks and
     * info on if a particular adbreak is watched by the user.
     *
     * @return AdBreaksProvider object.
     */
    AdBreaksProvider getAdBreaks();

    /**
     * Returns the duration of content watched in milliseconds.
     *
     */
    long getDurationWatchedMs();

    /**
     * Returns the total frames dropped during playback
     *
     */
    int getDroppedFrameCount();

    /**
     * Get the lightray proxy error if lightray error exist
     *
     * @return null if no error exist, error stored if error exist
     */
    String getLightrayError();


    /**
     * To check if the currently playing content is either protected or not.
     *
     * @return {@code true} if the content is protected , {@code false} otherwise.
     */
    boolean isContentProtected();

    /**
     * Helps to know if the first frame has been rendered for the current content source.
     *
     * @return true - if first frame is rendered false - otherwise
     */
    boolean renderedFirstFrame();

    /**
     * Returns true if live stream is going on and seek bar is scrubbing.
     * @return
     */
    boolean isLiveScrubbing();

    /**
     * Returns true if the source is live and false if its not live for example in case of VoD
     * @return
     */
    boolean isLive();

    /**
     * returns true if the player has been set up for playback and is ready to start playing the content once play is invoked
     * @return
     */
    boolean isPlaybackReady();

    /**
     * logs the telemetry event using the player
     */
    void logEvent(TelemetryEvent telemetryEvent);

    /**
     * Engine State
     */
    interface EngineState {
        /**
         * Each query reports whether the engine is currently in that one state. Callers should
         * branch on these methods rather than compare state objects, so the states can be
         * regrouped without touching callers.
         */
        boolean inIdleState();

        /**
         * True while the engine is being set up and cannot yet accept a data source.
         */
        boolean inInitializingState();

        /**
         * True once setup has finished but before preparation of any media has begun.
         */
        boolean inInitializedState();

        /**
         * True while media is being prepared and the first position is not yet playable.
         */
        boolean inPreparingState();

        /**
         * True once media is prepared, so play or a seek may follow without further loading.
         */
        boolean inPreparedState();

        /**
         * True while playback is running. This is distinct from paused even though both are
         * prepared states.
         */
        boolean inPlayingState();

        /**
         * True while playback is paused. Resuming from here does not require preparing the media
         * again.
         */
        boolean inPausedState();

        /**
         * True after a playback failure. Per the retry contract above, retry is the intended way
         * out of this state.
         */
        boolean inErrorState();

        /**
         * Completeness covers every state in which the engine still holds a usable instance, not
         * only the end of playback.
         */
        boolean inCompleteState();

        // aliveness is a subset of completeness
        // indicates the engine is not some barren dead instance - pausable, stoppable, releasable
        boolean inAliveState();
    }

    /**
     * The id under which the player repository keeps this player, or null before it has one.
     */
    @Nullable
    String getPlayerId();

    /**
     * Break times are whole seconds, while the player's positions elsewhere are in milliseconds.
     * Convert before comparing a break time with getCurrentPositionMs.
     */
    interface AdBreaksProvider {
        /**
         * Returns the list of adbreaks.
         * @return List<Integer>, list of adbreak time in seconds.
         */
        List<Integer> getAdBreaksTime();

        /**
         * Returns true if the given player position is already watched by the user.
         * @return boolean,true if the given adbreak given adbreak is watched.
         */
        boolean hasWatchedAdBreak(Integer breakTime);
    }
}
