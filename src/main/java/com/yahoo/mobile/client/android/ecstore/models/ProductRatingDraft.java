/*
 * Holds a saved product review draft: text, score, product id, user id and save time. Drafts are
 * matched by product id and user id only. It is Parcelable, and the writer and reader handle the
 * five fields in the same order.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

public class ProductRatingDraft implements Parcelable {
    @NonNull
    public String description;
    public float reviewPoint;
    @NonNull
    public String productId;
    public long savedTimeMills;
    @NonNull
    public String yid;

    @Keep
    public ProductRatingDraft() {}

    public ProductRatingDraft(@NonNull String description, @NonNull String productId, @NonNull String yid,
            float reviewPoint, long time) {
        this.description = description;
        this.yid = yid;
        this.productId = productId;
        this.reviewPoint = reviewPoint;
        savedTimeMills = time;
    }

    public boolean equalTo(ProductRatingDraft anotherRatingDraft) {
        return anotherRatingDraft != null && equalTo(anotherRatingDraft.productId, anotherRatingDraft.yid);
    }

    /**
     * Compares only yid and productId, not text, score or time, so two drafts for the same product
     * and user match even when their contents differ. yid must be set, or the call throws.
     */
    public boolean equalTo(String theProductId, String theYid) {
        return yid.equals(theYid) && productId.equals(theProductId);
    }

    /**
     * Copies each field into this instance, so existing references to it see the new values. The
     * argument must not be null.
     */
    public void set(ProductRatingDraft ratingDraft) {
        description = ratingDraft.description;
        yid = ratingDraft.yid;
        productId = ratingDraft.productId;
        reviewPoint = ratingDraft.reviewPoint;
        savedTimeMills = ratingDraft.savedTimeMills;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        dest.writeString(this.yid);
        dest.writeString(this.productId);
        dest.writeFloat(this.reviewPoint);
        dest.writeLong(this.savedTimeMills);
    }

    protected ProductRatingDraft(Parcel in) {
        this.description = in.readString();
        this.yid = in.readString();
        this.productId = in.readString();
        this.reviewPoint = in.readFloat();
        this.savedTimeMills = in.readLong();
    }

    public static final Parcelable.Creator<ProductRatingDraft> CREATOR
            = new Parcelable.Creator<ProductRatingDraft>() {
        @Override
        public ProductRatingDraft createFromParcel(Parcel source) {
            return new ProductRatingDraft(source);
        }

        @Override
        public ProductRatingDraft[] newArray(int size) {
            return new ProductRatingDraft[size];
        }
    };
}
