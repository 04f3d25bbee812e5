/*
 * Offers a back press to registered listeners in registration order and stops at the first one
 * that returns true. Listeners are held weakly, so a collected listener is skipped instead of
 * being called.
 */
package com.yahoo.mobile.client.android.monocle.util

import java.lang.ref.WeakReference

/**
 * Use on first come first served. Any event consumed by anyone will stop propagate.
 */
object BackEventDispatcher {

    private val listeners = mutableListOf<WeakReference<OnBackPressedListener>>()

    /**
     * Returns false when the list is empty or no live listener returns true.
     */
    fun onBackPressed(): Boolean {
        for (listenerRef in listeners) {
            listenerRef.get()?.let {
                if (it.onBackPressed()) return true
            }
        }
        return false
    }

    fun registerListener(listenerRef: WeakReference<OnBackPressedListener>) {
        listeners.add(listenerRef)
    }

    fun unregisterListener(listenerRef: WeakReference<OnBackPressedListener>) {
        listeners.remove(listenerRef)
    }

    interface OnBackPressedListener {
        fun onBackPressed(): Boolean
    }
}
