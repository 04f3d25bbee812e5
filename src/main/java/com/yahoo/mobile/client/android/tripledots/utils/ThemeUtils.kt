/*
 * Reports a dark theme only when the context's tdsThemeName attribute text equals the dark theme
 * name string resource.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R

object ThemeUtils {

    fun isDarkTheme(context: ThemedContext): Boolean {
        return context.value.styledAttrs.getString(R.attr.tdsThemeName)==string(R.string.tds_theme_setting_dark)
    }
}
