/*
 * Draws a coupon-shaped stamp: a translucent rounded background with semicircular notches cut into
 * the left and right edges and a dashed perforation line near the right end, with the caller's
 * content laid out in a row on top. ShpCouponStamp computes its geometry once per size in a
 * drawWithCache block, paints the background, erases the notches and perforation, and then draws
 * its content. ShpCouponStampTag and ShpCouponStampText are styled pieces for that row, and the
 * preview puts them together.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
fun ShpCouponStamp(
    background: Color,
    content: @Composable RowScope.() -> Unit
) {
    // Color
    val backgroundColor = background.copy(alpha = 0.2f)

    Box(
        modifier = Modifier
            .defaultMinSize(minHeight = 28.dp)
            // Offscreen compositing so the BlendMode.Clear cut-outs below punch through the background
            .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
            .drawWithCache {
                // These values are rebuilt only when the size changes; the circle centres sit on x
                // = 0 and x = width, so only half of each 4dp circle falls inside the box and each
                // notch shows as a semicircle.
                val centerY = size.height * 0.5f
                val leftCircleOffset = Offset(0f, centerY)
                val rightCircleOffset = Offset(size.width, centerY)
                val circleRadius = 4.dp.toPx()
                val backgroundCornerRadius = CornerRadius(2.dp.toPx())

                // Dashed stamp edge, top end
                val stampEdgeOffsetStart = Offset(size.width - 10.dp.toPx(), 0f)

                // Dashed stamp edge, bottom end
                val stampEdgeOffsetEnd = Offset(size.width - 10.dp.toPx(), size.height)
                // Dashes and gaps are both 2dp; at a density of 2 that is 4px on and 4px off, and
                // the 2px phase starts the line partway into the first dash.
                val stampEdgeDashSize = 2.dp.toPx()
                val stampEdgePathEffect = PathEffect.dashPathEffect(
                    intervals = floatArrayOf(stampEdgeDashSize, stampEdgeDashSize),
                    phase = stampEdgeDashSize * 0.5f
                )

                // Order matters: the background must be painted before the Clear shapes erase
                // parts of it, and drawContent comes last so the notches and perforation do not
                // erase the text.
                onDrawWithContent {
                    // Draw background
                    drawRoundRect(
                        backgroundColor,
                        cornerRadius = backgroundCornerRadius
                    )

                    // Under BlendMode.Clear the source colour is ignored and the covered pixels
                    // become transparent, so Color.Black has no visible effect here.
                    drawCircle(
                        color = Color.Black,
                        radius = circleRadius,
                        center = leftCircleOffset,
                        blendMode = BlendMode.Clear
                    )

                    drawCircle(
                        color = Color.Black,
                        radius = circleRadius,
                        center = rightCircleOffset,
                        blendMode = BlendMode.Clear
                    )

                    // The perforation is 10dp from the right edge, inside the Row's 16dp end
                    // padding, so it never crosses the content.
                    drawLine(
                        color = Color.Black,
                        start = stampEdgeOffsetStart,
                        end = stampEdgeOffsetEnd,
                        strokeWidth = stampEdgeDashSize,
                        blendMode = BlendMode.Clear,
                        pathEffect = stampEdgePathEffect
                    )

                    drawContent()
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // The 8dp start padding keeps content clear of the 4dp left notch, and the wider end
        // padding leaves room for the notch and the perforation.
        Row(
            modifier = Modifier.padding(
                start = 8.dp,
                end = 16.dp
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            content()
        }
    }
}

@Composable
fun ShpCouponStampTag(
    text: String,
    textColor: Color,
    backgroundColor: Color
) {
    // The background is applied before the padding, so the 4dp horizontal padding sits inside the
    // coloured rounded area.
    Text(
        text = text,
        modifier = Modifier
            .background(backgroundColor, shape = RoundedCornerShape(2.dp))
            .padding(horizontal = 4.dp),
        color = textColor,
        fontSize = 12.sp,
        fontWeight = FontWeight.W400
    )
}

@Composable
fun ShpCouponStampText(
    text: String,
    color: Color
) {
    // The 16sp semibold style sets this main text apart from the 12sp regular tag.
    Text(
        text = text,
        color = color,
        fontSize = 16.sp,
        fontWeight = FontWeight.W600
    )
}

@Composable
@Preview(showBackground = true, widthDp = 160, heightDp = 200)
private fun PreviewShpCouponTag() {
    ShpTheme {
        // Gray at 20% opacity on the preview's white background shows where the notches and dashes
        // are cut through.
        ShpCouponStamp(background = Color.Gray) {
            ShpCouponStampTag(
                "Single",
                textColor = Color.Red,
                backgroundColor = Color.Yellow
            )

            // The fixed 16dp gap separates the tag from the main text, since the Row adds no
            // spacing of its own.
            Spacer(Modifier.width(16.dp))

            ShpCouponStampText(
                "Coupon Coupon",
                color = Color.Blue
            )
        }
    }
}
