/*
 * Treats the input as x on a cubic Bézier from (0,0) to (1,1) with two control points. It solves
 * for the curve parameter by Newton's method and returns the matching y.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.graphics.PointF
import android.view.animation.Interpolator

import kotlin.math.abs

class CubicBezierInterpolator(
    private val start: PointF,
    private val end: PointF
) : Interpolator {

    constructor(x1: Float, y1: Float, x2: Float, y2: Float) : this(
        PointF(x1, y1),
        PointF(x2, y2)
    )

    // internal coefficients for fast interpolation
    private var cubicTerm = PointF()
    private var quadraticTerm = PointF()
    private var linearTerm = PointF()

    /**
     * Expands the curve to at³ + bt² + ct, with c = 3·P1, b = 3(P2 − P1) − c and a = 1 − c − b.
     * For points (0,0) and (1,1) this gives 3t² − 2t³, so t = 0.5 yields 0.5.
     */
    private fun getBezierCoordinateX(time: Float): Float {
        linearTerm.x = 3.0f * start.x
        quadraticTerm.x = 3.0f * (end.x - start.x) - linearTerm.x
        cubicTerm.x = 1.0f - linearTerm.x - quadraticTerm.x

        return time * (linearTerm.x + time * (quadraticTerm.x + time * cubicTerm.x))
    }

    private fun getBezierCoordinateY(time: Float): Float {
        linearTerm.y = 3.0f * start.y
        quadraticTerm.y = 3.0f * (end.y - start.y) - linearTerm.y
        cubicTerm.y = 1.0f - linearTerm.y - quadraticTerm.y

        return time * (linearTerm.y + time * (quadraticTerm.y + time * cubicTerm.y))
    }

    /**
     * Starts with t equal to the input and stops after 13 steps or once x is within 0.001.
     */
    private fun getXForTime(time: Float): Float {
        var x = time
        // initial guess
        for (iterations in 1..13) {
            val coordinateXForInt = getBezierCoordinateX(x) - time

            if (abs(coordinateXForInt) < 0.001)
                break

            // Newton's method step
            x -= coordinateXForInt / getXDerivate(x)
        }
        return x
    }

    /**
     * Uses the coefficients left by the preceding getBezierCoordinateX call.
     */
    private fun getXDerivate(time: Float) =
        linearTerm.x + (2 * quadraticTerm.x + cubicTerm.x * 3.0f * time) * time

    override fun getInterpolation(input: Float): Float {
        return getBezierCoordinateY(getXForTime(input))
    }


}
