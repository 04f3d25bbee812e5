/*
 * Recolors a page's action bar and options-menu icons from one stored style color, and builds
 * category chip styles from a tint. setStyleColor stores the color. onAdjustActionBarStyle pushes
 * it into the activity's action bar controller and invalidates the options menu, which lets
 * onPrepareOptionsMenu tint the menu icons with the same contrast color. While no color is stored,
 * both methods return without changing anything.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Menu
import androidx.annotation.ColorInt
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.contrast
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isLightColor
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCustomCategoryStyle

/**
 * A helper class that applies a style color to the page's action bar and options menu.
 */
class StoPageStyleHelper {
    /**
     * Null means the page has no style color. Setting it back to null does not undo styling that
     * was already applied.
     */
    @ColorInt
    private var styleColor: Int? = null

    fun setStyleColor(@ColorInt styleColor: Int?) {
        this.styleColor = styleColor
    }

    fun onAdjustActionBarStyle(activity: FragmentActivity) {
        val color = styleColor ?: return
        val actionBarController = activity.findActionBarController() ?: return
        val style = actionBarController.actionBarStyleAttributes

        // A single contrast color is shared by the collapse icon, the title, the up indicator and
        // later the menu icons, so they all read against the same background.
        val iconTintColor = color.contrast()
        actionBarController.applyChanges {
            isAppearanceLightStatusBars = color.isLightColor()
            toolbarCollapseIcon = style.iconCollapseRes.drawable(activity)
            toolbarCollapseIconTint = iconTintColor
            toolbarTitleTextColor = iconTintColor
            homeAsUpIndicatorTint = iconTintColor
            appBarLayoutBackgroundDrawable = ColorDrawable(color)
            actionBarBackgroundDrawableAlpha = 0
            actionBarBackgroundDrawable = style.backgroundRes.drawable(activity)
        }
        // Forces the menu to be prepared again so its icons pick up the new color.
        activity.invalidateOptionsMenu()
    }

    fun onPrepareOptionsMenu(menu: Menu) {
        val color = styleColor ?: return
        val colorStateList = ColorStateList.valueOf(color.contrast())
        for (i in 0 until menu.size()) {
            val menuItem = menu.getItem(i)
            MenuItemCompat.setIconTintList(menuItem, colorStateList)
        }
    }

    companion object {
        /**
         * Only an exact Color.WHITE match (0xFFFFFFFF) gets the 1dp border in the seagull resource
         * color. A near-white such as 0xFFFEFEFE, or a translucent white, leaves both border
         * fields null. The text always uses the tint's contrast color.
         */
        fun createCustomCategoryStyle(@ColorInt tintColor: Int): MNCCustomCategoryStyle {
            val isWhite = tintColor == Color.WHITE
            return MNCCustomCategoryStyle(
                gradientColorStart = tintColor,
                gradientColorEnd = tintColor,
                borderColor = when {
                    isWhite -> R.color.ecsuper_fuji_dirty_seagull.color()
                    else -> null
                },
                borderWidthInPx = when {
                    isWhite -> 1.dpInt
                    else -> null
                },
                textColor = tintColor.contrast(),
            )
        }
    }
}
