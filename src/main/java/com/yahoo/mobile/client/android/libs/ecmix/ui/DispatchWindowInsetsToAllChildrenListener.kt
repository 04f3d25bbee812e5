/*
 * Forwards window insets to every child of a view group, giving each child the same incoming
 * insets so that one child consuming them does not keep them from later siblings. If any child
 * consumed them, the system window insets are returned as consumed. A view that is not a group
 * gets the insets back unchanged.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

@StabilityInferred(parameters = 1)
class DispatchWindowInsetsToAllChildrenListener : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        if (view is ViewGroup) {
            var consumed = false
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val newInsets = ViewCompat.dispatchApplyWindowInsets(view.getChildAt(i), insets)
                if (newInsets.isConsumed) {
                    consumed = true
                }
            }
            return if (consumed) insets.consumeSystemWindowInsets() else insets
        } else {
            return insets
        }
    }
}
