/*
 * Turns bargain messages into chat bubbles for display. convertToBubbleList walks a message list
 * and maps each message's status through ECBargainHelper. Each message then yields zero to three
 * bubbles, typed as price, content, image, sticker, system text or deal. Both constructors go
 * through init. init copies only the fields that suit the bubble type, and sets mIsSelf by
 * matching the message's sender role against the viewing user's role. System text is picked from
 * app string resources by status and by mIsSelf. Read, sending, failed and message id can be
 * changed after construction.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.content.res.Resources;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.ECConstants.MY_AUCTION_VIEW_TYPE;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.util.ECBargainHelper;

import java.util.ArrayList;
import java.util.List;

public class BargainMessageBubble {
    /**
     * Kind of bubble; init fills no type-specific fields for END, which falls into its default
     * branch.
     */
    public enum BUBBLE_TYPE {
        PRICE, CONTENT, IMAGE, STICKER, SYSTEM_CONTENT, DEAL, END
    }

    private BUBBLE_TYPE mBubbleType;
    private int mBargainId;
    private int mBargainMessageId;

    private String mMessage;
    private ECAuctionImage mImage;
    private String mTimeStamp;
    private String mStatus;
    private boolean mIsRead;
    /**
     * True when the viewer wrote the message, meaning the sender's role matches userType.
     */
    private boolean mIsSelf = false;
    /**
     * Copied from the message's stamp, or 0 when the message is null.
     */
    private long mStamp;
    private boolean mIsSending = false;
    private boolean mIsFailed = false;

    /**
     * Builds a bubble that is not marked as sending.
     */
    public BargainMessageBubble(ECBargainMessage bargainMessage, BUBBLE_TYPE type,
            MY_AUCTION_VIEW_TYPE userType, int bargainId) {
        init(bargainMessage, type, userType, bargainId, false);
    }

    public BargainMessageBubble(ECBargainMessage bargainMessage, BUBBLE_TYPE type,
            MY_AUCTION_VIEW_TYPE userType, int bargainId, boolean isSending) {
        init(bargainMessage, type, userType, bargainId, isSending);
    }

    /**
     * With a null message, the id and stamp become 0 and every type-specific field keeps its
     * default (null or false).
     */
    private void init(ECBargainMessage bargainMessage, BUBBLE_TYPE type,
            MY_AUCTION_VIEW_TYPE userType, int bargainId, boolean isSending) {
        mBubbleType = type;
        mBargainId = bargainId;
        mBargainMessageId = bargainMessage != null ? bargainMessage.getId() : 0;
        // Example: a message sent by the buyer, viewed with userType BUYER, gives true. The same
        // message viewed as SELLER gives false. This must run before the switch, because the
        // SYSTEM_CONTENT text depends on it.
        mIsSelf = (ECBargainHelper.isSenderBuyer(bargainMessage) &&
                ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(userType))
                || (ECBargainHelper.isSenderSeller(bargainMessage) &&
                ECConstants.MY_AUCTION_VIEW_TYPE.SELLER.equals(userType));
        mStamp = bargainMessage != null ? bargainMessage.getStamp() : 0;
        mIsSending = isSending;
        if (bargainMessage != null) {
            switch (mBubbleType) {
                case CONTENT:
                    mMessage = bargainMessage.getContent();
                    mStatus = bargainMessage.getStatus();
                    mTimeStamp = bargainMessage.getCreatedTs();
                    mIsRead = bargainMessage.isReadFlag();
                    break;
                case PRICE:
                    mMessage = bargainMessage.getOfferingPrice();
                    mTimeStamp = bargainMessage.getCreatedTs();
                    mIsRead = bargainMessage.isReadFlag();
                    break;
                case IMAGE:
                    // Only the first image of the message's image set is kept in the bubble.
                    mImage = bargainMessage.getImage().getImages().get(0);
                    mTimeStamp = bargainMessage.getCreatedTs();
                    mIsRead = bargainMessage.isReadFlag();
                    break;
                case STICKER:
                    mImage = bargainMessage.getSticker();
                    mTimeStamp = bargainMessage.getCreatedTs();
                    mIsRead = bargainMessage.isReadFlag();
                    break;
                case SYSTEM_CONTENT:
                    Resources resources = ECAuctionApplication.getAppContext().getResources();
                    // The status string is mapped to an enum. A status not listed below falls to
                    // the default, which shows the raw message content.
                    switch (ECBargainHelper.getBargainMessageStatus(bargainMessage.getStatus())) {
                        // Buyer or seller Reject others' price
                        case BUYER_REJECTED:
                            mMessage = mIsSelf ?
                                    resources.getString(R.string.bargain_message_self_buyer_reject_price) :
                                    resources.getString(R.string.bargain_message_other_buyer_reject_price);
                            break;
                        case SELLER_REJECTED:
                            mMessage = mIsSelf ?
                                    resources.getString(R.string.bargain_message_self_seller_reject_price) :
                                    resources.getString(R.string.bargain_message_other_seller_reject_price);
                            break;
                        case AUTO_REJECTED:
                            // When the viewer is the sender, an auto-reject shows the same text as
                            // a seller's manual reject. Only the other party sees the auto-reject
                            // wording.
                            mMessage = mIsSelf ?
                                    resources.getString(R.string.bargain_message_self_seller_reject_price) :
                                    resources.getString(R.string.bargain_message_other_seller_auto_reject_price);
                            break;
                        // Buyer or seller accept others' price
                        case AUTO_ACCEPTED:
                        // AUTO_ACCEPTED falls through here, so it shows the same texts as a
                        // seller's acceptance.
                        case SELLER_ACCEPTED:
                            mMessage = mIsSelf ?
                                    resources.getString(R.string.bargain_message_self_seller_accept_price) :
                                    resources.getString(R.string.bargain_message_other_seller_accept_price);
                            break;
                        case BUYER_ACCEPTED:
                            mMessage = mIsSelf ?
                                    resources.getString(R.string.bargain_message_self_buyer_accept_price) :
                                    resources.getString(R.string.bargain_message_other_buyer_accept_price);
                            break;
                        default:
                            mMessage = bargainMessage.getContent();
                            break;
                    }
                    mStatus = bargainMessage.getStatus();
                    mTimeStamp = bargainMessage.getCreatedTs();
                    mIsRead = bargainMessage.isReadFlag();
                    break;
                // A DEAL bubble carries only the timestamp; its message, status and read flag stay
                // at their defaults.
                case DEAL:
                    mTimeStamp = bargainMessage.getCreatedTs();
                    break;
                default:
                    break;
            }
        }
    }

    public BUBBLE_TYPE getBubbleType() {
        return mBubbleType;
    }

    public int getBargainId() {
        return mBargainId;
    }

    public int getBargainMessageId() {
        return mBargainMessageId;
    }

    /**
     * Replaces the id taken from the message in init, which is 0 when the bubble was built without
     * a message.
     */
    public void setBargainMessageId(int bargainMessageId){
        mBargainMessageId = bargainMessageId;
    }

    public String getMessage() {
        return mMessage;
    }

    public ECAuctionImage getImage() {
        return mImage;
    }

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public boolean isRead() {
        return mIsRead;
    }

    /**
     * Marks the bubble read; no method clears the flag again.
     */
    public void setRead() {
        mIsRead = true;
    }

    public String getStatus(){
        return mStatus;
    }

    public boolean isSelf(){
        return mIsSelf;
    }

    public long getStamp() {
        return mStamp;
    }

    public boolean isSending() {
        return mIsSending;
    }

    public void setSending(boolean isSending) {
        mIsSending = isSending;
    }

    public boolean isFailed() {
        return mIsFailed;
    }

    public void setFailed(boolean isFailed) {
        mIsFailed = isFailed;
    }

    /**
     * Builds bubbles in message order and skips null messages and messages with an empty status.
     * Statuses other than the ones handled below add nothing. Example: an ONGOING message with
     * offering price "500" and content "hi" and no image or sticker yields a PRICE bubble, then a
     * CONTENT bubble.
     */
    public static List<BargainMessageBubble> convertToBubbleList(
            List<ECBargainMessage> bargainMsgs, MY_AUCTION_VIEW_TYPE userType, int bargainId){
        List<BargainMessageBubble> bubbles = new ArrayList<>();
        for (ECBargainMessage bargainMessage : bargainMsgs ) {
            if(bargainMessage != null &&
                    !TextUtils.isEmpty(bargainMessage.getStatus())) {
                switch (ECBargainHelper.getBargainMessageStatus(bargainMessage.getStatus())) {
                    case ONGOING:
                        //actual Price
                        if(!TextUtils.isEmpty(bargainMessage.getOfferingPrice())) {
                            bubbles.add(new BargainMessageBubble(
                                    bargainMessage, BUBBLE_TYPE.PRICE, userType, bargainId));
                        }
                        //content and image
                        if (bargainMessage.getImage() != null) {
                            bubbles.add(new BargainMessageBubble(
                                    bargainMessage, BUBBLE_TYPE.IMAGE, userType, bargainId));
                        } else if (bargainMessage.getSticker() != null) {
                            bubbles.add(new BargainMessageBubble(
                                    bargainMessage, BUBBLE_TYPE.STICKER, userType, bargainId));
                        } else if(!TextUtils.isEmpty(bargainMessage.getContent())){
                            bubbles.add(new BargainMessageBubble(
                                    bargainMessage, BUBBLE_TYPE.CONTENT, userType, bargainId));
                        }
                        break;
                    case BUYER_ACCEPTED:
                    case SELLER_ACCEPTED:
                    case AUTO_ACCEPTED:
                        // A system line and a deal bubble are added only when the message has an
                        // offering price. Either way, the attachment check below still runs.
                        if(!TextUtils.isEmpty(bargainMessage.getOfferingPrice())){
                            //system message
                            bubbles.add(new BargainMessageBubble(
                                    bargainMessage, BUBBLE_TYPE.SYSTEM_CONTENT, userType, bargainId));
                            //deal
                            bubbles.add(new BargainMessageBubble(
                                    bargainMessage, BUBBLE_TYPE.DEAL, userType, bargainId));
                        }
                        //content and image
                        if (bargainMessage.getImage() != null) {
                            bubbles.add(new BargainMessageBubble(
                                    bargainMessage, BUBBLE_TYPE.IMAGE,userType,  bargainId));
                        } else if (bargainMessage.getSticker() != null) {
                            bubbles.add(new BargainMessageBubble(
                                    bargainMessage, BUBBLE_TYPE.STICKER,userType,  bargainId));
                        } else if(!TextUtils.isEmpty(bargainMessage.getContent())){
                            bubbles.add(new BargainMessageBubble(
                                    bargainMessage, BUBBLE_TYPE.CONTENT,userType,  bargainId));
                        }
                        break;
                    case BUYER_REJECTED:
                    case SELLER_REJECTED:
                    case AUTO_REJECTED:
                        //system message
                        bubbles.add(new BargainMessageBubble(
                                bargainMessage, BUBBLE_TYPE.SYSTEM_CONTENT, userType, bargainId));
                        break;
                }
            }
        }
        return bubbles;
    }
}
