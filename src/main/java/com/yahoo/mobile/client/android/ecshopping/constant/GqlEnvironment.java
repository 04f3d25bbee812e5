/*
 * Maps each GraphQL deployment, from production down to a local development server, to the base
 * URL that getUrl returns, so choosing a constant selects the endpoint.
 */
package com.yahoo.mobile.client.android.ecshopping.constant;

import org.jetbrains.annotations.NotNull;

public enum GqlEnvironment {
    PRODUCTION("https://graphql.ec.yahoo.com"),
    STAGE("https://canary-graphql.ec.yahoo.com"),
    DEVELOPMENT("https://staging-graphql.ec.yahoo.com"),
    LOCALHOST("http://10.0.2.2:4080");

    @NotNull
    private final String url;

    GqlEnvironment(String url) {
        this.url = url;
    }

    @NotNull
    public final String getUrl() {
        return url;
    }
}
