/*
 * Pads a view's top by the system bars' top inset whenever window insets are applied.
 */
package com.yahoo.mobile.client.android.ecauction

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

class SystemBarsInsetsListener : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Top padding is set rather than added, so repeated inset passes don't accumulate, and the
        // other sides keep their values.
        view.updatePadding(top = systemBarsInsets.top)
        // Returning the insets unchanged lets child views still receive them.
        return insets
    }
}
