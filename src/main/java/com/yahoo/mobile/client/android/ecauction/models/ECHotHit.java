/*
 * Represents one hot-hit ranking. Jackson maps it from JSON, ignoring unknown keys and leaving out
 * null fields on output, and the getters and setters expose each field. The class can also travel
 * as a Parcelable: the scalar fields are written first, then the listings as a typed list. The
 * listings are rebuilt through ECHotHitsRankingListing.CREATOR, so each entry goes through that
 * class's own parcel code.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/**
 * One hot-hit ranking of {@link ECHotHits}: its title, category, sort key ("sale" or "view"), how
 * many top entries it counts, and its first listings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECHotHit extends ECDataModel implements Parcelable {
    private String title;
    private String catId;
    private String sortBy;
    private int topCounts;
    /**
     * A new object starts with an empty list, so getListings does not return null until
     * setListings is given null.
     */
    private List<ECHotHitsRankingListing> listings = new ArrayList<>();

    public ECHotHit() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public int getTopCounts() {
        return topCounts;
    }

    public void setTopCounts(int topCounts) {
        this.topCounts = topCounts;
    }

    public List<ECHotHitsRankingListing> getListings() {
        return listings;
    }

    public void setListings(List<ECHotHitsRankingListing> listings) {
        this.listings = listings;
    }

    protected ECHotHit(Parcel in) {
        // Read order mirrors writeToParcel.
        this.title = in.readString();
        this.catId = in.readString();
        this.sortBy = in.readString();
        this.topCounts = in.readInt();
        // A list written as null by writeTypedList reads back here as null, not as an empty list.
        this.listings = in.createTypedArrayList(ECHotHitsRankingListing.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.catId);
        dest.writeString(this.sortBy);
        dest.writeInt(this.topCounts);
        // writeTypedList calls each entry's writeToParcel, so nested product details travel along
        // with the ranking.
        dest.writeTypedList(this.listings);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by createTypedArrayList wherever a ranking is read back from a Parcel.
     */
    public static final Parcelable.Creator<ECHotHit> CREATOR = new Parcelable.Creator<ECHotHit>() {
        @Override
        public ECHotHit createFromParcel(Parcel source) {
            return new ECHotHit(source);
        }

        @Override
        public ECHotHit[] newArray(int size) {
            return new ECHotHit[size];
        }
    };
}
