/*
 * Models a browsed-item notification, parsed from JSON and carried as a Parcel, that opens the
 * item page for its listing whether tapped or pushed directly. The title and description are the
 * server's alert and content text, and the instrumentation title appends oid to the title.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.fragments.ECProductItemFragment;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.runnable.AbsDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.runnable.BasicDeepLinkRunnable;

/**
 * Unknown JSON properties are ignored, and null fields are omitted when serializing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECNotificationBrowsedItem extends ECNotificationModel implements Parcelable {
    private String content;
    /**
     * In this class, oid is read only by getInstrumentationTitle.
     */
    private String oid;
    private String listingId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getListingId() {
        return listingId;
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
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
        return 10;
    }

    @Override
    public boolean canNotifyUser() {
        // Checks the notification setting identified by the fixed value 256.
        return ECNotificationManager.getInstance().isNotificationEnabled(256);
    }

    @Override
    public AbsDeepLinkRunnable getDeepLinkRunnable(ECAuctionActivity activity) {
        ECProductItemFragment itemFragment = ECProductItemFragment.newInstanceWithId(listingId);
        // Opens the product item page for listingId, passing true as the third argument where the
        // bidding notification passes false.
        return new BasicDeepLinkRunnable(activity, itemFragment, true);
    }

    @Override
    public AbsDeepLinkRunnable getPushDirectlyRunnable(ECAuctionActivity activity) {
        // A push reuses the same target as a tap.
        return getDeepLinkRunnable(activity);
    }

    @Override
    public String getInstrumentationTitle() {
        // Joins the title and oid with a semicolon: alert "Deal" and oid "42" give "Deal;42".
        // String concatenation turns a null oid into "null".
        return getTitle() + ";" + getOid();
    }

    public ECNotificationBrowsedItem() {

    }

    /**
     * Reads content, oid and listingId in the order writeToParcel writes them, after the
     * superclass's fields.
     */
    protected ECNotificationBrowsedItem(Parcel in) {
        super(in);

        content = in.readString();
        oid = in.readString();
        listingId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first, to match super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);

        dest.writeString(content);
        dest.writeString(oid);
        dest.writeString(listingId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<ECNotificationBrowsedItem> CREATOR = new Creator<ECNotificationBrowsedItem>() {
        @Override
        public ECNotificationBrowsedItem createFromParcel(Parcel in) {
            return new ECNotificationBrowsedItem(in);
        }

        @Override
        public ECNotificationBrowsedItem[] newArray(int size) {
            return new ECNotificationBrowsedItem[size];
        }
    };


}
