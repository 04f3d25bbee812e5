/*
 * Shows an image view in its own window through the WindowManager instead of inside a layout, so
 * it is drawn as a panel over the app's window. Making it visible adds it to the window manager;
 * any other visibility removes it. The position setters write into the shared window layout params
 * and push an update only while attached, and the getters read those params back, so code that
 * animates x, y or translation moves the window itself.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

@SuppressLint("ViewConstructor")
class HeartAnimationImageView(context: Context) : AppCompatImageView(context) {
  /**
   * Keeps addView and removeView from running twice for repeated visibility calls with the same
   * value.
   */
  private var isAttached = false
  private val size = pixelOffset(R.dimen.sto_heart_animating_view_size)
  private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
  /**
   * Window is size by size at (0,0), placed in screen coordinates. Touches outside it go to
   * windows behind it, and it never takes focus. Start/top gravity makes x and y offsets from the
   * top-left corner.
   */
  private val windowLayoutParams =
      WindowManager.LayoutParams(
              size,
              size,
              0,
              0,
              WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
              WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                  WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
              PixelFormat.RGBA_8888)
          .apply { gravity = Gravity.START or Gravity.TOP }

  override fun setVisibility(visibility: Int) {
    super.setVisibility(visibility)

    // Every VISIBLE call moves the window back to (0,0), even if it is already attached. For
    // example, setX(100f) followed by setVisibility(VISIBLE) leaves x at 0, so set the position
    // after making the view visible.
    if (visibility == VISIBLE) {
      // Reset the position because we don't care about them when not attaching.
      windowLayoutParams.x = 0
      windowLayoutParams.y = 0

      // Attach the view to the Window Manager.
      if (!isAttached) {
        windowManager.addView(this, windowLayoutParams)
        isAttached = true
      }
    } else {
      // Detach the view from the Window Manager.
      if (isAttached) {
        isAttached = false
        windowManager.removeView(this)
      }
    }
  }

  override fun setX(value: Float) {
    // super is not called, so only the window moves. toInt truncates, so 12.9f becomes 12.
    windowLayoutParams.x = value.toInt()

    if (isAttached) {
      windowManager.updateViewLayout(this, windowLayoutParams)
    }
  }

  override fun setY(value: Float) {
    windowLayoutParams.y = value.toInt()

    if (isAttached) {
      windowManager.updateViewLayout(this, windowLayoutParams)
    }
  }

  override fun setTranslationX(value: Float) {
    // Translation is stored as the same absolute window offset as setX, so setTranslationX(30f)
    // puts the window at x = 30 whatever setX set earlier.
    windowLayoutParams.x = value.toInt()

    if (isAttached) {
      windowManager.updateViewLayout(this, windowLayoutParams)
    }
  }

  override fun setTranslationY(value: Float) {
    windowLayoutParams.y = value.toInt()

    if (isAttached) {
      windowManager.updateViewLayout(this, windowLayoutParams)
    }
  }

  /**
   * Returns the truncated integer offset, so after setX(12.9f) this gives 12f.
   */
  override fun getX(): Float {
    return windowLayoutParams.x.toFloat()
  }

  override fun getY(): Float {
    return windowLayoutParams.y.toFloat()
  }
}
