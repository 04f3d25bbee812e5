/*
 * Installs long-press drag handling on a pointer-input scope for the spec item list. The caller's
 * start and move callbacks receive the events, while the end and cancel paths each reset the same
 * five shared states. Those states are read by the translation and by the item dimming, so every
 * drag finishes in a neutral state.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * The bounds map is read only for its size here, and the five states are passed straight to the
 * reset callbacks.
 */
internal class ListingSpecDragGesture(
    private val specValueBoundsMap: LinkedHashMap<String, Rect>,
    private val onDragStart: (Offset) -> Unit,
    private val onDrag: (PointerInputChange, Offset) -> Unit,
    private val dragSpecValue: MutableState<String>,
    private val dragStartedBounds: MutableState<Rect>,
    private val dragStartedOffset: MutableState<Offset>,
    private val accDragOffset: MutableState<Offset>,
    private val antiJitterArea: MutableState<Rect>,
) : suspend (PointerInputScope) -> Unit {
    /**
     * Suspends inside the gesture detector while the pointer input is active, and builds new reset
     * objects on each call.
     */
    override suspend fun invoke(scope: PointerInputScope) {
        // No laid-out items yet, so there is nothing to drag
        if (specValueBoundsMap.size < 1) return
        // End and cancel both clear the state, so a drag that is interrupted cannot leave an item
        // dimmed or shifted.
        scope.detectDragGesturesAfterLongPress(
            onDragStart = onDragStart,
            onDragEnd = ListingSpecDragEndReset(
                dragSpecValue = dragSpecValue,
                dragStartedBounds = dragStartedBounds,
                dragStartedOffset = dragStartedOffset,
                accDragOffset = accDragOffset,
                antiJitterArea = antiJitterArea
            ),
            onDragCancel = ListingSpecDragCancelReset(
                dragSpecValue = dragSpecValue,
                dragStartedBounds = dragStartedBounds,
                dragStartedOffset = dragStartedOffset,
                accDragOffset = accDragOffset,
                antiJitterArea = antiJitterArea
            ),
            onDrag = onDrag
        )
    }
}
