package com.yahoo.mobile.client.android.ecauction.listener

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * A layout listener for listening to state changing of soft keyboard shown.
 */
class KeyboardStateChangeListener(
    private val rootView: View,
    private var keyboardChangeListener: OnKeyboardStateChangeListener?
) : ViewTreeObserver.OnGlobalLayoutListener {

    companion object {
        private const val KEYPAD_RATIO = 0.15f
    }

    interface OnKeyboardStateChangeListener {
        fun onKeyboardVisibilityChange(isKeyboardShown: Boolean)
    }

    private var isOpen: Boolean = false

    /**
     * Only clears the callback; isOpen still updates on later layouts.
     */
    fun destroy() {
        keyboardChangeListener = null
    }

    fun isOpen() = isOpen

    override fun onGlobalLayout() {
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val screenHeight = rootView.rootView.height
        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        val keypadHeight = screenHeight - r.bottom
        // Notifies only when the state flips, not on every layout. Example: height 2000 gives a
        // threshold of 300, so a 400 px gap means open.
        if (isOpen != keypadHeight > screenHeight * KEYPAD_RATIO) {
            isOpen = keypadHeight > screenHeight * KEYPAD_RATIO
            keyboardChangeListener?.onKeyboardVisibilityChange(isOpen)
        }
    }
}
