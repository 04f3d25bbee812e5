/*
 * Product attribute flags that Gson maps from JSON strings.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

enum class ShpProductAttribute {
    /**
     * Each serialized name equals its constant name, so JSON values map one-to-one.
     */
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
    PROMOTION_GROUP_PRIMARY_PRODUCT,
}
