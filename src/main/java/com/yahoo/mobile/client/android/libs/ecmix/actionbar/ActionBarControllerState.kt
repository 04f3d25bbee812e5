package com.yahoo.mobile.client.android.libs.ecmix.actionbar

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightStatusBars

/**
 * A snapshot of the action bar properties, applied to the views by [applyTo].
 */
data class ActionBarControllerState(

    /** true to dark status icons, false for white status icons **/
    var isAppearanceLightStatusBars: Boolean = false,

    /** The color of the status bar **/
    @ColorInt
    var statusBarColor: Int = Color.TRANSPARENT,

    /** The flag indicates whether the title should be displayed **/
    var displayShowTitleEnabled: Boolean = false,

    /** The flag indicates whether the custom view should be displayed **/
    var displayShowCustomEnabled: Boolean = false,

    /** The flag indicates whether the home-as-up indicator should be display **/
    var displayHomeAsUpEnabled: Boolean = false,

    /** The flag indicates whether the home button should be enabled **/
    var homeButtonEnabled: Boolean = false,

    /** The flag indicates whether the fake home button should be visible **/
    var homeButtonVisible: Boolean = false,

    /** The icon of the home as up indicator drawable **/
    var homeAsUpIndicator: Drawable? = null,

    /** The alpha of the home as up indicator drawable **/
    @IntRange(from = 0, to = 255)
    var homeAsUpIndicatorAlpha: Int = 0xFF,

    /** The tint color of the home as up indicator **/
    @ColorInt
    var homeAsUpIndicatorTint: Int? = null,

    /** The background of the action bar **/
    var actionBarBackgroundDrawable: Drawable? = null,

    /** The alpha of the action bar background drawable **/
    @IntRange(from = 0, to = 255)
    var actionBarBackgroundDrawableAlpha: Int = 0xFF,

    /** Whether to show a shadow under the action bar **/
    var actionBarShadowEnabled: Boolean = false,

    /** The text color to set for the toolbar title **/
    @ColorInt
    var toolbarTitleTextColor: Int? = null,

    /** The alpha of the title text view **/
    @FloatRange(from = 0.0, to = 1.0)
    var toolbarTitleAlpha: Float = 1.0f,

    /** The icon of the collapse icon drawable **/
    var toolbarCollapseIcon: Drawable? = null,

    /** The tint color of the collapse icon **/
    @ColorInt
    var toolbarCollapseIconTint: Int? = null,

    /** The background of the app bar layout **/
    var appBarLayoutBackgroundDrawable: Drawable? = null,

    /** The alpha of the app bar layout background drawable **/
    @IntRange(from = 0, to = 255)
    var appBarLayoutBackgroundDrawableAlpha:
        Int = 0xFF
) {
    /**
     * Apply this state to the provided top-layer views, touching only what differs from [currentState].
     *
     * @param currentState The state applied before, or null to apply everything.
     * @param activity The [AppCompatActivity] containing the action bar.
     * @param appBarLayout The layout containing the toolbar.
     * @param toolbar The toolbar to receive adjustments to its theme.
     * @param toolbarTitleTextView The title text view, or null if there is none.
     * @param fakeToolbarView The placeholder view occupying the space of the toolbar or the top-layer toolbar itself.
     */
    fun applyTo(
        currentState: ActionBarControllerState?,
        activity: AppCompatActivity,
        appBarLayout: AppBarLayout,
        toolbar: Toolbar,
        toolbarTitleTextView: TextView? = null,
        fakeToolbarView: View? = null
    ) {
        // Each step compares only its own fields with currentState. A null currentState makes
        // almost every step apply its values. The title step is the exception: with no color set,
        // it leaves the color untouched.
        applySystemBars(currentState, activity)
        applyActionBarDisplayOptions(currentState, activity)
        applyFakeToolbarVisibility(currentState, fakeToolbarView)
        applyHomeAsUpIndicator(currentState, activity)
        applyActionBarBackground(currentState, activity)
        applyShadow(currentState, appBarLayout, toolbar)
        applyToolbarTitle(currentState, toolbar, toolbarTitleTextView)
        applyAppBarLayoutBackground(currentState, appBarLayout)
        applyToolbarCollapseIcon(currentState, toolbar)
    }

    private fun applySystemBars(
        currentState: ActionBarControllerState?,
        activity: AppCompatActivity
    ) {
        // Set the status bar icon appearance light or not
        if (currentState == null ||
            currentState.isAppearanceLightStatusBars != isAppearanceLightStatusBars
        ) {
            activity.window.setAppearanceLightStatusBars(isAppearanceLightStatusBars)
        }

        // Set the status bar color
        if (currentState == null ||
            currentState.statusBarColor != statusBarColor
        ) {
            activity.window.statusBarColor = statusBarColor
        }
    }

    private fun applyActionBarDisplayOptions(
        currentState: ActionBarControllerState?,
        activity: AppCompatActivity
    ) {
        // Without a support action bar none of the display options are applied.
        val actionBar = activity.supportActionBar ?: return

        // Display title
        if (currentState == null ||
            currentState.displayShowTitleEnabled != displayShowTitleEnabled
        ) {
            actionBar.setDisplayShowTitleEnabled(displayShowTitleEnabled)
        }

        // Display custom view
        if (currentState == null ||
            currentState.displayShowCustomEnabled != displayShowCustomEnabled
        ) {
            actionBar.setDisplayShowCustomEnabled(displayShowCustomEnabled)
            // The custom view is dropped when custom display is turned off, not just hidden.
            if (!displayShowCustomEnabled) {
                actionBar.customView = null
            }
        }

        // Display Home Button
        if (currentState == null ||
            currentState.homeButtonEnabled != homeButtonEnabled
        ) {
            actionBar.setHomeButtonEnabled(homeButtonEnabled)
        }

        // Display Home as UP
        if (currentState == null ||
            currentState.displayHomeAsUpEnabled != displayHomeAsUpEnabled
        ) {
            actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled)
        }
    }

    private fun applyHomeAsUpIndicator(
        currentState: ActionBarControllerState?,
        activity: AppCompatActivity
    ) {
        // Early return if nothing has changed
        val hasChanged = currentState == null ||
            currentState.homeAsUpIndicator != homeAsUpIndicator ||
            currentState.homeAsUpIndicatorAlpha != homeAsUpIndicatorAlpha ||
            currentState.homeAsUpIndicatorTint != homeAsUpIndicatorTint
        // Alpha and tint are compared along with the drawable, because the same drawable instance
        // can come back with only its alpha or tint changed.
        if (!hasChanged) return

        // The alpha and tint are written onto the drawable held in this state, so anything else
        // sharing that instance sees them too. A null indicator is passed as null, which lets the
        // action bar fall back to the theme's default.
        val drawable = homeAsUpIndicator?.apply {
            alpha = homeAsUpIndicatorAlpha
            val tint = homeAsUpIndicatorTint
            setTintList(tint?.let { ColorStateList.valueOf(it) })
            invalidateSelf()
        }
        activity.supportActionBar?.setHomeAsUpIndicator(drawable)
    }

    private fun applyShadow(
        currentState: ActionBarControllerState?,
        appBarLayout: AppBarLayout,
        toolbar: Toolbar
    ) {
        // currentState?.actionBarShadowEnabled is null when there is no previous state, and a
        // Boolean never equals null, so the outline is always set on the first apply.
        if (actionBarShadowEnabled != currentState?.actionBarShadowEnabled) {
            val outlineProvider = if (actionBarShadowEnabled) {
                ViewOutlineProvider.BACKGROUND
            } else {
                null
            }
            // Both views get the same provider. BACKGROUND makes the elevation shadow follow the
            // background, and null removes the outline, so no shadow is cast.
            appBarLayout.outlineProvider = outlineProvider
            toolbar.outlineProvider = outlineProvider
        }
    }

    private fun applyToolbarTitle(
        currentState: ActionBarControllerState?,
        toolbar: Toolbar,
        toolbarTitleTextView: TextView?
    ) {
        val titleTextColor = toolbarTitleTextColor
        // With no previous state, colorChanged is true only if a color is set. alphaChanged is
        // always true, because a Float never equals null.
        val colorChanged = titleTextColor != currentState?.toolbarTitleTextColor
        val alphaChanged = toolbarTitleAlpha != currentState?.toolbarTitleAlpha

        // A null color leaves the current title color as it is, so moving to a null color never
        // resets a color set earlier.
        if (colorChanged && titleTextColor != null) {
            val titleTextView = toolbarTitleTextView
            // The color goes to the separate title view when there is one, otherwise to the
            // toolbar's own title.
            if (titleTextView != null) {
                titleTextView.setTextColor(titleTextColor)
            } else {
                toolbar.setTitleTextColor(titleTextColor)
            }
        }

        // Alpha is applied only to a separate title view. Without one, toolbarTitleAlpha has no
        // effect.
        if (alphaChanged && toolbarTitleTextView != null) {
            toolbarTitleTextView.alpha = toolbarTitleAlpha
            toolbarTitleTextView.invalidate()
        }
    }

    private fun applyAppBarLayoutBackground(
        currentState: ActionBarControllerState?,
        appBarLayout: AppBarLayout
    ) {
        // Early return if nothing has changed
        val hasChanged = currentState == null ||
            currentState.appBarLayoutBackgroundDrawable != appBarLayoutBackgroundDrawable ||
            currentState.appBarLayoutBackgroundDrawableAlpha != appBarLayoutBackgroundDrawableAlpha
        if (!hasChanged) return

        appBarLayoutBackgroundDrawable?.apply {
            alpha = appBarLayoutBackgroundDrawableAlpha
            invalidateSelf()
        }
        // Set even when null, so a null drawable removes the previous background.
        appBarLayout.background = appBarLayoutBackgroundDrawable
    }

    private fun applyToolbarCollapseIcon(
        currentState: ActionBarControllerState?,
        toolbar: Toolbar
    ) {
        // Early return if nothing has changed
        val hasChanged = currentState?.toolbarCollapseIcon != toolbarCollapseIcon ||
            currentState?.toolbarCollapseIconTint != toolbarCollapseIconTint
        if (!hasChanged) return

        toolbarCollapseIcon?.apply {
            setTintList(toolbarCollapseIconTint?.let { ColorStateList.valueOf(it) })
        }
        toolbar.collapseIcon = toolbarCollapseIcon
    }

    private fun applyActionBarBackground(
        currentState: ActionBarControllerState?,
        activity: AppCompatActivity
    ) {
        val hasChanged = currentState == null ||
            currentState.actionBarBackgroundDrawable != actionBarBackgroundDrawable ||
            currentState.actionBarBackgroundDrawableAlpha != actionBarBackgroundDrawableAlpha
        if (!hasChanged) return

        // Same in-place alpha change as the app bar layout background. A null drawable is still
        // passed on to the action bar.
        actionBarBackgroundDrawable?.apply {
            alpha = actionBarBackgroundDrawableAlpha
            invalidateSelf()
        }
        activity.supportActionBar?.setBackgroundDrawable(actionBarBackgroundDrawable)
    }

    private fun applyFakeToolbarVisibility(
        currentState: ActionBarControllerState?,
        fakeToolbarView: View?
    ) {
        // With no placeholder view, homeButtonVisible is ignored.
        if (fakeToolbarView == null) return

        if (currentState == null || currentState.homeButtonVisible != homeButtonVisible) {
            // GONE rather than INVISIBLE, so the placeholder takes no space when hidden.
            val visibility = if (homeButtonVisible) View.VISIBLE else View.GONE
            fakeToolbarView.visibility = visibility
        }
    }
}
