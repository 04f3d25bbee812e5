/*
 * Wraps one VDMSPlayerState so a player state can be passed around and parceled as a unit. The
 * list constructor builds a fresh state at the start of the playlist, and the getters delegate to
 * the wrapped state. Parceling writes and reads that state as a single nested Parcelable.
 */
package com.dratemex.mobile.client.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

public class VDMSPlayerStateSnapshot implements Parcelable {
    private VDMSPlayerState state;

    public VDMSPlayerStateSnapshot(List<MediaItem> mediaItems) {
        // Goes through builder().create, so the snapshot gets a new random id, position 0, the
        // first window and the default duration.
        this(VDMSPlayerState.builder().create(mediaItems));
    }

    public VDMSPlayerStateSnapshot(@NonNull VDMSPlayerState playerState) {
        this.state = playerState;
    }

    public MediaItem getCurrentMediaItem() {
        return state.getCurrentMediaItem();
    }

    public String getId() {
        return state.getId();
    }

    public List<MediaItem> getMediaItems()  {
        return state.getMediaItems();
    }

    protected VDMSPlayerStateSnapshot(Parcel in) {
        // Must mirror writeToParcel's single writeParcelable call; the VDMSPlayerState class
        // loader lets the generated subclass be unmarshalled.
        this.state = in.readParcelable(VDMSPlayerState.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.state, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VDMSPlayerStateSnapshot> CREATOR = new Creator<VDMSPlayerStateSnapshot>() {
        @Override
        public VDMSPlayerStateSnapshot createFromParcel(Parcel in) {
            return new VDMSPlayerStateSnapshot(in);
        }

        @Override
        public VDMSPlayerStateSnapshot[] newArray(int size) {
            return new VDMSPlayerStateSnapshot[size];
        }
    };

    /**
     * Returns the entire Playlist state and associated values
     */
    public VDMSPlayerState getVDMSPlayerState() {
        return this.state;
    }
}
