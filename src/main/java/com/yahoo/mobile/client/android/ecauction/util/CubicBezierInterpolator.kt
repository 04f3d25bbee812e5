/*
 * Maps animation progress through a cubic Bezier curve whose ends are fixed at (0,0) and (1,1),
 * with start and end as the two inner control points. getInterpolation treats the input as an x
 * value, solves for the curve parameter with Newton's method, then returns the y at that
 * parameter. The coefficient fields are scratch space rewritten on each coordinate call.
 * getXDerivate therefore reads valid values only after getBezierCoordinateX has run.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.graphics.PointF
import android.view.animation.Interpolator
import kotlin.math.abs

/**
 * CubicBezierInterpolator lets you define arbitrary cubic bezier curve to be used as an interpolator.
 * Control points should be in the interval <0,1>
 */
class CubicBezierInterpolator : Interpolator {
    private var start: PointF
    private var end: PointF

    private var cubicCoefficient = PointF()
    private var quadraticCoefficient = PointF()
    private var linearCoefficient = PointF()

    constructor(startX: Float, startY: Float, endX: Float, endY: Float) {
        start = PointF(startX, startY)
        end = PointF(endX, endY)
    }

    constructor(start: PointF, end: PointF) {
        this.start = start
        this.end = end
    }

    /**
     * This is the curve in polynomial form. With start (0,0) and end (1,1) the coefficients are 0,
     * 3 and -2, so time 0.5 gives 0.75 - 0.25 = 0.5.
     */
    private fun getBezierCoordinateX(time: Float): Float {
        linearCoefficient.x = 3 * start.x
        quadraticCoefficient.x = 3 * (end.x - start.x) - linearCoefficient.x
        cubicCoefficient.x = 1 - linearCoefficient.x - quadraticCoefficient.x
        return time * (linearCoefficient.x + time * (quadraticCoefficient.x + time * cubicCoefficient.x))
    }

    private fun getBezierCoordinateY(time: Float): Float {
        linearCoefficient.y = 3 * start.y
        quadraticCoefficient.y = 3 * (end.y - start.y) - linearCoefficient.y
        cubicCoefficient.y = 1 - linearCoefficient.y - quadraticCoefficient.y
        return time * (linearCoefficient.y + time * (quadraticCoefficient.y + time * cubicCoefficient.y))
    }

    private fun getXDerivate(t: Float): Float {
        return linearCoefficient.x + t * (2 * quadraticCoefficient.x + 3 * cubicCoefficient.x * t)
    }

    /**
     * Starts from the input itself and takes up to 13 Newton steps, stopping once the curve's x is
     * within 0.001 of the input.
     */
    private fun getXForTime(time: Float): Float {
        var guess = time
        for (i in 1..13) {
            val x = getBezierCoordinateX(guess) - time
            if (abs(x) < 0.001) {
                break
            }
            guess -= x / getXDerivate(guess)
        }
        return guess
    }

    override fun getInterpolation(time: Float): Float {
        return getBezierCoordinateY(getXForTime(time))
    }
}
