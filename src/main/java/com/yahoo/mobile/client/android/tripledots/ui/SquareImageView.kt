/*
 * Image view that is always measured as a square sized from the width spec.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class SquareImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    // Let the height equals the width
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // getDefaultSize takes the spec size for EXACTLY or AT_MOST and the suggested minimum
        // width for UNSPECIFIED. The height spec is ignored, so EXACTLY 200 wide gives 200 × 200.
        val dimension = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        setMeasuredDimension(dimension, dimension)
    }
}
