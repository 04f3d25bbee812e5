/*
 * Holds one media entry: id, file path, optional thumbnail path, width, height, orientation, MIME
 * type, date taken and bucket name. Instances are created through Builder or the no-argument
 * constructor, or restored from a Parcel. After that, only the thumbnail path can change, through
 * setThumbnailPath. The item also serves as an ItemIdProvider by giving its id as the item id, and
 * MultiSelector matches items by that same id rather than by reference.
 */
package com.yahoo.mobile.client.android.libs.auction.ui.photopicker;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MediaItem implements Parcelable, AucAbsImagePickerAdapter.ItemIdProvider {

    private String path;
    private String bucketDisplayName;
    private String thumbnailPath;
    private String mimeType;
    private int orientation;
    private int width;
    private int height;
    private long id;
    private long dateTaken;

    /**
     * Reads in exactly the order writeToParcel writes: id, path, orientation, width, height, MIME
     * type, date, bucket name, thumbnail path; any change must be made on both sides.
     */
    protected MediaItem(Parcel in) {
        id = in.readLong();
        path = in.readString();
        orientation = in.readInt();
        width = in.readInt();
        height = in.readInt();
        mimeType = in.readString();
        dateTaken = in.readLong();
        bucketDisplayName = in.readString();
        thumbnailPath = in.readString();
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    public static MediaItem.Builder newBuilder() {
        return new Builder();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    /**
     * Prefers the thumbnail: returns thumbnailPath unless it is null or empty, and otherwise the
     * full path. For example, thumbnail "" with path "/a.jpg" gives "/a.jpg".
     */
    public String getDisplayPath() {
        return TextUtils.isEmpty(thumbnailPath) ? path : thumbnailPath;
    }

    public int getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    /**
     * Fulfils ItemIdProvider with the same id used for parcelling and for selection matching.
     */
    @Override
    public long getItemId() {
        return getId();
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The only setter, so a thumbnail can be attached after building, which also changes what
     * getDisplayPath returns.
     */
    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeInt(orientation);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(mimeType);
        dest.writeLong(dateTaken);
        dest.writeString(bucketDisplayName);
        dest.writeString(thumbnailPath);
    }

    /**
     * Leaves every string null and every number 0; afterwards only the thumbnail path can be
     * filled in.
     */
    public MediaItem() {}

    private MediaItem(Builder builder) {
        id = builder.id;
        path = builder.path;
        orientation = builder.orientation;
        width = builder.width;
        height = builder.height;
        mimeType = builder.mimeType;
        dateTaken = builder.dateTaken;
        bucketDisplayName = builder.bucketDisplayName;
        thumbnailPath = builder.thumbnailPath;
    }

    /**
     * Every builder field starts as null or 0, and build() copies all nine fields into the item.
     */
    public static final class Builder {

        private String path;
        private String bucketDisplayName;
        private String thumbnailPath;
        private String mimeType;
        private long id;
        private long dateTaken;
        private int orientation;
        private int width;
        private int height;

        public Builder() {
        }

        public Builder bucketDisplayName(String bucketDisplayName) {
            this.bucketDisplayName = bucketDisplayName;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(this);
        }

        public Builder dateTaken(long dateTaken) {
            this.dateTaken = dateTaken;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder id(long id) {
            this.id = id;
            return this;
        }

        public Builder mimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder thumbnailPath(String thumbnailPath) {
            this.thumbnailPath = thumbnailPath;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }
    }
}
