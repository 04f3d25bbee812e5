/*
 * Names the gateway deployment by its base URL; with only a production entry, getUrl always
 * returns that one address.
 */
package com.yahoo.mobile.client.android.ecshopping.constant;

import org.jetbrains.annotations.NotNull;

public enum GWEnvironment {
    PRODUCTION("https://tw-gw-ec.media.yahoo.com");

    @NotNull
    private final String url;

    GWEnvironment(String url) {
        this.url = url;
    }

    @NotNull
    public final String getUrl() {
        return url;
    }
}
