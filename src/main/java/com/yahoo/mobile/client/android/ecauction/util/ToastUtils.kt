/*
 * Shows toasts through the application context from any thread. Null or empty messages are
 * dropped, calls on the main thread show the toast at once, and calls from other threads post it
 * to the main looper.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

object ToastUtils {

    private val appContext: Context
        get() = ContextRegistry.getApplicationContext()

    @JvmStatic
    @JvmOverloads
    fun showToast(
            message: String?,
            duration: Int = Toast.LENGTH_SHORT,
            gravity: Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            xOffset: Int = 0,
            yOffset: Int = getDpInt(72)
    ) {
        if (message.isNullOrEmpty()) {
            return
        }

        // Comparing the main looper's thread with the current thread decides whether the toast can
        // be built here or must be posted.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            Toast.makeText(appContext, message, duration).apply {
                setGravity(gravity, xOffset, yOffset)
            }.show()
        } else {
            Handler(appContext.mainLooper).post {
                Toast.makeText(appContext, message, duration).show()
            }
        }
    }

    @JvmStatic
    fun showToast(@StringRes messageId: Int) {
        // The string is resolved through the application context, then shown with the default
        // duration and placement, and a resource that resolves to an empty string shows nothing.
        showToast(appContext.getString(messageId))
    }
}
