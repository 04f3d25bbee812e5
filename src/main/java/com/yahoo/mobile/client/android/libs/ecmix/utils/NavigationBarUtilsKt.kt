/*
 * Reports how far the navigation bars cover the view's root window.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Get navigation bar (back/menu/home row) current insets.
 */
fun View.getNavigationBarInsets(): Insets {
    // Gives Insets.NONE, all zero, when no root insets exist, such as before the view is attached.
    return ViewCompat.getRootWindowInsets(this)?.getInsets(WindowInsetsCompat.Type.navigationBars()) ?: Insets.NONE
}
