/*
 * Describes one picked media file with its id, file path, optional thumbnail path, orientation,
 * duration, size and MIME type. Instances come from the Builder, which copies its fields into the
 * private constructor, and they travel between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order, because a parcel
 * carries no field names.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MediaItem implements Parcelable {

    /** The kind of media a picker shows and a media item holds. */
    public enum Type {
        IMAGE,
        VIDEO
    }


    /**
     * Only thumbnailPath has a setter, so every other field is fixed once an item is built or read
     * from a parcel.
     */
    private long id;
    private String path;
    private String thumbnailPath;
    private int orientation;
    private long durationMs;
    private int width;
    private int height;
    private String mimeType;

    /**
     * Leaves every field at its default: zero for numbers and null for strings.
     */
    public MediaItem() {

    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * Prefers the thumbnail. A null or empty thumbnailPath falls back to path, which may itself be
     * null.
     */
    public String getDisplayPath() {
        return TextUtils.isEmpty(thumbnailPath) ? path : thumbnailPath;
    }

    public int getOrientation() {
        return orientation;
    }

    /** Duration in milliseconds, the same as getDurationMs(). */
    public long getDuration() {
        return durationMs;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Copies each builder field once, so later builder changes do not reach this item.
     */
    private MediaItem(Builder builder) {
        id = builder.id;
        path = builder.path;
        thumbnailPath = builder.thumbnailPath;
        orientation = builder.orientation;
        durationMs = builder.durationMs;
        width = builder.width;
        height = builder.height;
        mimeType = builder.mimeType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is id, path, thumbnail, orientation, duration, width, height, MIME type.
        // A new field must be added at the same position in the Parcel constructor.
        dest.writeLong(this.id);
        dest.writeString(this.path);
        dest.writeString(this.thumbnailPath);
        dest.writeInt(this.orientation);
        dest.writeLong(this.durationMs);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.mimeType);
    }

    /**
     * Reads in exactly the write order; reading a long where an int was written would shift every
     * later field.
     */
    protected MediaItem(Parcel in) {
        this.id = in.readLong();
        this.path = in.readString();
        this.thumbnailPath = in.readString();
        this.orientation = in.readInt();
        this.durationMs = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.mimeType = in.readString();
    }

    public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable
            .Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    /**
     * Fluent builder: each setter returns the same builder. build can be called more than once,
     * and each call gives a new item from the current values.
     */
    public static final class Builder {
        private long id;
        private String path;
        private String thumbnailPath;
        private int orientation;
        private long durationMs;
        private int width;
        private int height;
        private String mimeType;

        /**
         * Private, so newBuilder is the only way to get a builder.
         */
        private Builder() {
        }

        public final Builder id(long val) {
            id = val;
            return this;
        }

        public final Builder path(String val) {
            path = val;
            return this;
        }

        public final Builder thumbnailPath(String val) {
            thumbnailPath = val;
            return this;
        }

        public final Builder orientation(int val) {
            orientation = val;
            return this;
        }

        public final Builder durationMs(long val) {
            durationMs = val;
            return this;
        }

        public final Builder width(int val) {
            width = val;
            return this;
        }

        public final Builder height(int val) {
            height = val;
            return this;
        }

        public final Builder mimeType(String val) {
            mimeType = val;
            return this;
        }

        public final MediaItem build() {
            return new MediaItem(this);
        }
    }
}
