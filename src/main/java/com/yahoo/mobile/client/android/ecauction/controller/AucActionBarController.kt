/*
 * Supplies the auction look for the shared ECSuperActionBarController. It builds the style
 * attributes (icons, tints, title color and background drawables) from auction resources and theme
 * attributes. It then builds the initial state from the inherited actionBarStyleAttrs rather than
 * from the resources directly. The background drawable is read from the theme's
 * auc_theme_actionbar_bg attribute and falls back to auc_background.
 */
package com.yahoo.mobile.client.android.ecauction.controller

import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.internal.StabilityInferred
import com.google.android.material.appbar.AppBarLayout
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarControllerState
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarStyleAttributes
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ECSuperActionBarController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.ecmix.base.R as ECSuperR

@StabilityInferred(parameters = 0)
class AucActionBarController(
    private val activity: AppCompatActivity,
    appBarLayout: AppBarLayout,
    toolbar: Toolbar,
    toolbarTitleTextView: TextView,
    fakeToolbarView: View
) : ECSuperActionBarController(activity, appBarLayout, toolbar,
    toolbarTitleTextView, fakeToolbarView) {

    override fun createActionBarStyleAttributes(): ActionBarStyleAttributes {
        // The arguments are positional, so their order must match the ActionBarStyleAttributes
        // constructor; both trailing slots get their own call to createDefaultActionBarDrawable.
        val styleAttributes = ActionBarStyleAttributes(
                R.drawable.auc_background,
                R.drawable.auc_vt_ic_toolbar_post,
                color(R.color.auc_palette_main_dark),
                ECSuperR.drawable.ecsuper_ic_back,
                activity.getStyledAttrs().getColor(ECSuperR.attr.ecsuperUpArrowTint),
                R.drawable.auc_vt_ic_close,
                color(R.color.auc_palette_main_dark),
                R.drawable.auc_vt_ic_sidebar_preferences,
                color(R.color.auc_palette_main_dark),
                activity.getStyledAttrs().getColor(R.attr.aucTextPrimary),
                createDefaultActionBarDrawable(),
                createDefaultActionBarDrawable())
        return styleAttributes
    }

    private fun createDefaultActionBarDrawable(): Drawable {
        // Only one attribute is requested, so its value sits at index 0 of the TypedArray.
        val ta: TypedArray = activity.obtainStyledAttributes(
                intArrayOf(R.attr.auc_theme_actionbar_bg))
        // Any exception while reading the drawable is printed and turned into null, so the
        // fallback below applies.
        val drawable: Drawable? = try {
            ta.getDrawable(0)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            // The TypedArray is recycled on every path, including after an exception.
            ta.recycle()
        }
        // Null here means either the theme gave no drawable or reading it failed; both cases fall
        // back to auc_background.
        return drawable ?: drawable(R.drawable.auc_background, activity)
    }

    override fun createInitialState(): ActionBarControllerState {
        // The first argument is positional and the rest are named. Icons are resolved from
        // resource ids stored in actionBarStyleAttrs, while tints, the title color and the
        // background drawable are passed through as stored.
        return ActionBarControllerState(
                true,
                homeAsUpIndicator = drawable(actionBarStyleAttrs.iconHamburgerRes, activity),
                homeAsUpIndicatorTint = actionBarStyleAttrs.iconHamburgerTint,
                toolbarTitleTextColor = actionBarStyleAttrs.titleColor,
                toolbarCollapseIcon = drawable(actionBarStyleAttrs.iconCollapseRes, activity),
                toolbarCollapseIconTint = actionBarStyleAttrs.iconCollapseTint,
                appBarLayoutBackgroundDrawable = actionBarStyleAttrs.appBarLayoutBackgroundDrawable
        )
    }
}
