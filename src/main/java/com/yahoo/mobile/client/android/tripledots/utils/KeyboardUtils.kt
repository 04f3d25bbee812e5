package com.yahoo.mobile.client.android.tripledots.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Shows and hides the soft keyboard, and tells whether (and how high) it is shown.
 */
object KeyboardUtils {

    /**
     * Nothing happens when the view or its context is null.
     */
    fun hideSoftInput(view: View?) {
        view?.context?.run {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * The view gets the focus first, since the input method shows only for a focused view.
     */
    fun showSoftInput(view: View?) {
        view?.context?.run {
            view.requestFocus()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * False when there is no activity or its window insets are not known yet.
     */
    fun isKeyboardVisible(activity: Activity?): Boolean {
        val insets = activity?.window?.decorView?.let { ViewCompat.getRootWindowInsets(it) } ?: return false
        return insets.isVisible(WindowInsetsCompat.Type.ime())
    }

    /**
     * The height of the shown keyboard in pixels (navigation bar excluded); null when there is no
     * activity, its insets are not known, or no keyboard is shown.
     */
    fun getKeyboardHeight(activity: Activity?): Int? {
        val insets = activity?.window?.decorView?.let { ViewCompat.getRootWindowInsets(it) } ?: return null
        if (!insets.isVisible(WindowInsetsCompat.Type.ime())) return null
        val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val navigationBarBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        return (imeBottom - navigationBarBottom).coerceAtLeast(0)
    }
}
