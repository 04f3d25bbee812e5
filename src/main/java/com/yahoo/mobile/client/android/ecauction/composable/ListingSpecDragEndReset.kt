/*
 * Clears the shared drag state when a long-press drag ends normally, leaving it the same as after
 * a cancel.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

internal class ListingSpecDragEndReset(
    private val dragSpecValue: MutableState<String>,
    private val dragStartedBounds: MutableState<Rect>,
    private val dragStartedOffset: MutableState<Offset>,
    private val accDragOffset: MutableState<Offset>,
    private val antiJitterArea: MutableState<Rect>,
) : () -> Unit {
    override fun invoke() {
        // An empty string un-dims every item, because only non-empty values are drawn.
        dragSpecValue.value = ""
        // Zero rectangles and offsets also reset the anti-jitter area and the start point for the
        // next drag.
        dragStartedBounds.value = Rect.Zero
        dragStartedOffset.value = Offset.Zero
        accDragOffset.value = Offset.Zero
        antiJitterArea.value = Rect.Zero
    }
}
