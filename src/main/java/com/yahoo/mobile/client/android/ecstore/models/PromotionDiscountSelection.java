/*
 * Holds an immutable flag, set at construction, choosing whether only shop activities are
 * displayed.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public final class PromotionDiscountSelection {
    private final boolean isDisplayOnlyShopActivities;

    public PromotionDiscountSelection(boolean isDisplayOnlyShopActivities) {
        this.isDisplayOnlyShopActivities = isDisplayOnlyShopActivities;
    }

    public final boolean isDisplayOnlyShopActivities() {
        return isDisplayOnlyShopActivities;
    }
}
