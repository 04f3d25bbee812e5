package com.yahoo.mobile.client.android.ecauction.models;

/**
 * A promotion offered at the top of the search suggestions: the wording shown and the link it
 * opens. Read from JSON by Gson.
 */
public class ECPromoInSearchbar {

    private String wording;
    private String link;

    public String getWording() {
        return wording;
    }

    public String getLink() {
        return link;
    }
}
