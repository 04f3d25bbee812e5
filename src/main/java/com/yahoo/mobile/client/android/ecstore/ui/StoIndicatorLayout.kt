/*
 * Shows a row of page dots. setIndicatorCount rebuilds one 6dp dot per page with 3dp margins on
 * each side. setSelectedIndicatorPosition moves the highlight, and both calls repaint every dot
 * through updateDots.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

/**
 * A row of dots, one per page; the dot at the selected position is drawn in the selected color.
 */
class StoIndicatorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val dotSize = (6 * resources.displayMetrics.density).toInt()
    private val dotMargin = (3 * resources.displayMetrics.density).toInt()
    /**
     * The selection is kept across setIndicatorCount, so rebuilding the dots keeps the highlight.
     * A position outside 0 until the count highlights no dot.
     */
    private var selectedPosition = 0

    private val selectedColor: Int = Color.DKGRAY
    private val unselectedColor: Int = Color.LTGRAY

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setIndicatorCount(count: Int) {
        removeAllViews()
        repeat(count) {
            addView(View(context), LayoutParams(dotSize, dotSize).apply {
                setMargins(dotMargin, 0, dotMargin, 0)
            })
        }
        updateDots()
    }

    fun setSelectedIndicatorPosition(position: Int) {
        selectedPosition = position
        updateDots()
    }

    private fun updateDots() {
        for (i in 0 until childCount) {
            // Each pass gives every dot a fresh oval drawable, dark gray only at selectedPosition.
            getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == selectedPosition) selectedColor else unselectedColor)
            }
        }
    }
}
