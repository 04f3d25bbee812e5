package com.dratemex.mobile.client.android.player.extensions;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VideoAdsTelemetry;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ForwardingTimeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Handles playlists of {@link MediaItem}s.
 */
public class MediaItemPlaylistMediaSource extends LazyMediaSource {

    private static final long POLL_INTERVAL_MS = TimeUnit.SECONDS.toMillis(1);
    private static final long PRELOAD_THRESHOLD_MS = TimeUnit.SECONDS.toMillis(5);

    /**
     * Observes the timeline in order to know when transitions have occurred.
     */
    private class PlayerEventListener extends AbstractEventListener {

        /**
         * If the current timeline window has a tag that links to {@link #transitioningMediaItem} and
         * {@link #transitioningMediaItem} is non-null, then it means the window has been prepared and
         * the transition is over.
         */
        private void clearTransitioningItem() {
            if (exoPlayer == null) {
                transitioningMediaItem = null;
                return;
            }

            if (transitioningMediaItem != null) {
                int windowIndex = exoPlayer.getCurrentWindowIndex();
                Timeline timeline = exoPlayer.getCurrentTimeline();

                if (windowIndex == C.INDEX_UNSET || windowIndex >= timeline.getWindowCount()) {
                    // Invalid, wait for further events
                } else {
                    // If the element in the transition was found in the tag of pending source, all is good
                    Timeline.Window window = timeline.getWindow(windowIndex, new Timeline.Window());
                    if (window.tag == transitioningMediaItem) {
                        // Reached our target, clear the transition
                        transitioningMediaItem = null;

                        // Executes any pending seek if necessary
                        if (pendingSeekPosition != -1L) {
                            exoPlayer.seekTo(pendingSeekPosition);
                            pendingSeekPosition = -1L;
                        }
                    }
                }
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            super.onPositionDiscontinuity(reason);

            clearTransitioningItem();
            schedulePolling();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            super.onTimelineChanged(timeline, manifest, reason);

            clearTransitioningItem();
            schedulePolling();
        }

    }

    /**
     * Timeline of the playlist that keeps a reference to its {@link MediaItemPlaylistMediaSource} so
     * that windows can be checked against the playlist's sources and items.
     */
    public static class MediaPlaylistTimeline extends ForwardingTimeline {

        private final MediaItemPlaylistMediaSource playlistSource;
        private final MediaItemPlaylistManifest manifest;

        /**
         * Determines whether the given source is played by a {@link MediaPlaylistTimeline} window with
         * the given index.
         *
         * @param windowIndex The window index in the {@link MediaPlaylistTimeline}.
         * @param source The MediaSource to check.
         * @return {@code true} if the MediaSource is associated with the window, {@code false} otherwise.
         */
        public boolean isWindowMediaSource(int windowIndex, MediaSource source) {
            return playlistSource.getMediaSource(windowIndex) == source;
        }


        /**
         * Determines whether {@link MediaItem} is being played by the window after the current window.
         *
         * @param windowIndex The current window index in the {@link MediaPlaylistTimeline}.
         * @param mediaItem The {@link MediaItem} to check.
         * @return {@code true} if the {@link MediaItem} will be played next, {@code false} otherwise.
         */
        public boolean isPlayingNextMediaItem(int windowIndex, MediaItem mediaItem) {
            final int nextIndex = windowIndex + 1;
            if (nextIndex < playlistSource.getSize()) {
                final MediaSource source = playlistSource.getMediaSource(nextIndex);

                final MediaItem nextItem;
                if (source instanceof MediaItemResolverMediaSource) {
                    nextItem = ((MediaItemResolverMediaSource) source).getVideoMediaItem();
                } else if (source instanceof ContentAwareMediaSource) {
                    nextItem = ((ContentAwareMediaSource) source).getVideoMediaItem();
                } else {
                    return false;
                }

                return nextItem.equals(mediaItem);
            }

            return false;
        }

        /**
         * Determines whether {@link MediaItem} associated with the given {@link MediaSource} is being
         * played by the window with the given index.
         *
         * @param windowIndex The window index in the {@link MediaPlaylistTimeline}.
         * @param mediaItem The {@link MediaItem} to check.
         * @return {@code true} if the {@link MediaItem} is being played by the window, {@code false} otherwise.
         */
        public boolean isPlayingMediaItem(int windowIndex, MediaItem mediaItem) {
            final MediaSource source = playlistSource.getMediaSource(windowIndex);

            if (source instanceof MediaItemResolverMediaSource) {
                // Unresolved content
                return ((MediaItemResolverMediaSource) source).getVideoMediaItem().equals(mediaItem);
            } else if (source instanceof ContentAwareMediaSource) {
                // Resolved content
                return ((ContentAwareMediaSource) source).getVideoMediaItem().equals(mediaItem);
            }

            // Anything else is not a valid match
            return false;
        }

        /**
         * Returns the {@link Timeline.Period}s associated with the given window.
         *
         * @param windowIndex The window index in the {@link MediaPlaylistTimeline}.
         * @return List of {@link Timeline.Period} related to the given window index.
         */
        public List<Timeline.Period> getWindowPeriods(int windowIndex) {
            List<Timeline.Period> periods = new ArrayList<>();
            final Timeline.Window window = getWindow(windowIndex, new Timeline.Window());
            for (int i = window.firstPeriodIndex; i <= window.lastPeriodIndex; ++i) {
                periods.add(timeline.getPeriod(i, new Timeline.Period()));
            }
            return periods;
        }

        /**
         * Returns the {@link MediaItem} related to the given window index.
         *
         * @param windowIndex The window index in the {@link MediaPlaylistTimeline}.
         * @return {@link MediaItem} related to the given window index or {@code null} if there's no
         * {@link MediaItem} related to the given window index.
         */
        public MediaItem getMediaItem(int windowIndex) {
            final List<MediaItem> mediaItems = playlistSource.getAllMediaItems();
            if (windowIndex < mediaItems.size()) {
                return mediaItems.get(windowIndex);
            }

            return null;
        }

        public long getContentPeriodOffsetUs(int windowIndex, int periodIndex) {
            if (playlistSource.dynamicConcatenatingMediaSource.getSize() <= windowIndex) {
                return 0;
            }

            int periodInWindow = periodIndex;

            // Make the period index relative to the given window
            for (int i = 0; i < windowIndex; ++i) {
                Timeline.Window window = getWindow(i, new Timeline.Window());
                periodInWindow -= window.lastPeriodIndex - window.firstPeriodIndex + 1;
            }

            MediaSource source = playlistSource.getMediaSource(windowIndex);
            if (source instanceof ContentAwareMediaSource) {
                return ((ContentAwareMediaSource) source).getPeriodStartOffsetUs(periodInWindow);
            }

            return 0;
        }

        public long getAdPeriodOffsetUs(int windowIndex, int periodIndex, int adGroupIndex, int adIndex) {
            int periodInWindow = periodIndex;

            // Make the period index relative to the given window
            for (int i = 0; i < windowIndex; ++i) {
                Timeline.Window window = getWindow(i, new Timeline.Window());
                periodInWindow -= window.lastPeriodIndex - window.firstPeriodIndex + 1;
            }

            MediaSource source = playlistSource.getMediaSource(windowIndex);
            if (source instanceof ContentAwareMediaSource) {
                return ((ContentAwareMediaSource) source).getAdPeriodOffsetUs(periodInWindow, adGroupIndex, adIndex);
            }

            return 0;
        }

        public MediaPlaylistTimeline(final MediaItemPlaylistMediaSource playlistSource, Timeline timeline,
                                     final MediaItemPlaylistManifest manifest) {
            super(timeline);
            this.playlistSource = playlistSource;
            this.manifest = manifest;
        }

        // The playlist manifest travels in the windows of this timeline.
        @Override
        public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
            super.getWindow(windowIndex, window, defaultPositionProjectionUs);
            window.manifest = manifest;
            return window;
        }

    }

    /**
     * Simple container for SparseArray that maps playlistIndex to the current manifest.
     */
    public static class MediaItemPlaylistManifest {

        public MediaItemPlaylistManifest(SparseArray<Object> manifests) {
            this.manifests = manifests;
        }

        private SparseArray<Object> manifests;

        /**
         * Returns the current manifest for the given playlist index or {@code null} if there's no
         * known manifest.
         *
         * @param playlistIndex The playlist index.
         * @return Current manifest for the given playlist index or {@code null} if there's no known
         * manifest.
         */
        @Nullable
        public Object getManifest(int playlistIndex) {
            return manifests.get(playlistIndex);
        }

    }

    /**
     * Adapter to allow {@link MediaItemPlaylistMediaSource} to proxy {@link MediaItemResponseListener} callbacks.
     */
    private static class ResponseListenerAdapter implements MediaItemResolverMediaSource.MediaItemResolverListener {

        private MediaItemResponseListener listener;

        private ResponseListenerAdapter(MediaItemResponseListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResolved(MediaItem mediaItem) {
            listener.onLoadSuccess(mediaItem);
        }

        @Override
        public void deferResolution(MediaItem mediaItem, WeakReference<MediaItemResponseCallback> callback) {
            listener.onLoadError(mediaItem, callback);
        }
    }

    private class PollingRunnable implements Runnable {

        private void prepareCurrentItem(ExoPlayer player) {
            List<MediaSource> mediaSources = getLeafMediaSources();

            int windowIndex = player.getCurrentWindowIndex();
            Timeline timeline = player.getCurrentTimeline();

            if (windowIndex != C.INDEX_UNSET) {
                Timeline.Window window = null;
                if (windowIndex < timeline.getWindowCount()) {
                    window = timeline.getWindow(windowIndex, new Timeline.Window());
                }
                if ((window != null) && (window.tag instanceof MediaItem)) {
                    // Could be the current item or the next item. Need to check whether to prepare the
                    // next item if the remaining time is small enough
                    MediaItem mediaItem = (MediaItem) window.tag;
                    prepareNextItem(player, mediaSources, mediaItem);
                } else {
                    // Prepare current since there's not enough information
                    if (windowIndex < mediaSources.size()) {
                        final MediaSource source = mediaSources.get(windowIndex);

                        // Prepare content only if it's pending, otherwise no change
                        if (source instanceof MediaItemResolverMediaSource) {
                            ((MediaItemResolverMediaSource) source).prepareMediaItem();
                        }
                    }
                }
            }
        }

        private void prepareNextItem(ExoPlayer player, List<MediaSource> mediaSources,
                                     MediaItem currentItem) {
            // Determine whether prefetch of next item has to be done
            int index = getAllMediaItems().indexOf(currentItem);

            // Continue only if the next index is valid
            if ((index != C.INDEX_UNSET) && ((index + 1) < mediaSources.size())) {
                MediaSource source = mediaSources.get(index + 1);
                if (source instanceof MediaItemResolverMediaSource) {
                    // Perform a prefetch only if there's a valid duration and less than 5 seconds remain
                    boolean prefetch = player.getDuration() != C.TIME_UNSET
                            && !player.isPlayingAd()
                            && (player.getDuration() - player.getCurrentPosition() < PRELOAD_THRESHOLD_MS);
                    if (prefetch) {
                        ((MediaItemResolverMediaSource) source).prepareMediaItem();
                    }
                }
            }
        }

        @Override
        public void run() {
            final ExoPlayer player = exoPlayer;
            if (player == null) {
                return;
            }

            try {
                prepareCurrentItem(player);
            } catch (RuntimeException e) {
                // Ignored; polling continues on the next interval
            }

            if (handler != null) {
                handler.postDelayed(pollingRunnable, POLL_INTERVAL_MS);
            }
        }

    }

    private final MediaSourceProvider mediaSourceProvider;
    private final VideoAPITelemetryListener telemetryListener;
    private final MediaItemResolverMediaSource.MediaItemResolverListener resolverListener;
    private final PlaybackEventListener playbackEventListener;
    private final MediaSource.MediaSourceCaller sourceInfoRefreshListener;
    private final PlayerEventListener eventListener = new PlayerEventListener();
    private final VideoAdsTelemetry videoAdsTelemetry;

    private Handler handler;
    private Runnable pollingRunnable;
    @Nullable
    private MediaItem transitioningMediaItem;
    // Position to seek to once the transition ends, or -1 if none
    private long pendingSeekPosition;


    @Override
    @Nullable
    public MediaSource getMediaSource(int index) {
        List<MediaSource> mediaSources = getLeafMediaSources();
        return mediaSources.size() > index ? mediaSources.get(index) : null;
    }

    /**
     * Prepare the item for the give index.
     *
     * @param index The index of {@link MediaItem}.
     */
    public void initialize(int index) {
        MediaSource mediaSrc = getMediaSource(index);
        if (mediaSrc instanceof MediaItemResolverMediaSource) {
            MediaItemResolverMediaSource mediaSource = (MediaItemResolverMediaSource) (mediaSrc);
            mediaSource.prepareMediaItem();
        }
    }

    public MediaItemPlaylistMediaSource(MediaSourceProvider mediaSourceProvider,
                                        VideoAPITelemetryListener telemetryListener, MediaItemResponseListener responseListener,
                                        PlaybackEventListener playbackEventListener, MediaSource.MediaSourceCaller sourceInfoRefreshListener,
                                        ExoPlayer exoPlayer, VideoAdsTelemetry videoAdsTelemetry) {
        super(exoPlayer, true);

        pollingRunnable = new PollingRunnable();
        pendingSeekPosition = -1L;
        this.mediaSourceProvider = mediaSourceProvider;
        this.telemetryListener = telemetryListener;
        this.resolverListener = new ResponseListenerAdapter(responseListener);
        this.playbackEventListener = playbackEventListener;
        this.sourceInfoRefreshListener = sourceInfoRefreshListener;
        this.videoAdsTelemetry = videoAdsTelemetry;
    }

    // Returns all the leaf MediaSources taking into consideration
    // MediaItemResolverMediaSources.
    private List<MediaSource> getLeafMediaSources() {
        List<MediaSource> leafMediaSources = new ArrayList<>();
        for (int i = 0; i < getSize(); i++) {
            final MediaSource mediaSource = super.getMediaSource(i);
            if (mediaSource instanceof MediaItemResolverMediaSource) {
                leafMediaSources.addAll(((MediaItemResolverMediaSource) mediaSource).getAllLeafMediaSources());
            }
        }
        return leafMediaSources;
    }

    @NonNull
    private List<ContentAwareMediaSource> getContentAwareMediaSources() {
        List<ContentAwareMediaSource> contentAwareMediaSources = new ArrayList<>();
        List<MediaSource> leafMediaSources = getLeafMediaSources();
        for (int i = 0; i < leafMediaSources.size(); i++) {
            final MediaSource mediaSource = leafMediaSources.get(i);
            if (mediaSource instanceof ContentAwareMediaSource) {
                contentAwareMediaSources.add((ContentAwareMediaSource) mediaSource);
            }
        }
        return contentAwareMediaSources;
    }

    private void schedulePolling() {
        if (handler != null) {
            handler.removeCallbacks(pollingRunnable);
            handler.post(pollingRunnable);
        }
    }

    /**
     * Adds the given list of {@link MediaItem} to the playlist.
     */
    public void addMediaSources(List<MediaItem> mediaItems) {
        final List<MediaSource> sources = new ArrayList<>();

        for (MediaItem mediaItem : mediaItems) {
            sources.add(createMediaItemResolverMediaSource(mediaItem));
        }
        dynamicConcatenatingMediaSource.addMediaSources(sources);
    }

    public List<MediaItem> getAllMediaItems() {
        List<MediaItem> allMediaItems = new ArrayList<>();
        for (int i = 0; i < dynamicConcatenatingMediaSource.getSize(); i++) {
            final MediaSource mediaSource = dynamicConcatenatingMediaSource.getMediaSource(i);
            if (mediaSource instanceof MediaItemResolverMediaSource) {
                final MediaItemResolverMediaSource mediaItemResolverMediaSource = (MediaItemResolverMediaSource) mediaSource;
                List<MediaSource> leafMediaSources = mediaItemResolverMediaSource.getAllLeafMediaSources();

                for (MediaSource leafMediaSource : leafMediaSources) {
                    if (leafMediaSource instanceof MediaItemResolverMediaSource) {
                        allMediaItems.add(((MediaItemResolverMediaSource) leafMediaSource).getVideoMediaItem());
                    } else if (leafMediaSource instanceof ContentAwareMediaSource) {
                        allMediaItems.add(((ContentAwareMediaSource) leafMediaSource).getVideoMediaItem());
                    } else if (leafMediaSource instanceof EmptyMediaSource) {
                        allMediaItems.add(mediaItemResolverMediaSource.getVideoMediaItem());
                    }
                }
            }
        }
        return allMediaItems;
    }

    @Override
    public synchronized void onSourceInfoRefreshed(MediaSource source, Timeline timeline) {
        // Rebuilds a playlist manifest
        SparseArray<Object> playlistManifest = new SparseArray<>();
        final List<MediaSource> sources = getLeafMediaSources();
        for (int i = 0; i < sources.size(); ++i) {
            MediaSource item = sources.get(i);
            if (item instanceof ContentAwareMediaSource) {
                MediaSource child = ((ContentAwareMediaSource) item).getMediaSource();
                if (child instanceof AdMediaItemMediaSource) {
                    // The real manifest is in the child of the AdMediaItemMediaSource
                    MediaItemMediaSource contentChild = ((AdMediaItemMediaSource) child).getMediaItemSource();
                    if (contentChild != null) {
                        playlistManifest.put(i, contentChild.getManifest());
                    }
                }
            }
        }

        // While transitioning, only forward the update once the timeline has a window for every item
        if ( transitioningMediaItem == null ||
                ( timeline.getWindowCount() == getAllMediaItems().size() )) {
            super.onSourceInfoRefreshed(source,
                    new MediaPlaylistTimeline(this, timeline,
                    new MediaItemPlaylistManifest(playlistManifest)));
        }
    }

    /**
     * Starts polling the player for its state and registers for the player's events.
     */
    @Override
    public synchronized void prepareSource(MediaSource.MediaSourceCaller listener, @Nullable TransferListener mediaTransferListener) {
        super.prepareSource(listener, mediaTransferListener);

        if (exoPlayer != null) {
            handler = new Handler(Looper.getMainLooper());
            exoPlayer.addListener(eventListener);

            int startingIndex = exoPlayer.getCurrentWindowIndex() == C.INDEX_UNSET ? 0 : exoPlayer.getCurrentWindowIndex();
            initialize(startingIndex);
        }
    }

    @Override
    public synchronized void releaseSource(MediaSource.MediaSourceCaller listener) {
        super.releaseSource(listener);

        if (handler != null) {
            handler.removeCallbacks(pollingRunnable);
            handler = null;
        }

        if (exoPlayer != null) {
            exoPlayer.removeListener(eventListener);
            exoPlayer = null;
        }
    }

    /**
     * Skip the ad at the given index and notify the timeline.
     *
     * @param windowIndex The index of the window contain the ad.
     * @param adIndex     The index of the ad to skip.
     */
    public synchronized void skipAd(int windowIndex, int adIndex) {
        final MediaSource mediaSource = getMediaSource(windowIndex);
        if (mediaSource instanceof ContentAwareMediaSource) {
            final MediaItem mediaItem = ((ContentAwareMediaSource) mediaSource).getVideoMediaItem();
            MediaItemAdManager.setState(mediaItem, adIndex, "AD_SKIPPED");
            update(mediaItem);
        }
    }

    /**
     * Skip to the next playable item. For example: If there are 3 items in the Playlist and skip to
     * next item is called from index 0, the player will seek to index 1 even if index 1 is already cued.
     *
     * @param toPostion The position to seek to in the next playable {@link MediaItem}.
     */
    public synchronized void skipToNextVideo(long toPostion) {
        if (exoPlayer == null) {
            return;
        }

        int nextIndex = exoPlayer.getNextWindowIndex();

        if ((nextIndex == C.INDEX_UNSET) && (exoPlayer.getCurrentWindowIndex() != C.INDEX_UNSET)) {
            nextIndex = exoPlayer.getCurrentWindowIndex() + 1;
            if (nextIndex >= getAllMediaItems().size()) {
                return;
            }
        }

        if (nextIndex != C.INDEX_UNSET) {
            final List<MediaItem> mediaItems = getAllMediaItems();
            if (nextIndex < mediaItems.size()) {
                transitioningMediaItem = mediaItems.get(nextIndex);

                Timeline timeline = exoPlayer.getCurrentTimeline();
                if (nextIndex < timeline.getWindowCount()) {
                    Timeline.Window window = timeline.getWindow(nextIndex, new Timeline.Window());
                    if (!(window.tag instanceof MediaItem)) {
                        // Source isn't prepared and added yet. Set a position to seek to once ready
                        pendingSeekPosition = toPostion;
                    }
                }

                MediaItem currentItem = mediaItems.get(exoPlayer.getCurrentWindowIndex());
                playbackEventListener.onContentSkipped(currentItem, transitioningMediaItem);

                exoPlayer.seekTo(nextIndex, toPostion);
            }
        }
    }

    /**
     * Skip to the previous playable item. For example: If there are 3 items in the Playlist and skip to
     * previous item is called from index 2, the player will seek to index 1 even if index 1 is already cued.
     *
     * @param toPostion The position to seek to in the previous playable {@link MediaItem}.
     */
    public synchronized void skipToPreviousVideo(long toPostion) {
        if (exoPlayer == null) {
            return;
        }

        int previousIndex = exoPlayer.getPreviousWindowIndex();

        if ((previousIndex == C.INDEX_UNSET) && (exoPlayer.getCurrentWindowIndex() != C.INDEX_UNSET)) {
            previousIndex = exoPlayer.getCurrentWindowIndex() - 1;
            if (previousIndex < 0) {
                return;
            }
        }

        if (previousIndex != C.INDEX_UNSET) {
            final List<MediaItem> mediaItems = getAllMediaItems();
            if (previousIndex < mediaItems.size()) {
                transitioningMediaItem = mediaItems.get(previousIndex);

                Timeline timeline = exoPlayer.getCurrentTimeline();
                if (previousIndex < timeline.getWindowCount()) {
                    Timeline.Window window = timeline.getWindow(previousIndex, new Timeline.Window());
                    if (!(window.tag instanceof MediaItem)) {
                        // Source isn't prepared and added yet. Set a position to seek to once ready
                        pendingSeekPosition = toPostion;
                    }
                }

                MediaItem currentItem = mediaItems.get(exoPlayer.getCurrentWindowIndex());
                playbackEventListener.onContentSkipped(currentItem, transitioningMediaItem);

                exoPlayer.seekTo(previousIndex, toPostion);
            }
        }
    }

    /**
     * Notify the timeline that a {@link MediaItem} in the timeline has been updated.
     *
     * @param mediaItem The {@link MediaItem} that matches the updated {@link MediaItem}.
     */
    public synchronized void update(MediaItem mediaItem) {
        List<ContentAwareMediaSource> contentAwareMediaSources = getContentAwareMediaSources();

        for (ContentAwareMediaSource source : contentAwareMediaSources) {
            final MediaItem oldMediaItem = source.getVideoMediaItem();
            if (oldMediaItem.getMediaItemIdentifier().equals(mediaItem.getMediaItemIdentifier())) {
                source.maybeNotifyTimeline();
            }
        }
    }

    /**
     * Replaces the current playing {@link MediaItem} with its resolved version.
     *
     * @param mediaItem The resolved version of the current playing {@link MediaItem}.
     */
    public synchronized void updateCurrentlyPlayingMediaSourceWithMediaItem(final MediaItem mediaItem) {
        if (exoPlayer == null) {
            return;
        }
        final List<MediaItem> mediaItems = getAllMediaItems();
        boolean pendingSourceFound = false;

        // Do nothing if there's no known item playing
        int windowIndex = exoPlayer.getCurrentWindowIndex();
        if (windowIndex != C.INDEX_UNSET && (windowIndex < mediaItems.size() || transitioningMediaItem != null)) {
            if (transitioningMediaItem == null) {
                transitioningMediaItem = mediaItems.get(windowIndex);
                pendingSeekPosition = -1L;
            }
            final MediaItem playing = transitioningMediaItem;

            // Only continue if the given item is the one being played
            if (mediaItem.getMediaItemIdentifier().equals(playing.getMediaItemIdentifier())) {
                final List<Integer> unloadableIndices = new ArrayList<>();

                // Clear any pending source in the nested concat
                for (int i = 0; i < super.getSize(); ++i) {
                    final MediaSource source = super.getMediaSource(i);

                    // Attempt to persist the MediaSource that is currently playing
                    if (source instanceof MediaItemResolverMediaSource) {
                        final MediaItemResolverMediaSource resolverMediaSource = (MediaItemResolverMediaSource) source;
                        resolverMediaSource.tryPersist(playing);

                        if ((resolverMediaSource.getSize() == 0) &&
                                (resolverMediaSource.getVideoMediaItem() != playing)) {
                            unloadableIndices.add(i);
                        }
                    }
                }

                // Unloads any empty source that is not the one playing
                unloadEmptyIndexes(unloadableIndices);
                pendingSourceFound = true;
            }

            if (pendingSourceFound) {
                final List<MediaSource> innerPendingSource = new ArrayList<>();
                final List<MediaSource> outerPendingSource = new ArrayList<>();

                if (mediaItem.getMediaItemIdentifier().equals(playing.getMediaItemIdentifier())) {
                    int itemIndex = getAllMediaItems().indexOf(playing);

                    innerPendingSource.add(new MediaItemResolverMediaSource(mediaSourceProvider,
                            telemetryListener, resolverListener, mediaItem, sourceInfoRefreshListener,
                            exoPlayer, videoAdsTelemetry, false));

                    // Add the resolved source and then remove the original one
                    dynamicConcatenatingMediaSource.addMediaSources(0, innerPendingSource);
                    dynamicConcatenatingMediaSource.removeMediaSource(itemIndex + 1);
                } else {
                    innerPendingSource.add(new MediaItemResolverMediaSource(mediaSourceProvider,
                            telemetryListener, resolverListener, mediaItem, sourceInfoRefreshListener,
                            exoPlayer, videoAdsTelemetry, true));

                    // Insert the sources in the correct order
                    dynamicConcatenatingMediaSource.addMediaSources(0, innerPendingSource);
                    dynamicConcatenatingMediaSource.addMediaSources(outerPendingSource);
                }
            }
        }

        if (!pendingSourceFound) {
            // Remove any expectation to be transitioning
            transitioningMediaItem = null;
        }
    }

    /**
     * Updates the player's playlist with the given list of {@link MediaItem}s, keeping the item that
     * is currently playing and adding the other items around it.
     *
     * @param newMediaItems New list of {@link MediaItem}s to be set.
     * @return {@code true} if the input list matches the list that is already part of the playlist or
     * the playlist was updated around the playing item, {@code false} otherwise.
     */
    public synchronized boolean updatePlaylist(List<MediaItem> newMediaItems) {
        if (exoPlayer == null) {
            return false;
        }
        // Nothing to do if the new list matches the current one
        boolean sameList = false;
        final List<MediaItem> currentMediaItems = getAllMediaItems();
        if ((newMediaItems != null) && (currentMediaItems.size() == newMediaItems.size())) {
            sameList = true;
            for (int i = 0; i < currentMediaItems.size(); ++i) {
                if (!currentMediaItems.get(i).getMediaItemIdentifier().equals(newMediaItems.get(i).getMediaItemIdentifier())) {
                    sameList = false;
                    break;
                }
            }
        }

        if (sameList) {
            return true;
        }

        // Do nothing if there's no known item playing
        boolean playlistUpdated = false;
        final MediaItem[] playing = {null};
        int windowIndex = exoPlayer.getCurrentWindowIndex();
        if (windowIndex != C.INDEX_UNSET && (windowIndex < currentMediaItems.size() || transitioningMediaItem != null)) {
            if (transitioningMediaItem == null) {
                transitioningMediaItem = currentMediaItems.get(windowIndex);
                pendingSeekPosition = -1L;
            }
            playing[0] = transitioningMediaItem;

            // Search the new list for the item being played
            for (int i = 0; i < newMediaItems.size(); ++i) {
                MediaItem mediaItem = newMediaItems.get(i);

                if (mediaItem.getMediaItemIdentifier().equals(playing[0].getMediaItemIdentifier())) {
                    final List<Integer> unloadableIndices = new ArrayList<>();

                    // Clear any pending source in the nested concat
                    for (int j = 0; j < super.getSize(); ++j) {
                        final MediaSource source = super.getMediaSource(j);

                        // Attempt to persist the source that is currently playing
                        if (source instanceof MediaItemResolverMediaSource) {
                            final MediaItemResolverMediaSource resolverMediaSource = (MediaItemResolverMediaSource) source;
                            resolverMediaSource.tryPersist(playing[0]);

                            if ((resolverMediaSource.getSize() == 0) &&
                                    (resolverMediaSource.getVideoMediaItem() != playing[0])) {
                                unloadableIndices.add(j);
                            }
                        }
                    }

                    // Unloads any empty source that is not the one playing
                    unloadEmptyIndexes(unloadableIndices);
                    playlistUpdated = true;
                }
            }

            if (playlistUpdated) {
                // Items before the playing one go in front of it, the rest after it
                final List<MediaSource> innerPendingSource = new ArrayList<>();
                final List<MediaSource> outerPendingSource = new ArrayList<>();
                boolean found = false;
                for (int i = 0; i < newMediaItems.size(); ++i) {
                    MediaItem mediaItem = newMediaItems.get(i);
                    if (!found && mediaItem.getMediaItemIdentifier().equals(playing[0].getMediaItemIdentifier())) {
                        found = true;
                    } else if (!found) {
                        innerPendingSource.add(new MediaItemResolverMediaSource(mediaSourceProvider,
                                telemetryListener, resolverListener, mediaItem,
                                sourceInfoRefreshListener, exoPlayer, videoAdsTelemetry, true));
                    } else {
                        outerPendingSource.add(new MediaItemResolverMediaSource(mediaSourceProvider,
                                telemetryListener, resolverListener, mediaItem,
                                sourceInfoRefreshListener, exoPlayer, videoAdsTelemetry, true));
                    }
                }

                // Insert the sources in the correct order
                dynamicConcatenatingMediaSource.addMediaSources(0, innerPendingSource);
                dynamicConcatenatingMediaSource.addMediaSources(outerPendingSource);
            }
        }

        if (!playlistUpdated) {
            // Remove any expectation to be transitioning
            transitioningMediaItem = null;
        }

        return playlistUpdated;
    }

    private MediaItemResolverMediaSource createMediaItemResolverMediaSource(MediaItem mediaItem) {
        return new MediaItemResolverMediaSource(mediaSourceProvider, telemetryListener, resolverListener, mediaItem,
                sourceInfoRefreshListener, exoPlayer, videoAdsTelemetry, true);
    }

    /**
     * Adds a media item to be resolved and played.
     *
     * @param mediaItem The MediaItem to be added.
     */
    public void addMediaItem(MediaItem mediaItem) {
        addMediaSource(createMediaItemResolverMediaSource(mediaItem));
    }

    /**
     * Returns the item that is being transitioned to or {@code null} if it has reached its target.
     *
     * @return MediaItem that is being transitioned to or {@code null}.
     */
    @Nullable
    public MediaItem getTransitioningMediaItem() {
        return transitioningMediaItem;
    }

}
