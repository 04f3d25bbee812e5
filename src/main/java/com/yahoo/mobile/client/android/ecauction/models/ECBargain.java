/*
 * Bargain record between a buyer and a seller, mapped from JSON by Jackson and passed between
 * Android components as a Parcelable. Price setters run their input through
 * StringUtils.convertToIntPriceString, so prices set via JSON or the setters are stored in that
 * converted form. The status string and mStatusEnum are kept in step by setStatus and
 * setStatusEnum. Parcelling writes both, plus the enum's ordinal, in a fixed order that the Parcel
 * constructor reads back.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yahoo.mobile.client.android.ecauction.util.ECBargainHelper;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * NON_NULL drops null fields from serialized JSON, and ignoreUnknown skips keys with no matching
 * property.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ECBargain extends ECDataModel implements Parcelable {

    @JsonProperty("listings")
    private List<ECBargainListing> listings = new ArrayList<ECBargainListing>();
    @JsonProperty("buyer")
    private ECBuyer buyer;
    @JsonProperty("buyerOfferedPrice")
    private String buyerOfferedPrice;
    @JsonProperty("concludedPrice")
    private String concludedPrice;
    @JsonProperty("id")
    private int id;
    @JsonProperty("lastOfferMsg")
    private ECBargainMessage lastOfferMsg;
    @JsonProperty("lastOfferMsgWithPrice")
    private ECBargainMessage lastOfferMsgWithPrice;
    @JsonProperty("orderId")
    private String orderId;
    @JsonProperty("seller")
    private ECSeller seller;
    @JsonProperty("sellerOfferedPrice")
    private String sellerOfferedPrice;
    @JsonProperty("status")
    private String status;
    @JsonProperty("createdTs")
    private String createdTs;
    @JsonProperty("modifiedTs")
    private String modifiedTs;
    /**
     * Not part of the JSON. It is derived from status and stays UNKNOWN until a status is set.
     */
    @JsonIgnore
    private ECBargainHelper.BargainStatus mStatusEnum = ECBargainHelper.BargainStatus.UNKNOWN;

    @JsonProperty("listings")
    public List<ECBargainListing> getListings() {
        return listings;
    }

    @JsonProperty("listings")
    public void setListings(List<ECBargainListing> listings) {
        this.listings = listings;
    }

    @JsonProperty("buyer")
    public ECBuyer getBuyer() {
        return buyer;
    }

    @JsonProperty("buyer")
    public void setBuyer(ECBuyer buyer) {
        this.buyer = buyer;
    }

    @JsonProperty("buyerOfferedPrice")
    public String getBuyerOfferedPrice() {
        return buyerOfferedPrice;
    }

    /**
     * Converts the price string before storing it. The Parcel constructor assigns the field
     * directly, so parcelled values come back in their already-converted form.
     */
    @JsonProperty("buyerOfferedPrice")
    public void setBuyerOfferedPrice(String buyerOfferedPrice) {
        this.buyerOfferedPrice = StringUtils.convertToIntPriceString(buyerOfferedPrice);
    }

    @JsonProperty("concludedPrice")
    public String getConcludedPrice() {
        return concludedPrice;
    }

    /**
     * Converted the same way as the offered prices.
     */
    @JsonProperty("concludedPrice")
    public void setConcludedPrice(String concludedPrice) {
        this.concludedPrice = StringUtils.convertToIntPriceString(concludedPrice);
    }

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("lastOfferMsg")
    public ECBargainMessage getLastOfferMsg() {
        return lastOfferMsg;
    }

    @JsonProperty("lastOfferMsg")
    public void setLastOfferMsg(ECBargainMessage lastOfferMsg) {
        this.lastOfferMsg = lastOfferMsg;
    }

    @JsonProperty("lastOfferMsgWithPrice")
    public ECBargainMessage getLastOfferMsgWithPrice() {
        return lastOfferMsgWithPrice;
    }

    @JsonProperty("lastOfferMsgWithPrice")
    public void setLastOfferMsgWithPrice(ECBargainMessage lastOfferMsgWithPrice) {
        this.lastOfferMsgWithPrice = lastOfferMsgWithPrice;
    }

    @JsonProperty("orderId")
    public String getOrderId() {
        return orderId;
    }

    @JsonProperty("orderId")
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @JsonProperty("seller")
    public ECSeller getSeller() {
        return seller;
    }

    @JsonProperty("seller")
    public void setSeller(ECSeller seller) {
        this.seller = seller;
    }

    @JsonProperty("sellerOfferedPrice")
    public String getSellerOfferedPrice() {
        return sellerOfferedPrice;
    }

    @JsonProperty("sellerOfferedPrice")
    public void setSellerOfferedPrice(String sellerOfferedPrice) {
        this.sellerOfferedPrice = StringUtils.convertToIntPriceString(sellerOfferedPrice);
    }

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    /**
     * Updating the string also updates the enum, so the two stay in step when Jackson reads
     * "status".
     */
    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
        this.mStatusEnum = ECBargainHelper.getBargainStatus(status);
    }

    @JsonProperty("createdTs")
    public String getCreatedTs() {
        return createdTs;
    }

    @JsonProperty("createdTs")
    public void setCreatedTs(String createdTs) {
        this.createdTs = createdTs;
    }

    @JsonProperty("modifiedTs")
    public String getModifiedTs() {
        return modifiedTs;
    }

    @JsonProperty("modifiedTs")
    public void setModifiedTs(String modifiedTs) {
        this.modifiedTs = modifiedTs;
    }

    /**
     * Sets the enum and copies its status string back into status. Passing null clears the enum
     * but leaves the old status string in place.
     */
    public void setStatusEnum(ECBargainHelper.BargainStatus statusEnum) {
        mStatusEnum = statusEnum;
        if(mStatusEnum != null) {
            status = mStatusEnum.getStatus();
        }
    }

    public ECBargainHelper.BargainStatus getStatusEnum() {
        return mStatusEnum;
    }

    public ECBargain() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; a change to one side needs
     * the same change on the other.
     */
    protected ECBargain(Parcel in) {
        listings = in.createTypedArrayList(ECBargainListing.CREATOR);
        // Nested Parcelables are read with their own class loader so their CREATORs can be found.
        buyer = in.readParcelable(ECBuyer.class.getClassLoader());
        buyerOfferedPrice = in.readString();
        concludedPrice = in.readString();
        id = in.readInt();
        lastOfferMsg = in.readParcelable(ECBargainMessage.class.getClassLoader());
        lastOfferMsgWithPrice = in.readParcelable(ECBargainMessage.class.getClassLoader());
        orderId = in.readString();
        seller = in.readParcelable(ECSeller.class.getClassLoader());
        sellerOfferedPrice = in.readString();
        status = in.readString();
        createdTs = in.readString();
        modifiedTs = in.readString();
        // -1 marks a null enum; any other value is an ordinal. Example: 2 becomes
        // BargainStatus.values()[2].
        int tmpStatusEnum = in.readInt();
        mStatusEnum = tmpStatusEnum == -1 ? null : ECBargainHelper.BargainStatus.values()[tmpStatusEnum];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(listings);
        dest.writeParcelable(buyer, flags);
        dest.writeString(buyerOfferedPrice);
        dest.writeString(concludedPrice);
        dest.writeInt(id);
        dest.writeParcelable(lastOfferMsg, flags);
        dest.writeParcelable(lastOfferMsgWithPrice, flags);
        dest.writeString(orderId);
        dest.writeParcelable(seller, flags);
        dest.writeString(sellerOfferedPrice);
        dest.writeString(status);
        dest.writeString(createdTs);
        dest.writeString(modifiedTs);
        // Writes the ordinal, or -1 for null, which the Parcel constructor decodes. This depends
        // on the enum's constant order being the same when the value is read.
        dest.writeInt(mStatusEnum == null ? -1 : mStatusEnum.ordinal());
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static factory that Android requires to rebuild ECBargain instances and arrays from a
     * Parcel.
     */
    public static final Creator<ECBargain> CREATOR = new Creator<ECBargain>() {
        @Override
        public ECBargain createFromParcel(Parcel in) {
            return new ECBargain(in);
        }

        @Override
        public ECBargain[] newArray(int size) {
            return new ECBargain[size];
        }
    };
}
