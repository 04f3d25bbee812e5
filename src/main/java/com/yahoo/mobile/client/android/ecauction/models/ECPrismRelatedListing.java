/*
 * Holds one related listing that Jackson reads from JSON, skipping unknown keys and leaving null
 * fields out when writing. It also serves as a recommendation item: each RecommendationItem getter
 * hands back one of the four fields, and the type getter always reports the PRISM view-also-view
 * kind. The same four fields travel in a Parcel. writeToParcel writes id, title, imageUrl and then
 * currentPrice, and the Parcel constructor reads them back in that order, so the two must change
 * together.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.yahoo.mobile.client.android.ecauction.fragments.ECProductItemBaseFragment;

/**
 * One PRISM "viewed also viewed" listing of {@link ECPrismRelatedListings}: id, title, picture and
 * current price, shown among the item page's recommendations.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECPrismRelatedListing extends ECDataModel implements Parcelable,
        ECProductItemBaseFragment.RecommendationItem {
    /**
     * These four fields are the whole state, in JSON and in the Parcel; currentPrice defaults to 0
     * when the JSON omits it.
     */
    private String id;
    private String title;
    private String imageUrl;
    private double currentPrice;

    public ECPrismRelatedListing() {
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    @JsonIgnore
    @Override
    public String getRecommendationProductId() {
        return id;
    }

    @JsonIgnore
    @Override
    public String getRecommendationListingProductUrl() {
        // Returns imageUrl, the picture address, as the value of this recommendation getter.
        return imageUrl;
    }

    @JsonIgnore
    @Override
    public String getRecommendationProductTitle() {
        return title;
    }

    @JsonIgnore
    @Override
    public double getRecommendationProductPrice() {
        return currentPrice;
    }

    @JsonIgnore
    @Override
    public RECOMMENDATION_TYPE getRecommendationType() {
        // Constant for every instance, whatever the JSON held.
        return RECOMMENDATION_TYPE.PRISM_VIEW_ALSO_VIEW;
    }

    protected ECPrismRelatedListing(Parcel in) {
        // Read order mirrors writeToParcel.
        this.id = in.readString();
        this.title = in.readString();
        this.imageUrl = in.readString();
        this.currentPrice = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeString accepts null, and the matching readString gives null back, so missing
        // fields stay null after the round trip.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.imageUrl);
        dest.writeDouble(this.currentPrice);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ECPrismRelatedListing> CREATOR = new Creator<ECPrismRelatedListing>() {
        @Override
        public ECPrismRelatedListing createFromParcel(Parcel source) {
            return new ECPrismRelatedListing(source);
        }

        @Override
        public ECPrismRelatedListing[] newArray(int size) {
            return new ECPrismRelatedListing[size];
        }
    };
}
