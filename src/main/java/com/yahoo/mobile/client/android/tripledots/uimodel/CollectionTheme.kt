/*
 * Pairs each collection theme id string with the layout resource used to show it. fromThemeId
 * matches the id exactly and falls back to THEME_1 when nothing matches, so null or "9" both yield
 * tds_view_collection_type1.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import com.yahoo.mobile.client.android.tripledots.R

enum class CollectionTheme(val themeId: String, val layoutId: Int) {
    THEME_1("1", R.layout.tds_view_collection_type1),
    THEME_2("2", R.layout.tds_view_collection_type2),
    THEME_3("3", R.layout.tds_view_collection_type3),
    THEME_4("4", R.layout.tds_view_collection_type4),
    THEME_5("5", R.layout.tds_view_collection_type5),
    THEME_6("6", R.layout.tds_view_collection_type6),
    THEME_7("7", R.layout.tds_view_collection_type7),
    THEME_8("8", R.layout.tds_view_collection_type8);

    companion object {
        fun fromThemeId(themeId: String?): CollectionTheme {
            return values().firstOrNull { it.themeId == themeId } ?: THEME_1
        }
    }
}
