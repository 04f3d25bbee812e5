/*
 * Reads named string arguments, such as ids and URLs, from an optional Bundle. Each getter returns
 * null when the bundle is null or the key is missing or not a string.
 */
package com.yahoo.mobile.client.android.ecstore.util;

import android.os.Bundle;

import org.jetbrains.annotations.Nullable;

public final class StoBundleHelper {
    @Nullable
    private final Bundle args;

    /**
     * The bundle is kept by reference, so later changes to it show up in the getters.
     */
    public StoBundleHelper(@Nullable Bundle args) {
        this.args = args;
    }

    @Nullable
    public final String getActivityId() {
        return args != null ? args.getString("activityId") : null;
    }

    @Nullable
    public final String getLink() {
        return args != null ? args.getString("link") : null;
    }

    @Nullable
    public final String getMarketingActivityUrl() {
        // The key is marketingActivity, not marketingActivityUrl, and whoever fills the bundle
        // must use that exact key.
        return args != null ? args.getString("marketingActivity") : null;
    }

    @Nullable
    public final String getOrderDetailUrl() {
        return args != null ? args.getString("orderDetailUrl") : null;
    }

    @Nullable
    public final String getOrderId() {
        return args != null ? args.getString("orderId") : null;
    }

    @Nullable
    public final String getProductId() {
        return args != null ? args.getString("productId") : null;
    }

    @Nullable
    public final String getPromotionId() {
        return args != null ? args.getString("promotionId") : null;
    }

    @Nullable
    public final String getSpecId() {
        return args != null ? args.getString("specId") : null;
    }

    @Nullable
    public final String getStoreId() {
        return args != null ? args.getString("storeId") : null;
    }

    @Nullable
    public final String getWebPageUrl() {
        // Reads the commonWebPage key, whose name differs from the getter's, so writers of the
        // bundle must match it exactly.
        return args != null ? args.getString("commonWebPage") : null;
    }
}
