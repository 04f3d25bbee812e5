/*
 * Parcelable value for one marked segment of a video. The public constructor sets its three
 * fields. The Parcel constructor, reached through CREATOR, reads them back in the order
 * writeToParcel writes them: long, int, String.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * One marked segment of a video: where it starts, the color its marker is drawn in
 * (Integer.MIN_VALUE for none) and the label of its expand action.
 */
public class MarkerMetadata implements Parcelable {

    private final long startTime;
    private final int color;
    private final String expandActionLabel;

    /**
     * No argument is checked: any long start time and any color int are kept, and the label may be
     * null.
     */
    public MarkerMetadata(long startTime, int color, String expandActionLabel) {
        this.startTime = startTime;
        this.color = color;
        this.expandActionLabel = expandActionLabel;
    }

    /**
     * Must read in the same order writeToParcel writes; reading the int before the long would mix
     * up start time and color.
     */
    protected MarkerMetadata(Parcel in) {
        startTime = in.readLong();
        color = in.readInt();
        // readString returns null when a null label was written, so the label survives the parcel
        // as null.
        expandActionLabel = in.readString();
    }

    public long getStartTime() {
        return startTime;
    }

    public int getColor() {
        return color;
    }

    public String getExpandActionLabel() {
        return expandActionLabel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeInt(color);
        dest.writeString(expandActionLabel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MarkerMetadata> CREATOR = new Creator<MarkerMetadata>() {
        @Override
        public MarkerMetadata createFromParcel(Parcel in) {
            return new MarkerMetadata(in);
        }

        @Override
        public MarkerMetadata[] newArray(int size) {
            return new MarkerMetadata[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        // The label is wrapped in single quotes; a null label prints as 'null'.
        return "MarkerMetadata{startTime=" + startTime + ", color=" + color
                + ", expandActionLabel='" + expandActionLabel + "'}";
    }
}
