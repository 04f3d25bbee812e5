/*
 * Holds one process-wide theme style, applies it to activities and recreates a started activity
 * whose applied style no longer matches. applyTheme stores the style per activity hash code and
 * observes that activity's lifecycle. updateThemeOption changes the shared style and pushes the
 * matching Phoenix style through syncPhoenixStyle.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.annotation.StyleRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.quatador.mobile.platform.phoenix.core.ThemeManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

object ShpThemeManager {
    @StyleRes
    var themeResId: Int = R.style.Theme_Shopping_Light
        private set

    private fun updateSystemBarAppearance(activity: AppCompatActivity) {
        ShpSystemUiUtils.setStatusBarMode(
            activity = activity,
            isLight = !ShpSystemUiUtils.isNightModeActive(activity)
        )
    }

    private val themeResIdByActivityId = mutableMapOf<Int, Int>()

    fun applyTheme(activity: AppCompatActivity) {
        // With force set to false, attributes the activity theme already defines are not
        // overwritten.
        activity.theme.applyStyle(themeResId, false)
        ShpThemeManager.updateSystemBarAppearance(activity)

        val activityId = activity.hashCode()
        themeResIdByActivityId[activityId] = themeResId
        val lifecycle = activity.lifecycle
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_START -> {
                        val savedThemeResId = themeResIdByActivityId[activityId]
                        val currentThemeResId = ShpThemeManager.themeResId
                        // This catches a theme change made while the activity was stopped. After
                        // updateThemeOption picks another style, the saved id differs at the next
                        // ON_START, so the map is updated before recreate runs once.
                        if (savedThemeResId == null || savedThemeResId != currentThemeResId) {
                            themeResIdByActivityId[activityId] = ShpThemeManager.themeResId
                            activity.recreate()
                        }
                    }
                    Lifecycle.Event.ON_DESTROY -> {
                        // Dropping the observer and the entry keeps the map from holding ids of
                        // destroyed activities.
                        lifecycle.removeObserver(this)
                        themeResIdByActivityId.remove(activityId)
                    }
                    else -> {}
                }

            }
        })
    }

    fun syncPhoenixStyle(context: Context) {
        // Resolves the shpPhoenixStyle attribute against the current style and stores it as the
        // Phoenix ThemeManager theme.
        ThemeManager.themeResId =
            ContextThemeWrapper(context, themeResId)
                .getStyledAttrs()
                .getResourceId(R.attr.shpPhoenixStyle)
    }

    fun updateThemeOption(context: Context, darkModeOption: ShpDarkModeOption) {
        // themeResId is set first so that the sync reads the new style.
        themeResId = darkModeOption.themeResId
        syncPhoenixStyle(context)
    }
}
