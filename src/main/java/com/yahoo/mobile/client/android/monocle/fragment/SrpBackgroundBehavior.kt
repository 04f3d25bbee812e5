/*
 * Paints the results list background with one GradientDrawableCompat whose color stops move as the
 * list scrolls. setup stores the display mode, attaches a scroll listener and sets a solid color.
 * After that, in Grid mode only, each scroll rebuilds five stops from the scroll offset, the view
 * height and the header height reported by SrpGridLayoutManager. The theme colors are read once,
 * at construction.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.content.Context
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.view.GradientDrawableCompat

class SrpBackgroundBehavior(context: Context) {
    private val bgDrawable = GradientDrawableCompat()

    private val bgStartColor = getStyledAttrs(context).getColor(R.attr.ymncBackgroundLevel2)
    private val bgEndColor = getStyledAttrs(context).getColor(R.attr.ymncBackgroundLevel1)
    /**
     * Midpoint of the two theme colors, used as the middle stop.
     */
    private val bgCenterColor = ColorUtils.blendARGB(bgStartColor, bgEndColor, 0.5f)

    private var displayMode: MNCDisplayMode? = null

    private fun updateBackgroundGradient(recyclerView: RecyclerView) {
        val h = recyclerView.height.toFloat()
        val scrollOffset = recyclerView.computeVerticalScrollOffset()
        val spacer = (recyclerView.layoutManager as SrpGridLayoutManager).headerHeightOrZero

        val centerColorOffset = spacer + CENTER_COLOR_OFFSET_RATIO * h

        val ratio1 = ((spacer - scrollOffset) / h).coerceIn(0f, 1f)
        val color1 = ColorUtils.blendARGB(bgStartColor, bgCenterColor, ((scrollOffset - spacer) / h).coerceIn(0f, 1f))
        val ratio2 = ((centerColorOffset - scrollOffset) / h).coerceIn(0f, 1f)
        val color2 = ColorUtils.blendARGB(bgCenterColor, bgEndColor, ((scrollOffset - centerColorOffset) / h).coerceIn(0f, 1f))

        val ratio3 = ((spacer + h - scrollOffset) / h).coerceIn(0f, 1f)
        val color3 = bgEndColor
        val ratio4 = 1f
        val color4 = bgEndColor

        bgDrawable.setColors(
            GradientDrawableCompat.GradientColor(0f, bgStartColor),
            GradientDrawableCompat.GradientColor(ratio1, color1),
            GradientDrawableCompat.GradientColor(ratio2, color2),
            GradientDrawableCompat.GradientColor(ratio3, color3),
            GradientDrawableCompat.GradientColor(ratio4, color4)
        )
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (displayMode != MNCDisplayMode.Grid) {
                return
            }

            updateBackgroundGradient(recyclerView)
        }
    }

    /**
     * Grid stays a solid end color until the first scroll draws the gradient. List stays a solid
     * start color, because the scroll listener ignores other modes.
     */
    fun setup(recyclerView: RecyclerView, displayMode: MNCDisplayMode) {
        this.displayMode = displayMode
        recyclerView.addOnScrollListener(onScrollListener)

        val bgColor = when (displayMode) {
            MNCDisplayMode.Grid -> bgEndColor
            MNCDisplayMode.List -> bgStartColor
        }
        bgDrawable.setColors(GradientDrawableCompat.GradientColor(0f, bgColor), GradientDrawableCompat.GradientColor(1f, bgColor))
        recyclerView.background = bgDrawable
    }

    companion object {
        private const val CENTER_COLOR_OFFSET_RATIO = 0.27f
    }
}
