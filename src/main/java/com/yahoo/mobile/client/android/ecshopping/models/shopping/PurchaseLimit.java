/*
 * Gson model pairing a delivery type with an integer limit; each field accepts an alternate JSON
 * key.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;

import java.util.List;

public class PurchaseLimit extends GsonDataModel {
    @SerializedName(
            value = "deliveryType",
            alternate = "type"
    )
    public DeliveryType deliveryType;

    @SerializedName(
            value = "limit",
            alternate = "purchaseLimit"
    )
    public int limit;

    /**
     * Returns the largest limit among non-null entries of the requested type, so limits 3 and 5
     * give 5. A null list, no match, or only non-positive limits give 0.
     */
    static int getProperLimitFromList(List<PurchaseLimit> limits, DeliveryType type) {
        int maxLimit = 0;
        if (limits != null) {
            for (PurchaseLimit limit : limits) {
                if (limit != null && limit.deliveryType == type) {
                    if (limit.limit > maxLimit) {
                        maxLimit = limit.limit;
                    }
                }
            }
        }
        return maxLimit;
    }
}
