/*
 * Infers soft-keyboard visibility on each global layout pass by comparing the window's visible
 * frame with the root view height. It notifies the listener only when that inferred state flips.
 * destroy drops the listener, so later layout passes still update isOpen but notify no one.
 */
package com.yahoo.mobile.client.android.tripledots.listener

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Utility class for detecting keyboard state change
 */
internal class KeyboardStateChangeListener(
    private val rootView: View,
    private var listener: OnKeyboardStateChangeListener?
) : ViewTreeObserver.OnGlobalLayoutListener {

    companion object {
        private const val KEYPAD_RATIO = 0.15F
    }

    var isOpen: Boolean = false
        private set

    override fun onGlobalLayout() {
        val visibleArea = Rect()
        rootView.getWindowVisibleDisplayFrame(visibleArea)
        val heightDiff = rootView.rootView.height - visibleArea.bottom

        val wasPrevOpen = isOpen
        // Open when more than 15% of the root height is hidden; for example, a 2000 px root with
        // visible bottom 1200 gives 800 > 300.
        isOpen = heightDiff > rootView.rootView.height * KEYPAD_RATIO

        if (wasPrevOpen != isOpen) {
            listener?.onKeyboardVisibilityChange(isOpen)
        }
    }

    fun destroy() {
        listener = null
    }
}
