/*
 * Gson maps the serialized strings FLAGSHIP and STORE onto these constants.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import com.google.gson.annotations.SerializedName;

public enum CollectionStoreType {
    @SerializedName("FLAGSHIP") FLAGSHIP,
    @SerializedName("STORE") STORE
}
