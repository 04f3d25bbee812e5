/*
 * Builds a fixed-size shopping card: a square image, loaded asynchronously, sits over a themed
 * strip, with caller content below. Inside the top box, the image is clipped at draw time to an
 * oval that is larger than the box and offset from it. The parts of the image the oval cuts away
 * reveal the themed background under it. The lower box fills the remaining height with the same
 * color and centers the caller's content in a column, so the curved edge blends into the content
 * area.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/**
 * Card whose top shows an image clipped to an oval, above a themed area holding the content.
 * The image placeholder is a solid color.
 */
@Composable
fun ShpOvalMaskCard(
    imageUrl: String,
    themeColor: Color,
    placeholderColor: Color,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // Shared by the shadow and the card, so the shadow outline matches the rounded corners.
    val containerShape = RoundedCornerShape(8.dp)

    // The caller's modifier comes first, then the bottom padding and the shadow, so the final size
    // always fixes the card at 148 by 240 dp, whatever size the caller requests.
    Card(
        modifier = modifier
            .padding(bottom = 1.dp)
            .shadow(1.dp, containerShape)
            .size(width = 148.dp, height = 240.dp),
        shape = containerShape,
        content = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                content = {
                    Box(
                        modifier = Modifier
                            .background(themeColor)
                            // Clip the image to an oval that starts above and left of the box
                            .drawWithCache {
                                // These values are converted to pixels inside drawWithCache, so
                                // the path is rebuilt only when the cache is invalidated, not on
                                // every frame.
                                val containerWidth = 299.58.dp.toPx()
                                val containerHeight = 196.25.dp.toPx()
                                // The negative origin puts the oval's top-left corner outside the
                                // box, so both top corners of the image fall inside the oval and
                                // stay visible.
                                val x = (-76.39).dp.toPx()
                                val y = (-49.23).dp.toPx()

                                val topLeftOffset = Offset(x, y)
                                val bottomRightOffset = Offset(x + containerWidth, y + containerHeight)
                                // The oval spans x from -76.39 to 223.19 dp and y from -49.23 to
                                // 147.02 dp. Against the 148 dp square, the right side of the box
                                // stays inside the oval, while the bottom edge curves up and cuts
                                // off the lower corners.
                                val ovalRect = Rect(topLeftOffset, bottomRightOffset)

                                val path = Path().apply {
                                    addOval(ovalRect)
                                }

                                // Drawing the image happens only through this lambda, so
                                // drawContent must be called inside the clip, or the image would
                                // draw unclipped or not at all.
                                onDrawWithContent {
                                    // Intersect keeps just the pixels inside the oval. The
                                    // background modifier sits before drawWithCache in the chain,
                                    // so it draws outside this clip and shows through the cut-away
                                    // areas.
                                    clipPath(path, ClipOp.Intersect) {
                                        this@onDrawWithContent.drawContent()
                                    }
                                }
                            },
                        contentAlignment = Alignment.TopStart,
                        content = {
                            AsyncImage(
                                model = imageUrl,
                                contentDescription = null,
                                modifier = Modifier.size(148.dp),
                                placeholder = ColorPainter(placeholderColor),
                                contentScale = ContentScale.Crop
                            )
                        }
                    )
                    Box(
                        modifier = Modifier.fillMaxSize().background(themeColor),
                        contentAlignment = Alignment.TopStart,
                        content = {
                            Column(
                                modifier = Modifier.align(Alignment.Center),
                                horizontalAlignment = Alignment.CenterHorizontally,
                                content = { content() }
                            )
                        }
                    )
                }
            )
        }
    )
}
