package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Sets a view's bottom padding to the bottom inset of the system bars plus the height of a bottom bar,
 * so the content is not obscured by either.
 */
class BottomBarInsetsListener(private val bottomBarHeight: Int) : OnApplyWindowInsetsListener {
    /**
     * Padding is overwritten on every inset pass, so repeated calls never accumulate; left, top
     * and right keep their current values.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Only system bars count here, so an IME inset does not raise the padding.
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val bottomPadding = systemBars.bottom
        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            bottomPadding.plus(bottomBarHeight)
        )
        // Insets are returned unconsumed, so child views still receive them.
        return insets
    }
}
