package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecstore.core.R
import kotlin.math.max

/**
 * Prevent the expand button being covered by content, if the content
 * with the max width of this layout is single line and does not over the container.
 *
 * In order to use this layout, the expand button and content must be direct children with this
 * order.
 */
class StoReadMoreLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Horizontal gap in pixels between the content's right edge and the expand button; it is also
     * subtracted from the content's width limit while measuring.
     */
    private var contentMarginRight = 0

    init {
        context.obtainStyledAttributes(
            attrs, R.styleable.StoReadMoreLayout, defStyleAttr, 0
        ).apply {
            contentMarginRight = getDimensionPixelOffset(
                R.styleable.StoReadMoreLayout_contentMarginRight, 0
            )
        }.recycle()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // With fewer than two children nothing is placed; index 0 must be the button and index 1
        // the content.
        if (childCount < 2) return
        val expandButton = getChildAt(0)
        val content = getChildAt(1)

        // 1. layout content
        content.layout(0, 0, content.measuredWidth, content.measuredHeight)

        // 2. if button is visible, layout button on the next to content
        if (expandButton.visibility == View.VISIBLE) {
            // The button starts right after the content's measured width, so it follows short
            // single-line text instead of sitting at the far edge.
            val left = content.measuredWidth + contentMarginRight
            expandButton.layout(
                left, 0, left + expandButton.measuredWidth, expandButton.measuredHeight
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Returning without setMeasuredDimension breaks the measure contract, so this layout must
        // always be given both children.
        if (childCount < 2) return

        val totalWidth = MeasureSpec.getSize(widthMeasureSpec)
        val expandButton = getChildAt(0)
        val content = getChildAt(1)

        // 1. measure button
        expandButton.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )

        // 2. measure text content. if button is visible, we have to subtract margin and button
        //    width from text view.
        val contentWidthSpec = if (expandButton.visibility == View.VISIBLE) {
            // The content gets whatever the button and margin leave; e.g. 360 total, 80 button, 8
            // margin gives the content at most 272.
            totalWidth - expandButton.measuredWidth - contentMarginRight
        } else {
            totalWidth
        }
        content.measure(
            // only measure the maximum width to simplify the height measurement logic below
            MeasureSpec.makeMeasureSpec(contentWidthSpec, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )

        // Height is the taller of the two children, since both are laid out from the top.
        val height = max(expandButton.measuredHeight, content.measuredHeight)
        setMeasuredDimension(totalWidth, height)
    }
}
