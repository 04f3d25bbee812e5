/*
 * Resolves whether night mode applies from the app's dark-mode preference and sets an activity's
 * status bar icon style and color; the setters ignore a null activity or window.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.WindowCompat
import kotlin.jvm.JvmStatic

object SystemUiUtils {
    @JvmStatic
    fun isNightModeActive(context: Context): Boolean {
        // A missing or unknown preference counts as not night.
        val option = DarkModeOption.from(PreferenceUtils.getDarkModeOption()) ?: return false

        return when (option) {
            DarkModeOption.ALWAYS_ON -> true
            DarkModeOption.ALWAYS_OFF -> false
            else -> when (AppCompatDelegate.getDefaultNightMode()) {
                AppCompatDelegate.MODE_NIGHT_NO -> false
                AppCompatDelegate.MODE_NIGHT_YES -> true
                else -> (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            }
        }
    }

    @JvmStatic
    fun setStatusBarMode(activity: Activity?, lightStatusBar: Boolean) {
        // Set status bar text color
        activity?.window?.let { window ->
            WindowCompat.getInsetsController(window, window.decorView)?.let {
                // Passing true asks for dark status bar icons suited to a light background.
                it.isAppearanceLightStatusBars = lightStatusBar
            }
        }
    }

    @JvmStatic
    fun setStatusBarColor(activity: Activity?, @ColorInt statusBarColor: Int) {
        val window = activity?.window
        if (window == null) return

        // The window paints statusBarColor only when translucent status is cleared and it draws
        // system bar backgrounds, so both flags change before the color is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = statusBarColor
    }
}
