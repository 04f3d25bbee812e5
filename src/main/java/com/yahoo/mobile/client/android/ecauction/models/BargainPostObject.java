/*
 * Mutable holder for a bargain offer: listing id, message text, price as a string, and quantity.
 */
package com.yahoo.mobile.client.android.ecauction.models;

public class BargainPostObject {
    private String mListingId;
    private String mMessage;
    private String mPrice;
    /**
     * Stays 1 unless setQuantity is called; the setter does no range check, so zero or negative
     * values are kept as given.
     */
    private int mQuantity = 1;

    public String getListingId() {
        return mListingId;
    }

    public void setListingId(String listingId) {
        mListingId = listingId;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }
}
