/*
 * Models a push notification about a liked listing, parsed by Jackson and passed between Android
 * components as a Parcelable. Its title and text come from alert and content. Opening it shows the
 * product page for listingId through a BasicDeepLinkRunnable, and the direct-push path reuses the
 * same runnable.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.fragments.ECProductItemFragment;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.runnable.AbsDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.runnable.BasicDeepLinkRunnable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ECNotificationLikedItem extends ECNotificationModel implements Parcelable {
    private String listingId;
    private String content;

    @Override
    public boolean canNotifyUser() {
        // Passes the fixed constant 128 to the singleton manager to ask whether this kind of
        // notification may be shown.
        return ECNotificationManager.getInstance().isNotificationEnabled(128);
    }

    @Override
    public String getTitle() {
        return alert;
    }

    @Override
    public String getDescription() {
        return content;
    }

    @Override
    public int getNotificationId() {
        // The same id is returned for every instance of this class.
        return 9;
    }

    @Override
    public int getSmallIcon() {
        // Overrides the base icon, so liked-listing notifications show their own drawable.
        return R.drawable.icon_notification_liked_listing;
    }


    @Override
    public AbsDeepLinkRunnable getDeepLinkRunnable(final ECAuctionActivity ecAuctionActivity) {
        AbsDeepLinkRunnable ret = null;
        // A null activity or a listingId that is null or has zero length gives a null runnable, so
        // a tap does nothing rather than opening a product page with no id.
        if (ecAuctionActivity != null && !TextUtils.isEmpty(listingId)) {
            ECProductItemFragment fragment = ECProductItemFragment.newInstanceWithId(listingId);
            ret = new BasicDeepLinkRunnable(ecAuctionActivity, fragment, false);
        }
        return ret;
    }

    @Override
    public AbsDeepLinkRunnable getPushDirectlyRunnable(final ECAuctionActivity ecAuctionActivity) {
        return getDeepLinkRunnable(ecAuctionActivity);
    }

    public String getListingId() {
        return listingId;
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ECNotificationLikedItem() {
    }

    /**
     * The order notifyType, ecid, listingId, alert, content must stay identical to writeToParcel;
     * changing one side alone shifts every later field.
     */
    protected ECNotificationLikedItem(Parcel in) {
        super(in);
        this.notifyType = in.readString();
        this.ecid = in.readString();
        this.listingId = in.readString();
        this.alert = in.readString();
        this.content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first, matching the super(in) call that starts the parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.notifyType);
        dest.writeString(this.ecid);
        dest.writeString(this.listingId);
        dest.writeString(this.alert);
        dest.writeString(this.content);
    }

    public static final Creator<ECNotificationLikedItem> CREATOR = new Creator<ECNotificationLikedItem>() {
        public ECNotificationLikedItem createFromParcel(Parcel source) {
            return new ECNotificationLikedItem(source);
        }

        public ECNotificationLikedItem[] newArray(int size) {
            return new ECNotificationLikedItem[size];
        }
    };
}
