/*
 * Mutable holder of three optional strings (image URL, link and text) and a display flag; the flag
 * starts false and the strings null until set, and nothing here checks them against each other.
 */
package com.yahoo.mobile.client.android.ecauction.models;

public class ECDesignSellersCustomCellConfig {

    private boolean shouldDisplay = false;
    private String imageUrl, link, text;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public String getText() {
        return text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setShouldDisplay(boolean shouldDisplay) {
        this.shouldDisplay = shouldDisplay;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean shouldDisplay() {
        return shouldDisplay;
    }
}
