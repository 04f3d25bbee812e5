/*
 * Pairs the rush-buy service's production and beta deployments with the base URLs that getUrl
 * hands back.
 */
package com.yahoo.mobile.client.android.ecshopping.constant;

import org.jetbrains.annotations.NotNull;

public enum RushBuyEnvironment {
    PRODUCTION("https://rushbuy.buy.yahoo.com"),
    BETA("https://staging-rushbuy.buy.yahoo.com");

    @NotNull
    private final String url;

    RushBuyEnvironment(String url) {
        this.url = url;
    }

    @NotNull
    public final String getUrl() {
        return url;
    }
}
