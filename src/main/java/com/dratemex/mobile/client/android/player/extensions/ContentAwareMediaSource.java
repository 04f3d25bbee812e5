/*
 * Wraps the single media source given to the constructor, adding it to the lazy parent on prepare
 * and removing it on release. Every timeline it reports is rewritten so that each window's tag is
 * the media item, unless the window already carries a MediaItem. The public add and remove methods
 * throw, so the wrapped source is attached only through prepareSource and releaseSource, which
 * call the parent's versions directly. Ad offset, HLS and timeline-notification queries go to the
 * wrapped source only when it is an AdMediaItemMediaSource and getSize() is positive. Otherwise
 * they return 0 or false, or do nothing.
 */
package com.dratemex.mobile.client.android.player.extensions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ForwardingTimeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public class ContentAwareMediaSource extends LazyMediaSource {

    private final MediaItem mediaItem;
    private final MediaSource mediaSource;

    public ContentAwareMediaSource(final MediaSource mediaSource,
                            final MediaItem mediaItem,
                            final ExoPlayer player) {
        super(player, false);
        this.mediaSource = mediaSource;
        this.mediaItem = mediaItem;
    }

    public long getAdPeriodOffsetUs(final int period, final int groupIndex,
                                    final int adIndexInAdGroup) {
        // Example: with a plain source, or while getSize() is 0, any period and ad index gives 0.
        if (getSize() > 0 && mediaSource instanceof AdMediaItemMediaSource) {
            return ((AdMediaItemMediaSource)mediaSource).getAdPeriodOffsetUs(period,
                    groupIndex, adIndexInAdGroup);
        }
        return 0;
    }

    public long getPeriodStartOffsetUs(final int period) {
        if (getSize() == 0) {
            return 0;
        }
        if (mediaSource instanceof AdMediaItemMediaSource) {
            return ((AdMediaItemMediaSource) mediaSource).getPeriodStartOffsetUs(period);
        }
        return 0;
    }

    public boolean isCurrentSourceHls() {
        if (getSize() > 0 && mediaSource instanceof AdMediaItemMediaSource) {
            return ((AdMediaItemMediaSource)mediaSource).isCurrentSourceHls();
        }
        return false;
    }

    public void maybeNotifyTimeline() {
        if (getSize() > 0 && mediaSource instanceof AdMediaItemMediaSource) {
                ((AdMediaItemMediaSource)mediaSource).maybeNotifyTimeline();
        }
    }

    @Override
    public synchronized void onSourceInfoRefreshed(final MediaSource source,
                                                   final Timeline timeline) {
        // Every refreshed timeline is wrapped before it goes up, so the parent's listeners only
        // see windows tagged with a MediaItem.
        super.onSourceInfoRefreshed(source, new MediaItemTagTimeline(mediaItem, timeline));
    }

    @Override
    public void prepareSource(final MediaSourceCaller listener,
                              @Nullable final TransferListener mediaTransferListener) {
        super.prepareSource(listener, mediaTransferListener);
        // Calls super directly, because this class's own addMediaSource always throws.
        super.addMediaSource(mediaSource);
    }

    @Override
    public void releaseSource(final MediaSourceCaller listener) {
        super.releaseSource(listener);
        // The parent is released first, and only then is the wrapped source detached through the
        // parent's removal.
        super.removeMediaSource(mediaSource);
    }

    @Override
    public void addMediaSource(MediaSource mediaSource) {
        throw new IllegalStateException("One does not simply add a media source. " +
                "Set via constructor mediaSource argument");
    }

    @NonNull
    public MediaItem getVideoMediaItem() {
        return mediaItem;
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    @Override
    public boolean removeMediaSource(MediaSource mediaSource) {
        throw new IllegalStateException("One does not simply remove a media source. We are " +
                "attached/detached automatically.");
    }

    /**
     * Passes all timeline data through unchanged except for the window tag.
     */
    private static class MediaItemTagTimeline extends ForwardingTimeline {
        private MediaItem mediaItem;

        public MediaItemTagTimeline(final MediaItem mediaItem, final Timeline timeline) {
            super(timeline);
            this.mediaItem = mediaItem;
        }

        @Override
        public Timeline.Window getWindow(int windowIndex, Window window,
                                         long defaultPositionProjectionUs) {
            // The returned window is the one the parent filled in, and its tag is patched in
            // place.
            Window w = super.getWindow(windowIndex, window, defaultPositionProjectionUs);
            //tag the window with the media item
            //unless its tag is already a MediaItem
            if (!(w.tag instanceof MediaItem)) {
                w.tag = mediaItem;
            }
            return w;
        }
    }
}
