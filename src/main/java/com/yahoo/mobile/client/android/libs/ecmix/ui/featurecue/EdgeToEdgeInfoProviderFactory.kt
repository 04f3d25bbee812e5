/*
 * Adapts an Activity into a FeatureCue.EdgeToEdgeInfoProvider whose two queries read the
 * activity's window anew on every call, so results follow later inset or size changes.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.featurecue

import android.app.Activity
import android.graphics.Rect
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.window.layout.WindowMetricsCalculator
import com.yahoo.mobile.client.android.libs.mango.FeatureCue

/**
 * Factory to create [FeatureCue.EdgeToEdgeInfoProvider] with required information provided by the given [activity].
 */
internal class EdgeToEdgeInfoProviderFactory {
    fun create(activity: Activity): FeatureCue.EdgeToEdgeInfoProvider {
        return object : FeatureCue.EdgeToEdgeInfoProvider {
            override fun getSystemBarsInsets(): Insets? {
                // Yields null when the decor view has no root insets, for example before it is
                // attached to a window.
                return ViewCompat.getRootWindowInsets(activity.window.decorView)
                    ?.getInsets(WindowInsetsCompat.Type.systemBars())
            }

            override fun getWindowBounds(): Rect {
                // Computed per call from the activity, so a resized window is reflected.
                val windowMetrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity)
                return windowMetrics.bounds
            }
        }
    }
}
