package com.yahoo.mobile.client.android.libs.ecmix.actionbar

import androidx.annotation.FloatRange
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentController
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isLightColor
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable

/**
 * Collection of Helper methods used by fragments to set and update action bar
 */
object ActionBarUtils {

    /**
     * Check whether the action bar is locked or owned by another fragment
     *
     * @param actor the fragment asking to change the action bar
     *
     * @return true if action bar is locked or not owned by this fragment, and false otherwise
     */
    private fun ActionBarController.isActionBarLocked(actor: Fragment?) = this.isActionbarLocked || (actor != null && !this.isActionbarOwner(actor))

    /**
     * Handle showing settings
     *
     * @param actor for which showing action bar settings
     */
    private fun showSettings(activity: FragmentActivity, actor: Fragment?) {
        // Sanity check that all the values are non null
        val attributes = activity.findActionBarController()?.actionBarStyleAttributes ?: return
        // Returns early when the controller or its style attributes are absent, or when another
        // fragment holds the action bar.
        val controller = activity.findActionBarController() ?: return
        if (controller.isActionBarLocked(actor)) return

        val iconRes = attributes.iconSettingRes ?: return
        val iconColor = attributes.iconSettingTint ?: return

        // The drawable is mutated before tinting so the tint is not shared with other drawables
        // loaded from the same resource.
        val settingsDrawable = VectorDrawableCompat.create(activity.resources, iconRes, null)?.apply {
            val wrapped = DrawableCompat.wrap(mutate())
            DrawableCompat.setTint(wrapped, iconColor)
        }

        controller.applyChanges {
            homeAsUpIndicator = settingsDrawable
            // The up indicator is enabled only when the vector resource inflated successfully.
            displayHomeAsUpEnabled = (settingsDrawable != null)
        }
    }

    /**
     * Handle showing hiding action bar
     *
     * @param show is whether to show or hide action bar
     * @param actor for which showing and hiding action bar
     */
    fun showActionBar(activity: AppCompatActivity, show: Boolean, actor: Fragment?) {
        // Returns when there is no controller (null) as well as when the bar is locked or owned by
        // another fragment.
        if (activity.findActionBarController()?.isActionBarLocked(actor) != false) return

        if (show) {
            activity.supportActionBar?.show()
        } else {
            // Any failure here is ignored, and the bar is hidden either way.
            try {
                val setShowHideAnimationMethod = this::class.java.getDeclaredMethod("setShowHideAnimationEnabled", Boolean::class.java)
                setShowHideAnimationMethod.invoke(this, false)
            } catch (e: Exception) {
                // Gracefully fail by skipping to disable showHideAnimation
            }
            activity.supportActionBar?.hide()
        }
    }

    /**
     * Handle showing close on an action bar with custom style
     *
     * @param style is the action bar style to update to
     * @param actor for which showing close button on action bar
     */
    fun showClose(activity: FragmentActivity, style: ActionbarStyle, actor: Fragment?) {
        // Sanity check that all the values are non null
        val attributes = activity.findActionBarController()?.actionBarStyleAttributes ?: return
        val controller = activity.findActionBarController() ?: return
        if (controller.isActionBarLocked(actor)) return

        when (style) {
            ActionbarStyle.CLOSE_GRADIENT -> {
                // The transparent mode is applied first. If the close icon or tint is missing, the
                // function returns with only that mode in effect.
                showNavigationIconWithTransparentMode(activity, style, actor)

                val iconRes = attributes.iconCloseRes ?: return
                val iconTint = attributes.iconCloseTint ?: return

                controller.applyChanges {
                    homeAsUpIndicator = drawable(iconRes, activity)
                    homeAsUpIndicatorTint = iconTint
                    homeAsUpIndicatorAlpha = 0xFF
                    displayHomeAsUpEnabled = true
                }
            }
            else -> {}
        }
    }

    fun showCloseWithTitle(activity: FragmentActivity, style: ActionbarStyle, actor: Fragment?) {
        // Sanity check that all the values are non null
        val attributes = activity.findActionBarController()?.actionBarStyleAttributes ?: return
        val controller = activity.findActionBarController() ?: return
        if (controller.isActionBarLocked(actor)) return

        // show title
        showNavigationIcon(activity, style, actor)

        // A missing close icon or tint leaves the navigation-icon changes from above in place.
        val iconRes = attributes.iconCloseRes ?: return
        val iconTint = attributes.iconCloseTint ?: return

        controller.applyChanges {
            homeAsUpIndicator = drawable(iconRes, activity)
            homeAsUpIndicatorTint = iconTint
            homeAsUpIndicatorAlpha = 0xFF
            displayHomeAsUpEnabled = true
        }
    }

    /**
     * Handle showing home hamburger icon with custom style
     *
     * @param style is the action bar style to update to
     * @param actor for which showing hamburger button on action bar
     */
    fun showHome(activity: FragmentActivity, style: ActionbarStyle, actor: Fragment?) {
        // Sanity check that all the values are non null
        val attributes = activity.findActionBarController()?.actionBarStyleAttributes ?: return
        val controller = activity.findActionBarController() ?: return
        if (controller.isActionBarLocked(actor)) return

        when (style) {
            ActionbarStyle.HOME_GRADIENT -> {
                showNavigationIconWithTransparentMode(activity, style, actor)

                controller.applyChanges {
                    homeAsUpIndicator = drawable(attributes.iconHamburgerRes, activity)
                    homeAsUpIndicatorTint = attributes.iconHamburgerTint
                    homeAsUpIndicatorAlpha = 0xFF
                    displayHomeAsUpEnabled = true
                }
            }
            ActionbarStyle.HOME_DEFAULT -> {
                controller.applyChanges {
                    // The opaque background and full title alpha undo any gradient fade left over
                    // from scrolling.
                    actionBarBackgroundDrawableAlpha = 0xFF
                    actionBarBackgroundDrawable = attributes.actionBarBackgroundDrawable
                    homeAsUpIndicator = drawable(attributes.iconHamburgerRes, activity)
                    homeAsUpIndicatorTint = attributes.iconHamburgerTint
                    homeAsUpIndicatorAlpha = 0xFF
                    displayHomeAsUpEnabled = true
                    toolbarTitleTextColor = attributes.titleColor
                    toolbarTitleAlpha = 1F
                }
            }
            ActionbarStyle.NO_INDICATOR -> {
                controller.applyChanges {
                    // Clearing the indicator and disabling it removes the home button entirely.
                    homeAsUpIndicator = null
                    displayHomeAsUpEnabled = false
                    actionBarBackgroundDrawableAlpha = 0xFF
                    actionBarBackgroundDrawable = attributes.actionBarBackgroundDrawable
                    toolbarTitleAlpha = 1F
                }
            }
            else -> {}
        }
    }

    /**
     * Handle showing navigate up arrow on an action bar with custom style
     *
     * @param activity for which showing navigation icon on action bar
     * @param style is the action bar style to update to
     * @param actor for which showing navigation icon on action bar
     */
    fun showNavigationIcon(activity: FragmentActivity, style: ActionbarStyle, actor: Fragment?) {
        // Sanity check that all the values are non null
        val attributes = activity.findActionBarController()?.actionBarStyleAttributes ?: return
        val controller = activity.findActionBarController() ?: return
        if (controller.isActionBarLocked(actor)) return

        when (style) {
            ActionbarStyle.NAVIGATION_GRADIENT -> {
                showNavigationIconWithTransparentMode(activity, style, actor)

                controller.applyChanges {
                    // Set the collapse icon to the drawable on the Toolbar for CollapsingToolbarLayout
                    toolbarCollapseIcon = drawable(attributes.iconCollapseRes, activity)
                    toolbarCollapseIconTint = attributes.iconCollapseTint
                    // Set the navigation icon to the drawable on the ActionBar
                    homeAsUpIndicator = drawable(attributes.iconCollapseRes, activity)
                    homeAsUpIndicatorTint = attributes.iconCollapseTint
                    homeAsUpIndicatorAlpha = 0xFF
                    displayHomeAsUpEnabled = true
                }
            }
            ActionbarStyle.NAVIGATION_DEFAULT -> {
                controller.applyChanges {
                    // Set the collapse icon to the drawable on the Toolbar for CollapsingToolbarLayout
                    toolbarCollapseIcon = drawable(attributes.iconCollapseRes, activity)
                    toolbarCollapseIconTint = attributes.iconCollapseTint
                    actionBarBackgroundDrawableAlpha = 0xFF
                    actionBarBackgroundDrawable = attributes.actionBarBackgroundDrawable
                    // Set the navigation icon to the drawable on the ActionBar
                    homeAsUpIndicator = drawable(attributes.iconCollapseRes, activity)
                    homeAsUpIndicatorTint = attributes.iconCollapseTint
                    homeAsUpIndicatorAlpha = 0xFF
                    displayHomeAsUpEnabled = true
                    toolbarTitleAlpha = 1F
                }
            }
            else -> {}
        }
    }

    /**
     * Handle showing navigation icon with transparent mode
     *
     * The icon and tint follow the given style, while the title and the
     * action bar background are made fully transparent
     *
     * @param activity for which showing navigation icon on action bar
     * @param style is the action bar style to update to
     * @param actor for which showing navigation icon on action bar
     */
    fun showNavigationIconWithTransparentMode(activity: FragmentActivity, style: ActionbarStyle, actor: Fragment?) {
        // Sanity check that all the values are non null
        val attributes = activity.findActionBarController()?.actionBarStyleAttributes ?: return
        val controller = activity.findActionBarController() ?: return
        if (controller.isActionBarLocked(actor)) return

        // Fields not assigned below keep the values they already have in this state.
        val state = controller.currentState

        when (style) {
            ActionbarStyle.HOME_GRADIENT -> {
                state.homeAsUpIndicator = drawable(attributes.iconHamburgerRes, activity)
                state.homeAsUpIndicatorTint = attributes.iconHamburgerTint
                state.displayHomeAsUpEnabled = true
            }
            ActionbarStyle.NAVIGATION_GRADIENT -> {
                state.homeAsUpIndicator = drawable(attributes.iconCollapseRes, activity)
                state.homeAsUpIndicatorTint = attributes.iconCollapseTint
                state.displayHomeAsUpEnabled = true
            }
            ActionbarStyle.CLOSE_GRADIENT -> {
                val iconRes = attributes.iconCloseRes
                val iconTint = attributes.iconCloseTint

                // The close icon replaces the indicator only when both the icon and its tint are
                // configured; otherwise the existing indicator stays.
                if (iconRes != null && iconTint != null) {
                    state.homeAsUpIndicator = drawable(iconRes, activity)
                    state.homeAsUpIndicatorTint = iconTint
                    state.displayHomeAsUpEnabled = true
                }
            }
            else -> {}
        }

        // The title is hidden and the background alpha is zero while the icon stays opaque, so
        // only the navigation icon is visible.
        state.run {
            toolbarTitleAlpha = 0F
            homeAsUpIndicatorAlpha = 0xFF
            actionBarBackgroundDrawableAlpha = 0
            actionBarBackgroundDrawable = attributes.actionBarBackgroundDrawable
        }

        controller.applyChanges(state)
    }

    /**
     * Switch a gradient style to its default, opaque counterpart
     */
    fun toLockStyle(activity: FragmentActivity, fragmentController: FragmentController, fragment: Fragment) {
        // Only the two gradient styles have an opaque counterpart; every other style leaves the
        // action bar untouched.
        when (fragmentController.actionbarStyle) {
            ActionbarStyle.HOME_GRADIENT -> {
                showHome(activity, ActionbarStyle.HOME_DEFAULT, fragment)
            }
            ActionbarStyle.NAVIGATION_GRADIENT -> {
                showNavigationIcon(activity, ActionbarStyle.NAVIGATION_DEFAULT, fragment)
            }
            else -> {}
        }
    }

    /**
     * Update Action Bar style based on given ratio
     *
     * @param targetAlpha defines the ratio to smoothly changed to [style]
     * @param style the style to change to with the given [targetAlpha]
     * @param actor for which updating to given gradient on action bar
     */
    fun updateActionBarStyleWithRatio(activity: FragmentActivity, @FloatRange(from = 0.0, to = 1.0) targetAlpha: Float, style: ActionbarStyle, actor: Fragment?) {
        // Sanity check that all the values are non null
        val attributes = activity.findActionBarController()?.actionBarStyleAttributes ?: return
        val controller = activity.findActionBarController() ?: return
        if (controller.isActionBarLocked(actor)) return

        // The range annotation is not enforced at runtime, so out-of-range ratios are clamped
        // before they are used in the alpha maths.
        val fraction = targetAlpha.coerceIn(0F, 1F)
        // Scroll ratio mapped to an alpha in 0..255, truncated toward zero. For example, 0.5 gives
        // 127 rather than 128.
        var surfaceAlpha = (0xFF * fraction).toInt()

        when (style) {
            ActionbarStyle.SETTINGS_GRADIENT -> {
                // The settings indicator is applied through its own change before the snapshot
                // below is taken.
                showSettings(activity, actor)
            }
            else -> {}
        }

        // Fields not assigned below keep the values from this snapshot.
        val state = controller.snapshotState

        when (style) {
            ActionbarStyle.HOME_GRADIENT -> {
                state.homeAsUpIndicator = drawable(attributes.iconHamburgerRes, activity)
                state.homeAsUpIndicatorTint = attributes.iconHamburgerTint
                state.displayHomeAsUpEnabled = true
            }
            ActionbarStyle.NAVIGATION_GRADIENT -> {
                state.homeAsUpIndicator = drawable(attributes.iconCollapseRes, activity)
                state.homeAsUpIndicatorTint = attributes.iconCollapseTint
                state.displayHomeAsUpEnabled = true
            }
            ActionbarStyle.CLOSE_GRADIENT -> {
                val iconRes = attributes.iconCloseRes
                val iconTint = attributes.iconCloseTint

                if (iconRes != null && iconTint != null) {
                    state.homeAsUpIndicator = drawable(iconRes, activity)
                    state.homeAsUpIndicatorTint = iconTint
                    state.displayHomeAsUpEnabled = true
                }
            }
            ActionbarStyle.SETTINGS_GRADIENT -> {
                // Matching the toolbar background alpha to matched the app bar
                state.appBarLayoutBackgroundDrawableAlpha = surfaceAlpha
                // The app bar now carries the fade, so the action bar background is kept fully
                // transparent to avoid stacking two translucent layers.
                surfaceAlpha = 0
            }
            ActionbarStyle.FLASH_SALE_GRADIENT -> {
                val targetColor = ColorUtils.blendARGB(
                    color(R.color.ecsuper_fuji_white),
                    attributes.titleColor,
                    (fraction * 5F - 2F).coerceIn(0F, 1F)
                )
                // Set to the opposite of the blended tint's lightness, so it follows the same
                // colour the home indicator uses.
                state.isAppearanceLightStatusBars = !targetColor.isLightColor()
                state.homeAsUpIndicatorTint = targetColor
                // Matching the appbar background alpha to tie in with the toolbar
                state.appBarLayoutBackgroundDrawableAlpha = surfaceAlpha
                // The alpha was copied to the app bar above, so zeroing it here leaves the action
                // bar background transparent.
                surfaceAlpha = 0
            }
            else -> {}
        }

        // Update the alpha for title, home indicator and action bar background
        state.run {
            // The title stays hidden until the fraction reaches 0.8, then fades in over the last
            // fifth. For example, 0.9 gives 0.9 * 5 - 4 = 0.5 and 1.0 gives full opacity.
            toolbarTitleAlpha = (fraction * 5F - 4F).coerceIn(0F, 1F)
            homeAsUpIndicatorAlpha = 0xFF
            actionBarBackgroundDrawableAlpha = surfaceAlpha
            actionBarBackgroundDrawable = attributes.actionBarBackgroundDrawable
        }

        controller.applyChanges(state)
    }

    fun showActionBar(fragment: Fragment, show: Boolean) {
        // Fragments not attached to an AppCompatActivity are ignored.
        val activity = (fragment.activity as? AppCompatActivity) ?: return
        showActionBar(activity, show, fragment)
    }
}
