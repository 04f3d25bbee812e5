/*
 * Abstract base for notification payloads that Jackson reads from JSON, skipping unknown keys and
 * leaving nulls out when writing, and that travel between components as Parcels. It holds four
 * shared strings and derives two values from them: the notification type from notifyType and the
 * buyer or seller view from viewAs. Subclasses must supply the title, description, notification id
 * and canNotifyUser. They may override the deep link, action and icon hooks, whose defaults here
 * return null, the white launcher icon, or the title. Subclasses also owe describeContents and a
 * CREATOR, which this abstract class does not declare.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.runnable.AbsDeepLinkRunnable;

import java.util.List;

/**
 * Base of the older notification models (bargain, bidding, message board, listing Q&A, ...), the
 * other-version twin of {@link NotificationModel}: read from JSON with Jackson and passed between
 * components as a Parcelable. Subclasses read and write their own fields after the ones here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class ECNotificationModel implements Parcelable {
    protected String notifyType;
    protected String ecid;
    protected String alert;
    protected String viewAs;

    public ECNotificationModel() {
    }

    /**
     * Read order mirrors writeToParcel.
     */
    protected ECNotificationModel(Parcel in) {
        notifyType = in.readString();
        ecid = in.readString();
        alert = in.readString();
        viewAs = in.readString();
    }

    public abstract boolean canNotifyUser();

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract int getNotificationId();

    public AbsDeepLinkRunnable getDeepLinkRunnable(ECAuctionActivity activity) {
        return null;
    }

    /**
     * A direct push opens the same target as the deep link by default, so overriding
     * getDeepLinkRunnable changes both unless this is overridden too.
     */
    public AbsDeepLinkRunnable getPushDirectlyRunnable(ECAuctionActivity activity) {
        return getDeepLinkRunnable(activity);
    }

    /**
     * Gives null for every actionIndex unless a subclass overrides it.
     */
    public AbsDeepLinkRunnable getActionDeepLinkRunnable(ECAuctionActivity activity, int actionIndex) {
        return null;
    }

    @JsonIgnore
    public List<NotificationAction> getActions() {
        return null;
    }

    @JsonIgnore
    public int getSmallIcon() {
        return R.drawable.auc_notification_launcher_white;
    }

    /**
     * Defaults to getTitle, so a subclass overrides it only when the tracked title should differ.
     */
    @JsonIgnore
    public String getInstrumentationTitle() {
        return getTitle();
    }

    /**
     * Never null: an unmatched notifyType gives NOTIFICATION_UNKNOWN.
     */
    @JsonIgnore
    public ECNotificationManager.NOTIFICATION_TYPE getNotificationType() {
        // Passing null as the fallback lets the next line tell a miss apart from a real match.
        ECNotificationManager.NOTIFICATION_TYPE type = ECNotificationManager.getEnumType(notifyType, null);
        return type == null ? ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_UNKNOWN : type;
    }

    /**
     * Only the exact string "0" means buyer; anything else is the seller's side.
     */
    @JsonIgnore
    public ECConstants.MY_AUCTION_VIEW_TYPE getViewType() {
        // Calling equals on the literal keeps a null viewAs from throwing; null lands on SELLER.
        return "0".equals(viewAs) ? ECConstants.MY_AUCTION_VIEW_TYPE.BUYER : ECConstants.MY_AUCTION_VIEW_TYPE.SELLER;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    public String getEcid() {
        return ecid;
    }

    public void setEcid(String ecid) {
        this.ecid = ecid;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getViewAs() {
        return viewAs;
    }

    public void setViewAs(String viewAs) {
        this.viewAs = viewAs;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these four strings go into the Parcel; the JSON annotations have no effect on the
        // Parcel form.
        dest.writeString(notifyType);
        dest.writeString(ecid);
        dest.writeString(alert);
        dest.writeString(viewAs);
    }
}
