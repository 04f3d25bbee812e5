/*
 * Models a bidding notification, parsed from JSON and carried as a Parcel, that opens the
 * listing's item page when tapped or pushed directly. Its action buttons depend on the raw notify
 * type string. getActions builds them, and getActionDeepLinkRunnable maps the tapped button's
 * index back to a target, so both switches must handle the same strings at matching positions. The
 * title and description are the server's alert and content text as received.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.fragments.ECMainCartFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECProductItemFragment;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.runnable.AbsDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.runnable.BasicDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.runnable.BidPanelDeepLinkRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * Unknown JSON properties are ignored, and null fields are omitted when serializing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECNotificationBidding extends ECNotificationModel implements Parcelable {
    private String content;
    private String listingId;
    private String sellerScreenName;

    @Override
    public boolean canNotifyUser() {
        // Checks the notification setting identified by the fixed value 64.
        return ECNotificationManager.getInstance().isNotificationEnabled(64);
    }

    @Override
    public AbsDeepLinkRunnable getDeepLinkRunnable(ECAuctionActivity activity) {
        // Every bidding notification opens the item page for listingId, whatever its notify type.
        ECProductItemFragment itemFragment = ECProductItemFragment.newInstanceWithId(listingId);
        return new BasicDeepLinkRunnable(activity, itemFragment, false);
    }

    @Override
    public AbsDeepLinkRunnable getActionDeepLinkRunnable(ECAuctionActivity activity, int actionIndex) {
        AbsDeepLinkRunnable dRunnable = null;

        if (!TextUtils.isEmpty(getNotifyType())) {
            // Switches on the raw notify type string. Strings not listed here give null.
            switch (getNotifyType()) {
                // Outbid and upcoming-end notifications have one bid button, so only index 0 opens
                // the bid panel for the listing. Other indexes give null.
                case "buyerBiddingOutBid":
                case "buyerBidUpcomingEnded":
                    if (actionIndex == 0) {
                        // show bid dialog
                        dRunnable = new BidPanelDeepLinkRunnable(activity, listingId, false);
                    }
                    break;
                // A won bid's single button, at index 0, opens the cart. The cart fragment takes
                // no listing, so listingId is not used here.
                case "buyerBidWon":
                    if (actionIndex == 0) {
                        ECMainCartFragment cartFragment = ECMainCartFragment.newInstance();
                        dRunnable = new BasicDeepLinkRunnable(activity, cartFragment, false);
                    }
                    break;
            }
        }

        return dRunnable;
    }

    @Override
    public AbsDeepLinkRunnable getPushDirectlyRunnable(ECAuctionActivity activity) {
        // A push opens the same item page as a tap.
        return getDeepLinkRunnable(activity);
    }

    @Override
    public List<NotificationAction> getActions() {
        Resources appRes = ECAuctionApplication.getAppContext().getResources();

        List<NotificationAction> actionList = new ArrayList<>();
        // As in getActionDeepLinkRunnable, an empty notify type gives no actions.
        if (TextUtils.isEmpty(getNotifyType())) {
            return actionList;
        }
        // Each case adds exactly one button, so 0 is the only index that getActionDeepLinkRunnable
        // acts on.
        switch (getNotifyType()) {
            case "buyerBiddingOutBid":
            case "buyerBidUpcomingEnded":
                actionList.add(new NotificationAction(appRes.getString(R.string.bid_notify_action_bid),
                        R.drawable.icon_bid));
                break;
            case "buyerBidWon":
                actionList.add(new NotificationAction(appRes.getString(R.string.bid_notify_action_checkout),
                        R.drawable.icon_shoppingcart));
                break;
        }

        return actionList;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getTitle() {
        return alert;
    }

    @Override
    public String getDescription() {
        // Shows the server's content text as is, with no template and no formatting.
        return content;
    }

    @Override
    public int getNotificationId() {
        // Fixed id, the same for every notification of this class.
        return 7;
    }

    public String getListingId() {
        return listingId;
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public String getSellerScreenName() {
        return sellerScreenName;
    }

    public void setSellerScreenName(String sellerScreenName) {
        this.sellerScreenName = sellerScreenName;
    }

    public ECNotificationBidding() {

    }

    /**
     * Reads the three strings in the order writeToParcel writes them, after the superclass's
     * fields.
     */
    protected ECNotificationBidding(Parcel in) {
        super(in);

        content = in.readString();
        listingId = in.readString();
        sellerScreenName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first, to match super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);

        dest.writeString(content);
        dest.writeString(listingId);
        dest.writeString(sellerScreenName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<ECNotificationBidding> CREATOR = new Creator<ECNotificationBidding>() {
        @Override
        public ECNotificationBidding createFromParcel(Parcel in) {
            return new ECNotificationBidding(in);
        }

        @Override
        public ECNotificationBidding[] newArray(int size) {
            return new ECNotificationBidding[size];
        }
    };
}
