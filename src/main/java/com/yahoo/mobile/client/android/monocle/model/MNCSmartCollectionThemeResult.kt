/*
 * Wraps an optional map from string keys to lists of themes.
 */
package com.yahoo.mobile.client.android.monocle.model

data class MNCSmartCollectionThemeResult(
    val data: Map<String, List<MNCSmartCollectionTheme>>? = null
)
