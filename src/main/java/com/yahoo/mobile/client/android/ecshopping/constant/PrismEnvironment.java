/*
 * Lists the prism service deployments, a production entry and three beta entries, and gives each
 * the base URL that getUrl returns.
 */
package com.yahoo.mobile.client.android.ecshopping.constant;

import org.jetbrains.annotations.NotNull;

public enum PrismEnvironment {
    PRODUCTION("https://prism.ec.yahoo.com"),
    BETA("http://sb-prism.ec.yahoo.com"),
    BETA_1("http://b-api1.prism.ect.tw1.yahoo.com:4080"),
    BETA_2("http://b-api2.prism.ect.tw1.yahoo.com:4080");

    @NotNull
    private final String url;

    PrismEnvironment(String url) {
        this.url = url;
    }

    @NotNull
    public final String getUrl() {
        return url;
    }
}
