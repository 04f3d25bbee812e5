/*
 * Lays out a row of a name view and a rating view, giving the rating first claim on width so that
 * the name is squeezed instead. After the normal linear measurement, the rating is measured again
 * with the full width, then the name with the rating's width, margins and padding reserved. The
 * final size combines both children's widths and the taller child's height.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import androidx.appcompat.widget.LinearLayoutCompat
import kotlin.math.max

class StoreNameRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val totalPaddingHorizontal = paddingLeft + paddingRight

        // measure rating first
        val ratingView = getRatingView()
        val ratingParams = ratingView.layoutParams as MarginLayoutParams
        measureChildWithMargins(ratingView, widthMeasureSpec, 0, heightMeasureSpec, 0)

        // For example, a 80px rating with 8px of margins and 32px of padding reserves 120px, so
        // the name is measured with 120px less width.
        val usedEdge = ratingView.measuredWidth + ratingParams.leftMargin + ratingParams.rightMargin + totalPaddingHorizontal

        // measure name second
        val nameView = getNameView()
        val nameViewParams = nameView.layoutParams as MarginLayoutParams
        measureChildWithMargins(nameView, widthMeasureSpec, usedEdge, heightMeasureSpec, 0)

        val usedWidth = usedEdge + nameView.measuredWidth + nameViewParams.leftMargin + nameViewParams.rightMargin
        // Never reports less than the width from the normal linear measurement.
        val maxRowWidth = max(usedWidth, measuredWidth)

        val usedRowHeight = max(calculateViewOccupiedHeight(nameView), calculateViewOccupiedHeight(ratingView))
        val totalHeight = usedRowHeight + paddingTop + paddingBottom
        setMeasuredDimension(maxRowWidth, totalHeight)
    }

    private fun calculateViewOccupiedHeight(view: View): Int {
        val layoutParams = view.layoutParams as MarginLayoutParams
        return view.measuredHeight + layoutParams.topMargin + layoutParams.bottomMargin
    }

    private fun getNameView(): View {
        return getChildAt(0)
    }

    /**
     * Child 0 is the name; the rating is child 1, or child 2 when child 1 is a ViewStub
     * placeholder.
     */
    private fun getRatingView(): View {
        var ratingView = getChildAt(1)
        // skip ViewStub
        if (ratingView is ViewStub) {
            ratingView = getChildAt(2)
        }
        return ratingView
    }
}
