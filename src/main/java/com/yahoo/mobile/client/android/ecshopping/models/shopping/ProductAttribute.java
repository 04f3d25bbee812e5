/*
 * Lists product attribute flags. Gson maps each JSON string to the constant of the same name, and
 * reads an unknown string as null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.google.gson.annotations.SerializedName;

public enum ProductAttribute {
    @SerializedName("INCLUDED_GIFT")
    INCLUDED_GIFT,

    @SerializedName("GIFT_CHOICE")
    GIFT_CHOICE,

    @SerializedName("MEMBER_BOOTH")
    MEMBER_BOOTH,

    @SerializedName("BIG_APPLIANCE")
    BIG_APPLIANCE,

    @SerializedName("HIDDEN")
    HIDDEN,

    @SerializedName("PROMOTION_GROUP_PRIMARY_PRODUCT")
    PROMOTION_GROUP_PRIMARY_PRODUCT;
}
