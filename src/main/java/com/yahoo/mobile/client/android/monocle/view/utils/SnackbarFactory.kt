/*
 * Builds and shows Material snackbars anchored to one view. Each snackbar gets a background
 * drawable chosen by GradientType and is announced to accessibility services. Its text is centred,
 * white, and sized to the full display width and a fixed height. When functional-test mode is on,
 * the caller's duration is replaced with 1500 ms.
 */
package com.yahoo.mobile.client.android.monocle.view.utils

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager

class SnackbarFactory(private val view: View) {

    /**
     * Returns null when Snackbar.make throws IllegalArgumentException, which it does when no
     * suitable parent view can be found from the anchor. The message doubles as the content
     * description so the announcement has text to read.
     */
    private fun basicSnackbar(message: String, duration: Int, background: Drawable): Snackbar? {
        var snackbar: Snackbar? = null
        try {
            snackbar = Snackbar.make(view, message, duration).apply {
                this.view.background = background
                this.view.contentDescription = message
                this.view.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT)
            }

            // If the text view is not found, the snackbar is still returned, just without the text
            // styling.
            val textView = snackbar.view.findViewById(R.id.snackbar_text) as TextView?
            textView?.apply {
                val width = this@SnackbarFactory.view.context.resources.displayMetrics.widthPixels
                val height = pixelSize(com.yahoo.mobile.client.android.fuji.R.dimen.fuji_snackbar_height)
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(
                    width,
                    height
                )
                setTextColor(Color.WHITE)
            }
        } catch (ex: IllegalArgumentException) {
            ex.toString()
        }
        return snackbar
    }

    enum class GradientType {
        Warning, Success, Info
    }

    private fun getDrawable(type: GradientType): Drawable = when (type) {
        GradientType.Warning -> drawable(R.drawable.ymnc_snackbar_warning_bg)
        GradientType.Success -> drawable(R.drawable.ymnc_snackbar_success_bg)
        GradientType.Info -> drawable(R.drawable.ymnc_snackbar_info_bg)
    }

    fun showSnackbar(message: String, duration: Int, type: GradientType) {
        // A null result from basicSnackbar means nothing is shown and no exception reaches the
        // caller.
        basicSnackbar(message, duration, getDrawable(type))?.apply {
            if (MNCConfigManager.isFunctionalTest) {
                this.duration = 1500
            }
            show()
        }
    }
}
