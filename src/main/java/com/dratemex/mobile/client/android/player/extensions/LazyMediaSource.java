/*
 * Sits between the player and an internal ConcatenatingMediaSource, acting as both a MediaSource
 * and the child's caller. prepareSource records the player's caller and prepares the child with
 * this object, so every child timeline comes back through onSourceInfoRefreshed, which forwards
 * only non-empty, non-placeholder timelines. setEmptySource appends an EmptyMediaSource and
 * registers a PlaylistPositionListener. After discontinuities and timeline changes, that listener
 * seeks away from a window belonging to the first child, toward a neighbour in the direction of
 * travel. releaseSource detaches the listener and drops the player reference, after which the
 * listener's callbacks return early.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wraps a ConcatenatingMediaSource and filters its timeline refreshes, so the player is not
 * notified while the relevant window is a placeholder. It can also append empty sources and steer
 * playback past them.
 */
public class LazyMediaSource implements MediaSource, MediaSource.MediaSourceCaller {
    /**
     * All MediaSource calls are delegated here with this object as the caller.
     */
    protected final ConcatenatingMediaSource dynamicConcatenatingMediaSource =
            new ConcatenatingMediaSource();
    /**
     * Cleared by releaseSource. Readers copy it into a local and check for null.
     */
    protected ExoPlayer exoPlayer;
    private MediaSourceCaller sourceInfoListener;
    private PlaylistPositionListener playlistPositionListener;
    /**
     * When false, isPlaceholderTimeline looks only at window 0 of the new timeline.
     */
    private boolean preserveWindow;

    public LazyMediaSource(final ExoPlayer player, final boolean preserveWindow) {
        this.exoPlayer = player;
        this.preserveWindow = preserveWindow;
    }

    /**
     * Example with preserveWindow true and the player at window 2. If the player's timeline has a
     * real window 2, the result is false. If that window is a placeholder and the new timeline has
     * at least 3 windows, the new window 2 decides. Otherwise window 0 decides.
     */
    private boolean isPlaceholderTimeline(Timeline sourceTimeline) {
        if (preserveWindow) {
            ExoPlayer player = exoPlayer;
            if (player != null) {
                int currentWindowIndex = player.getCurrentWindowIndex();
                if (currentWindowIndex != C.INDEX_UNSET) {
                    Timeline oldTimeline = player.getCurrentTimeline();
                    // A real window at the player's current index forwards the refresh, whatever
                    // the new timeline contains.
                    if (oldTimeline != null && currentWindowIndex < oldTimeline.getWindowCount()
                            && !isPlaceholderWindow(oldTimeline.getWindow(currentWindowIndex, new Timeline.Window()))) {
                        return false;
                    }

                    if (currentWindowIndex < sourceTimeline.getWindowCount()) {
                        return isPlaceholderWindow(sourceTimeline.getWindow(currentWindowIndex, new Timeline.Window()));
                    }
                }
            }
        }

        // The fallback is safe because onSourceInfoRefreshed drops empty timelines first, so
        // window 0 exists.
        return isPlaceholderWindow(sourceTimeline.getWindow(0, new Timeline.Window()));
    }

    /**
     * Returns a new list each call; changing it does not change the child.
     */
    public List<MediaSource> getMediaSources() {
        List<MediaSource> mediaSourceList = new ArrayList<>();
        for (int i = 0; i < dynamicConcatenatingMediaSource.getSize(); i++) {
            mediaSourceList.add(dynamicConcatenatingMediaSource.getMediaSource(i));
        }
        return mediaSourceList;
    }

    /**
     * We might get a source info refresh from our empty media source or our placeholder media sources.
     * Don't notify the callback (prepareSource caller) if we are loading a placeholder media source.
     */
    @Override
    public synchronized void onSourceInfoRefreshed(MediaSource source, Timeline timeline) {
        // Empty timelines, and refreshes arriving before prepareSource has set a caller, are
        // dropped.
        if (timeline.isEmpty() || sourceInfoListener == null) {
            return;
        }

        if (isPlaceholderTimeline(timeline)) {
            return;
        }

        // This object is passed as the source, not the child, because the player knows only this
        // wrapper.
        sourceInfoListener.onSourceInfoRefreshed(this, timeline);
    }

    @Override
    public synchronized void prepareSource(MediaSourceCaller listener, @Nullable TransferListener mediaTransferListener) {
        sourceInfoListener = listener;
        // The short-circuit means getMediaSource(0) is read only once a listener exists, and
        // setEmptySource creates one as it appends a source. The listener is registered here only
        // when the first child is an EmptyMediaSource, starting from the player's current window.
        if (playlistPositionListener != null
                && getMediaSource(0) instanceof EmptyMediaSource) {
            playlistPositionListener.setLastWindowIndex(exoPlayer.getCurrentWindowIndex());
            exoPlayer.addListener(playlistPositionListener);
        }
        // Passing this as the caller routes every child timeline through onSourceInfoRefreshed.
        dynamicConcatenatingMediaSource.prepareSource(this, mediaTransferListener);
    }

    @Override
    public void releaseSource(MediaSourceCaller listener) {
        // Both references are cleared even when another caller releases. Afterwards the listener
        // returns early and placeholder checks fall back to window 0.
        if (exoPlayer != null) {
            exoPlayer.removeListener(playlistPositionListener);
        }
        // Only the caller that prepared this source releases the child.
        if (listener == sourceInfoListener) {
            dynamicConcatenatingMediaSource.releaseSource(this);
        }
        playlistPositionListener = null;
        exoPlayer = null;
    }

    @Override
    public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        dynamicConcatenatingMediaSource.addEventListener(handler, eventListener);
    }

    public void addMediaSource(MediaSource mediaSource) {
        dynamicConcatenatingMediaSource.addMediaSource(mediaSource);
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        return dynamicConcatenatingMediaSource.createPeriod(id, allocator, startPositionUs);
    }

    protected MediaSource getMediaSource(int index) {
        return dynamicConcatenatingMediaSource.getMediaSource(index);
    }

    /**
     * Matches by identity and removes only the first occurrence; returns false if the source is
     * absent.
     */
    public boolean removeMediaSource(MediaSource mediaSource) {
        for (int mediaSourceIndex = 0; mediaSourceIndex < dynamicConcatenatingMediaSource.getSize();
             mediaSourceIndex++) {
            if (dynamicConcatenatingMediaSource.getMediaSource(mediaSourceIndex) == mediaSource) {
                dynamicConcatenatingMediaSource.removeMediaSource(mediaSourceIndex);
                return true;
            }
        }
        return false;
    }

    public int getSize() {
        return dynamicConcatenatingMediaSource.getSize();
    }

    @Override
    public Object getTag() {
        return MediaSource.super.getTag();
    }

    @Override
    public com.google.android.exoplayer2.MediaItem getMediaItem() {
        return dynamicConcatenatingMediaSource.getMediaItem();
    }

    /**
     * This object is passed instead of caller because the child was prepared with this object as
     * its caller.
     */
    @Override
    public void enable(MediaSourceCaller caller) {
        dynamicConcatenatingMediaSource.enable(this);
    }

    @Override
    public void disable(MediaSourceCaller caller) {
        dynamicConcatenatingMediaSource.disable(this);
    }

    @Override
    public void addDrmEventListener(Handler handler, DrmSessionEventListener eventListener) {
        dynamicConcatenatingMediaSource.addDrmEventListener(handler, eventListener);
    }

    @Override
    public void removeDrmEventListener(DrmSessionEventListener eventListener) {
        dynamicConcatenatingMediaSource.removeDrmEventListener(eventListener);
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        dynamicConcatenatingMediaSource.maybeThrowSourceInfoRefreshError();
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        dynamicConcatenatingMediaSource.releasePeriod(mediaPeriod);
    }

    @Override
    public void removeEventListener(MediaSourceEventListener eventListener) {
        dynamicConcatenatingMediaSource.removeEventListener(eventListener);
    }

    /**
     * The listener is created only once, but each call appends another empty source. Without a
     * player, the listener is created but only registered later by prepareSource.
     */
    protected void setEmptySource() {
        if (playlistPositionListener == null) {
            playlistPositionListener = new PlaylistPositionListener();
            if (exoPlayer != null) {
                playlistPositionListener.setLastWindowIndex(exoPlayer.getCurrentWindowIndex());
                exoPlayer.addListener(playlistPositionListener);
            }
        }

        addMediaSource(new EmptyMediaSource());
    }

    /**
     * The caller's list is sorted in place, so it must be mutable. Example: [3, 1] becomes [1, 3],
     * and index 3 is removed before 1, so both still name the original sources. A duplicate index
     * removes two different sources.
     */
    protected void unloadEmptyIndexes(List<Integer> indexesToUnload) {
        Collections.sort(indexesToUnload);
        // unload in reverse to avoid 'shifting' sources down in indexes
        for (int index = indexesToUnload.size() - 1; index >= 0; index--) {
            dynamicConcatenatingMediaSource.removeMediaSource(indexesToUnload.get(index));
        }
    }

    // a placeholder window has unset times, is not seekable and is dynamic
    private boolean isPlaceholderWindow(Timeline.Window window) {
        // EmptyMediaSource windows fail this test because they have a 5 s duration and are not
        // dynamic.
        return (window.durationUs == C.TIME_UNSET && window.presentationStartTimeMs == C.TIME_UNSET
                && window.windowStartTimeMs == C.TIME_UNSET && !window.isSeekable && window.isDynamic);
    }

    /**
     * lastWindowIndex records the previous window, so comparing it with the current one gives the
     * direction of travel.
     */
    private class PlaylistPositionListener extends AbstractEventListener {
        private int lastWindowIndex;

        /**
         * If the player finds itself at an empty window after a transition, we should see if we can
         * move to a nearby non-empty window.
         */
        private void seekPastEmptyWindow(ExoPlayer player) {
            Timeline currentTimeline = player.getCurrentTimeline();
            int currentWindowIndex = player.getCurrentWindowIndex();
            int previousWindowIndex = player.getPreviousWindowIndex();
            int nextWindowIndex = player.getNextWindowIndex();

            // Example: last 3, current 2 means moving backward, so previous is preferred and next
            // is the fallback. If last equals current, the move counts as forward. If neither
            // neighbour exists, nothing happens.
            int seekToWindow = (lastWindowIndex > currentWindowIndex) ? previousWindowIndex : nextWindowIndex;
            if (seekToWindow == C.INDEX_UNSET) {
                seekToWindow = (lastWindowIndex > currentWindowIndex) ? nextWindowIndex : previousWindowIndex;
                if (seekToWindow == C.INDEX_UNSET) {
                    return;
                }
            }

            // The player's timeline must be a MediaPlaylistTimeline, or this cast throws
            // ClassCastException.
            MediaItemPlaylistMediaSource.MediaPlaylistTimeline timeline = ((MediaItemPlaylistMediaSource.MediaPlaylistTimeline) currentTimeline);
            boolean hasContent = getSize() > 0;
            // Checking getSize first avoids reading the first child from an empty list. The seek
            // happens only when the current window comes from that first child.
            if (hasContent && timeline.isWindowMediaSource(currentWindowIndex, getMediaSource(0))) {
                player.seekToDefaultPosition(seekToWindow);
            }
        }

        public void setLastWindowIndex(int lastWindowIndex) {
            this.lastWindowIndex = lastWindowIndex;
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            super.onPositionDiscontinuity(reason);
            ExoPlayer player = exoPlayer;
            if (player == null) {
                return;
            }

            seekPastEmptyWindow(player);
            // The new current window becomes the reference for the next direction comparison.
            lastWindowIndex = player.getCurrentWindowIndex();
        }

        /**
         * LazyMediaSources can result in a transient empty timeline. We have to account for moving to the non-
         * empty timeline.
         */
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            super.onTimelineChanged(timeline, manifest, reason);
            ExoPlayer player = exoPlayer;
            if (player == null) {
                return;
            }

            // lastWindowIndex is not updated here, so direction is measured against the last
            // discontinuity or the value set at registration.
            seekPastEmptyWindow(player);
        }

    }
}
