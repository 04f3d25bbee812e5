/*
 * Draws an edge as a straight line broken by a centred row of half-circle notches of the given
 * diameter, separated by gaps one radius wide, giving a stamp-like border when used as an edge
 * treatment.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import com.google.android.material.shape.EdgeTreatment
import com.google.android.material.shape.ShapePath

class StampEdgeTreatment(private val diameter: Float) : EdgeTreatment() {
    private val radius = diameter / 2F

    override fun getEdgePath(length: Float, center: Float, interpolation: Float, shapePath: ShapePath) {
        // Each notch after the first needs diameter plus radius of length. For length 100 and
        // diameter 10: (100 + 5) / 15 gives 7 notches using 70 + 30 = 100, so the row starts at 0.
        // For length 90, 6 notches use 85, so it starts at 2.5.
        val circleFieldCount = ((length + radius) / (diameter + radius)).toInt()
        var currentX = (length - diameter * circleFieldCount - radius * (circleFieldCount - 1)) / 2F

        var i = 0
        shapePath.lineTo(currentX, 0F)

        while (i < circleFieldCount) {
            // Each arc starts at the notch's left end on the edge line and sweeps 180 degrees back
            // to the edge at its right end.
            shapePath.addArc(currentX, -radius, currentX + diameter, radius, 180F, -180F)
            currentX += diameter
            if (i != circleFieldCount - 1) {
                currentX += radius
                shapePath.lineTo(currentX, 0F)
            }
            i++
        }

        shapePath.lineTo(length, 0F)
    }
}
