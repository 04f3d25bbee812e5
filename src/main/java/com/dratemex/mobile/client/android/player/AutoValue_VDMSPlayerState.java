/*
 * Parcelable form of the player state: writeToParcel writes position, duration, window index,
 * paused flag, telemetry decorator, id and media item list in that order, and CREATOR reads them
 * back in the same order into the constructor, so both sequences must stay aligned whenever a
 * field is added or moved.
 */
package com.dratemex.mobile.client.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

final class AutoValue_VDMSPlayerState extends $AutoValue_VDMSPlayerState {

    public static final Parcelable.Creator<AutoValue_VDMSPlayerState> CREATOR = new Creator<AutoValue_VDMSPlayerState>() {

        @Override
        public AutoValue_VDMSPlayerState createFromParcel(final Parcel in) {
            // Argument order must match the write order in writeToParcel exactly, since a parcel
            // has no field names.
            return new AutoValue_VDMSPlayerState(in.readLong(),
                    in.readLong(),
                    in.readInt(),
                    in.readInt() == 1,
                    (TelemetryEventDecorator) in.readParcelable(VDMSPlayerState.class.getClassLoader()),
                    in.readString(),
                    in.readArrayList(VDMSPlayerState.class.getClassLoader()));
        }

        @Override
        public AutoValue_VDMSPlayerState[] newArray(final int size) {
            return new AutoValue_VDMSPlayerState[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(getPosition());
        dest.writeLong(getDuration());
        dest.writeInt(getWindowIndex());
        // Written as 1 or 0 to match the int read in createFromParcel.
        dest.writeInt(isPaused() ? 1: 0);
        dest.writeParcelable(getTelemetryEventDecorator(), flags);
        dest.writeString(getId());
        dest.writeList(getMediaItems());
    }

    AutoValue_VDMSPlayerState(final long position, final long duration, final int windowIndex, final boolean paused,
                              @Nullable final TelemetryEventDecorator telemetryEventDecorator, final String id,
                              @Nullable final List<MediaItem> mediaItems) {
        super(position, duration, windowIndex, paused, telemetryEventDecorator, id, mediaItems);
    }
}
