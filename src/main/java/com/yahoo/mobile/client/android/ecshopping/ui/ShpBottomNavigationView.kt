/*
 * Extends the material bottom navigation bar with helpers keyed by menu item id. Tab views are
 * found by walking the menu view's children. Badges are fetched or made through getOrCreateBadge
 * and then shown, numbered or hidden. A menu icon can be swapped, and it starts playing if it is a
 * Lottie drawable. Every draw also reports a cold-start fresh-content time to the tracker.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.IdRes
import androidx.appcompat.widget.TooltipCompat
import androidx.core.view.MenuItemCompat
import androidx.core.view.children
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.R
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yahoo.mobile.client.android.ecshopping.tracking.buildColdStartParams
import com.yahoo.mobile.client.android.libs.ecmix.init.ECSuperColdStartTracker

class ShpBottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.bottomNavigationStyle
) : BottomNavigationView(context, attrs, defStyleAttr) {

    fun disableTooltip() {
        // Setting null tooltip text removes each tab's long-press tooltip.
        children.filterIsInstance<BottomNavigationMenuView>()
            .flatMap { it.children }
            .forEach { tabView ->
                TooltipCompat.setTooltipText(tabView, null)
            }
    }

    fun getItemView(@IdRes menuItemId: Int): View? {
        // Returns null when no tab view has the given id.
        return children.filterIsInstance<BottomNavigationMenuView>()
            .flatMap { it.children }
            .firstOrNull { tabView -> tabView.id == menuItemId }
    }

    fun hideBadge(@IdRes menuItemId: Int) {
        // Hiding still creates a badge if none exists yet.
        getOrCreateBadge(menuItemId).apply {
            isVisible = false
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        ECSuperColdStartTracker.logColdStartFreshContentTime(
            customParams = buildColdStartParams()
        )
    }

    fun replaceMenuIcon(
        @IdRes menuItemId: Int,
        title: String,
        icon: Drawable,
        mode: PorterDuff.Mode
    ) {
        menu.findItem(menuItemId).also {
            it.title = title
            MenuItemCompat.setIconTintMode(it, mode)
            it.icon = icon
            (it.icon as? LottieDrawable)?.playAnimation()
        }
    }

    fun showBadge(@IdRes menuItemId: Int) {
        getOrCreateBadge(menuItemId).apply {
            isVisible = true
            // Clearing the number leaves a plain badge with no count.
            clearNumber()
        }
    }

    fun showBadge(@IdRes menuItemId: Int, number: Int) {
        getOrCreateBadge(menuItemId).apply {
            isVisible = true
            // Replaces any earlier number or the plain state.
            this.number = number
        }
    }
}
