/*
 * Clears the shared drag state when a long-press drag is cancelled, so the dragged item's dimming
 * and its offset are both undone.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

internal class ListingSpecDragCancelReset(
    private val dragSpecValue: MutableState<String>,
    private val dragStartedBounds: MutableState<Rect>,
    private val dragStartedOffset: MutableState<Offset>,
    private val accDragOffset: MutableState<Offset>,
    private val antiJitterArea: MutableState<Rect>,
) : () -> Unit {
    override fun invoke() {
        // Empty values are never rendered as items, so an empty string here matches no item and
        // none stays dimmed.
        dragSpecValue.value = ""
        // With the bounds and the accumulated offset at zero, the translation computed for the
        // dragged item falls back to (0, 0).
        dragStartedBounds.value = Rect.Zero
        dragStartedOffset.value = Offset.Zero
        accDragOffset.value = Offset.Zero
        antiJitterArea.value = Rect.Zero
    }
}
