package com.yahoo.mobile.client.android.libs.planeswalker.edge2edge

import android.graphics.Color
import android.os.Build
import android.view.Window
import androidx.annotation.ColorInt
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

fun Window.enableEdgeToEdge() {
  // Lets content draw behind the system bars; the transparent colors below keep the bars from
  // painting over that content.
  WindowCompat.setDecorFitsSystemWindows(this, false)
  statusBarColor = Color.TRANSPARENT
  navigationBarColor = Color.TRANSPARENT
}

/**
 * Switches the navigation bar to light appearance on API 26+, otherwise applies [fallbackColor].
 */
fun Window.setAppearanceLightNavigationBars(
    isLight: Boolean,
    @ColorInt fallbackColor: Int = Color.BLACK
) {
  // Light navigation bar icons only exist from API 26, so older versions get a solid bar color
  // instead.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    WindowInsetsControllerCompat(this, decorView).isAppearanceLightNavigationBars = isLight
  } else {
    navigationBarColor = fallbackColor
  }
}

/**
 * Switches the status bar to light appearance; [fallbackColor] is not used.
 */
fun Window.setAppearanceLightStatusBars(
    isLight: Boolean,
    @ColorInt fallbackColor: Int = Color.BLACK
) {
  WindowInsetsControllerCompat(this, decorView).isAppearanceLightStatusBars = isLight
}
