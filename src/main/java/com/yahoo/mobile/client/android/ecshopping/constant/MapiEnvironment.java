/*
 * Lists the mapi service deployments and gives each one the base URL that getUrl returns, so
 * selecting a constant selects the host.
 */
package com.yahoo.mobile.client.android.ecshopping.constant;

import org.jetbrains.annotations.NotNull;

public enum MapiEnvironment {
    PRODUCTION("https://tw.mapi.shp.yahoo.com"),
    STAGE("https://canary-tw.mapi.shp.yahoo.com"),
    BETA("https://staging-tw.mapi.shp.yahoo.com");

    @NotNull
    private final String url;

    MapiEnvironment(String url) {
        this.url = url;
    }

    @NotNull
    public final String getUrl() {
        return url;
    }
}
