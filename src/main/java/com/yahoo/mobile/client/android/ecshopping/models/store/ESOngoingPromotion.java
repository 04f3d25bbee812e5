/*
 * Represents a promotion currently running, with an id, a single-item eligible promo price and a
 * url. All three are nullable strings read and written through plain getters and setters.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store;

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;

import org.jetbrains.annotations.Nullable;

public final class ESOngoingPromotion extends GsonDataModel {
    @Nullable
    private String id;

    /**
     * The price stays a string and is not parsed into a number here.
     */
    @Nullable
    private String singleItemEligiblePromoPrice;

    @Nullable
    private String url;

    @Nullable
    public final String getId() {
        return id;
    }

    @Nullable
    public final String getSingleItemEligiblePromoPrice() {
        return singleItemEligiblePromoPrice;
    }

    @Nullable
    public final String getUrl() {
        return url;
    }

    public final void setId(@Nullable String value) {
        id = value;
    }

    public final void setSingleItemEligiblePromoPrice(@Nullable String value) {
        singleItemEligiblePromoPrice = value;
    }

    public final void setUrl(@Nullable String value) {
        url = value;
    }
}
