/*
 * Lazily turns one MediaItem into playable child sources added to this LazyMediaSource, which can
 * form a tree. Calling update (or prepareMediaItem) runs resolveMediaItem: a nested instance asks
 * the item's delegate asynchronously, while a top-level instance treats the item itself as the
 * only result. Every result goes through addResolvedItems. An empty result, or a single item
 * without a source, is deferred to the listener. A single playable item becomes an ad-aware
 * content leaf, and several items become nested resolver children. The request field is shared
 * state: it blocks duplicate delegate calls and is cancelled on release.
 */
package com.dratemex.mobile.client.android.player.extensions;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VideoAdsTelemetry;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as a container of resolved child sources and as the callback that a deferred
 * resolution reports back to through update, error or skip.
 */
public class MediaItemResolverMediaSource extends LazyMediaSource implements MediaItemResponseCallback {

    private final MediaItemResolverListener listener;
    private final MediaItem mediaItem;
    private final MediaSource.MediaSourceCaller sourceInfoRefreshListener;
    private final MediaSourceProvider sourceProvider;
    private final VideoAPITelemetryListener telemetryListener;
    private final VideoAdsTelemetry adsTelemetry;
    /**
     * Pending delegate request, or null when none is outstanding; cleared by the response callback
     * and cancelled in releaseSource.
     */
    private MediaItemRequest request;
    /**
     * True only for children created from a multi-item result; picks the delegate path in
     * resolveMediaItem.
     */
    private final boolean nested;

    public MediaItemResolverMediaSource(final MediaSourceProvider sourceProvider,
                                        final VideoAPITelemetryListener telemetryListener,
                                        final MediaItemResolverListener listener,
                                        final MediaItem mediaItem,
                                        final MediaSource.MediaSourceCaller sourceInfoRefreshListener,
                                        final ExoPlayer exoPlayer,
                                        final VideoAdsTelemetry adsTelemetry,
                                        final boolean nested) {
        super(exoPlayer, false);
        this.sourceProvider = sourceProvider;
        this.telemetryListener = telemetryListener;
        this.listener = listener;
        this.mediaItem = mediaItem;
        this.sourceInfoRefreshListener = sourceInfoRefreshListener;
        this.adsTelemetry = adsTelemetry;
        this.nested = nested;
    }

    private void resolveMediaItem(final MediaItem mediaItem) {
        if (nested) {
            // Fires at most one delegate call: only while there are no child sources, no pending
            // request, and the item has a delegate; otherwise the call does nothing.
            if (getMediaSources().isEmpty() && request == null && mediaItem.getMediaItemDelegate() != null) {
                request = mediaItem
                        .getMediaItemDelegate()
                        .getMediaItem(telemetryListener, mediaItem, new MediaItemResponseListener<MediaItem>() {
                            @Override
                            public void onMediaItemsAvailable(@NonNull final List<MediaItem> mediaItems) {
                                addResolvedItems(mediaItem, mediaItems);
                                request = null;
                            }
                        });
            }
        } else {
            // A top-level item is wrapped as a one-element result so it follows the same
            // single-item path as a delegate answer.
            final List<MediaItem> mediaItems = new ArrayList<>();
            mediaItems.add(mediaItem);
            addResolvedItems(mediaItem, mediaItems);
        }
    }

    /**
     * Synchronized because it runs both from update and from the delegate callback; the input list
     * is copied before its size is checked.
     */
    private synchronized void addResolvedItems(final MediaItem mediaItem, final @NonNull List<MediaItem> mediaItems) {
        final List<MediaItem> items = new ArrayList<>(mediaItems);
        if (items.isEmpty()) {
            // The weak reference keeps the listener from holding this source alive while
            // resolution is deferred.
            listener.deferResolution(mediaItem, new WeakReference<>(this));
            return;
        }

        if (items.size() == 1) {
            final MediaItem item = items.get(0);
            // A lone item with no source is still unresolved, so it is deferred just like an empty
            // result.
            if (item.getSource() == null) {
                listener.deferResolution(mediaItem, new WeakReference<>(this));
            } else {
                listener.onResolved(item);
                addMediaSource(new ContentAwareMediaSource(new AdMediaItemMediaSource(sourceProvider,
                        item, sourceInfoRefreshListener, exoPlayer, adsTelemetry), item, exoPlayer));
            }
        } else {
            // For example, three items give three nested resolver children at indexes 0, 1 and 2,
            // but only child 0 is prepared here; the others wait for their own prepareMediaItem
            // call.
            for (int i = 0; i < items.size(); i++) {
                final MediaItem resolvedItem = items.get(i);
                addMediaSource(new MediaItemResolverMediaSource(sourceProvider,
                        telemetryListener, listener, resolvedItem, sourceInfoRefreshListener, exoPlayer, adsTelemetry, true));
            }
            ((MediaItemResolverMediaSource) getMediaSources().get(0)).prepareMediaItem();
        }
    }

    /**
     * Depth-first flattening: a resolver with no children counts as a leaf itself. For example, a
     * root holding resolver A with two leaves and an empty resolver B yields A's two leaves, then
     * B.
     */
    public List<MediaSource> getAllLeafMediaSources() {
        List<MediaSource> sources = new ArrayList<>();
        if (getSize() == 0) {
            sources.add(this);
        } else {
            for (int i = 0; i < getSize(); i++) {
                MediaSource src = getMediaSource(i);
                if (src instanceof MediaItemResolverMediaSource) {
                    sources.addAll(((MediaItemResolverMediaSource) src).getAllLeafMediaSources());
                } else {
                    sources.add(src);
                }
            }
        }
        return sources;
    }

    /**
     * Does nothing while a delegate request is still pending.
     */
    public void prepareMediaItem() {
        if (request == null) {
            update(mediaItem);
        }
    }

    @Override
    public synchronized void releaseSource(final MediaSourceCaller listener) {
        // The field is read once into a local, so the null check and cancel use the same request
        // even if the callback clears the field in between.
        MediaItemRequest request = this.request;
        if (request != null) {
            request.cancel();
        }
        super.releaseSource(listener);
        exoPlayer = null;
    }

    /**
     * Keeps only the branches that hold the given item, compared by reference. It marks empty
     * resolver children for other items, and leaves that are not content-aware or wrap another
     * item, and recurses into the rest; indexes are unloaded after the loop so positions do not
     * shift while iterating.
     */
    public void tryPersist(final MediaItem source) {
        List<Integer> emptyIndexes = new ArrayList<>();
        for (int i = 0; i < getSize(); i++) {
            MediaSource mediaSource = getMediaSource(i);
            if (mediaSource instanceof MediaItemResolverMediaSource) {
                MediaItemResolverMediaSource mediaItemResolverSource = (MediaItemResolverMediaSource) mediaSource;
                if (mediaItemResolverSource.getSize() == 0 && mediaItemResolverSource.getVideoMediaItem() != source) {
                    emptyIndexes.add(i);
                } else {
                    mediaItemResolverSource.tryPersist(source); // look deeper down
                }
            } else if (!(mediaSource instanceof ContentAwareMediaSource)
                    || ((ContentAwareMediaSource) mediaSource).getVideoMediaItem() != source) {
                emptyIndexes.add(i);
            }
        }
        unloadEmptyIndexes(emptyIndexes);
    }

    @Override
    public synchronized void update(final MediaItem mediaItem) {
        resolveMediaItem(mediaItem);
    }

    @Override
    public void error(RuntimeException e) {
        // A failure becomes an empty child source that carries the item and the cause, instead of
        // being thrown to the caller.
        addMediaSource(new EmptyMediaSource(new MediaItemResolutionException(mediaItem, e)));
    }

    public MediaItem getVideoMediaItem() {
        return mediaItem;
    }

    @Override
    public void skip() {
        setEmptySource();
    }

    /**
     * Marked transient because the exception is Serializable through IOException.
     */
    private static class MediaItemResolutionException extends IOException {
        private final transient MediaItem mediaItem;

        public MediaItemResolutionException(final MediaItem mediaItem, final Throwable throwable) {
            super(throwable);
            this.mediaItem = mediaItem;
        }
    }

    /**
     * Receives deferred items, with a weak callback for later update, error or skip, and items
     * that resolved to a playable source.
     */
    interface MediaItemResolverListener {

        void deferResolution(MediaItem mediaItem, WeakReference<MediaItemResponseCallback> callbackWeakReference);

        void onResolved(MediaItem mediaItem);

    }
}
