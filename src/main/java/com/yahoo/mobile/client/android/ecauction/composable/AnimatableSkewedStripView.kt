/*
 * Draws a rectangle in the container color, covered with semi-transparent diagonal stripes that,
 * when enabled, slide sideways in an endless loop. An Animatable offset is driven by a coroutine
 * from LaunchedEffect and read inside the Canvas draw block, so each animation frame redraws the
 * stripes through a skew matrix.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white
import kotlinx.coroutines.launch
import kotlin.math.PI
import kotlin.math.ceil

@Composable
fun AnimatableSkewedStripeView(
    modifier: Modifier,
    stripeWidth: Dp = 12.dp,
    skewAngle: Float = 45f,
    containerColor: Color = MaterialTheme.colorScheme.primary,
    isAnimatable: Boolean = true,
    durationMillis: Int = 360
) {

    val animateTargetOffset = with(LocalDensity.current) { stripeWidth.toPx() }
    // Remembered without a key, so later changes to stripeWidth do not reset the start value of
    // -stripeWidth pixels.
    val offsetX = remember { Animatable(-animateTargetOffset) }
    if (isAnimatable) {
        // Keyed on the remembered Animatable, so it starts once and is cancelled if isAnimatable
        // turns false.
        LaunchedEffect(offsetX) {
            launch {
                // Moving by 2 × stripeWidth spans one stripe-plus-gap period, so each restart from
                // -stripeWidth matches the pattern and the loop looks seamless.
                offsetX.animateTo(
                    targetValue = animateTargetOffset,
                    animationSpec = infiniteRepeatable(
                        animation = tween(
                            durationMillis = durationMillis,
                            easing = LinearEasing
                        ),
                    ),
                )
            }
        }
    }

    val stripColor = ecsuper_fuji_white.copy(alpha = 0.3f)
    val skewMatrix = Matrix()
    // Index 4 of the column-major 4×4 matrix feeds y into x, so x' = x − y·tan(angle), and rows
    // shift further left the lower they are.
    skewMatrix.values[4] = -tan(skewAngle)
    Canvas(modifier = modifier.clipToBounds()) {
        drawRect(containerColor)
        val stripeSize = Size(stripeWidth.toPx(), size.height)
        val heightOfSkewedWidth = size.height * tan(skewAngle)
        val absWidth = size.width + heightOfSkewedWidth
        // Example: width 100, height 20, 45° and 12 px stripes give absWidth 120 and stripeCount
        // 11, which covers the bottom-right corner after the skew.
        val stripeCount = ceil(absWidth / stripeSize.width).toInt() + 1
        transform(skewMatrix) {
            // Only even slots are painted, which leaves a stripe-wide gap of container color
            // between stripes.
            for (i in 0..stripeCount step 2) {
                drawRect(
                    color = stripColor,
                    topLeft = Offset(x = offsetX.value + i * stripeSize.width, y = 0f),
                    size = stripeSize
                )
            }
        }
    }
}

@Preview
@Composable
private fun SkewedStripeLinePreview() {
    AuctionTheme { }
}

// Tangent of an angle given in degrees.
private fun tan(angle: Float): Float = kotlin.math.tan(angle * (PI / 180)).toFloat()

private inline fun DrawScope.transform(matrix: Matrix, block: DrawScope.() -> Unit) {
    withTransform({ transform(matrix) }, block)
}
