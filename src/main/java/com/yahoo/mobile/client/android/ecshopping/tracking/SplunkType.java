/*
 * Names the telemetry type categories as string constants; the params builder in this package sets
 * INFORMATION on every object it builds.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking;

import org.jetbrains.annotations.NotNull;

public final class SplunkType {
    @NotNull
    public static final SplunkType INSTANCE = new SplunkType();

    @NotNull
    public static final String WEB_ERROR = "web_error";

    @NotNull
    public static final String RX_ERROR = "rx_error";

    @NotNull
    public static final String WRONG_DATA = "wrong_data";

    @NotNull
    public static final String API = "api";

    @NotNull
    public static final String INFORMATION = "information";

    private SplunkType() {
    }
}
