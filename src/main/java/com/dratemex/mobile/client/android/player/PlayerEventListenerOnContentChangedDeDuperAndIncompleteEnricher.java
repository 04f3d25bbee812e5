/*
 * Wraps a PlaybackEventListener and forwards every callback to it, filtering content changes and
 * enriching incomplete events. onContentChanged passes an event on only when the media item is
 * non-null and the item or break differs by reference from the last forwarded pair, which it then
 * remembers. onPlayIncomplete hands that remembered pair downstream through the two-argument
 * callback, then raises the plain callback, and finally forgets the pair.
 */
package com.dratemex.mobile.client.android.player;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.data.StreamSyncData;
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;

/**
 * Class that dedupes onContentChanged() calls and provides a mechanism to raise onPlayIncomplete
 * events with current item/break items.
 */
public class PlayerEventListenerOnContentChangedDeDuperAndIncompleteEnricher implements PlaybackEventListener {

    /**
     * Receives every event this wrapper lets through; the constructor takes it as non-null and it
     * is never replaced.
     */
    private final PlaybackEventListener downstreamListener;

    /**
     * The media item from the last forwarded content change; null before the first one and again
     * after each onPlayIncomplete.
     */
    private MediaItem currentMediaItem = null;
    /**
     * Break item paired with currentMediaItem; a null break is a valid value and is compared like
     * any other.
     */
    private BreakItem currentBreakItem = null;

    public PlayerEventListenerOnContentChangedDeDuperAndIncompleteEnricher(@NonNull PlaybackEventListener downstreamListener) {
        this.downstreamListener = downstreamListener;
    }

    @Override
    public void onContentChanged(int internalIndex, MediaItem mediaItem, BreakItem breakItem) {
        // Comparison is by reference, not equals, and internalIndex is ignored: repeating (item A,
        // break null) is dropped, while (item A, break B) after it is forwarded; a new index with
        // the same item and break is dropped, and a null media item is neither forwarded nor
        // stored.
        if (mediaItem != null  && (mediaItem != currentMediaItem || breakItem != currentBreakItem)) {
            // State is updated only for forwarded events, so dropped ones leave the remembered
            // pair untouched.
            this.currentBreakItem = breakItem;
            this.currentMediaItem = mediaItem;
            downstreamListener.onContentChanged(internalIndex, mediaItem, breakItem);
        }
    }

    @Override
    public void onPlayIncomplete() {
        // The enriched call goes first so the downstream sees the items before the plain event; if
        // no content change was forwarded since the last incomplete event, both arguments are
        // null.
        downstreamListener.onPlayIncomplete(currentMediaItem, currentBreakItem);
        downstreamListener.onPlayIncomplete();

        // Clear the current items once the incomplete event has been raised
        currentMediaItem = null;
        // With the pair cleared, a later onContentChanged for the same item and break is forwarded
        // again instead of being treated as a duplicate.
        currentBreakItem = null;
    }

    /**
     * Does not forward the caller's items to the downstream listener; it runs the interface's
     * default, which does nothing.
     */
    @Override
    public void onPlayIncomplete(MediaItem currentMediaItem, BreakItem currentBreakItem) {
        PlaybackEventListener.super.onPlayIncomplete(currentMediaItem, currentBreakItem);
    }

    /**
     * This and every remaining callback is passed downstream unchanged, with the same arguments
     * and no filtering.
     */
    @Override
    public void onAudioChanged(long volumeId, float audioBoost, float audioReduction) {
        downstreamListener.onAudioChanged(volumeId, audioBoost, audioReduction);
    }

    @Override
    public void onCachedPlaylistAvailable(boolean available) {
        downstreamListener.onCachedPlaylistAvailable(available);
    }

    @Override
    public void onContentSkipped(MediaItem oldMediaItem, MediaItem newMediaItem) {
        downstreamListener.onContentSkipped(oldMediaItem, newMediaItem);
    }

    @Override
    public void onFatalErrorRetry() {
        downstreamListener.onFatalErrorRetry();
    }

    @Override
    public void onFrame() {
        downstreamListener.onFrame();
    }

    @Override
    public void onIdle() {
        downstreamListener.onIdle();
    }

    @Override
    public void onInitialized() {
        downstreamListener.onInitialized();
    }

    @Override
    public void onInitializing() {
        downstreamListener.onInitializing();
    }

    @Override
    public void onLightRayEnabled(boolean enabled) {
        downstreamListener.onLightRayEnabled(enabled);
    }

    @Override
    public void onLightRayError(String message) {
        downstreamListener.onLightRayError(message);
    }

    @Override
    public void onPaused() {
        downstreamListener.onPaused();
    }

    @Override
    public void onPlayComplete() {
        downstreamListener.onPlayComplete();
    }

    @Override
    public void onPlayInterrupted() {
        downstreamListener.onPlayInterrupted();
    }

    @Override
    public void onPlayRequest() {
        downstreamListener.onPlayRequest();
    }

    @Override
    public void onPlaybackBegun() {
        downstreamListener.onPlaybackBegun();
    }

    @Override
    public void onPlaybackFatalErrorEncountered(String errorCode, String errorMessage) {
        downstreamListener.onPlaybackFatalErrorEncountered(errorCode, errorMessage);
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(String errorCode, String errorMessage) {
        downstreamListener.onPlaybackNonFatalErrorEncountered(errorCode, errorMessage);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        downstreamListener.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onPlayerErrorEncountered(VDMSPlayerError vdmsPlayerError) {
        downstreamListener.onPlayerErrorEncountered(vdmsPlayerError);
    }

    @Override
    public void onPlayerSizeAvailable(long width, long height) {
        downstreamListener.onPlayerSizeAvailable(width, height);
    }

    @Override
    public void onPlaying() {
        downstreamListener.onPlaying();
    }

    @Override
    public void onPrepared() {
        downstreamListener.onPrepared();
    }

    @Override
    public void onPreparing() {
        downstreamListener.onPreparing();
    }

    @Override
    public void onRenderedFirstFrame() {
        downstreamListener.onRenderedFirstFrame();
    }

    @Override
    public void onSizeAvailable(long width, long height) {
        downstreamListener.onSizeAvailable(width, height);
    }

    @Override
    public void onStreamSyncDataLoaded(StreamSyncData streamSyncData) {
        downstreamListener.onStreamSyncDataLoaded(streamSyncData);
    }

    @Override
    public void onStreamSyncDataRendered(StreamSyncData streamSyncData) {
        downstreamListener.onStreamSyncDataRendered(streamSyncData);
    }

}
