/*
 * Resolves whether night mode is active and sets up the status bar of an activity window. Night
 * mode is decided in layers: the app preference first, then the AppCompat default mode, then the
 * current configuration's uiMode. Both status bar setters do nothing when the activity or its
 * window is null.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.WindowCompat

/**
 * This util helps handling differences when we setup SystemUI and need to manually handle
 * some UI.
 */
object ShpSystemUiUtils {
    /**
     * An unrecognized preference value makes ShpDarkModeOption.from return null, which counts as
     * not night mode. Only options other than ALWAYS_ON and ALWAYS_OFF reach the AppCompat check.
     */
    fun isNightModeActive(context: Context): Boolean {
        // We should try to gain app level setting first.
        val appNightMode = ShpDarkModeOption.from(ShpPreferenceUtils.darkModeOption) ?: return false
        when (appNightMode) {
            ShpDarkModeOption.ALWAYS_ON -> return true
            ShpDarkModeOption.ALWAYS_OFF -> return false
            else -> {
                val currentNightMode = AppCompatDelegate.getDefaultNightMode()

                // Modes such as follow-system or unspecified are resolved from the configuration's
                // night bits.
                return when (currentNightMode) {
                    AppCompatDelegate.MODE_NIGHT_NO -> false
                    AppCompatDelegate.MODE_NIGHT_YES -> true
                    else -> {
                        // Fall back to the night mode of the current configuration.
                        when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                            Configuration.UI_MODE_NIGHT_YES -> true
                            Configuration.UI_MODE_NIGHT_NO -> false
                            Configuration.UI_MODE_NIGHT_UNDEFINED -> false
                            else -> {
                                // Any other value counts as not night mode
                                false
                            }
                        }
                    }
                }
            }
        }
    }

    fun setStatusBarColor(activity: Activity?, @ColorInt color: Int) {
        activity?.window?.apply {
            // The translucent flag has to be cleared and system bar background drawing enabled, or
            // statusBarColor has no visible effect.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            this.statusBarColor = color
        } ?: return
    }

    fun setStatusBarMode(activity: Activity?, isLight: Boolean) {
        activity?.window?.run {
            WindowCompat.getInsetsController(this, this.decorView)
        }?.apply {
            // True requests dark status bar icons, for use on a light background.
            this.isAppearanceLightStatusBars = isLight
        } ?: return
    }
}
