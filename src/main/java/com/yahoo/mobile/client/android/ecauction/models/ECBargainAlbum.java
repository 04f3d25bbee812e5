/*
 * Holds one page of bargain album images for Jackson JSON binding and Android Parcel transfer: the
 * image list, the index of the current image, and pagination. Jackson fills the fields through the
 * annotated members and skips unknown keys. The Parcel constructor and writeToParcel must handle
 * the three fields in the same order.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECBargainAlbum extends ECDataModel implements Parcelable {
    @JsonProperty("currentImageIndex")
    private int currentImageIndex;
     public int getCurrentImageIndex() {
        return currentImageIndex;
    }

    public void setCurrentImageIndex(int currentImageIndex) {
        this.currentImageIndex = currentImageIndex;
    }

    /**
     * Starts as an empty list, so a payload with no images key leaves getImages returning an empty
     * list. setImages can still store null here.
     */
    @JsonProperty("images")
    private List<ECBargainAlbumImage> images = new ArrayList<>();

    @JsonProperty("pagination")
    private ECPagination pagination;


    public ECBargainAlbum() {}

    @JsonProperty("images")
    public List<ECBargainAlbumImage> getImages() {
        return images;
    }

    @JsonProperty("images")
    public void setImages(List<ECBargainAlbumImage> images) {
        this.images = images;
    }

    @JsonProperty("pagination")
    public ECPagination getPagination() {
        return pagination;
    }

    @JsonProperty("pagination")
    public void setPagination(ECPagination pagination) {
        this.pagination = pagination;
    }

    /**
     * Reads in the order writeToParcel writes: index, typed image list, then pagination. Changing
     * one side without the other shifts every later read onto the wrong field.
     */
    protected ECBargainAlbum(Parcel in) {
        currentImageIndex = in.readInt();
        images = in.createTypedArrayList(ECBargainAlbumImage.CREATOR);
        pagination = in.readParcelable(ECPagination.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(currentImageIndex);
        dest.writeTypedList(images);
        dest.writeParcelable(pagination, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild albums from a Parcel, for example when
     * they are passed in a Bundle.
     */
    public static final Parcelable.Creator<ECBargainAlbum> CREATOR = new Parcelable.Creator<ECBargainAlbum>() {
        @Override
        public ECBargainAlbum createFromParcel(Parcel in) {
            return new ECBargainAlbum(in);
        }

        @Override
        public ECBargainAlbum[] newArray(int size) {
            return new ECBargainAlbum[size];
        }
    };
}
