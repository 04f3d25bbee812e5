/*
 * Models a rating notification for the notifyType values ratingNew and ratingReply; it is read
 * from JSON and passed as a Parcelable. The inherited viewType decides which party's name goes
 * into the text and whether the rating screen opens in buyer or seller mode. getDescription joins
 * the counterpart's name, a localized rating phrase and the comment content into one line. Parcel
 * reads and writes cover seven strings in a fixed order after the superclass data.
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
import com.yahoo.mobile.client.android.ecauction.fragments.ECRatingPostDialogFragment;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.runnable.AbsDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.runnable.BasicWith2LcDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.runnable.RatingPostDeepLinkRunnable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECNotificationRating extends ECNotificationModel implements Parcelable {

    private String content;
    private String orderId;
    private String rating;
    private String sellerEcid;
    private String buyerEcid;
    private String storeName;
    private String buyerNickname;
    /**
     * Rating codes as they appear in the rating field: "1" negative, "2" neutral, "3" positive;
     * they are compared as strings and never parsed.
     */
    private final String RATING_NEGATIVE = "1";
    private final String RATING_NEUTRAL = "2";
    private final String RATING_POSITIVE = "3";


    public ECNotificationRating() {

    }

    @Override
    public boolean canNotifyUser() {
        // Checks the manager with flag 32.
        return ECNotificationManager.getInstance().isNotificationEnabled(32);
    }

    @Override
    public AbsDeepLinkRunnable getDeepLinkRunnable(ECAuctionActivity currentActivity) {
        // A BUYER viewType opens the buyer-side rating page under the "tab_myaccount" tab;
        // anything else, null included, opens the seller side.
        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(this.getViewType())) {
            return new RatingPostDeepLinkRunnable(currentActivity, "tab_myaccount", this.orderId, ECConstants.OrderViewType.BUYER, true);
        } else {
            return new RatingPostDeepLinkRunnable(currentActivity, "tab_myaccount", this.orderId, ECConstants.OrderViewType.SELLER, true);
        }
    }

    @Override
    public AbsDeepLinkRunnable getPushDirectlyRunnable(ECAuctionActivity currentActivity) {
        ECRatingPostDialogFragment fragment;
        ECConstants.OrderViewType type;
        // Same buyer-or-seller choice as the deep link, but the rating dialog fragment is built
        // here and pushed directly.
        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(this.getViewType())) {
            type = ECConstants.OrderViewType.BUYER;
        } else {
            type = ECConstants.OrderViewType.SELLER;
        }
        fragment = ECRatingPostDialogFragment.newInstance(this.orderId, type);
        return new BasicWith2LcDeepLinkRunnable(currentActivity, fragment, true);
    }

    @Override
    public int getSmallIcon() {
        return R.drawable.icon_rating_notification;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return the alert
     */
    @Override
    public String getTitle() {
        return this.alert;
    }

    /**
     * @return the description built from the counterpart's name and the rating
     */
    @Override
    public String getDescription() {
        Resources res;
        StringBuilder stringBuilder = new StringBuilder();

        // A buyer sees the seller's side: storeName if it has text, otherwise sellerEcid. A seller
        // sees buyerNickname, falling back to buyerEcid.
        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(this.getViewType())) {
            stringBuilder.append(TextUtils.isEmpty(storeName) ? sellerEcid : storeName);
        } else {
            stringBuilder.append(TextUtils.isEmpty(buyerNickname) ? buyerEcid : buyerNickname + "");
        }

        // An empty name leaves nothing to prefix, so the else branch returns the plain content
        // unchanged.
        if (stringBuilder.length() > 0) {
            // A full-width colon separates the name from the rest, for example "ShopA：".
            stringBuilder.append("：");
            // notifyType must be non-null whenever a name is present, since it is dereferenced
            // here. For ratingNew with rating "3" and content "Great", the text becomes name,
            // colon, the provide and positive strings, then " / Great"; a rating outside 1 to 3
            // adds nothing after the colon.
            if (this.notifyType.equals("ratingNew")) {
                res = ECAuctionApplication.getAppContext().getResources();

                if (RATING_NEGATIVE.equals(this.rating)) {
                    stringBuilder.append(res.getString(R.string.rating_post_provide)).append(res.getString(R.string.rating_negative));
                    stringBuilder.append(" / " + this.content);
                } else if (RATING_NEUTRAL.equals(this.rating)) {
                    stringBuilder.append(res.getString(R.string.rating_post_provide)).append(res.getString(R.string.rating_neutral));
                    stringBuilder.append(" / " + this.content);
                } else if (RATING_POSITIVE.equals(this.rating)) {
                    stringBuilder.append(res.getString(R.string.rating_post_provide)).append(res.getString(R.string.rating_positvie));
                    stringBuilder.append(" / " + this.content);
                }
            } else if (this.notifyType.equals("ratingReply")) {
                // A reply puts the reply text straight after the colon with no rating phrase; any
                // other notifyType leaves only the name and the colon.
                stringBuilder.append(content);
            }

        } else {
            return content;
        }

        return stringBuilder.toString();
    }

    @Override
    public int getNotificationId() {
        // Fixed id 6 for every rating notification.
        return 6;
    }

    /**
     * @return the orderId
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * @param orderId the orderId to set
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * @return the rating
     */
    public String getRating() {
        return rating;
    }

    /**
     * @param rating the rating to set
     */
    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * @return the sellerEcid
     */
    public String getSellerEcid() {
        return sellerEcid;
    }

    public void setSellerEcid(String sellerEcid) {
        this.sellerEcid = sellerEcid;
    }

    /**
     * @return the buyerEcid
     */
    public String getBuyerEcid() {
        return buyerEcid;
    }

    public void setBuyerEcid(String buyerEcid) {
        this.buyerEcid = buyerEcid;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getBuyerNickname() {
        return buyerNickname;
    }

    public void setBuyerNickname(String buyerNickname) {
        this.buyerNickname = buyerNickname;
    }


    protected ECNotificationRating(Parcel in) {
        // Superclass data comes first, then the seven fields in the exact order writeToParcel
        // uses.
        super(in);
        content = in.readString();
        orderId = in.readString();
        rating = in.readString();
        sellerEcid = in.readString();
        buyerEcid = in.readString();
        storeName = in.readString();
        buyerNickname = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
        dest.writeString(orderId);
        dest.writeString(rating);
        dest.writeString(sellerEcid);
        dest.writeString(buyerEcid);
        dest.writeString(storeName);
        dest.writeString(buyerNickname);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator that Android uses to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<ECNotificationRating> CREATOR = new Parcelable.Creator() {
        public ECNotificationRating createFromParcel(Parcel in) {
            return new ECNotificationRating(in);
        }

        public ECNotificationRating[] newArray(int size) {
            return new ECNotificationRating[size];
        }
    };
}
