package com.yahoo.mobile.client.android.ecshopping.ui.clickarea

import androidx.annotation.IntDef
import androidx.annotation.IntRange
import androidx.compose.runtime.internal.StabilityInferred

/**
 * Get the click area of the click view from linearly divided area.
 *
 */
@StabilityInferred(parameters = 0)
class LinearClickAreaHelper(
    @IntRange(from = 1) areaCount: Int,
    @Orientation private val orientation: Int
) : ClickAreaHelper() {
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(HORIZONTAL, VERTICAL)
    annotation class Orientation

    companion object {
        const val HORIZONTAL = 0
        private const val VERTICAL = 1
    }

    @IntRange(from = 1)
    private var areaCount: Int

    /**
     * Constructor
     *
     * @param areaCount the number of areas to be divided
     * @param orientation orientation of the linear layout
     */
    init {
        this.areaCount = areaCount
    }

    override fun calculateAreaIndex(
        width: Int,
        height: Int,
        x: Float,
        y: Float
    ): Int {
        // With a single area every point maps to index 0.
        if (areaCount <= 1) return 0
        // The area size is the side length divided by the area count. Example: width 300 with 3
        // areas gives 100 px each, so x = 250 yields index 2.
        return (if (orientation == HORIZONTAL) x * areaCount / width else y * areaCount / height).toInt()
            .coerceAtMost(areaCount - 1)
    }

    fun setAreaCount(@IntRange(from = 1) areaCount: Int) {
        this.areaCount = areaCount
    }
}
