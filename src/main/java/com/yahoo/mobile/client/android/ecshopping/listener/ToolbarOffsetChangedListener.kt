/*
 * Fades a Toolbar's background color, title color and icon tint between expanded and collapsed
 * colors as an AppBarLayout scrolls. Each color pair becomes a table from
 * ShpColorUtils.getGradientARGB, built with transformDistance + 1 as its count and read at indexes
 * 0 through transformDistance. onOffsetChanged picks an index from how far the offset has moved
 * past verticalOffsetTrigger. Every setter rebuilds the tables it affects using the current values
 * of the others, so the setters may be called in any order.
 */
package com.yahoo.mobile.client.android.ecshopping.listener

import android.graphics.Color
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar

import com.google.android.material.appbar.AppBarLayout
import com.yahoo.mobile.client.android.ecshopping.util.ShpColorUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpDrawableUtils

/**
 * The icons are passed to ShpDrawableUtils.tintWithColor on every offset change. The toolbar
 * itself is recolored through setBackgroundColor and setTitleTextColor.
 */
class ToolbarOffsetChangedListener(
        private val toolbar: Toolbar,
        private vararg val icons: Drawable
) : AppBarLayout.OnOffsetChangedListener {

    @ColorInt
    private var backgroundExpandColor = Color.TRANSPARENT
    @ColorInt
    private var backgroundCollapseColor = Color.WHITE

    @ColorInt
    private var textExpandColor = Color.TRANSPARENT
    @ColorInt
    private var textCollapseColor = Color.BLACK

    @ColorInt
    private var iconExpandColor = Color.WHITE
    @ColorInt
    private var iconCollapseColor = Color.BLACK

    /**
     * AppBarLayout reports an offset of 0 when fully expanded, growing more negative as it
     * collapses. Offsets above this trigger keep the expanded colors.
     */
    private var verticalOffsetTrigger = -1
    /**
     * Number of offset pixels past the trigger over which the fade runs. It also sets the last
     * index used in each table.
     */
    private var transformDistance = 100

    private var backgroundGradient = ShpColorUtils.getGradientARGB(backgroundExpandColor, Color.WHITE, transformDistance + 1)
    private var textGradient = ShpColorUtils.getGradientARGB(textExpandColor, textCollapseColor, transformDistance + 1)
    private var iconGradient = ShpColorUtils.getGradientARGB(iconExpandColor, iconCollapseColor, transformDistance + 1)

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val colorBackground: Int
        val colorText: Int
        val colorIcon: Int
        // Example with trigger -1 and distance 100: offset 0 gives index 0, the expanded colors.
        // Offset -51 gives |-51 - (-1)| = 50. Offset -150 is below -101, so it clamps to index
        // 100.
        if (verticalOffset > verticalOffsetTrigger) {
            colorBackground = backgroundGradient[0]
            colorText = textGradient[0]
            colorIcon = iconGradient[0]
        } else {
            // This clamp keeps the index at transformDistance or lower once the fade is complete.
            if (verticalOffset < verticalOffsetTrigger - transformDistance) {
                colorBackground = backgroundGradient[transformDistance]
                colorText = textGradient[transformDistance]
                colorIcon = iconGradient[transformDistance]
            } else {
                // Here the offset lies between trigger - transformDistance and the trigger, so the
                // distance falls in 0..transformDistance.
                val distance = Math.abs(verticalOffset - verticalOffsetTrigger)
                colorBackground = backgroundGradient[distance]
                colorText = textGradient[distance]
                colorIcon = iconGradient[distance]
            }
        }
        toolbar.setBackgroundColor(colorBackground)
        toolbar.setTitleTextColor(colorText)
        icons.forEach {
            ShpDrawableUtils.tintWithColor(it, colorIcon)
        }
    }

    fun setVerticalOffsetTrigger(verticalOffsetTrigger: Int) {
        this.verticalOffsetTrigger = verticalOffsetTrigger
    }

    /**
     * All three tables are rebuilt here because onOffsetChanged can now read up to the new index
     * transformDistance.
     */
    fun setTransformDistance(transformDistance: Int) {
        this.transformDistance = transformDistance
        backgroundGradient = ShpColorUtils.getGradientARGB(backgroundExpandColor, backgroundCollapseColor, transformDistance + 1)
        textGradient = ShpColorUtils.getGradientARGB(textExpandColor, textCollapseColor, transformDistance + 1)
        iconGradient = ShpColorUtils.getGradientARGB(iconExpandColor, iconCollapseColor, transformDistance + 1)
    }

    /**
     * Only the background table is rebuilt, using the current transformDistance. setTextColor and
     * setIconColor do the same for their own tables.
     */
    fun setBackgroundColor(@ColorInt expand: Int, @ColorInt collapse: Int) {
        backgroundExpandColor = expand
        backgroundCollapseColor = collapse
        backgroundGradient = ShpColorUtils.getGradientARGB(expand, collapse, transformDistance + 1)
    }

    fun setTextColor(@ColorInt expand: Int, @ColorInt collapse: Int) {
        textExpandColor = expand
        textCollapseColor = collapse
        textGradient = ShpColorUtils.getGradientARGB(expand, collapse, transformDistance + 1)
    }

    fun setIconColor(@ColorInt expand: Int, @ColorInt collapse: Int) {
        iconExpandColor = expand
        iconCollapseColor = collapse
        iconGradient = ShpColorUtils.getGradientARGB(expand, collapse, transformDistance + 1)
    }
}
