/*
 * Holds an immutable, parcelable record of a playlist's playback state: its items, window index,
 * position, duration, paused flag and telemetry decorator. AutoValue generates the implementation
 * and its builder. builder() seeds a random id, a default decorator and the duration, and
 * Builder.create then fills in the playlist at its start. getCurrentMediaItem resolves the stored
 * window index against the item list.
 */
package com.dratemex.mobile.client.android.player;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;
import java.util.UUID;

@AutoValue
public abstract class VDMSPlayerState implements Parcelable {
    /**
     * Returns the entire Playlist Identifier
     */
    public abstract String getId();

    /**
     * Returns the currently playing MediaItem
     */
    @Nullable
    public MediaItem getCurrentMediaItem() {
        final int windowIndex = getWindowIndex();
        final List<MediaItem> mediaItems = getMediaItems();
        if (mediaItems != null) {
            // An index outside the list falls back to the first item rather than failing, e.g.
            // windowIndex 5 or -1 with three items both return item 0.
            if (windowIndex < mediaItems.size() && windowIndex >= 0) {
                return mediaItems.get(windowIndex);
            } else if (!mediaItems.isEmpty()) {
                return mediaItems.get(0);
            }
        }

        // Reached only when the item list is null or empty.
        return null;
    }

    /**
     * Returns a @{@link List<MediaItem>} representing a playlist
     */
    @Nullable
    public abstract List<MediaItem> getMediaItems();

    /**
     * Returns the playback position
     */
    public abstract long getPosition();


    public abstract long getDuration();

    public abstract boolean isPaused();


    public abstract int getWindowIndex();

    /**
     * Returns the TelemetryEventDecorator for the state
     * @return
     */
    @Nullable
    public abstract TelemetryEventDecorator getTelemetryEventDecorator();



    /**
     * Each call draws a new random UUID, so states made from separate builder() calls carry
     * different ids.
     */
    public static Builder builder() {
        // duration defaults to the "time unset" marker
        return new $AutoValue_VDMSPlayerState.Builder()
                .id(UUID.randomUUID().toString())
                .telemetryEventDecorator(new TelemetryEventDecorator(null))
                .duration(-9223372036854775807L);
    }


    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(String id);

        public abstract Builder mediaItems(List<MediaItem> mediaItems);

        public abstract Builder position(long position);

        public abstract Builder duration(long duration);

        public abstract Builder windowIndex(int windowIndex);

        public abstract Builder telemetryEventDecorator(TelemetryEventDecorator telemetryEventDecorator);

        public abstract Builder paused(boolean paused);

        public abstract VDMSPlayerState build();

        /**
         * Sets position 0, window 0 and unpaused. The id, decorator and duration must already be
         * set, as builder() does, or build() fails on the missing required id.
         */
        public VDMSPlayerState create(List<MediaItem> mediaItems) {
            return
                    mediaItems(mediaItems)
                            .position(0L)
                            .windowIndex(0)
                            .paused(false)
                            .build();

        }
    }
}
