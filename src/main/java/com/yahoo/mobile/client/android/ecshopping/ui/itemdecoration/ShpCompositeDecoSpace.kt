/*
 * A chainable spacing spec that turns configured margins and paddings into per-item values based
 * on where an item sits in its row. The setters store raw values and return this. locate reads the
 * layout manager and records the item's position and orientation. adjustBounds and adjustPaddings
 * then read through getters that swap an edge value for half of the middle value on sides facing a
 * neighbour. All state is mutable and overwritten by each locate call, so locate must run before
 * the adjust calls for every item.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ShpCompositeDecoSpace {

    /**
     * Where the item sits across its row: FULL fills it, LEFT and RIGHT are the ends, and MIDDLE
     * has neighbours on both sides.
     */
    private enum class Locate {
        FULL,
        LEFT,
        MIDDLE,
        RIGHT,
    }

    private var left: Int = 0
    private var top: Int = 0
    private var right: Int = 0
    private var bottom: Int = 0
    private var middle: Int = 0

    private var paddingLeft: Int = 0
    private var paddingTop: Int = 0
    private var paddingRight: Int = 0
    private var paddingBottom: Int = 0
    private var paddingMiddle: Int = 0

    private var locate: Locate = Locate.FULL
    /**
     * Set only on the linear branch of locate; the starting 0 equals the HORIZONTAL constant, so a
     * grid item also gets the middle halving in left() and right().
     */
    private var orientation: Int = 0
    private var spanCount: Int = 0

    /**
     * All four sides of outRect are overwritten with the position-adjusted values.
     */
    fun adjustBounds(outRect: Rect): ShpCompositeDecoSpace = apply {
        outRect.apply {
            left = this@ShpCompositeDecoSpace.left()
            top = this@ShpCompositeDecoSpace.top()
            right = this@ShpCompositeDecoSpace.right()
            bottom = this@ShpCompositeDecoSpace.bottom()
        }
    }

    /**
     * A computed padding of 0 keeps the view's current padding on that side, so this method cannot
     * reset a side to 0.
     */
    fun adjustPaddings(v: View): ShpCompositeDecoSpace = apply {
        v.setPadding(
            if (paddingLeft() != 0) paddingLeft() else v.paddingLeft,
            if (paddingTop() != 0) paddingTop() else v.paddingTop,
            if (paddingRight() != 0) paddingRight() else v.paddingRight,
            if (paddingBottom() != 0) paddingBottom() else v.paddingBottom,
        )
    }

    fun left(offset: Int): ShpCompositeDecoSpace = apply {
        left = offset
    }

    fun top(offset: Int): ShpCompositeDecoSpace = apply {
        top = offset
    }

    fun right(offset: Int): ShpCompositeDecoSpace = apply {
        right = offset
    }

    fun bottom(offset: Int): ShpCompositeDecoSpace = apply {
        bottom = offset
    }

    fun middle(offset: Int): ShpCompositeDecoSpace = apply {
        middle = offset
    }

    /**
     * For example, with middle 16 in a horizontal layout, a MIDDLE item gets 8 on the left and 8
     * on the right, so two neighbours together are separated by 16.
     */
    fun left() = if (orientation == GridLayoutManager.HORIZONTAL &&
        (locate == Locate.RIGHT || locate == Locate.MIDDLE)
    ) middle / 2
    else left

    fun top() = top

    fun right() = if (orientation == GridLayoutManager.HORIZONTAL &&
        (locate == Locate.LEFT || locate == Locate.MIDDLE)
    ) middle / 2
    else right

    fun bottom() = bottom

    fun middle() = middle

    fun paddingLeft(offset: Int): ShpCompositeDecoSpace = apply {
        paddingLeft = offset
    }

    fun paddingTop(offset: Int): ShpCompositeDecoSpace = apply {
        paddingTop = offset
    }

    fun paddingRight(offset: Int): ShpCompositeDecoSpace = apply {
        paddingRight = offset
    }

    fun paddingBottom(offset: Int): ShpCompositeDecoSpace = apply {
        paddingBottom = offset
    }

    fun paddingMiddle(offset: Int): ShpCompositeDecoSpace = apply {
        this.paddingMiddle = offset
    }

    /**
     * Unlike left(), the padding getters ignore orientation and depend only on the item's
     * position.
     */
    fun paddingLeft() = if (locate == Locate.RIGHT || locate == Locate.MIDDLE)
        paddingMiddle / 2
    else paddingLeft

    fun paddingTop() = paddingTop

    fun paddingRight() = if (locate == Locate.LEFT || locate == Locate.MIDDLE)
        paddingMiddle / 2
    else paddingRight

    fun paddingBottom() = paddingBottom

    fun paddingMiddle() = paddingMiddle

    /**
     * The grid branch is tried first because a GridLayoutManager would also match the
     * LinearLayoutManager cast; with neither manager, the previous locate value stays.
     */
    fun locate(recyclerView: RecyclerView, childPosition: Int): ShpCompositeDecoSpace {
        (recyclerView.layoutManager as? GridLayoutManager)?.run {
            this@ShpCompositeDecoSpace.spanCount = this.spanCount
            val itemSpanSize = spanSizeLookup.getSpanSize(childPosition)
            val spanIndex = spanSizeLookup.getSpanIndex(childPosition, this@ShpCompositeDecoSpace.spanCount)
            locate = when {
                // With spanCount 3: span index 0 and size 1 gives LEFT; index 1 and size 1 gives
                // MIDDLE (1+1≠3); index 2 and size 1 gives RIGHT (2+1=3); index 0 and size 3 gives
                // FULL.
                spanIndex == 0 && itemSpanSize != this@ShpCompositeDecoSpace.spanCount -> Locate.LEFT
                spanIndex != 0 && spanIndex + itemSpanSize == this@ShpCompositeDecoSpace.spanCount -> Locate.RIGHT
                spanIndex != 0 && spanIndex + itemSpanSize != this@ShpCompositeDecoSpace.spanCount -> Locate.MIDDLE
                else -> Locate.FULL
            }
        } ?: (recyclerView.layoutManager as? LinearLayoutManager)?.run {
            this@ShpCompositeDecoSpace.orientation = this.orientation
            locate = when {
                // The first position is checked first, so a single-item list gets LEFT; the last
                // item gets RIGHT and every other item gets MIDDLE.
                childPosition == 0 -> Locate.LEFT
                childPosition == this.itemCount - 1 -> Locate.RIGHT
                else -> Locate.MIDDLE
            }
        }
        return this
    }
}
