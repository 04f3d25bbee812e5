/*
 * A content-free MediaSource with a single fixed five-second window.
 * LazyMediaSource.setEmptySource appends it as an empty playlist entry. prepareSource reports the
 * timeline synchronously, and every createPeriod call returns the same EmptyMediaPeriod, which
 * carries the optional error. The listener, enable/disable and release methods do nothing because
 * the source holds no loaders or other resources.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class EmptyMediaSource implements MediaSource {

    /**
     * Static, so every instance reports the same MediaItem with the same media id.
     */
    private static final com.google.android.exoplayer2.MediaItem MEDIA_ITEM =
            new com.google.android.exoplayer2.MediaItem.Builder().setMediaId("EmptyMediaSource").build();

    /**
     * Created once in the constructor and returned for every period id; releasePeriod leaves it
     * untouched.
     */
    private final MediaPeriod period;

    public EmptyMediaSource() {
        this(null);
    }

    /**
     * A null error gives a period that prepares normally; a non-null one makes preparation fail
     * with it.
     */
    public EmptyMediaSource(IOException error) {
        this.period = new EmptyMediaPeriod(error);
    }

    @Override
    public void prepareSource(MediaSourceCaller listener, @Nullable TransferListener mediaTransferListener) {
        // 5 s converts to 5,000,000 µs, in a window that is not seekable, not dynamic and not
        // live. Because the duration is set and the window is not dynamic,
        // LazyMediaSource.isPlaceholderWindow rejects it, so its refresh is forwarded.
        listener.onSourceInfoRefreshed(
                this,
                new SinglePeriodTimeline(TimeUnit.SECONDS.toMicros(5), false, false, false, null, MEDIA_ITEM));
    }

    /**
     * Nothing is thrown here because the timeline is always delivered; any error is raised through
     * the period instead.
     */
    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        return period;
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
    }

    @Override
    public void releaseSource(MediaSourceCaller listener) {
    }

    @Override
    public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
    }

    @Override
    public void removeEventListener(MediaSourceEventListener eventListener) {
    }

    @Override
    public Object getTag() {
        return MediaSource.super.getTag();
    }

    @Override
    public com.google.android.exoplayer2.MediaItem getMediaItem() {
        return MEDIA_ITEM;
    }

    @Override
    public void enable(MediaSourceCaller caller) {
    }

    @Override
    public void disable(MediaSourceCaller caller) {
    }

    @Override
    public void addDrmEventListener(Handler handler, DrmSessionEventListener eventListener) {
    }

    @Override
    public void removeDrmEventListener(DrmSessionEventListener eventListener) {
    }
}
