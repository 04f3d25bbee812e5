/*
 * Describes one media album: title, path, id, item count, a last-media date, a selected flag and a
 * last media item, and it can travel through a Parcel. Albums come either from newBuilder(), which
 * sets title, path, id, date and count, or from newAllImagesAlbumInstance, which marks the album
 * with ALL_MEDIA_ALBUM_ID. The selected flag and the last item are set afterwards through setters.
 * Every field is mutable, so an album passed around is shared state rather than a snapshot.
 */
package com.yahoo.mobile.client.android.libs.auction.ui.photopicker;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class MediaAlbum implements Parcelable {

    /**
     * Id -1 marks the album that stands for all images, and every new album also starts with this
     * id.
     */
    public final static long ALL_MEDIA_ALBUM_ID = -1;
    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other would misread every later field.
     */
    protected MediaAlbum(Parcel in) {
        title = in.readString();
        path = in.readString();
        id = in.readLong();
        lastMediaDateTaken = in.readLong();
        count = in.readLong();
        // The boolean travels as a byte: 1 for true and 0 for false.
        selected = in.readByte() != 0;
        lastMedia = in.readParcelable(MediaItem.class.getClassLoader());
    }

    public static final Creator<MediaAlbum> CREATOR = new Creator<MediaAlbum>() {
        @Override
        public MediaAlbum createFromParcel(Parcel in) {
            return new MediaAlbum(in);
        }

        @Override
        public MediaAlbum[] newArray(int size) {
            return new MediaAlbum[size];
        }
    };

    private String title;
    private String path;
    private long id = ALL_MEDIA_ALBUM_ID;
    private long lastMediaDateTaken = 0L;
    private long count = 0;
    private boolean selected = false;
    private MediaItem lastMedia = null;

    /**
     * Sets only id and title, so path stays null and count stays 0.
     */
    public static MediaAlbum newAllImagesAlbumInstance(final String title) {
        MediaAlbum media = new MediaAlbum();
        media.setId(ALL_MEDIA_ALBUM_ID);
        media.setTitle(title);
        return media;
    }

    public static MediaAlbum.Builder newBuilder() {
        return new MediaAlbum.Builder();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getCount() {
        return count;
    }

    public long getId() {
        return id;
    }

    @Nullable
    public MediaItem getLastMedia() {
        return lastMedia;
    }

    public long getLastMediaDateTaken() {
        return lastMediaDateTaken;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastMedia(@Nullable MediaItem lastMedia) {
        this.lastMedia = lastMedia;
    }

    public void setLastMediaDateTaken(long lastMediaDateTaken) {
        this.lastMediaDateTaken = lastMediaDateTaken;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(path);
        dest.writeLong(id);
        dest.writeLong(lastMediaDateTaken);
        dest.writeLong(count);
        dest.writeByte((byte) (selected ? 1 : 0));
        // lastMedia may be null, and it is written last to match the read in the Parcel
        // constructor.
        dest.writeParcelable(lastMedia, flags);
    }

    private MediaAlbum() {}

    /**
     * Copies only the builder's five fields, so selected starts false and lastMedia starts null.
     */
    private MediaAlbum(Builder builder) {
        title = builder.title;
        path = builder.path;
        id = builder.id;
        lastMediaDateTaken = builder.lastMediaDateTaken;
        count = builder.count;
    }

    public static final class Builder {

        private String title;
        private String path;
        /**
         * -1 is the same value as ALL_MEDIA_ALBUM_ID, so an album built without id(...) has the
         * all-images id.
         */
        private long id = -1;
        private long lastMediaDateTaken = 0L;
        private long count = 0;

        public Builder() {
        }

        public MediaAlbum build() {
            return new MediaAlbum(this);
        }

        public Builder count(long count) {
            this.count = count;
            return this;
        }

        public Builder dateTaken(long dateTaken) {
            this.lastMediaDateTaken = dateTaken;
            return this;
        }

        public Builder id(long id) {
            this.id = id;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }
    }
}
