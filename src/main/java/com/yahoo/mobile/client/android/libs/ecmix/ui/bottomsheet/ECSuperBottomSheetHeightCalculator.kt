package com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet

import android.app.Activity
import androidx.annotation.Px
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * The height of a bottom sheet as a share of the activity's height below the status bar:
 * [Default] for the regular sheets, [Short] for sheets with little content.
 */
sealed class ECSuperBottomSheetHeightCalculator(private val activity: Activity, private val ratio: Float) {

    @get:Px
    val height: Int
        get() {
            val decorView = activity.window.decorView
            val screenHeight = decorView.height.takeIf { it > 0 } ?: activity.resources.displayMetrics.heightPixels
            val statusBarHeight = ViewCompat.getRootWindowInsets(decorView)
                ?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
            return ((screenHeight - statusBarHeight) * ratio).toInt()
        }

    class Default(activity: Activity) : ECSuperBottomSheetHeightCalculator(activity, DEFAULT_RATIO)

    class Short(activity: Activity) : ECSuperBottomSheetHeightCalculator(activity, SHORT_RATIO)

    companion object {
        private const val DEFAULT_RATIO = 0.85f
        private const val SHORT_RATIO = 0.5f
    }
}
