package com.yahoo.mobile.client.android.ecshopping.models.shopping;

/**
 * The quantity defaults to 0 when absent from the JSON.
 */
public class PurchaseConstraint {
    /**
     * The quantity limit of current promotion.
     **/
    public int quantity;
}
