/*
 * Summarises one store's cart with its counts and store. getStoreId prefers the flat storeId and
 * falls back to the nested store's id, or null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;

public class ESCart extends GsonDataModel {
    public int cartNumber;
    public int itemCount;
    public int totalItemQuantity;
    public ESStore store;
    public String storeId;

    public String getStoreId() {
        // TextUtils.isEmpty treats null and "" alike, so an empty storeId also falls back.
        if (!TextUtils.isEmpty(storeId)) {
            return storeId;
        }
        if (store != null) {
            return store.storeId;
        }
        return null;
    }

    public String getStoreName() {
        return store != null ? store.getStoreName() : null;
    }
}
