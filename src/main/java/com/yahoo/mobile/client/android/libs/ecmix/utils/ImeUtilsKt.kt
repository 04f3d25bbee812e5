package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Get IME (on-screen keyboard) current insets.
 */
fun View.getImeInsets(): Insets {
    return ViewCompat.getRootWindowInsets(this)?.getInsets(WindowInsetsCompat.Type.ime()) ?: Insets.NONE
}

/**
 * Does the current root window have IME (on-screen keyboard) visible?
 */
fun isImeVisible(view: View): Boolean {
    return ViewCompat.getRootWindowInsets(view)?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
}

/**
 * Does the current root window have IME (on-screen keyboard) visible?
 *
 * In case the IME is not visible, listen on the next dispatched
 * window insets animation that has IME to be it visible.
 */
fun onImeVisible(view: View, action: (Insets) -> Unit) {
    // Runs the action at once if the keyboard is already shown; otherwise it waits for the next
    // insets animation.
    if (isImeVisible(view)) {
        action(view.getImeInsets())
    } else {
        // This replaces any insets animation callback already set on this view.
        ViewCompat.setWindowInsetsAnimationCallback(
            view,
            object : WindowInsetsAnimationCompat.Callback(
                DISPATCH_MODE_STOP
            ) {
                // Insets pass through unchanged; only the end of the animation matters.
                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: MutableList<WindowInsetsAnimationCompat>
                ): WindowInsetsCompat {
                    return insets
                }

                override fun onEnd(animation: WindowInsetsAnimationCompat) {
                    // Removed before the check, so the listener fires at most once, even when the
                    // finished animation was not for the IME.
                    ViewCompat.setWindowInsetsAnimationCallback(view, null)

                    // The mask must equal ime() exactly, so an animation that combines the IME
                    // with other types does not trigger the action.
                    if (
                        isImeVisible(view) &&
                        animation.typeMask == WindowInsetsCompat.Type.ime()
                    ) {
                        action(view.getImeInsets())
                    }
                }
            }
        )
    }
}
