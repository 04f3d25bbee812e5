/*
 * Three item attribute flags that Gson matches to the exact JSON strings given; an unknown string
 * reads as null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.google.gson.annotations.SerializedName;

public enum Attribute {
    @SerializedName("NC18")
    NC18,
    @SerializedName("HIDDEN")
    HIDDEN,
    @SerializedName("CART_GROUPING")
    CART_GROUPING;
}
