/*
 * Groups numeric space ids, one for each search and listing page. The private constructor leaves
 * INSTANCE as the only object, and the long constants are inlined where used.
 */
package com.yahoo.mobile.client.android.ecshopping.constant;

import org.jetbrains.annotations.NotNull;

public final class MNCConstants {
    private MNCConstants() { }

    @NotNull
    public final static MNCConstants INSTANCE = new MNCConstants();

    public final static long MNC_SPACE_ID_SEARCH_LISTING = 964320379L;

    public final static long MNC_SPACE_ID_SEARCH_SIMILAR = 964321688L;

    public final static long MNC_SPACE_ID_SEARCH_NO_RESULT = 964313127L;

    public final static long MNC_SPACE_ID_SEARCH_ERROR_PAGE = 964320780L;

    public final static long MNC_SPACE_ID_CATEGORY_LISTING = 964313107L;

    /**
     * Holds the same value as the search-listing id, so a switch over these ids cannot list both
     * as separate cases.
     */
    public final static long MNC_SPACE_ID_HASHTAG_LISTING = 964320379L;
}
