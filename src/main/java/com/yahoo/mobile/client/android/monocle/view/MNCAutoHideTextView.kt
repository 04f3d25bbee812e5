/*
 * Keeps itself to one end-ellipsized line and hides itself once that line is cut off. While
 * attached, a global layout listener checks after each layout pass. Hiding is one-way: nothing
 * here makes the view visible again, so a reused instance needs its visibility reset by its owner.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.runtime.internal.StabilityInferred

/**
 * A TextView that automatically hides itself if it has ellipsized text due to maxLines
 *
 */
@StabilityInferred(parameters = 0)
internal open class MNCAutoHideTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (visibility == View.VISIBLE) {
            layout?.let { layout ->
                if (layout.getEllipsisCount(0) > 0) {
                    visibility = View.GONE
                }
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onFinishInflate() {
        super.onFinishInflate()

        // Set after inflation, so these override any ellipsize or maxLines given in the layout
        // XML.
        ellipsize = TextUtils.TruncateAt.END
        maxLines = 1
    }

    @SuppressLint("MissingSuperCall")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Added on attach and removed on detach, so the listener is registered only while the view
        // is in a window.
        viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    @SuppressLint("MissingSuperCall")
    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        super.onDetachedFromWindow()
    }

}
