/*
 * Records each spec item's laid-out rectangle, relative to its parent, keyed by its text.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInParent

internal class ListingSpecItemBoundsRecorder(
    private val specValueBoundsMap: LinkedHashMap<String, Rect>,
    private val text: String,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coords: LayoutCoordinates) {
        // Runs after every layout pass, so the entry tracks the latest position, and items with
        // the same text overwrite one another.
        specValueBoundsMap[text] = coords.boundsInParent()
    }
}
