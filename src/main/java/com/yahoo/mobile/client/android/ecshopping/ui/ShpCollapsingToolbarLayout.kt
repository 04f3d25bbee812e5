/*
 * A collapsing toolbar layout that tracks whether its scrim should be showing and notifies a
 * listener when that changes. While attached inside an AppBarLayout it registers one lazily
 * created offset listener, removing it on detach. Each offset change compares the visible height
 * with scrimVisibleHeightTrigger and fires onShown or onHidden only on a transition, keeping
 * isScrimShow in step.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

class ShpCollapsingToolbarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.collapsingToolbarLayoutStyle
) : CollapsingToolbarLayout(context, attrs, defStyleAttr) {

    interface OnScrimVisibilityChangedListener {
        fun onShown(collapsingToolbarLayout: ShpCollapsingToolbarLayout)
        fun onHidden(collapsingToolbarLayout: ShpCollapsingToolbarLayout)
    }

    private var offsetChangedListener: AppBarLayout.OnOffsetChangedListener? = null
    private var scrimVisibilityChangedListener: OnScrimVisibilityChangedListener? =
        null

    var isScrimShow: Boolean = false
        private set

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        (parent as? AppBarLayout)?.let { appBarLayout ->
            if (offsetChangedListener == null) {
                // Created once and reused, so each reattach registers the same instance.
                offsetChangedListener = OffsetUpdateListener()
            }
            appBarLayout.addOnOffsetChangedListener(offsetChangedListener)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        val parent = parent
        val offsetChangedListener = offsetChangedListener
        // Removal happens only if the parent is still an AppBarLayout at detach time.
        if (offsetChangedListener != null && parent is AppBarLayout) {
            (parent as AppBarLayout).removeOnOffsetChangedListener(offsetChangedListener)
        }
    }

    /**
     * Passing null stops notifications; isScrimShow keeps updating regardless.
     */
    fun setOnScrimVisibilityChangedListener(listener: OnScrimVisibilityChangedListener?) {
        scrimVisibilityChangedListener = listener
    }

    private inner class OffsetUpdateListener : AppBarLayout.OnOffsetChangedListener {

        private fun isScrimVisible(verticalOffset: Int): Boolean {
            // verticalOffset is zero when fully expanded and negative while collapsing, e.g.
            // height 600 and offset -450 leave 150 visible, which shows the scrim if the trigger
            // exceeds 150.
            return (height + verticalOffset) < scrimVisibleHeightTrigger
        }

        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            // The old isScrimShow is read before reassignment, so callbacks fire only on a change;
            // a hidden scrim on the first offset fires nothing.
            isScrimShow = if (isScrimVisible(verticalOffset)) {
                if (!isScrimShow) scrimVisibilityChangedListener?.onShown(this@ShpCollapsingToolbarLayout)
                true
            } else {
                if (isScrimShow) scrimVisibilityChangedListener?.onHidden(this@ShpCollapsingToolbarLayout)
                false
            }
        }
    }
}
