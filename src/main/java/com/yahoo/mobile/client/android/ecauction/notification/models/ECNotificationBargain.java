/*
 * Models a bargaining notification that is parsed from JSON and carried as a Parcel, and turns its
 * notification type and view type into text, action buttons and navigation targets. getActions
 * builds the button list, and getActionDeepLinkRunnable maps a tapped button's position back to a
 * runnable, so the two switches must list the same types with buttons in the same order. Opening
 * the notification goes through getDeepLinkRunnable or getPushDirectlyRunnable. Both send a
 * buyer's pending-checkout notification to the checkout screen and everything else to the bargain
 * panel. Parcel reading and writing share one fixed field order, after the superclass's part.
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
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.fragments.ECBargainPanelDialogFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECCheckOutFragment;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.runnable.AbsDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.runnable.BargainPanelDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.runnable.BasicDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.runnable.BasicWith2LcDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Unknown JSON properties are skipped, so extra server fields do not fail parsing. Null fields are
 * left out when the object is written back to JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECNotificationBargain extends ECNotificationModel implements Parcelable {
    private String content;
    private String price;
    private String listingId;
    private String sellerScreenName;
    /**
     * Stays 0 when the JSON carries no bargain id. It is passed, with listingId or
     * sellerScreenName, to every screen this class opens.
     */
    private int bargainId;

    private String nickName;
    private String listingTitle;
    /**
     * getDescription compares this with CONTENT_TYPE_IMAGE and CONTENT_TYPE_STICKER to choose the
     * message template. Any other value, null included, is treated as text.
     */
    private String contentType;

    public static final String CONTENT_TYPE_IMAGE = "image";
    public static final String CONTENT_TYPE_STICKER = "sticker";

    @Override
    public boolean canNotifyUser() {
        // Asks the notification manager whether the setting identified by the fixed value 16 is
        // on.
        return ECNotificationManager.getInstance().isNotificationEnabled(16);
    }

    @Override
    public AbsDeepLinkRunnable getDeepLinkRunnable(ECAuctionActivity activity) {
        AbsDeepLinkRunnable dRunnable;

        // A buyer on a pending-checkout notification goes straight to checkout for this seller and
        // bargain. Every other type or view, the seller's included, opens the bargain panel with a
        // null initial action.
        if (ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_PENDING_CHECKOUT.equals(getNotificationType())
                && ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(getViewType())) {
            ECCheckOutFragment checkOutFragment = ECCheckOutFragment.newInstance(sellerScreenName, bargainId);
            dRunnable = new BasicDeepLinkRunnable(activity, checkOutFragment, false);

        } else {
            dRunnable = new BargainPanelDeepLinkRunnable(activity, listingId, getViewType(), bargainId, null, true);
        }

        return dRunnable;
    }

    @Override
    public AbsDeepLinkRunnable getActionDeepLinkRunnable(ECAuctionActivity activity, int actionIndex) {
        AbsDeepLinkRunnable dRunnable = null;

        // The guard tests the notify type string but the switch uses getNotificationType. With an
        // empty notify type the method returns null.
        if (!TextUtils.isEmpty(getNotifyType())) {
            switch (getNotificationType()) {
                // actionIndex is the position of the tapped button in the list from getActions.
                // For this type, 0 is the new-price button and 1 is the accept button. Any other
                // index leaves the result null.
                case NOTIFICATION_BARGAIN_INITIAL:
                    if (actionIndex == 0) {
                        // new price
                        dRunnable = new BargainPanelDeepLinkRunnable(activity, listingId, getViewType(), bargainId, ECBargainPanelDialogFragment.InitAction.MODIFY_PRICE, true);

                    } else if (actionIndex == 1) {
                        // accept price
                        dRunnable = new BargainPanelDeepLinkRunnable(activity, listingId, getViewType(), bargainId, ECBargainPanelDialogFragment.InitAction.ACCEPT_PRICE, true);
                    }

                    break;
                // Only a buyer gets a runnable here, and any actionIndex opens checkout, because
                // getActions gives the buyer a single checkout button. A seller gets null.
                case NOTIFICATION_BARGAIN_ACCEPT:
                    if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(getViewType())) {
                        ECCheckOutFragment checkOutFragment = ECCheckOutFragment.newInstance(sellerScreenName, bargainId);
                        dRunnable = new BasicDeepLinkRunnable(activity, checkOutFragment, false);
                    }

                    break;
                // Each of the two reject cases has one recreate button in getActions. Whatever the
                // index, both open the bargain panel set to start a new bargain.
                case NOTIFICATION_BARGAIN_SELLER_REJECT:
                case NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_BUYER:
                    dRunnable = new BargainPanelDeepLinkRunnable(activity, listingId, getViewType(), bargainId, ECBargainPanelDialogFragment.InitAction.OPEN_NEW_BARGAIN, true);
                    break;
            }
        }

        // Null when the notify type is empty, when the notification type has no case above, or
        // when the index or view type does not match.
        return dRunnable;
    }

    @Override
    public AbsDeepLinkRunnable getPushDirectlyRunnable(ECAuctionActivity activity) {
        AbsDeepLinkRunnable dRunnable;

        // Makes the same choice as getDeepLinkRunnable, but uses BasicWith2LcDeepLinkRunnable and
        // the bargain panel's seven-argument constructor, each with an extra true flag.
        if (ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_BARGAIN_PENDING_CHECKOUT.equals(getNotificationType())
                && ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(getViewType())) {
            ECCheckOutFragment checkOutFragment = ECCheckOutFragment.newInstance(sellerScreenName, bargainId);
            dRunnable = new BasicWith2LcDeepLinkRunnable(activity, checkOutFragment, true);

        } else {
            dRunnable = new BargainPanelDeepLinkRunnable(activity, listingId, getViewType(), bargainId, null, true, true);
        }

        return dRunnable;
    }

    @Override
    public List<NotificationAction> getActions() {
        // Labels are loaded through the application context, not an activity.
        Resources appRes = ECAuctionApplication.getAppContext().getResources();

        List<NotificationAction> actionList = new ArrayList<>();

        // The order of adds is the index order that getActionDeepLinkRunnable expects. Unlisted
        // types, and the accept type for a seller, give an empty list.
        switch (getNotificationType()) {
            case NOTIFICATION_BARGAIN_INITIAL:
                actionList.add(new NotificationAction(appRes.getString(R.string.bargain_notification_action_new_price),
                        R.drawable.icon_notification_action_bargain));
                actionList.add(new NotificationAction(appRes.getString(R.string.bargain_notification_action_accept),
                        R.drawable.icon_notification_action_bargain_accept));
                break;

            case NOTIFICATION_BARGAIN_ACCEPT:
                if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(getViewType())) {
                    actionList.add(new NotificationAction(appRes.getString(R.string.bargain_notification_action_checkout),
                            R.drawable.icon_shoppingcart));
                }
                break;
            case NOTIFICATION_BARGAIN_SELLER_REJECT:
                actionList.add(new NotificationAction(appRes.getString(R.string.bargain_notification_action_recreate_bargain),
                        R.drawable.icon_notification_action_bargain));
                break;
            case NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_BUYER:
                actionList.add(new NotificationAction(appRes.getString(R.string.bargain_notification_action_recreate_bargain),
                        R.drawable.icon_notification_action_bargain));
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        // Stores the price in the form StringUtils.convertToIntPriceString returns. Jackson goes
        // through this setter when parsing, but the Parcel constructor assigns the field directly,
        // so a parcelled price is not converted a second time.
        this.price = StringUtils.convertToIntPriceString(price);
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

    public int getBargainId() {
        return bargainId;
    }

    public void setBargainId(int bargainId) {
        this.bargainId = bargainId;
    }

    @Override
    public String getTitle() {
        // alert is a field inherited from the superclass chain.
        return alert;
    }

    @Override
    public String getDescription() {
        Resources appRes = ECAuctionApplication.getAppContext().getResources();

        // Unlisted notification types return this empty string.
        String strContent = "";

        switch (getNotificationType()) {
            case NOTIFICATION_BARGAIN_INITIAL:
                strContent = appRes.getString(R.string.notification_bargain_initial, nickName, listingTitle, price);
                break;
            case NOTIFICATION_BARGAIN_ACCEPT:
                strContent = appRes.getString(R.string.notification_bargain_accept, nickName, listingTitle, price);
                break;
            case NOTIFICATION_BARGAIN_SELLER_REJECT:
                strContent = appRes.getString(R.string.notification_bargain_seller_reject, nickName, listingTitle, price);
                break;

            case NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_BUYER:
                // The buyer's auto-reject template takes only the price. The other templates also
                // take the nickname and the listing title.
                strContent = appRes.getString(R.string.notification_bargain_auto_reject_for_buyer, price);
                break;
            case NOTIFICATION_BARGAIN_BUYER_CANCEL:
                strContent = appRes.getString(R.string.notification_bargain_buyer_cancel, nickName, listingTitle, price);
                break;
            case NOTIFICATION_BARGAIN_AUTO_REJECT_FOR_SELLER:
                strContent = appRes.getString(R.string.notification_bargain_auto_reject_for_seller, nickName, listingTitle, price);
                break;
            case NOTIFICATION_BARGAIN_NEW_MESSAGE:
                // Images and stickers use the non-text template. For example, contentType
                // "sticker" picks notification_bargain_new_message_non_text, while "text" or null
                // picks notification_bargain_new_message. Both templates get nickName and content.
                strContent = !(CONTENT_TYPE_IMAGE.equals(contentType) || CONTENT_TYPE_STICKER.equals(contentType)) ?
                        appRes.getString(R.string.notification_bargain_new_message, nickName, content) : appRes.getString(R.string.notification_bargain_new_message_non_text, nickName, content);
                break;
            case NOTIFICATION_BARGAIN_SELLER_NEW_OFFERING:
            case NOTIFICATION_BARGAIN_BUYER_NEW_OFFERING:
                strContent = appRes.getString(R.string.notification_bargain_new_offering, nickName, listingTitle, price);
                break;
            case NOTIFICATION_BARGAIN_PENDING_CHECKOUT:
                // Pending checkout and overdue checkout show the server-sent content unchanged, so
                // they return null if content was never set.
                strContent = getContent();
                break;
            case NOTIFICATION_BARGAIN_CHECKOUT_OVERDUE:
                strContent = getContent();
                break;
            case NOTIFICATION_BARGAIN_CANCEL_MERCHANDISE:
                strContent = appRes.getString(R.string.notification_bargain_cancel_merchandise);
                break;
        }

        return strContent;
    }

    @Override
    public int getSmallIcon() {
        return R.drawable.icon_notification_bargain;
    }

    @Override
    public int getNotificationId() {
        // Fixed id, the same for every notification type of this class.
        return 8;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getListingTitle() {
        return listingTitle;
    }

    public void setListingTitle(String listingTitle) {
        this.listingTitle = listingTitle;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public ECNotificationBargain() {

    }

    /**
     * Reads in exactly the order writeToParcel writes, after the superclass's own fields. Changing
     * one side without the other misreads every later field.
     */
    protected ECNotificationBargain(Parcel in) {
        super(in);

        content = in.readString();
        price = in.readString();
        listingId = in.readString();
        sellerScreenName = in.readString();
        // bargainId is the only int and sits between the strings, so it must be read with readInt
        // at this same position.
        bargainId = in.readInt();
        nickName = in.readString();
        listingTitle = in.readString();
        contentType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, because the Parcel constructor calls super(in) before
        // reading these fields.
        super.writeToParcel(dest, flags);

        dest.writeString(content);
        dest.writeString(price);
        dest.writeString(listingId);
        dest.writeString(sellerScreenName);
        dest.writeInt(bargainId);
        dest.writeString(nickName);
        dest.writeString(listingTitle);
        dest.writeString(contentType);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android's Parcelable mechanism looks up this static CREATOR to rebuild instances through the
     * Parcel constructor.
     */
    public static final Creator<ECNotificationBargain> CREATOR = new Creator<ECNotificationBargain>() {
        @Override
        public ECNotificationBargain createFromParcel(Parcel in) {
            return new ECNotificationBargain(in);
        }

        @Override
        public ECNotificationBargain[] newArray(int size) {
            return new ECNotificationBargain[size];
        }
    };
}
