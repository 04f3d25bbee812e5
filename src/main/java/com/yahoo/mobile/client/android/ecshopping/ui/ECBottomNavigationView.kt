/*
 * Extends the material bottom navigation bar with helpers that reach individual item views, strip
 * their tooltips and control badges. Item lookup goes through direct children of type
 * BottomNavigationMenuView and then their children. Each draw also calls into ColdStartTracker.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.IdRes
import androidx.appcompat.widget.TooltipCompat
import androidx.core.view.children
import com.google.android.material.R
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yahoo.mobile.client.android.ecshopping.tracking.ColdStartTracker

class ECBottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.bottomNavigationStyle
) : BottomNavigationView(context, attrs, defStyleAttr) {

    /**
     * remove the tooltip of each menu item
     */
    fun disableTooltip() {
        // Only item views that exist at the time of the call are affected; a null text removes the
        // tooltip.
        children.filterIsInstance<BottomNavigationMenuView>()
            .flatMap { it.children }
            .forEach {
                TooltipCompat.setTooltipText(it, null)
            }
    }

    fun getItemView(@IdRes menuId: Int): View? {
        // Returns null when no item view carries the given id.
        return children.filterIsInstance<BottomNavigationMenuView>()
            .flatMap { it.children }
            .find { it.id == menuId }
    }

    /**
     * This runs on every draw pass of the bar, not only the first one.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Log cold start display time
        ColdStartTracker.logColdStartDisplayTime()
    }

    fun showBadge(@IdRes itemId: Int) {
        val badge = this.getOrCreateBadge(itemId)
        badge.isVisible = true
        // Clearing the number makes the badge show without a count.
        badge.clearNumber()
    }

    fun showBadge(@IdRes itemId: Int, number: Int) {
        val badge = this.getOrCreateBadge(itemId)
        badge.isVisible = true
        badge.number = number
    }

    fun hideBadge(@IdRes itemId: Int) {
        // getOrCreateBadge creates a badge if none exists yet, so hiding an item that never had a
        // badge still attaches a hidden one.
        this.getOrCreateBadge(itemId).isVisible = false
    }
}
