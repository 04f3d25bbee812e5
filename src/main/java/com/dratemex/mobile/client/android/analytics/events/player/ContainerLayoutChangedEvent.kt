/*
 * Telemetry event capturing the display size, the view size, and the old and new view bounds after
 * a container layout change. isSurfaceSizeCloseToDisplaySize judges whether the view nearly fills
 * the display, and the event reaches a collector by double dispatch.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import android.graphics.Rect
import kotlin.jvm.JvmOverloads

class ContainerLayoutChangedEvent(
        val displayMetricsWidthPixels: Int,
        val displayMetricsHeightPixels: Int,
        val viewWidthPixels: Int,
        val viewHeightPixels: Int,
        val oldViewDimensions: Rect,
        val newViewDimensions: Rect
) : TelemetryEvent() {
    @JvmOverloads
    fun isSurfaceSizeCloseToDisplaySize(acceptableDifferenceFractionDenominator: Int = ACCEPTABLE_DIFFERENCE_FRACTION_DENOMINATOR): Boolean {
        // less than 1/6th of device screen size is acceptable.
        val widthDeltaLimit = displayMetricsWidthPixels / acceptableDifferenceFractionDenominator
        // Integer division: a 1080x1920 display with denominator 6 allows differences of 180 and
        // 320 pixels. A denominator of 0 throws ArithmeticException.
        val heightDeltaLimit = displayMetricsHeightPixels / acceptableDifferenceFractionDenominator

        val widthDifference = displayMetricsWidthPixels - viewWidthPixels
        // Only a view narrower than the display can fail here. A 900-pixel view on a 1080-pixel
        // display differs by exactly 180, which is not over the limit, so it passes.
        if(widthDifference >= 0 && widthDifference > 0 && widthDifference > widthDeltaLimit) {
            return false;
        }
        val heightDifference = displayMetricsHeightPixels - viewHeightPixels;
        // A view taller than the display gives a negative difference and is accepted.
        if(heightDifference >= 0 && heightDifference > heightDeltaLimit) {
            return false;
        }
        return true;
    }

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    override fun toString(): String =
            "ContainerLayoutChangedEvent(displayMetricsWidthPixels=$displayMetricsWidthPixels, displayMetricsHeightPixels=$displayMetricsHeightPixels, viewWidthPixels=$viewWidthPixels, viewHeightPixels=$viewHeightPixels, oldViewDimensions=$oldViewDimensions, newViewDimensions=$newViewDimensions)"

    override fun type(): String = TelemetryEventType.CONTAINER_LAYOUT_CHANGED.toString()

    companion object {
        const val ACCEPTABLE_DIFFERENCE_FRACTION_DENOMINATOR = 6
        private const val TAG: String = "ContainerLayoutChanged"
    }
}
