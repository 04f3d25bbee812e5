/*
 * Gives the live chat page a production and a development address; getUrl returns the page URL of
 * the chosen constant.
 */
package com.yahoo.mobile.client.android.ecshopping.constant;

import org.jetbrains.annotations.NotNull;

public enum VvipChatEnvironment {
    PRODUCTION("https://tw.livechat.yahoo.com/yahoo.html"),
    DEVELOPMENT("https://b-lvcht.shp.tw1.yahoo.net/demoyahoo.html");

    @NotNull
    private final String url;

    VvipChatEnvironment(String url) {
        this.url = url;
    }

    @NotNull
    public final String getUrl() {
        return url;
    }
}
