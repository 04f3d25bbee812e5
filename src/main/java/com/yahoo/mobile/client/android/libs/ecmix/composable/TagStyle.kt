/*
 * Enumerates three visual styles a tag can take.
 */
package com.yahoo.mobile.client.android.libs.ecmix.composable

enum class TagStyle {
    HOLLOW,
    FILLED,
    BORDER,
}
