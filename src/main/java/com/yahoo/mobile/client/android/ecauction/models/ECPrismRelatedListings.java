/*
 * Maps a related-listings response (ccode, total and a list of listings) through Jackson and can
 * be passed through a Parcel. Unknown JSON keys are ignored, and null fields are left out when
 * writing JSON. getPositionById finds a listing's index by its ID.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECPrismRelatedListings extends ECDataModel implements Parcelable {

    @JsonProperty("ccode")
    private String ccode;
    @JsonProperty("total")
    private int total;
    /**
     * Starts as an empty list, so it is non-null unless a setter, JSON or the parcel supplies
     * null.
     */
    @JsonProperty("listings")
    private List<ECPrismRelatedListing> listings = new ArrayList<>();

    public ECPrismRelatedListings() {
        super();
    }

    @JsonProperty("ccode")
    public String getCcode() {
        return ccode;
    }

    @JsonProperty("ccode")
    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    @JsonProperty("total")
    public Integer getTotal() {
        return total;
    }

    @JsonProperty("total")
    public void setTotal(Integer total) {
        this.total = total;
    }

    @JsonProperty("listings")
    public List<ECPrismRelatedListing> getListings() {
        return listings;
    }

    @JsonProperty("listings")
    public void setListings(List<ECPrismRelatedListing> listings) {
        this.listings = listings;
    }

    public @JsonIgnore
    int getPositionById(String listingId) {
        // Returns -1 early for a null or empty ID (TextUtils.isEmpty) or when ArrayUtils.isEmpty
        // reports the listings empty.
        if (ArrayUtils.isEmpty(getListings())
                || TextUtils.isEmpty(listingId)) {
            return -1;
        }

        for (int i = 0; i < getListings().size(); ++i) {
            // equals is called on the argument, so listings with a null ID are simply not matched.
            // The first match wins: for IDs x, y, y, the ID "y" gives 1.
            if (listingId.equals(getListings().get(i).getId())) {
                return i;
            }
        }

        return -1;
    }

    public static final Creator<ECPrismRelatedListings> CREATOR = new Creator<ECPrismRelatedListings>() {
        @Override
        public ECPrismRelatedListings createFromParcel(Parcel source) {
            return new ECPrismRelatedListings(source);
        }

        @Override
        public ECPrismRelatedListings[] newArray(int size) {
            return new ECPrismRelatedListings[size];
        }
    };

    /**
     * Reads ccode, total and listings in the same order writeToParcel writes them.
     */
    protected ECPrismRelatedListings(Parcel in) {
        this.ccode = in.readString();
        this.total = in.readInt();
        this.listings = in.createTypedArrayList(ECPrismRelatedListing.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ccode);
        dest.writeInt(this.total);
        dest.writeTypedList(this.listings);
    }
}
