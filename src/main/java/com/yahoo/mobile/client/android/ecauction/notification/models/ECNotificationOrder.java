/*
 * Models an order notification that is read from JSON by Jackson and passed between Android
 * components as a Parcelable. The inherited viewType decides whether the order screens open in
 * buyer or seller mode, and notifyType picks the small icon. The title is the inherited alert text
 * and the body is content. The Parcel constructor must read the six strings in exactly the order
 * writeToParcel writes them, after the superclass part.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.fragments.ECMyOrderDetailFragment;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.runnable.AbsDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.runnable.BasicWith2LcDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.runnable.OrderDetailDeepLinkRunnable;

/**
 * Unknown JSON keys are skipped instead of causing a failure, and null fields are left out when
 * the object is written back to JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECNotificationOrder extends ECNotificationModel implements Parcelable {

    private String orderId;
    private String content;
    private String orderCreateTime;
    private String orderDeliverTime;
    private String cvsDeadlineTime;
    private String applyDeadlineTime;

    @Override
    public boolean canNotifyUser() {
        // Asks the shared ECNotificationManager singleton whether notifications under flag 8 are
        // enabled; the rating model asks with 32 and the promotion models with 1.
        return ECNotificationManager.getInstance().isNotificationEnabled(8);
    }

    @Override
    public String getTitle() {
        return this.alert;
    }

    @Override
    public String getDescription() {
        return this.content;
    }

    @Override
    public int getNotificationId() {
        // Fixed id 2 for every order notification, different from the ids 3, 4 and 6 used by the
        // other models here.
        return 2;
    }

    @Override
    public AbsDeepLinkRunnable getDeepLinkRunnable(ECAuctionActivity currentActivity) {
        // Only a viewType equal to BUYER opens the buyer view of the order detail; any other
        // value, null included, falls to the seller view.
        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(this.getViewType())) {
            return new OrderDetailDeepLinkRunnable(currentActivity, this.orderId, ECConstants.OrderViewType.BUYER, true);
        } else {
            return new OrderDetailDeepLinkRunnable(currentActivity, this.orderId, ECConstants.OrderViewType.SELLER, true);
        }
    }

    @Override
    public AbsDeepLinkRunnable getPushDirectlyRunnable(ECAuctionActivity currentActivity) {
        ECMyOrderDetailFragment fragment;
        // Uses the same buyer-or-seller rule as the deep link, but builds the detail fragment here
        // in ORDER_LIST page mode and wraps it so it is pushed directly.
        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(this.getViewType())) {
            fragment = ECMyOrderDetailFragment.newInstance(ECMyOrderDetailFragment.PageType.ORDER_LIST,
                    ECConstants.OrderViewType.BUYER, this.orderId);
        } else {
            fragment = ECMyOrderDetailFragment.newInstance(ECMyOrderDetailFragment.PageType.ORDER_LIST,
                    ECConstants.OrderViewType.SELLER, this.orderId);
        }
        return new BasicWith2LcDeepLinkRunnable(currentActivity, fragment, true);
    }

    @Override
    public int getSmallIcon() {
        // Both order-submission types get the order icon; every other notifyType, including null,
        // gets the shipping icon.
        if ("submitOrderSuccess".equals(this.getNotifyType())
                || "submitCVSOrderSuccess".equals(this.getNotifyType())) {
            return R.drawable.notification_order;
        } else {
            return R.drawable.notification_shipping;
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public String getOrderDeliverTime() {
        return orderDeliverTime;
    }

    public void setOrderDeliverTime(String orderDeliverTime) {
        this.orderDeliverTime = orderDeliverTime;
    }

    public String getCvsDeadlineTime() {
        return cvsDeadlineTime;
    }

    public void setCvsDeadlineTime(String cvsDeadlineTime) {
        this.cvsDeadlineTime = cvsDeadlineTime;
    }

    public String getApplyDeadlineTime() {
        return applyDeadlineTime;
    }

    public void setApplyDeadlineTime(String applyDeadlineTime) {
        this.applyDeadlineTime = applyDeadlineTime;
    }

    protected ECNotificationOrder(Parcel in) {
        // Superclass fields are read first, mirroring writeToParcel; a new field must be appended
        // at the same position in both methods, or later reads shift onto the wrong values.
        super(in);
        orderId = in.readString();
        content = in.readString();
        orderCreateTime = in.readString();
        orderDeliverTime = in.readString();
        cvsDeadlineTime = in.readString();
        applyDeadlineTime = in.readString();
    }

    /**
     * No-argument constructor so Jackson can create the object before filling it through the
     * setters.
     */
    public ECNotificationOrder() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(orderId);
        dest.writeString(content);
        dest.writeString(orderCreateTime);
        dest.writeString(orderDeliverTime);
        dest.writeString(cvsDeadlineTime);
        dest.writeString(applyDeadlineTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel;
     * createFromParcel delegates to the protected constructor.
     */
    public static final Parcelable.Creator<ECNotificationOrder> CREATOR = new Parcelable.Creator() {
        public ECNotificationOrder createFromParcel(Parcel in) {
            return new ECNotificationOrder(in);
        }

        public ECNotificationOrder[] newArray(int size) {
            return new ECNotificationOrder[size];
        }
    };

}
