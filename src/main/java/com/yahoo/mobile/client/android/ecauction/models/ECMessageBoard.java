/*
 * Message board model mapped from JSON by Jackson, holding seller, buyer, messages, order
 * listings, unread and update flags, a total and any returned errors. parseMessageBoard turns a
 * raw response string into an instance. getMessageBoardId derives an identifier for the board from
 * its type, order id, buyer and first listing.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yahoo.mobile.client.android.ecauction.annotation.ECDataModelParser;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ECMessageBoard extends ECDataModel {

    private ECSeller seller;
    private ECBuyer buyer;
    private ArrayList<ECMessage> message;
    private ArrayList<ECOrderListing> listings;
    private boolean isUnread;
    private String orderId;
    private int type;
    private int total;
    private boolean canUpdate;
    private String cantUpdateReason;
    @JsonProperty("error")
    private List<ECError> error;

    /**
     * Excluded from JSON. getMessageBoardId computes its value each time and never reads this
     * field.
     */
    @JsonIgnore
    private String messageBoardId;

    public ECMessageBoard() {

    }

    public ECSeller getSeller() {
        return seller;
    }

    public void setSeller(ECSeller seller) {
        this.seller = seller;
    }

    public ECBuyer getBuyer() {
        return buyer;
    }

    public void setBuyer(ECBuyer buyer) {
        this.buyer = buyer;
    }

    public ArrayList<ECMessage> getMessage() {
        return message;
    }

    public void setMessage(ArrayList<ECMessage> message) {
        this.message = message;
    }

    public ArrayList<ECOrderListing> getListings() {
        return listings;
    }

    public void setListings(ArrayList<ECOrderListing> listings) {
        this.listings = listings;
    }

    public boolean isUnread() {
        return isUnread;
    }

    public void setIsUnread(boolean isUnread) {
        this.isUnread = isUnread;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCanUpdate() {
        return canUpdate;
    }

    public void setCanUpdate(boolean canUpdate) {
        this.canUpdate = canUpdate;
    }

    public String getCantUpdateReason() {
        return cantUpdateReason;
    }

    public void setCantUpdateReason(String cantUpdateReason) {
        this.cantUpdateReason = cantUpdateReason;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Type 0 returns orderId as is, which may be null. Type 1 needs a buyer with a non-empty id
     * and a non-empty first listing id, and joins them as listingId_buyerId: listing "L9" and
     * buyer "B3" give "L9_B3". Any other type, or a type 1 board missing one of those parts,
     * returns an empty string.
     */
    @JsonIgnore
    public String getMessageBoardId() {
        if (type == 0) {
            return orderId;
        } else if (type == 1 && buyer != null
                && !TextUtils.isEmpty(buyer.getId())
                &&!ArrayUtils.isEmpty(listings)
                &&!TextUtils.isEmpty(listings.get(0).getId())) {
            return listings.get(0).getId() + "_" + buyer.getId();
        } else {
            return "";
        }
    }

    public List<ECError> getError() {
        return error;
    }

    public void setError(List<ECError> error) {
        this.error = error;
    }

    /**
     * Returns null when data is empty or parseResult yields null. Otherwise it maps either the
     * nested "messageBoard" object or, if that is absent, the whole result object, so responses
     * with and without that wrapper are both accepted.
     */
    @ECDataModelParser
    public static ECMessageBoard parseMessageBoard(String data) {
        ECMessageBoard messageBoard = null;
        if (!TextUtils.isEmpty(data)) {
            JSONObject result = ECDataModel.parseResult(data);
            if (result != null) {
                // optJSONObject returns null instead of throwing when the key is missing or its
                // value is not an object, which selects the fallback branch.
                JSONObject messageOutput = result.optJSONObject("messageBoard");
                if (messageOutput != null) {
                    messageBoard = ECDataModel.parseArgument(messageOutput.toString(), ECMessageBoard.class);
                } else {
                    messageBoard = ECDataModel.parseArgument(result.toString(), ECMessageBoard.class);
                }
            }
        }
        return messageBoard;
    }

}
