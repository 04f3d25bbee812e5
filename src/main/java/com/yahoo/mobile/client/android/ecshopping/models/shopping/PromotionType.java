/*
 * Promotion kinds that Gson decodes from PromotionDetail's "type" or "promotionType" key.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.google.gson.annotations.SerializedName;

public enum PromotionType {
    @SerializedName("CP")
    CP,
    @SerializedName("PP")
    PP,
    @SerializedName("PRODUCT_DISCOUNT")
    PRODUCT_DISCOUNT
}
