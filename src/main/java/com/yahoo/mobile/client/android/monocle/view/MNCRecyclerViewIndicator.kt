/*
 * Draws a row of page dots for a linked RecyclerView that uses a LinearLayoutManager, one dot per
 * adapter item, tinting the dot of the first completely visible item. setupWithRecyclerView stores
 * the RecyclerView weakly and attaches a scroll listener. When scrolling settles, that listener
 * forwards the idle event to onScrollListener and schedules a redraw. onDraw then recomputes every
 * dot position from the current item count and view size. setShowVideoIndicator swaps the first
 * dot for a triangle drawable.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.R
import java.lang.ref.WeakReference

/**
 * You can link to a [RecyclerView] by setting this indicator's [MNCRecyclerViewIndicator.setupWithRecyclerView]
 */
internal class MNCRecyclerViewIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var recyclerViewRef: WeakReference<RecyclerView>? = null
    /**
     * Horizontal gap in pixels between adjacent dots; it is added between dots, not after the last
     * one.
     */
    private var indicatorSpacing: Int = context.resources.getDimensionPixelOffset(
        R.dimen.ymnc_item_multiimage_indicator_separator_width
    )

    var onScrollListener: RecyclerView.OnScrollListener? = null

    private var showVideoIndicator: Boolean = false

    fun setShowVideoIndicator(visible: Boolean) {
        if (showVideoIndicator != visible) {
            showVideoIndicator = visible
            postInvalidateOnAnimation()
        }
    }

    /**
     * mutate() gives this view its own drawable state, so the color filter set per dot does not
     * change other uses of the same resource.
     */
    private val indicatorDrawable by lazy {
        drawable(R.drawable.ymnc_pager_indicator, context).mutate()
    }
    private val videoDrawable by lazy {
        drawable(R.drawable.ymnc_pager_indicator_triangle, context).mutate()
    }

    // Set this indicator to the specified [RecyclerView]. We need to attach the relevant [RecyclerView.OnScrollListener]
    // to the provided [RecyclerView] in order to achieve the indicator moving effect
    fun setupWithRecyclerView(recyclerView: RecyclerView?) {
        // A null argument is ignored and any earlier link is kept.
        recyclerView ?: return
        // Held weakly so this indicator does not keep the RecyclerView alive; onDraw draws nothing
        // once it is collected.
        recyclerViewRef = WeakReference(recyclerView)
        recyclerView.addOnScrollListener(onImageScrolled)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val recyclerView = recyclerViewRef?.get() ?: return
        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val drawableWidth = indicatorDrawable.intrinsicWidth
        val drawableHeight = indicatorDrawable.intrinsicHeight
        val totalCount = recyclerView.adapter?.itemCount ?: 0
        // Returns RecyclerView.NO_POSITION (-1) when no item is fully visible, so no dot is
        // highlighted then.
        val firstCompletelyVisiblePosition = lm.findFirstCompletelyVisibleItemPosition()
        // Example: dots 10px wide, spacing 4px, 3 items gives 30 + 8 = 38px; in a 100px view the
        // offset is 31, so the dots start at 31, 45 and 59.
        val totalWidth = drawableWidth * totalCount + indicatorSpacing * (totalCount - 1)
        val offset = (measuredWidth - totalWidth) / 2

        (0 until totalCount).forEach { index ->
            val drawable = if (showVideoIndicator && index == 0) videoDrawable else indicatorDrawable
            // The video triangle is given the dot drawable's intrinsic size, not its own.
            val left = offset + index * (drawableWidth + indicatorSpacing)
            val top = (measuredHeight - drawableHeight) / 2
            drawable.setBounds(left, top, left + drawableWidth, top + drawableHeight)

            // Each drawable instance is reused for many dots, so the filter must be cleared on the
            // others or the highlight would stick.
            if (index == firstCompletelyVisiblePosition) {
                drawable.colorFilter = highlightColorFilter
            } else {
                drawable.clearColorFilter()
            }
            drawable.draw(canvas)
        }
    }

    private val onImageScrolled = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Only the idle state triggers a redraw and the forwarded callback, so the highlight
            // moves once the scroll settles rather than on every frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                onScrollListener?.onScrollStateChanged(recyclerView, newState)
                postInvalidateOnAnimation()
            }
        }
    }

    /**
     * Preview rendering uses a plain color resource instead of the theme attribute; SRC_ATOP tints
     * only the drawable's opaque pixels.
     */
    private val highlightColorFilter = PorterDuffColorFilter(
        if (isInEditMode) {
            context.resources.getColor(R.color.ymnc_auc_sub)
        } else {
            context.getStyledAttrs().getColor(R.attr.ymncIconHighlight)
        }, PorterDuff.Mode.SRC_ATOP
    )
}
