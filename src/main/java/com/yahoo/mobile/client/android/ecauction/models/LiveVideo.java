/*
 * Holds one live video that Jackson reads from JSON, ignoring unknown keys and leaving nulls out
 * when writing. The same fields are passed as a Parcel: writeToParcel writes the four strings and
 * then the host, and the Parcel constructor reads them back in that exact order. The nested
 * ECLiveHost is written as a Parcelable of its own, so its own Parcel code has to stay readable
 * from here.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * One live video of {@link LiveVideos}: its id, title, cover and poster pictures and the live
 * host who owns it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LiveVideo extends ECDataModel implements Parcelable {
    private String id;
    private String title;
    private String coverUrl;
    private String posterUrl;
    /**
     * A nested Parcelable; it may be null when the JSON has no owner.
     */
    private ECLiveHost liveOwner;

    public LiveVideo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public ECLiveHost getLiveOwner() {
        return liveOwner;
    }

    public void setLiveOwner(ECLiveHost liveOwner) {
        this.liveOwner = liveOwner;
    }

    protected LiveVideo(Parcel in) {
        // Read order mirrors writeToParcel.
        id = in.readString();
        title = in.readString();
        coverUrl = in.readString();
        posterUrl = in.readString();
        // The ECLiveHost class loader is passed so the nested object can be found when
        // unparcelling; a null owner written by writeParcelable comes back as null.
        liveOwner = in.readParcelable(ECLiveHost.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(coverUrl);
        dest.writeString(posterUrl);
        // The flags are passed on so the nested host gets the same write context as this object.
        dest.writeParcelable(liveOwner, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are involved, so this returns 0.
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild videos and arrays of them from a Parcel.
     */
    public static final Creator<LiveVideo> CREATOR = new Creator<LiveVideo>() {
        @Override
        public LiveVideo createFromParcel(Parcel in) {
            return new LiveVideo(in);
        }

        @Override
        public LiveVideo[] newArray(int size) {
            return new LiveVideo[size];
        }
    };
}
