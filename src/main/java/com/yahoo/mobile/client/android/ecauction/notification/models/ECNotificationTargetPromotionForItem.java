/*
 * A promotion notification target that points at one auction item. Jackson fills aid from JSON,
 * skips unknown fields and leaves null fields out on write. Both the deep-link path and the push
 * path open the product item page for that aid. The class is also Parcelable: it writes the
 * parent's fields first and then aid, so the Parcel constructor must read them back in that same
 * order.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.fragments.ECProductItemFragment;
import com.yahoo.mobile.client.android.ecauction.runnable.AbsDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.runnable.BasicDeepLinkRunnable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECNotificationTargetPromotionForItem extends ECNotificationTargetPromotion implements Parcelable {

    /**
     * Item id handed to ECProductItemFragment.newInstanceWithId. It stays null until setAid, the
     * JSON binding or the Parcel constructor sets it.
     */
    private String aid;

    @Override
    public AbsDeepLinkRunnable getDeepLinkRunnable(ECAuctionActivity activity) {
        // The fragment is built when the runnable is requested, so it uses the aid held at that
        // moment.
        final ECProductItemFragment fragment = ECProductItemFragment.newInstanceWithId(aid);
        return new BasicDeepLinkRunnable(activity, fragment, true);
    }

    @Override
    public AbsDeepLinkRunnable getPushDirectlyRunnable(ECAuctionActivity activity) {
        // A push tap takes the same route as a deep link, so both open the same item page.
        return getDeepLinkRunnable(activity);
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public ECNotificationTargetPromotionForItem() {
        super();
    }

    protected ECNotificationTargetPromotionForItem(Parcel in) {
        // The parent must read first, because it consumes its own fields in the order its
        // writeToParcel wrote them, which leaves aid as the next string.
        super(in);
        this.aid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's fields so the Parcel constructor reads it back last.
        dest.writeString(this.aid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild instances and arrays when the object is unparcelled.
     */
    public static final Parcelable.Creator<ECNotificationTargetPromotionForItem> CREATOR = new Parcelable.Creator<ECNotificationTargetPromotionForItem>() {
        @Override
        public ECNotificationTargetPromotionForItem createFromParcel(Parcel source) {
            return new ECNotificationTargetPromotionForItem(source);
        }

        @Override
        public ECNotificationTargetPromotionForItem[] newArray(int size) {
            return new ECNotificationTargetPromotionForItem[size];
        }
    };
}
