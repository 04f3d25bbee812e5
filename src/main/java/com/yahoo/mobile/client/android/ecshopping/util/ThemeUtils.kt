/*
 * Adds the shopping theme style, keeping attributes already set.
 */
@file:JvmName("ThemeUtils")

package com.yahoo.mobile.client.android.ecshopping.util

import android.app.Activity

fun Activity.applyShpTheme() {
    theme.applyStyle(ShpThemeManager.themeResId, false)
}
