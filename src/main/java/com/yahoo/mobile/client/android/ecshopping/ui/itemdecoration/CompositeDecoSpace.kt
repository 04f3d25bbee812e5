/*
 * Holds configurable outer offsets and inner paddings for one kind of list item and resolves them
 * per position. Builder-style setters store the edge values plus a middle gap. Call locate first
 * for each child: it records where that child sits in its row and, for linear lists, the
 * orientation, and the getters use that to swap an inner side for half the middle gap.
 * adjustBounds then writes the offsets into the decoration rect, and adjustPaddings writes the
 * paddings onto the view. Because locate mutates fields, an instance shared across items always
 * reflects the last position located.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CompositeDecoSpace {

    private var left: Int = 0
    private var right: Int = 0
    private var top: Int = 0
    private var bottom: Int = 0
    private var middle: Int = 0
    private var paddingLeft: Int = 0
    private var paddingRight: Int = 0
    private var paddingTop: Int = 0
    private var paddingBottom: Int = 0
    private var paddingMiddle: Int = 0

    /**
     * Where the item sits across its row: full width, first, between others, or last.
     */
    private enum class Locate {
        FULL,
        LEFT,
        MIDDLE,
        RIGHT
    }

    private var locate: Locate = Locate.FULL
    private var spanCount: Int = 0
    /**
     * Stays 0 unless a LinearLayoutManager is seen. 0 equals LinearLayoutManager.HORIZONTAL, so in
     * grids the left and right getters split the middle gap between columns.
     */
    private var orientation: Int = 0

    fun locate(recyclerView: RecyclerView, pos: Int): CompositeDecoSpace {
        when (val layoutManager = recyclerView.layoutManager) {
            is GridLayoutManager -> {
                spanCount = layoutManager.spanCount
                val spanSize = layoutManager.spanSizeLookup.getSpanSize(pos)
                val spanIndex = layoutManager.spanSizeLookup.getSpanIndex(pos, spanCount)

                // Example with spanCount 2 and span size 1: index 0 gives LEFT, and index 1 gives
                // 1 + 1 == 2, so RIGHT. A span-2 item at index 0 falls through to FULL.
                locate = when {
                    spanIndex == 0 && spanSize != spanCount -> Locate.LEFT
                    spanIndex != 0 && (spanIndex + spanSize) == spanCount -> Locate.RIGHT
                    spanIndex != 0 && (spanIndex + spanSize) != spanCount -> Locate.MIDDLE
                    else -> Locate.FULL
                }
            }
            is LinearLayoutManager -> {
                orientation = layoutManager.orientation
                // Uses the adapter position across the whole list, not within a row. A one-item
                // list yields LEFT, because the first check wins.
                locate = when {
                    pos == 0 -> Locate.LEFT
                    pos == layoutManager.itemCount - 1 -> Locate.RIGHT
                    else -> Locate.MIDDLE
                }
            }
        }
        return this
    }

    fun adjustBounds(outRect: Rect): CompositeDecoSpace {
        outRect.left = left()
        outRect.top = top()
        outRect.right = right()
        outRect.bottom = bottom()
        return this
    }

    fun adjustPaddings(view: View): CompositeDecoSpace {
        // A resolved padding of 0 keeps the view's current padding on that side, so this never
        // resets a padding to zero.
        view.setPadding(
            if (paddingLeft() != 0) paddingLeft() else view.paddingLeft,
            if (paddingTop() != 0) paddingTop() else view.paddingTop,
            if (paddingRight() != 0) paddingRight() else view.paddingRight,
            if (paddingBottom() != 0) paddingBottom() else view.paddingBottom
        )
        return this
    }

    fun left(left: Int): CompositeDecoSpace {
        this.left = left
        return this
    }

    fun right(right: Int): CompositeDecoSpace {
        this.right = right
        return this
    }

    fun top(top: Int): CompositeDecoSpace {
        this.top = top
        return this
    }

    fun bottom(bottom: Int): CompositeDecoSpace {
        this.bottom = bottom
        return this
    }

    fun middle(middle: Int): CompositeDecoSpace {
        this.middle = middle
        return this
    }

    fun left(): Int {
        if (orientation == LinearLayoutManager.HORIZONTAL &&
            (locate == Locate.RIGHT || locate == Locate.MIDDLE)
        ) {

            // Example: middle 16 gives a RIGHT item a left offset of 8. Integer division drops the
            // remainder, so middle 15 gives 7.
            return middle / 2
        }
        return left
    }

    fun right(): Int {
        if (orientation == LinearLayoutManager.HORIZONTAL &&
            (locate == Locate.LEFT || locate == Locate.MIDDLE)
        ) {

            return middle / 2
        }
        return right
    }

    fun top(): Int {
        return top
    }

    fun bottom(): Int {
        return bottom
    }

    fun middle(): Int {
        return middle
    }

    fun paddingLeft(paddingLeft: Int): CompositeDecoSpace {
        this.paddingLeft = paddingLeft
        return this
    }

    fun paddingRight(paddingRight: Int): CompositeDecoSpace {
        this.paddingRight = paddingRight
        return this
    }

    fun paddingTop(paddingTop: Int): CompositeDecoSpace {
        this.paddingTop = paddingTop
        return this
    }

    fun paddingBottom(paddingBottom: Int): CompositeDecoSpace {
        this.paddingBottom = paddingBottom
        return this
    }

    fun paddingMiddle(paddingMiddle: Int): CompositeDecoSpace {
        this.paddingMiddle = paddingMiddle
        return this
    }

    fun paddingLeft(): Int {
        // Unlike left(), this ignores orientation, so in vertical linear lists every item after
        // the first also gets half of paddingMiddle on its left.
        if (locate == Locate.RIGHT || locate == Locate.MIDDLE) {
            return paddingMiddle / 2
        }
        return paddingLeft
    }

    fun paddingRight(): Int {
        if (locate == Locate.LEFT || locate == Locate.MIDDLE) {
            return paddingMiddle / 2
        }
        return paddingRight
    }

    fun paddingTop(): Int {
        return paddingTop
    }

    fun paddingBottom(): Int {
        return paddingBottom
    }

    fun paddingMiddle(): Int {
        return paddingMiddle
    }
}
