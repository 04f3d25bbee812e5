/*
 * Represents one bargain album image read from JSON. Jackson fills the three private fields
 * through their @JsonProperty names, and the getters only read them. The class also carries a
 * hand-written Parcelable, in which writeToParcel and the Parcel constructor handle id, rowIndex
 * and url in the same order.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One image of a bargain album: its id, its url and the row of the bargain message list it belongs to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECBargainAlbumImage extends ECDataModel implements Parcelable {
    @JsonProperty("id")
    private int id;
    @JsonProperty("rowIndex")
    private int rowIndex;
    @JsonProperty("url")
    private String url;

    /**
     * The no-argument constructor lets Jackson create the object before it fills the fields.
     */
    public ECBargainAlbumImage() {
        super();
    }

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("rowIndex")
    public int getRowIndex() {
        return rowIndex;
    }

    @JsonProperty("url")
    public String getUrl() {
        return url;
    }

    /**
     * Reads id, rowIndex, url in exactly the order writeToParcel writes them. The two ints are
     * read by position, so swapping them would exchange their values without any error.
     */
    protected ECBargainAlbumImage(Parcel in) {
        id = in.readInt();
        rowIndex = in.readInt();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(rowIndex);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild single images and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<ECBargainAlbumImage> CREATOR = new Parcelable.Creator<ECBargainAlbumImage>() {
        @Override
        public ECBargainAlbumImage createFromParcel(Parcel in) {
            return new ECBargainAlbumImage(in);
        }

        @Override
        public ECBargainAlbumImage[] newArray(int size) {
            return new ECBargainAlbumImage[size];
        }
    };
}
