/*
 * Context helpers for theming: one reports whether the configuration's night-mode bits say dark,
 * and the other wraps the context in the theme that R.attr.ymncStyle resolves to, optionally
 * forced to a given style.
 */
package com.yahoo.mobile.client.android.monocle.theme

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.ThemedContextFactory
import com.yahoo.mobile.client.android.monocle.R

fun Context.isDarkMode(): Boolean {
    val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    // Only UI_MODE_NIGHT_YES yields true; NO, UNDEFINED and any other masked value all read as
    // light.
    return when (currentNightMode) {
        Configuration.UI_MODE_NIGHT_NO -> false
        Configuration.UI_MODE_NIGHT_YES -> true
        else -> false
    }
}

fun Context.withMonocleStyle(@StyleRes forceThemeId: Int? = null): ContextThemeWrapper {
    try {
        val wrapperFactory = ThemedContextFactory(this, R.attr.ymncStyle, forceThemeId)
        return wrapperFactory.create()
    } catch (e: Throwable) {
        error("Can't find ymncStyle from the context")
    }
}
