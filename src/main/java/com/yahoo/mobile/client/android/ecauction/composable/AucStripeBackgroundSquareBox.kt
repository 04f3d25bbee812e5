/*
 * Draws a square, clickable box filled with a solid color, overlays it with translucent white
 * diagonal stripes, and places the caller's content at its top-left. The stripes are painted
 * behind the content by rotating the canvas 45 degrees and drawing vertical rectangles across an
 * enlarged square.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white
import kotlin.math.sqrt

@Composable
fun AucStripBackgroundSquareBox(
    modifier: Modifier = Modifier,
    stripBackgroundColor: Color = MaterialTheme.colorScheme.primary,
    onClick: () -> Unit,
    content: @Composable BoxScope.() -> Unit,
) {
    // aspectRatio(1f) keeps the box square, so the stripe math below uses the width for both
    // sides.
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .drawWithCache {
                onDrawBehind {
                    // This is the box's diagonal, and a square this wide turned 45 degrees about
                    // the center covers the whole box; for width 100 it is about 141.4.
                    val rotatedRectWidth = size.width * sqrt(2f)
                    // This negative offset centers the enlarged square on the box: for width 100
                    // it is (100 - 141.4) / 2 ≈ -20.7.
                    val value = (size.width - rotatedRectWidth) / 2f

                    drawRect(color = stripBackgroundColor)

                    val center = center
                    val contentSize = drawContext.size

                    // The save pairs with the restore below, so the rotation does not carry over
                    // to later drawing.
                    drawContext.canvas.save()
                    drawContext.transform.rotate(degrees = 45f, pivot = center)

                    // Every other of 11 vertical slices of the rotated square is painted, giving diagonal stripes
                    val color = ecsuper_fuji_white.copy(alpha = 0.3f)
                    val elementWidth: Float = rotatedRectWidth / 11f
                    val elementSize = Size(elementWidth, rotatedRectWidth)

                    // Even indices 0 through 10 give six stripes, each about 12.9 wide at width
                    // 100.
                    for (i in 0 until 11 step 2) {
                        drawRect(
                            color = color,
                            topLeft = Offset(
                                elementWidth * i + value,
                                value
                            ),
                            size = elementSize
                        )
                    }

                    drawContext.canvas.restore()
                    drawContext.size = contentSize
                }
            },
        contentAlignment = Alignment.TopStart,
    ) {
        content()
    }
}
