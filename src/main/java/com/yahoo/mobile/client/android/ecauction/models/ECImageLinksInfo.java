package com.yahoo.mobile.client.android.ecauction.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The link of one image size (large, medium or small) in {@link ECImageLinksInfos}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ECImageLinksInfo extends ECDataModel {

    public ECImageLinksInfo() {
    }
}
