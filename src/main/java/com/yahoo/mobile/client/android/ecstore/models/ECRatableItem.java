/*
 * Describes a purchased item that may be reviewed, with its order stage, product, store, existing
 * reviews and an optional draft, and derives its review state from them. It is Parcelable, so
 * writeToParcel and the Parcel constructor must handle fields in exactly the same order and types,
 * because the parcel carries no field names. Nullable list and store fields are preceded by an int
 * presence flag, so the reader knows whether to read them.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ECRatableItem extends ECDataModel implements Parcelable {
    public int orderStage;
    public long orderStageAppliedTime;
    public long shippingTime;
    public ECStore store;
    public int masterSpecId;
    public String transactionId;
    public String reviewId;
    public List<MyReview> review;
    public String productId;
    public String productName;
    public int productSpecId;
    public String masterProductId;
    public int price;
    public int quantity;
    public String imageUrl;
    public String orderId;
    public String productSpecName;
    public boolean reviewable;
    public DraftProductReview draft;

    public ECRatableItem() {
    }

    public boolean hasDraft() {
        return draft != null;
    }

    // Order stages below 30 have not been delivered yet
    public boolean isNotDeliver() {
        return orderStage < 30;
    }

    /**
     * True once the stage is 30 or higher but reviewing is no longer allowed. For example, stage
     * 40 with reviewable false is out of date, while stage 20 counts as not delivered instead.
     */
    public boolean isOutOfDate() {
        return orderStage >= 30 && !reviewable;
    }

    /**
     * A null review list and an empty one both count as not rated.
     */
    public boolean isRated() {
        return (review != null && !review.isEmpty());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(masterProductId);
        dest.writeInt(masterSpecId);
        dest.writeString(orderId);
        dest.writeInt(quantity);
        dest.writeInt(orderStage);
        dest.writeLong(orderStageAppliedTime);
        dest.writeLong(shippingTime);
        dest.writeString(reviewId);
        dest.writeString(productName);
        dest.writeInt(productSpecId);
        dest.writeString(productSpecName);
        dest.writeInt(price);
        dest.writeString(imageUrl);
        dest.writeInt(reviewable ? 1 : 0);
        // Presence flag for review: 1 means a typed list follows, and 0 means nothing follows, so
        // the reader leaves review null.
        dest.writeInt(review != null ? 1 : 0);
        // 因為list<MyReview>是readTypelist,在read的時候也必須是用readtypelist去讀,不能使用readlist去讀,
        // 另外writetyplist這個list也不能為null,要不然在read的時候會開一個size為-1的list,導致錯誤,所以用一個int來做判斷
        if (review != null) {
            dest.writeTypedList(review);
        }
        dest.writeString(transactionId);
        // The store travels as its toString output, which the reader parses back with
        // parseArgument, so the two must stay compatible.
        dest.writeInt(store != null ? 1 : 0);
        if (store != null) {
            dest.writeString(store.toString());
        }
        dest.writeValue(draft);

    }

    /**
     * Reads in the same order that writeToParcel writes. Reordering or adding a field on one side
     * alone misaligns every later read.
     */
    protected ECRatableItem(Parcel in) {
        productId = in.readString();
        masterProductId = in.readString();
        masterSpecId = in.readInt();
        orderId = in.readString();
        quantity = in.readInt();
        orderStage = in.readInt();
        orderStageAppliedTime = in.readLong();
        shippingTime = in.readLong();
        reviewId = in.readString();
        productName = in.readString();
        productSpecId = in.readInt();
        productSpecName = in.readString();
        price = in.readInt();
        imageUrl = in.readString();
        reviewable = in.readInt() == 1 ? true : false;
        if (in.readInt() == 1) {
            review = new ArrayList<MyReview>();
            in.readTypedList(review, MyReview.CREATOR);
        }
        transactionId = in.readString();
        if (in.readInt() == 1) {
            store = ECDataModel.parseArgument(in.readString(), ECStore.class);
        }
        draft = (DraftProductReview) in.readValue(DraftProductReview.class.getClassLoader());
    }

    public static final Creator<ECRatableItem> CREATOR = new Creator<ECRatableItem>() {
        @Override
        public ECRatableItem createFromParcel(Parcel in) {
            return new ECRatableItem(in);
        }

        @Override
        public ECRatableItem[] newArray(int size) {
            return new ECRatableItem[size];
        }
    };

}
