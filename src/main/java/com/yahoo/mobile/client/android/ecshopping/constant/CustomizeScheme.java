/*
 * Holds the scheme, host and path strings used to build or match custom deep links. The private
 * constructor means INSTANCE is the only object. Every value is a compile-time constant, so it is
 * inlined wherever it is used.
 */
package com.yahoo.mobile.client.android.ecshopping.constant;

import org.jetbrains.annotations.NotNull;

public final class CustomizeScheme {


    private CustomizeScheme() { }

    @NotNull
    public final static CustomizeScheme INSTANCE = new CustomizeScheme();

    @NotNull
    public static final String SCHEME_YECSHOPPING = "yecshopping";

    @NotNull
    public static final String HOST_YECSHOPPING_FLAGSHIP = "brands";

    /**
     * Paths carry a leading slash and schemes and hosts do not, so a full link joins them as
     * scheme, "://", host, then path.
     */
    @NotNull
    public static final String PATH_INDEX = "/index";

    /**
     * A second scheme that sits beside the first, so code matching links may need to accept either
     * one.
     */
    @NotNull
    public static final String SCHEME_YSUPER = "ysuper";

    @NotNull
    public static final String HOST_YECSHOPPING_APP_ACTIVITY = "appact";

    @NotNull
    public static final String PATH_CHECK_IN = "/checkin";

    @NotNull
    public static final String PATH_MAGAZINE = "/magazine";

    @NotNull
    public static final String PATH_FLASH_SALE_INDEX = "/flashsale/index";



}
