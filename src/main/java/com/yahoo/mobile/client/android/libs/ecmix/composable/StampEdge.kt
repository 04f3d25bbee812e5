/*
 * Draws a postage-stamp style edge, which is a row of half-circle notches along one side of the
 * drawing area. createEdgePath always builds the edge horizontally from the origin along positive
 * x, with the arcs bulging toward negative y. drawStampEdge takes the edge length from the scope's
 * height or width according to gravity. It then rotates, mirrors or shifts that one shape so it
 * lies on the requested side with the arcs pointing into the area.
 */
package com.yahoo.mobile.client.android.libs.ecmix.composable

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white

@Preview(showBackground = true)
@Composable
private fun PreviewStampEdge() {
    MaterialTheme {
    }
}

// Builds a straight edge of length `length` with evenly spaced half-circle notches,
// centred along the edge and separated by a gap of half the diameter.
private fun createEdgePath(diameter: Float, length: Float): Path {
    val path = Path()
    val arcR = diameter / 2f
    // Each notch needs a diameter plus a gap of arcR, but the last notch has no trailing gap, so
    // arcR is added to the length before dividing. For diameter 4 and length 20 this gives 22 / 6
    // = 3.67, which makes three arcs.
    val eachSpace = (length + arcR) / (diameter + arcR)
    val arcCount = eachSpace.toInt()
    // The leftover length is split equally into margins at both ends. Continuing the example, (20
    // - 12 - 4) / 2 = 2, which places the arcs at 2–6, 8–12 and 14–18. When no arc fits, the last
    // term turns positive and only a straight line is drawn.
    var spacing = (length - (arcCount * diameter) - ((arcCount - 1) * arcR)) / 2
    path.lineTo(spacing, 0f)
    repeat(arcCount) {
        val arcEnd = spacing + diameter
        path.addArc(
            oval = Rect(
                left = spacing,
                top = -arcR,
                right = arcEnd,
                bottom = arcR,
            ),
            startAngleDegrees = -180f,
            sweepAngleDegrees = 180f,
        )
        // Only the gaps between arcs are drawn here; the trailing margin comes from the final
        // lineTo.
        if (it != (arcCount - 1)) {
            spacing = arcEnd + arcR
            path.lineTo(spacing, 0f)
        }
    }
    path.lineTo(length, 0f)

    return path
}

fun ContentDrawScope.drawStampEdge(
    gravity: StampGravity,
    diameter: Dp = 4.dp,
    color: Color = ecsuper_fuji_white,
) {
    // Converted with this scope's density so the notch size stays fixed in dp.
    val diameterPx = diameter.toPx()
    when (gravity) {
        StampGravity.Left -> {
            val path = createEdgePath(
                diameter = diameterPx,
                length = size.height,
            )
            rotate(90f, pivot = Offset.Zero) {
                drawPath(
                    path = path,
                    color = color,
                )
            }
        }

        StampGravity.Right -> {
            val path = createEdgePath(
                diameter = diameterPx,
                length = size.height,
            )
            // Reading from the inside out, the path is shifted down by the width, turned by -90
            // degrees and flipped in y. This lands the edge on x = width with the arcs pointing
            // left into the area.
            scale(1f, -1f, pivot = Offset.Zero) {
                rotate(-90f, pivot = Offset.Zero) {
                    translate(top = size.width) {
                        drawPath(
                            path = path,
                            color = color,
                        )
                    }
                }
            }
        }

        StampGravity.Top -> {
            val path = createEdgePath(
                diameter = diameterPx,
                length = size.width,
            )
            scale(1f, -1f, pivot = Offset.Zero) {
                drawPath(
                    path = path,
                    color = color,
                )
            }
        }

        StampGravity.Bottom -> {
            val path = createEdgePath(
                diameter = diameterPx,
                length = size.width,
            )
            translate(top = size.height) {
                drawPath(
                    path = path,
                    color = color,
                )
            }
        }
    }
}
