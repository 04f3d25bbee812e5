/*
 * Reports soft-keyboard visibility changes for a view by watching its global layouts and reading
 * the IME inset of the activity's root window. Each layout listener is stored in a map keyed by
 * the view's hashCode, so the clear call can find and detach it.
 */
package com.yahoo.mobile.client.android.monocle.util

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object KeyboardUtils {

  private val onGlobalLayoutListenerMap: MutableMap<Int, OnGlobalLayoutListener> by lazy {
    mutableMapOf()
  }

  fun View.setOnKeyboardVisibilityChangeListener(listener: (visible: Boolean) -> Unit) {
    // Starts false, so a keyboard already open at the first layout is reported as visible.
    var isKeyboardVisible = false
    OnGlobalLayoutListener {
      val visible = isKeyboardVisible(context?.let { ActivityUtils.getActivity(it) })
      // The callback fires only when visibility flips, not on every layout pass.
      if (visible == isKeyboardVisible) return@OnGlobalLayoutListener
      isKeyboardVisible = visible
      listener(isKeyboardVisible)
    }.let {
      onGlobalLayoutListenerMap[hashCode()] = it
      viewTreeObserver?.addOnGlobalLayoutListener(it)
    }
  }

  fun View.clearOnKeyboardVisibilityChangeListener() {
    onGlobalLayoutListenerMap.remove(hashCode())?.let { listener ->
      viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
  }

  fun isKeyboardVisible(activity: Activity?): Boolean {
    val root = activity?.window?.decorView ?: return false
    val insets = ViewCompat.getRootWindowInsets(root) ?: return false
    return insets.isVisible(WindowInsetsCompat.Type.ime())
  }
}
