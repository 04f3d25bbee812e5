/*
 * Names three event type strings, for API, wrong-data and information events, as static constants
 * behind a private constructor.
 */
package com.yahoo.mobile.client.android.ecstore.tracking;

import org.jetbrains.annotations.NotNull;

public final class SplunkType {

    @NotNull
    public static final SplunkType INSTANCE = new SplunkType();

    @NotNull
    public static final String API = "api";
    @NotNull
    public static final String WRONG_DATA = "wrong_data";
    @NotNull
    public static final String INFORMATION = "information";

    private SplunkType() {
    }

}
