/*
 * Two store kinds that Gson matches to the exact JSON strings given; an unknown string reads as
 * null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import com.google.gson.annotations.SerializedName;

public enum StoreType {
    @SerializedName("YAHOO")
    YAHOO,
    @SerializedName("STORE")
    STORE;
}
