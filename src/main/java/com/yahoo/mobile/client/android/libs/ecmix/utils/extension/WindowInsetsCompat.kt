/*
 * Reads bar heights from window insets: bottom navigation inset, top system-bar inset.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils.extension

import androidx.core.view.WindowInsetsCompat

fun WindowInsetsCompat.getNavigationBarHeight(): Int {
    return getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
}

/**
 * Takes the top inset of all system bars, not only status bars.
 */
fun WindowInsetsCompat.getStatusBarHeight(): Int {
    return getInsets(WindowInsetsCompat.Type.systemBars()).top
}
