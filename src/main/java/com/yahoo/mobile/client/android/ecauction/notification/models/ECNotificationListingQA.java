/*
 * Models an item question-and-answer push notification, parsed by Jackson and passed between
 * Android components as a Parcelable. notifyType separates two cases: a new buyer question, shown
 * to the seller, and a reply to a question, shown to the buyer. That choice sets the description
 * text, and it picks the seller or buyer view of the question dialog. Opening the notification
 * goes through ItemQADeepLinkRunnable with listingId and qnaId. The direct-push path builds the
 * dialog fragment itself and wraps it in a BasicWith2LcDeepLinkRunnable.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.fragments.ECListingQAItemDialogFragment;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.runnable.AbsDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.runnable.BasicWith2LcDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.runnable.ItemQADeepLinkRunnable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ECNotificationListingQA extends ECNotificationModel implements Parcelable {
    /**
     * Declares its own ecid, which hides the inherited field of the same name; the overridden
     * getEcid and setEcid below read and write this one.
     */
    private String ecid;
    private String buyerAvatar;
    private String sellerAvatar;
    private String buyerEcid;
    private String sellerEcid;
    private String questionContent;
    private String replyContent;
    private String listingId;
    private String qnaId;
    private String buyerNickname;
    private String sellerNickname;
    private String storeName;
    public String getBuyerAvatar() {
        return buyerAvatar;
    }

    public void setBuyerAvatar(String buyerAvatar) {
        this.buyerAvatar = buyerAvatar;
    }

    public String getBuyerEcid() {
        return buyerEcid;
    }

    public void setBuyerEcid(String buyerEcid) {
        this.buyerEcid = buyerEcid;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getListingId() {
        return listingId;
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public String getQnaId() {
        return qnaId;
    }

    public void setQnaId(String qnaId) {
        this.qnaId = qnaId;
    }

    public String getBuyerNickname() {
        return buyerNickname;
    }

    public void setBuyerNickname(String buyerNickname) {
        this.buyerNickname = buyerNickname;
    }

    @Override
    public String getEcid() {
        return ecid;
    }

    @Override
    public void setEcid(String ecid) {
        this.ecid = ecid;
    }

    @Override
    public boolean canNotifyUser() {
        // Passes the fixed constant 2 to the singleton manager to ask whether this kind of
        // notification may be shown.
        return ECNotificationManager.getInstance().isNotificationEnabled(2);
    }

    @Override
    public String getTitle() {
        return alert;
    }

    @Override
    public String getDescription() {
        // notifyType is either a new question or a reply to one
        String description = "";
        // New question: the buyer's nickname prefixes the question, for example buyerNickname
        // "nick" and questionContent "Size?" give "nick : Size?". Without a nickname the text is
        // the question alone.
        if ("itemqnaNew".equals(notifyType)) {
            description = buyerNickname == null ? "" : (buyerNickname + " : ");
            description = description + questionContent;
        } else if ("itemqnaReply".equals(notifyType)) {
            // Reply: the store name prefixes the reply text in the same way. A notifyType matching
            // neither case leaves the description as an empty string.
            description = storeName == null ? "" : (storeName + " : ");
            description = description + replyContent;
        }
        return description;
    }

    @Override
    public int getNotificationId() {
        // The same id is returned for every instance of this class.
        return 1;
    }

    @Override
    public AbsDeepLinkRunnable getDeepLinkRunnable(final ECAuctionActivity ecAuctionActivity) {
        AbsDeepLinkRunnable ret;
        // A new question opens the seller view and passes this notification's ecid. Every other
        // notifyType, including a reply, null or an unknown value, falls to the buyer view with
        // sellerEcid.
        if ("itemqnaNew".equals(notifyType)) {
            // Both branches open under the tab named "tab_myaccount" and focus the single question
            // given by qnaId on listingId.
            ret = new ItemQADeepLinkRunnable(ecAuctionActivity, "tab_myaccount", listingId, ecid, qnaId, ECListingQAItemDialogFragment.QAPageType.SELLER_QA, true);
        }
        else {
            ret = new ItemQADeepLinkRunnable(ecAuctionActivity, "tab_myaccount", listingId, sellerEcid, qnaId, ECListingQAItemDialogFragment.QAPageType.BUYER_QA, true);
        }
        return ret;
    }

    @Override
    public AbsDeepLinkRunnable getPushDirectlyRunnable(final ECAuctionActivity ecAuctionActivity) {
        ECListingQAItemDialogFragment fragment;
        // Uses the same notifyType split as getDeepLinkRunnable, so both paths show the same side
        // of the conversation; no ecid is passed here.
        if ("itemqnaNew".equals(notifyType)) {
            fragment = ECListingQAItemDialogFragment.newInstanceWithId(ECListingQAItemDialogFragment.QAPageType.SELLER_QA, listingId, qnaId, false);
        }
        else {
            fragment = ECListingQAItemDialogFragment.newInstanceWithId(ECListingQAItemDialogFragment.QAPageType.BUYER_QA, listingId, qnaId, false);
        }
        // The dialog fragment is built here and handed to the runnable, unlike the tap path, which
        // passes only ids.
        return new BasicWith2LcDeepLinkRunnable(ecAuctionActivity, fragment, true);
    }

    @Override
    public int getSmallIcon() {
        return R.drawable.notification_itemqna;
    }

    public String getSellerAvatar() {
        return sellerAvatar;
    }

    public void setSellerAvatar(String sellerAvatar) {
        this.sellerAvatar = sellerAvatar;
    }

    public String getSellerEcid() {
        return sellerEcid;
    }

    public void setSellerEcid(String sellerEcid) {
        this.sellerEcid = sellerEcid;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getSellerNickname() {
        return sellerNickname;
    }

    public void setSellerNickname(String sellerNickname) {
        this.sellerNickname = sellerNickname;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public ECNotificationListingQA() {
    }

    /**
     * The twelve strings must be read in exactly the order writeToParcel writes them, after the
     * base class has read its own fields through super(in).
     */
    protected ECNotificationListingQA(Parcel in) {
        super(in);
        this.ecid = in.readString();
        this.buyerAvatar = in.readString();
        this.sellerAvatar = in.readString();
        this.buyerEcid = in.readString();
        this.sellerEcid = in.readString();
        this.questionContent = in.readString();
        this.replyContent = in.readString();
        this.listingId = in.readString();
        this.qnaId = in.readString();
        this.buyerNickname = in.readString();
        this.sellerNickname = in.readString();
        this.storeName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first, then the twelve strings in the order the parcel constructor reads
        // them back.
        super.writeToParcel(dest, flags);
        dest.writeString(this.ecid);
        dest.writeString(this.buyerAvatar);
        dest.writeString(this.sellerAvatar);
        dest.writeString(this.buyerEcid);
        dest.writeString(this.sellerEcid);
        dest.writeString(this.questionContent);
        dest.writeString(this.replyContent);
        dest.writeString(this.listingId);
        dest.writeString(this.qnaId);
        dest.writeString(this.buyerNickname);
        dest.writeString(this.sellerNickname);
        dest.writeString(this.storeName);
    }

    public static final Creator<ECNotificationListingQA> CREATOR = new Creator<ECNotificationListingQA>() {
        public ECNotificationListingQA createFromParcel(Parcel source) {
            return new ECNotificationListingQA(source);
        }

        public ECNotificationListingQA[] newArray(int size) {
            return new ECNotificationListingQA[size];
        }
    };
}
