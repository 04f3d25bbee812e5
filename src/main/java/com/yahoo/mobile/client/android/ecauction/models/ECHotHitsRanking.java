/*
 * Ranking of listings for one category id, mapped by Jackson to the "categoryId" and "listings"
 * JSON keys and parcelable for Android. listings starts as an empty list, so a response without
 * listings still gives an iterable list. setListings, or a null that was parcelled, can still
 * leave it null.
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
public class ECHotHitsRanking extends ECDataModel implements Parcelable {
    @JsonProperty("categoryId")
    private String categoryId;
    @JsonProperty("listings")
    private List<ECHotHitsRankingListing> listings = new ArrayList<>();

    public ECHotHitsRanking() {
    }

    @JsonProperty("categoryId")
    public String getCategoryId() {
        return categoryId;
    }

    @JsonProperty("categoryId")
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @JsonProperty("listings")
    public List<ECHotHitsRankingListing> getListings() {
        return listings;
    }

    @JsonProperty("listings")
    public void setListings(List<ECHotHitsRankingListing> listings) {
        this.listings = listings;
    }

    protected ECHotHitsRanking(Parcel in) {
        this.categoryId = in.readString();
        // Read order mirrors writeToParcel, with categoryId before listings. Each listing is
        // rebuilt through ECHotHitsRankingListing.CREATOR, so that type's own write and read order
        // must match too.
        this.listings = in.createTypedArrayList(ECHotHitsRankingListing.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryId);
        dest.writeTypedList(this.listings);
    }

    public static final Parcelable.Creator<ECHotHitsRanking> CREATOR = new Parcelable.Creator<ECHotHitsRanking>() {
        @Override
        public ECHotHitsRanking createFromParcel(Parcel source) {
            return new ECHotHitsRanking(source);
        }

        @Override
        public ECHotHitsRanking[] newArray(int size) {
            return new ECHotHitsRanking[size];
        }
    };
}
