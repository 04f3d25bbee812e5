/*
 * Keeps a video stream's width, height and bitrate as final ints set once by the builder or the
 * parcel creator. Each value defaults to 0 when its builder method is not called. The three ints
 * are written and read in the order width, height, bitrate.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.data.VideoStreamMetaData;

/**
 * The size and bitrate of a video stream as the video API gave them.
 */
public class SapiVideoStreamMetaData implements VideoStreamMetaData {

    private final int width;
    private final int height;
    private final int bitrate;

    private SapiVideoStreamMetaData(int width, int height, int bitrate) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBitrate() {
        return bitrate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(bitrate);
    }

    public static final Parcelable.Creator<SapiVideoStreamMetaData> CREATOR = new Parcelable.Creator<SapiVideoStreamMetaData>() {
        @Override
        public SapiVideoStreamMetaData createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads fill width, height and
            // bitrate in the order writeToParcel wrote them; reordering the constructor parameters
            // would swap values.
            return new SapiVideoStreamMetaData(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public SapiVideoStreamMetaData[] newArray(int size) {
            return new SapiVideoStreamMetaData[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        return "SapiVideoStreamMetaData{width=" + width + ", height=" + height + ", bitrate=" + bitrate + "}";
    }

    /**
     * Unset fields build as 0, so a stream with no size given reports 0 by 0 at bitrate 0.
     */
    public static class Builder {
        private int width;
        private int height;
        private int bitrate;

        Builder() {
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public SapiVideoStreamMetaData build() {
            // Each call makes a new instance from the current values, so one builder can build
            // several items.
            return new SapiVideoStreamMetaData(width, height, bitrate);
        }
    }
}
