/*
 * Spaces hashtag items in a horizontal RecyclerView and fades its edges. Every item except the
 * first gets a left gap. After the children are drawn, a white gradient is painted over each edge
 * that still has content to scroll toward. Both sizes come from dimension resources, read once
 * when the companion object is first used. One Paint is reused for both edges, and its shader is
 * replaced before each draw.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

@StabilityInferred(parameters = 0)
class HashtagItemDecoration : RecyclerView.ItemDecoration() {
    private val mPaint = Paint()
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.left = 0
        } else {
            outRect.left = SPACE
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val fadeoutLength = FADE_OUT_LENGTH.toFloat()
        // A negative direction asks whether content lies past the left edge. If it does, the band
        // fades from opaque white at x=0 to transparent at FADE_OUT_LENGTH.
        if (parent.canScrollHorizontally(SCROLL_RIGHT)) {
            mPaint.shader = LinearGradient(0f, 0f, fadeoutLength, 0f,
                    intArrayOf(0xffffffff.toInt(), 0), null,
                    Shader.TileMode.CLAMP)
            c.drawRect(0f, 0f, fadeoutLength, parent.height.toFloat(), mPaint)
        }
        // This is the mirror case for content past the right edge, with the band turning opaque at
        // the right side. For a 300px-wide list with a 20px fade, it covers x=280 to 300.
        if (parent.canScrollHorizontally(SCROLL_LEFT)) {
            mPaint.shader = LinearGradient(parent.width - fadeoutLength, 0f, parent.width.toFloat(), 0f,
                    intArrayOf(0, 0xffffffff.toInt()), null,
                    Shader.TileMode.CLAMP)
            c.drawRect(parent.width - fadeoutLength, 0f, parent.width.toFloat(), parent.height.toFloat(), mPaint)
        }
    }

    companion object {
        private val SPACE: Int = pixelOffset(R.dimen.auc_common_margin_s)
        private val FADE_OUT_LENGTH: Int = pixelOffset(R.dimen.auc_common_margin_25)

        // -1 indicates scrolling right
        private const val SCROLL_LEFT = 1
        private const val SCROLL_RIGHT = -1
    }
}
