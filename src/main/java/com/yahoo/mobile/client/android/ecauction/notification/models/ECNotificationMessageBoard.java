/*
 * Models an order message-board push notification, parsed by Jackson and passed between Android
 * components as a Parcelable. The base class's view type decides which side of the board is shown.
 * In the buyer view the text and page come from the seller, and any other view type is treated as
 * the seller view. Opening the notification goes through OrderQADeepLinkRunnable with
 * messageBoardId. The direct-push path needs the signed-in account's ecid to build the detail
 * dialog, and yields no runnable when that ecid is missing.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.fragments.ECMessageBoardDetailDialogFragment;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.runnable.AbsDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.runnable.BasicWith2LcDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.runnable.OrderQADeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ECNotificationMessageBoard extends ECNotificationModel implements Parcelable {
    private String messageBoardId;
    private String messageContent;
    private String type;
    private String storeName;
    private String sellerAvatar;
    private String sellerNickname;
    private String sellerEcid;
    private String buyerAvatar;
    private String buyerNickname;
    private String buyerEcid;

    @Override
    public boolean canNotifyUser() {
        // Passes the fixed constant 4 to the singleton manager to ask whether this kind of
        // notification may be shown.
        return ECNotificationManager.getInstance().isNotificationEnabled(4);
    }

    @Override
    public String getTitle() {
        return alert;
    }

    @Override
    public String getDescription() {
        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(getViewType())) { // buy view, seller msg
            // Gives "storeName : messageContent", for example "shop : Shipped" from storeName
            // "shop" and messageContent "Shipped". If either part is null or empty the text is the
            // empty string, with no partial prefix.
            return (TextUtils.isEmpty(storeName) || TextUtils.isEmpty(messageContent)) ? "" : (storeName + " : " + messageContent);
        }
        else { // seller view, buyer msg
            // Any view type other than BUYER, null included, lands here and uses the buyer's
            // nickname with the same rule for empty parts.
            return (TextUtils.isEmpty(buyerNickname) || TextUtils.isEmpty(messageContent)) ? "" : (buyerNickname + " : " + messageContent);
        }
    }

    @Override
    public int getNotificationId() {
        // The same id is returned for every instance of this class.
        return 1;
    }

    @Override
    public AbsDeepLinkRunnable getDeepLinkRunnable(ECAuctionActivity ecAuctionActivity) {
        AbsDeepLinkRunnable ret;
        // The view type passed to the runnable matches the branch taken in getDescription, so the
        // opened board is the side the text described.
        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(getViewType())) {
            ret = new OrderQADeepLinkRunnable(ecAuctionActivity, "tab_myaccount", messageBoardId, ECConstants.MY_AUCTION_VIEW_TYPE.BUYER, true);
        }
        else {
            ret = new OrderQADeepLinkRunnable(ecAuctionActivity, "tab_myaccount", messageBoardId, ECConstants.MY_AUCTION_VIEW_TYPE.SELLER, true);
        }
        return ret;
    }

    @Override
    public AbsDeepLinkRunnable getPushDirectlyRunnable(final ECAuctionActivity ecAuctionActivity) {
        AbsDeepLinkRunnable ret;
        // The ecid comes from the current account, not from this notification's fields, and the
        // dialog needs it.
        String ecid = ECAccountUtils.getEcid();
        // With no signed-in ecid (null or zero length) the method returns null, so the caller gets
        // no runnable for the direct-push path.
        if (TextUtils.isEmpty(ecid)) {
            return null;
        }

        ECMessageBoardDetailDialogFragment fragment;
        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(getViewType())) {
            // PageFrom.UNSPECIFIED is passed on both branches; only the view type differs.
            fragment = ECMessageBoardDetailDialogFragment.newInstance(ECMessageBoardDetailDialogFragment.PageFrom.UNSPECIFIED,
                    ecid, messageBoardId, ECConstants.MY_AUCTION_VIEW_TYPE.BUYER);
        }
        else {
            fragment = ECMessageBoardDetailDialogFragment.newInstance(ECMessageBoardDetailDialogFragment.PageFrom.UNSPECIFIED,
                    ecid, messageBoardId, ECConstants.MY_AUCTION_VIEW_TYPE.SELLER);
        }
        // The prepared dialog fragment is wrapped so the direct-push path opens it at once, while
        // the tap path passes only messageBoardId.
        ret = new BasicWith2LcDeepLinkRunnable(ecAuctionActivity, fragment, true);
        return ret;
    }

    @Override
    public int getSmallIcon() {
        // Overrides the base icon with the order-message drawable.
        return R.drawable.notification_orderqna;
    }

    public String getMessageBoardId() {
        return messageBoardId;
    }

    public void setMessageBoardId(String messageBoardId) {
        this.messageBoardId = messageBoardId;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getSellerAvatar() {
        return sellerAvatar;
    }

    public void setSellerAvatar(String sellerAvatar) {
        this.sellerAvatar = sellerAvatar;
    }

    public String getSellerNickname() {
        return sellerNickname;
    }

    public void setSellerNickname(String sellerNickname) {
        this.sellerNickname = sellerNickname;
    }

    public String getSellerEcid() {
        return sellerEcid;
    }

    public void setSellerEcid(String sellerEcid) {
        this.sellerEcid = sellerEcid;
    }

    public String getBuyerAvatar() {
        return buyerAvatar;
    }

    public void setBuyerAvatar(String buyerAvatar) {
        this.buyerAvatar = buyerAvatar;
    }

    public String getBuyerNickname() {
        return buyerNickname;
    }

    public void setBuyerNickname(String buyerNickname) {
        this.buyerNickname = buyerNickname;
    }

    public String getBuyerEcid() {
        return buyerEcid;
    }

    public void setBuyerEcid(String buyerEcid) {
        this.buyerEcid = buyerEcid;
    }

    public ECNotificationMessageBoard() {
    }

    /**
     * The ten strings must be read in the same order writeToParcel writes them, after super(in)
     * has consumed the base fields.
     */
    protected ECNotificationMessageBoard(Parcel in) {
        super(in);
        this.messageBoardId = in.readString();
        this.messageContent = in.readString();
        this.type = in.readString();
        this.storeName = in.readString();
        this.sellerAvatar = in.readString();
        this.sellerNickname = in.readString();
        this.sellerEcid = in.readString();
        this.buyerAvatar = in.readString();
        this.buyerNickname = in.readString();
        this.buyerEcid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first, then the ten strings in the order the parcel constructor expects.
        super.writeToParcel(dest, flags);
        dest.writeString(this.messageBoardId);
        dest.writeString(this.messageContent);
        dest.writeString(this.type);
        dest.writeString(this.storeName);
        dest.writeString(this.sellerAvatar);
        dest.writeString(this.sellerNickname);
        dest.writeString(this.sellerEcid);
        dest.writeString(this.buyerAvatar);
        dest.writeString(this.buyerNickname);
        dest.writeString(this.buyerEcid);
    }

    public static final Creator<ECNotificationMessageBoard> CREATOR = new Creator<ECNotificationMessageBoard>() {
        public ECNotificationMessageBoard createFromParcel(Parcel source) {
            return new ECNotificationMessageBoard(source);
        }

        public ECNotificationMessageBoard[] newArray(int size) {
            return new ECNotificationMessageBoard[size];
        }
    };
}
