/*
 * Parse the number before or after the first occurrence of an anchor; a missing anchor parses the
 * whole string, and unparsable text yields 0.
 */
@file:JvmName("UtherAttributeValueSorterKt")

package com.yahoo.mobile.client.android.monocle.model.uther

import androidx.annotation.VisibleForTesting

@VisibleForTesting
fun String.getValueBefore(
    anchor: String
): Float {
    return substringBefore(anchor).toFloatOrNull() ?: 0f
}

@VisibleForTesting
fun String.getValueAfter(
    anchor: String
): Float {
    return substringAfter(anchor).toFloatOrNull() ?: 0f
}
