/*
 * Data that a new-products feed item provides about a store and its products. The relative update
 * time takes the current time from the caller.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.models.ECProduct;

import java.util.List;

public interface INewProductsFeed {
    String getStoreIconUrl();

    String getRelativeUpdateTime(long currentTime);

    String getStoreName();

    String getStoreAvgRating();

    int getTotalProductCount();

    List<ECProduct> getProducts();
}
