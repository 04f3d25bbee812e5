/*
 * Jackson-mapped set of three ECImageLinksInfo values under the keys large, medium and small, with
 * unknown JSON keys skipped. Any size missing from the input stays null, so callers must check
 * each one before use.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ECImageLinksInfos extends ECDataModel {

    private ECImageLinksInfo large;
    private ECImageLinksInfo medium;
    private ECImageLinksInfo small;

    public ECImageLinksInfos() {
    }

    public ECImageLinksInfo getLarge() {
        return large;
    }

    public void setLarge(ECImageLinksInfo large) {
        this.large = large;
    }

    public ECImageLinksInfo getMedium() {
        return medium;
    }

    public void setMedium(ECImageLinksInfo medium) {
        this.medium = medium;
    }

    public ECImageLinksInfo getSmall() {
        return small;
    }

    public void setSmall(ECImageLinksInfo small) {
        this.small = small;
    }
}
