/*
 * Represents one message in a bargain conversation. A message can carry text with an offered
 * price, a sticker, or an image, along with its sender role, status and timestamps. Messages
 * arrive from JSON through Jackson. Messages composed locally come from the three newInstance
 * factories. Each factory stamps the current time, marks the message ongoing, and picks the sender
 * role from the viewer's side and whether the local user sent it. A local stamp, hidden from JSON,
 * is kept for sent messages and is carried through the Parcel so it survives transfer.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECBargainHelper;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.TimesUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECBargainMessage extends ECDataModel implements Parcelable {
    @JsonProperty("buyerOfferedPrice")
    private String buyerOfferedPrice;
    @JsonProperty("content")
    private String content;
    @JsonProperty("createdTs")
    private String createdTs;
    @JsonProperty("createdUts")
    private String createdUts;
    @JsonProperty("id")
    private int id;
    @JsonProperty("offeringPrice")
    private String offeringPrice;
    @JsonProperty("readFlag")
    private boolean readFlag;
    @JsonProperty("sellerOfferedPrice")
    private String sellerOfferedPrice;
    @JsonProperty("sender")
    private String sender;
    @JsonProperty("status")
    private String status;
    @JsonProperty("image")
    private ECListingMainImage image;
    @JsonProperty("sticker")
    private ECAuctionImage sticker;

    @JsonProperty("buyerOfferedPrice")
    public String getBuyerOfferedPrice() {
        return buyerOfferedPrice;
    }

    /**
     * Like the other price setters, this normalises through StringUtils.convertToIntPriceString.
     * Jackson uses this setter too, so both JSON and factory input are stored in the converted
     * form.
     */
    @JsonProperty("buyerOfferedPrice")
    public void setBuyerOfferedPrice(String buyerOfferedPrice) {
        this.buyerOfferedPrice =
                StringUtils.convertToIntPriceString(buyerOfferedPrice);
    }

    @JsonProperty("content")
    public String getContent() {
        return content;
    }

    @JsonProperty("content")
    public void setContent(String content) {
        this.content = content;
    }

    @JsonProperty("createdTs")
    public String getCreatedTs() {
        return createdTs;
    }

    @JsonProperty("createdTs")
    public void setCreatedTs(String createdTs) {
        this.createdTs = createdTs;
    }

    @JsonProperty("createdUts")
    public String getCreatedUts() {
        return createdUts;
    }

    @JsonProperty("createdUts")
    public void setCreatedUts(String createdUts) {
        this.createdUts = createdUts;
    }

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("offeringPrice")
    public String getOfferingPrice() {
        return offeringPrice;
    }

    /**
     * newInstanceWithContentOrPrice passes its price argument through this setter, so
     * factory-built messages hold the converted price as well.
     */
    @JsonProperty("offeringPrice")
    public void setOfferingPrice(String offeringPrice) {
        this.offeringPrice = StringUtils.convertToIntPriceString(offeringPrice);
    }

    @JsonProperty("readFlag")
    public boolean isReadFlag() {
        return readFlag;
    }

    @JsonProperty("readFlag")
    public void setReadFlag(boolean readFlag) {
        this.readFlag = readFlag;
    }

    @JsonProperty("sellerOfferedPrice")
    public String getSellerOfferedPrice() {
        return sellerOfferedPrice;
    }

    @JsonProperty("sellerOfferedPrice")
    public void setSellerOfferedPrice(String sellerOfferedPrice) {
        this.sellerOfferedPrice =
                StringUtils.convertToIntPriceString(sellerOfferedPrice);
    }

    @JsonProperty("sender")
    public String getSender() {
        return sender;
    }

    @JsonProperty("sender")
    public void setSender(String sender) {
        this.sender = sender;
    }

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("image")
    public ECListingMainImage getImage() {
        return image;
    }

    @JsonProperty("image")
    public void setImage(ECListingMainImage image) {
        this.image = image;
    }

    @JsonProperty("sticker")
    public ECAuctionImage getSticker() {
        return sticker;
    }

    @JsonProperty("sticker")
    public void setSticker(ECAuctionImage sticker) {
        this.sticker = sticker;
    }

    /**
     * Local time, excluded from JSON. It is set only by the factories when isSender is true;
     * otherwise it stays 0 unless it is restored from a Parcel.
     */
    @JsonIgnore
    private long mStamp;

    @JsonIgnore
    public void setStamp() {
        this.mStamp = TimesUtils.getCurrentTime(true);
    }

    @JsonIgnore
    public long getStamp() {
        return mStamp;
    }

    /**
     * Builds a text or price message. The sender follows this table: when isSender is true, a
     * BUYER view gives BUYER and any other view gives SELLER. When isSender is false, a BUYER view
     * gives SELLER and any other view gives BUYER. For example, a seller receiving a message gets
     * isSender false and a non-buyer view, so the sender is BUYER. A null viewType does not equal
     * BUYER, so it counts as the non-buyer case. Only sent messages get a stamp.
     */
    public static ECBargainMessage newInstanceWithContentOrPrice(String content, String price, ECConstants.MY_AUCTION_VIEW_TYPE viewType, boolean isSender) {
        ECBargainMessage bmsg = new ECBargainMessage();
        bmsg.setCreatedTs(TimesUtils.getTzFormatFromTimeStamp(TimesUtils.getCurrentTime()));
        bmsg.setContent(content);
        bmsg.setOfferingPrice(price);
        bmsg.setStatus(ECBargainHelper.BargainMessageStatus.ONGOING.getReturnValue());
        // The stamp is taken before the role is chosen, so sent messages are stamped whichever
        // branch returns.
        if (isSender) {
            bmsg.setStamp();
            if (!ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                bmsg.setSender(ECBargainHelper.BargainMessageSender.SELLER.getReturnValue());
                return bmsg;
            }
        } else {
            if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                bmsg.setSender(ECBargainHelper.BargainMessageSender.SELLER.getReturnValue());
                return bmsg;
            }
        }
        // Reached when the sender is the local buyer or when a message is received in a non-buyer
        // view.
        bmsg.setSender(ECBargainHelper.BargainMessageSender.BUYER.getReturnValue());
        return bmsg;
    }

    /**
     * Uses the same sender table and stamping rule as newInstanceWithContentOrPrice. It sets a
     * sticker in place of content and price, and it leaves the price fields null.
     */
    public static ECBargainMessage newInstanceWithSticker(ECAuctionImage sticker, ECConstants.MY_AUCTION_VIEW_TYPE viewType, boolean isSender) {
        ECBargainMessage bmsg = new ECBargainMessage();
        bmsg.setSticker(sticker);
        bmsg.setCreatedTs(TimesUtils.getTzFormatFromTimeStamp(TimesUtils.getCurrentTime()));
        bmsg.setStatus(ECBargainHelper.BargainMessageStatus.ONGOING.getReturnValue());
        if (isSender) {
            bmsg.setStamp();
            if (!ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                bmsg.setSender(ECBargainHelper.BargainMessageSender.SELLER.getReturnValue());
                return bmsg;
            }
        } else {
            if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                bmsg.setSender(ECBargainHelper.BargainMessageSender.SELLER.getReturnValue());
                return bmsg;
            }
        }
        bmsg.setSender(ECBargainHelper.BargainMessageSender.BUYER.getReturnValue());
        return bmsg;
    }

    /**
     * Uses the same sender table and stamping rule as the other factories, but carries an image
     * and leaves content, price and sticker null.
     */
    public static ECBargainMessage newInstanceWithImage(ECListingMainImage image, ECConstants.MY_AUCTION_VIEW_TYPE viewType, boolean isSender) {
        ECBargainMessage bmsg = new ECBargainMessage();
        bmsg.setCreatedTs(TimesUtils.getTzFormatFromTimeStamp(TimesUtils.getCurrentTime()));
        bmsg.setImage(image);
        bmsg.setStatus(ECBargainHelper.BargainMessageStatus.ONGOING.getReturnValue());
        if (isSender) {
            bmsg.setStamp();
            if (!ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                bmsg.setSender(ECBargainHelper.BargainMessageSender.SELLER.getReturnValue());
                return bmsg;
            }
        } else {
            if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(viewType)) {
                bmsg.setSender(ECBargainHelper.BargainMessageSender.SELLER.getReturnValue());
                return bmsg;
            }
        }
        bmsg.setSender(ECBargainHelper.BargainMessageSender.BUYER.getReturnValue());
        return bmsg;
    }

    @JsonIgnore
    public ECAuctionImage getFirstImage() {
        return (image != null && !ArrayUtils.isEmpty(image.getImages()) ? image.getImages().get(0) : null);
    }

    public ECBargainMessage() {}

    /**
     * Must mirror writeToParcel field for field.
     */
    protected ECBargainMessage(Parcel in) {
        buyerOfferedPrice = in.readString();
        content = in.readString();
        createdTs = in.readString();
        createdUts = in.readString();
        id = in.readInt();
        offeringPrice = in.readString();
        // readFlag is stored as a single byte, and any non-zero value reads back as true, matching
        // the 1 or 0 that writeToParcel writes.
        readFlag = in.readByte() != 0;
        sellerOfferedPrice = in.readString();
        sender = in.readString();
        status = in.readString();
        image = in.readParcelable(ECListingMainImage.class.getClassLoader());
        sticker = in.readParcelable(ECAuctionImage.class.getClassLoader());
        // mStamp is the last value read. Unlike the JSON form, the Parcel form includes it, so a
        // message that was sent keeps its local stamp after transfer.
        mStamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(buyerOfferedPrice);
        dest.writeString(content);
        dest.writeString(createdTs);
        dest.writeString(createdUts);
        dest.writeInt(id);
        dest.writeString(offeringPrice);
        // Parcel has no boolean writer used here, so the flag is encoded as 1 or 0.
        dest.writeByte((byte) (readFlag ? 1 : 0));
        dest.writeString(sellerOfferedPrice);
        dest.writeString(sender);
        dest.writeString(status);
        dest.writeParcelable(image, flags);
        dest.writeParcelable(sticker, flags);
        dest.writeLong(mStamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ECBargainMessage> CREATOR = new Parcelable.Creator<ECBargainMessage>() {
        @Override
        public ECBargainMessage createFromParcel(Parcel in) {
            return new ECBargainMessage(in);
        }

        @Override
        public ECBargainMessage[] newArray(int size) {
            return new ECBargainMessage[size];
        }
    };
}
