/*
 * Maps each loyalty service stage, from production through canary and staging to development, to
 * its base URL, which getUrl returns for the selected constant.
 */
package com.yahoo.mobile.client.android.ecshopping.constant;

import org.jetbrains.annotations.NotNull;

public enum MembershipEnvironment {
    PRODUCTION("https://loyalty.media.yahoo.com"),
    CANARY("https://canary-loyalty.media.yahoo.com"),
    STAGE("https://staging-loyalty.media.yahoo.com"),
    DEVELOPMENT("https://trunk-loyalty.media.yahoo.com");

    @NotNull
    private final String url;

    MembershipEnvironment(String url) {
        this.url = url;
    }

    @NotNull
    public final String getUrl() {
        return url;
    }
}
