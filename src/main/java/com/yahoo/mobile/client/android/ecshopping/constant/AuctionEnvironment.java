/*
 * Lists the auction service deployments, each holding the base URL that getUrl returns, so picking
 * a constant picks the server.
 */
package com.yahoo.mobile.client.android.ecshopping.constant;

import org.jetbrains.annotations.NotNull;

public enum AuctionEnvironment {
    PRODUCTION("https://tw.bid.yahoo.com"),
    STAGE("https://tw-tp2.pp.bid.yahoo.com"),
    BETA("https://tw-sb.beta.bid.yahoo.com");

    /**
     * Set once by the constructor from each constant's argument and never changed afterwards.
     */
    @NotNull
    private final String url;

    AuctionEnvironment(String url) {
        this.url = url;
    }

    @NotNull
    public final String getUrl() {
        return url;
    }
}
