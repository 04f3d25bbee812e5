/*
 * Immutable color entry with value equality, as produced by FilterColorBuilder.
 */
package com.yahoo.mobile.client.android.monocle.filters

data class FilterColorConfig(
    val displayName: String,
    val bgResId: Int,
    val strokeColor: Int?
) {
}
