/*
 * Draws one button for each enabled spec value that is not empty. Each button records its bounds
 * into the shared map and reports clicks through the click handler. The button for the value being
 * dragged is dimmed. While a drag is running, the modifier's own click is switched off.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.onGloballyPositioned
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel

internal class ListingSpecItemsContent(
    private val specValues: List<AucPostDataModel.Product.Spec.Value>,
    private val dragSpecValue: MutableState<String>,
    private val onDragging: State<Boolean>,
    private val specValueBoundsMap: LinkedHashMap<String, Rect>,
    private val onItemClick: (Int, String) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The index comes from the full list, so values that are skipped still take up positions
        // in the numbering.
        specValues.forEachIndexed { index, specValue ->
            if (specValue.enable == false) return@forEachIndexed

            // Null or empty values are never drawn, which is why the reset callbacks can use an
            // empty string to mean that no item is being dragged.
            specValue.value?.takeIf { it.isNotEmpty() }?.let { value ->
                SpecItemButton(
                    modifier = Modifier
                        .alpha(
                            if (value == dragSpecValue.value) 0.25f else 1f
                        )
                        .clickable(enabled = !onDragging.value, onClick = ListingSpecClickNoOp)
                        .onGloballyPositioned(
                            ListingSpecItemBoundsRecorder(
                                specValueBoundsMap = specValueBoundsMap,
                                text = value
                            )
                        ),
                    text = value,
                    onClick = ListingSpecItemClickHandler(
                        specValueBoundsMap = specValueBoundsMap,
                        onItemClick = onItemClick,
                        index = index
                    )
                )
            }
        }
    }
}
