/*
 * Represents one entry in a hot-hit ranking. Most fields come straight from JSON as text,
 * including the sold amount and page views, which are strings rather than numbers. The listing
 * field is excluded from JSON on the field, the getter and the setter. It is filled only through
 * setListing once the product detail has been fetched. It still travels through Parcel, written
 * last after the seven strings, so a parcelled entry keeps its detail.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * One entry of a hot-hit ranking: the listing id (mid), its title and pictures, and its weekly
 * sold amount and page views. The product detail is fetched separately and attached with
 * {@link #setListing(ECProductDetail)}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECHotHitsRankingListing extends ECDataModel implements Parcelable {
    private String mid;
    private String title;
    private String thumb;
    private String image;
    /**
     * Stored as the text the API sends; any parsing into a number happens in the code that reads
     * it.
     */
    private String amount;
    private String pageView;
    /** The change of rank since the last list: "new", or a signed number of places. */
    private String updown;
    /**
     * Neither filled by Jackson nor written by it; it stays null until setListing attaches a
     * fetched detail.
     */
    @JsonIgnore
    private ECProductDetail listing;

    public ECHotHitsRankingListing() {
    }

    public String getUpdown() {
        return updown;
    }

    public void setUpdown(String updown) {
        this.updown = updown;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPageView() {
        return pageView;
    }

    public void setPageView(String pageView) {
        this.pageView = pageView;
    }

    @JsonIgnore
    public ECProductDetail getListing() {
        return listing;
    }

    @JsonIgnore
    public void setListing(ECProductDetail listing) {
        this.listing = listing;
    }

    protected ECHotHitsRankingListing(Parcel in) {
        // Read order mirrors writeToParcel.
        this.mid = in.readString();
        this.title = in.readString();
        this.thumb = in.readString();
        this.image = in.readString();
        this.amount = in.readString();
        this.pageView = in.readString();
        this.updown = in.readString();
        // Uses ECProductDetail's class loader to find its CREATOR. A listing that was null when
        // written reads back as null.
        this.listing = in.readParcelable(ECProductDetail.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mid);
        dest.writeString(this.title);
        dest.writeString(this.thumb);
        dest.writeString(this.image);
        dest.writeString(this.amount);
        dest.writeString(this.pageView);
        dest.writeString(this.updown);
        // Written last, so the reader must take the seven strings before the parcelable. A null
        // listing is written as a null marker.
        dest.writeParcelable(this.listing, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * ECHotHit uses this CREATOR to rebuild its listings with createTypedArrayList.
     */
    public static final Parcelable.Creator<ECHotHitsRankingListing> CREATOR = new Parcelable.Creator<ECHotHitsRankingListing>() {
        @Override
        public ECHotHitsRankingListing createFromParcel(Parcel source) {
            return new ECHotHitsRankingListing(source);
        }

        @Override
        public ECHotHitsRankingListing[] newArray(int size) {
            return new ECHotHitsRankingListing[size];
        }
    };
}
