/*
 * Promotion statuses whose declaration order PromotionDetail.getFinalStatus relies on: lower
 * ordinals win, so reordering changes the result.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.google.gson.annotations.SerializedName;

public enum PromotionStatus {
    @SerializedName("PREDATED")
    PREDATED,
    @SerializedName("OUTDATED")
    OUTDATED,
    @SerializedName("DISABLE")
    DISABLE,
    @SerializedName("OUT_OF_STOCK")
    OUT_OF_STOCK,
    @SerializedName("AVAILABLE")
    AVAILABLE
}
