/*
 * A FrameLayout that keeps the system window insets only on the sides chosen by a bit-flag
 * attribute and sets the other sides to zero before the default inset handling runs. The
 * constructor reads the attribute once into four booleans. Every later onApplyWindowInsets call
 * rewrites the insets from those booleans.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * A class that extend [FrameLayout] and customize the behavior of consuming system windows.
 */
class FitsSystemWindowsFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    /**
     * These are declared above the init block so their false initializers run first; placed after
     * it, they would overwrite the values the init block sets.
     */
    private var consumeSystemWindowInsetLeft = false
    private var consumeSystemWindowInsetTop = false
    private var consumeSystemWindowInsetRight = false
    private var consumeSystemWindowInsetBottom = false
    /**
     * Example: a flag value of 5 sets left and right, so an inset of 24 on every side is passed on
     * as left 24, top 0, right 24, bottom 0.
     */
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        return super.onApplyWindowInsets(
                insets.replaceSystemWindowInsets(
                        if (consumeSystemWindowInsetLeft) insets.systemWindowInsetLeft else 0,
                        if (consumeSystemWindowInsetTop) insets.systemWindowInsetTop else 0,
                        if (consumeSystemWindowInsetRight) insets.systemWindowInsetRight else 0,
                        if (consumeSystemWindowInsetBottom) insets.systemWindowInsetBottom else 0)
        )
    }

    companion object {
        /**
         * Each side has its own bit, and the attribute value is masked against each bit
         * separately.
         */
        private const val FLAG_CONSUME_SYSTEM_WINDOWS_LEFT = 0x1 shl 0

        private const val FLAG_CONSUME_SYSTEM_WINDOWS_TOP = 0x1 shl 1

        private const val FLAG_CONSUME_SYSTEM_WINDOWS_RIGHT = 0x1 shl 2

        private const val FLAG_CONSUME_SYSTEM_WINDOWS_BOTTOM = 0x1 shl 3
    }

    init {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.FitsSystemWindowsFrameLayout, 0, 0)
        // A missing attribute reads as 0, so every side is zeroed.
        val flag = arr.getInt(R.styleable.FitsSystemWindowsFrameLayout_consume_system_windows, 0)
        consumeSystemWindowInsetLeft = flag and FLAG_CONSUME_SYSTEM_WINDOWS_LEFT == FLAG_CONSUME_SYSTEM_WINDOWS_LEFT
        consumeSystemWindowInsetTop = flag and FLAG_CONSUME_SYSTEM_WINDOWS_TOP == FLAG_CONSUME_SYSTEM_WINDOWS_TOP
        consumeSystemWindowInsetRight = flag and FLAG_CONSUME_SYSTEM_WINDOWS_RIGHT == FLAG_CONSUME_SYSTEM_WINDOWS_RIGHT
        consumeSystemWindowInsetBottom = flag and FLAG_CONSUME_SYSTEM_WINDOWS_BOTTOM == FLAG_CONSUME_SYSTEM_WINDOWS_BOTTOM
        arr.recycle()
    }
}
