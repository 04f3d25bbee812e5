/*
 * Maps each ad placement scope to the two event names used to log sponsored ads there, one for
 * impressions and one for clicks; callers pick the constant for where the ad was shown and read
 * either name through its getter.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking;

import org.jetbrains.annotations.NotNull;

public enum AdScope {
    SearchResultPage("sdimp-srp", "sdclk-srp"),
    CategoryListing("sdimp-cate", "sdclk-cate");

    private AdScope(@NotNull final String i13nImpressionEventName, @NotNull final String i13nClickEventName) {
        this.i13nImpressionEventName = i13nImpressionEventName;
        this.i13nClickEventName = i13nClickEventName;
    }

    @NotNull
    private final String i13nClickEventName;

    @NotNull
    private final String i13nImpressionEventName;

    @NotNull
    public final String getClickEventName() {
        return this.i13nClickEventName;
    }

    @NotNull
    public final String getImpressionEventName() {
        return this.i13nImpressionEventName;
    }
}
