/*
 * Arranges header and selectable spec-item children in a flow: each header takes its own row, and
 * spec items run left to right, wrapping to a new row when the next one would pass the right
 * padding. onMeasure keeps the width FrameLayout chose and replaces the height with
 * calculatedHeight, and onLayout then moves the children away from FrameLayout's own placement. A
 * hierarchy listener tracks spec-item children and routes their clicks to onClick, which keeps one
 * remembered RadioButton and reports each new choice with dimensionId to the registered listener.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import androidx.annotation.Size
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

/**
 * Lays out a spec header followed by selectable spec items that wrap into rows.
 */
class ProductSpecBlock @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ViewGroup.OnHierarchyChangeListener,
        View.OnClickListener {

    /**
     * Vertical gap added between wrapped rows of spec items; columnSpaces is the horizontal gap
     * after each item in a row.
     */
    private var rowSpaces: Int = pixelOffset(R.dimen.sto_product_spec_row_spaces)
    private var columnSpaces: Int = pixelOffset(R.dimen.sto_product_spec_column_spaces)
    /**
     * Children are classified by these ids; children with any other id are neither counted in the
     * height nor repositioned.
     */
    private val specHeaderId: Int = R.id.sto_product_item_spec_item_header
    private val specItemId: Int = R.id.sto_product_item_spec_item_selections
    /**
     * Filled and emptied by onChildViewAdded and onChildViewRemoved, so it holds spec items in the
     * order they were added; allItemViews returns this same list.
     */
    private val itemViews: ArrayList<View> = ArrayList()
    /**
     * Passed unchanged to the click listener alongside the clicked view; stays -1 until a caller
     * sets it.
     */
    var dimensionId = -1
    private var currentCheckedItem: RadioButton? = null
    private var blockItemClickListener: OnBlockItemClickListener? = null

    val allItemViews: List<View>
        get() = itemViews

    /**
     * Null when nothing is remembered or when the remembered item's tag is not a String.
     */
    val currentSelectedItemTag: String?
        get() = (currentCheckedItem?.tag as? String)

    /**
     * Must be read after the children are measured, because it sums their measured sizes plus
     * vertical padding; views marked GONE are skipped.
     */
    private val calculatedHeight: Int
        get() {
            var rowSubTotalHeight: Int
            var accumulateHeight = 0
            var rowCount = 0
            val availableWidth: Int = measuredWidth - paddingLeft - paddingRight
            // Reused for every child as width then height; it starts zeroed, so the addition just
            // below contributes nothing from it.
            val occupySpace = IntArray(2)
            accumulateHeight = paddingTop + paddingBottom + occupySpace[1]
            var currentWidth = availableWidth
            rowSubTotalHeight = 0
            for (index in 0 until childCount) {
                val view = getChildAt(index)
                if (view.visibility == View.GONE) {
                    continue
                }
                getOccupySpace(view, occupySpace)
                if (view.id == specHeaderId) {
                    // place view in a new row
                    accumulateHeight += occupySpace[1]
                    accumulateHeight += rowCount
                    rowSubTotalHeight = occupySpace[1]
                } else if (view.id == specItemId) {
                    val childViewWidth = occupySpace[0]
                    // An item that no longer fits opens a new row: with availableWidth 300, item
                    // widths 100 and columnSpaces 10, the remaining width goes 300, 190, 80, then
                    // the third item sees 80 < 100, starts row two and leaves 300 - 110 = 190.
                    if (currentWidth < childViewWidth) {
                        // place view in a new row, below the tallest item of the finished one
                        accumulateHeight += rowSubTotalHeight
                        rowCount++
                        rowSubTotalHeight = occupySpace[1]
                        currentWidth = availableWidth - (childViewWidth + columnSpaces)
                    } else {
                        // place view in current row
                        currentWidth -= childViewWidth + columnSpaces

                        // record the highest child view in current row
                        rowSubTotalHeight = Math.max(rowSubTotalHeight, occupySpace[1])
                    }
                }
            }

            // Only the last row's tallest item is added here. Earlier rows were counted by their
            // tallest item when the next row opened.
            accumulateHeight += rowSubTotalHeight
            // rowCount counts wraps, so n rows of spec items add n - 1 row gaps.
            accumulateHeight += rowCount * rowSpaces
            return accumulateHeight
        }

    /**
     * Get the width and height of the view and its margins i.e. the space that a View occupies
     * including margins.
     *
     * @param view     The view
     * @param occupied result
     */
    private fun getOccupySpace(view: View, @Size(2) occupied: IntArray) {
        // Spec items are sized without margins, so margins on them do not change the computed
        // height; other children must carry MarginLayoutParams or the cast throws.
        if (view.id != specItemId) {
            val lp = view.layoutParams as MarginLayoutParams
            occupied[0] = view.measuredWidth + lp.leftMargin + lp.rightMargin
            occupied[1] = view.measuredHeight + lp.topMargin + lp.bottomMargin
        } else {
            occupied[0] = view.measuredWidth
            occupied[1] = view.measuredHeight
        }
    }

    init {
        setOnHierarchyChangeListener(this)
    }

    /**
     * Flips the remembered item's checked state and forgets it, so the next click on any item,
     * including the same one, is handled as a new selection.
     */
    fun reset() {
        val selectedTemp = currentCheckedItem
        if (selectedTemp != null) {
            selectedTemp.isChecked = !selectedTemp.isChecked
            currentCheckedItem = null
        }
    }

    /**
     * Only spec items are tracked; they get this view as their click listener, so setting another
     * click listener on them later replaces this one.
     */
    override fun onChildViewAdded(parent: View, child: View) {
        if (child.id == specItemId) {
            child.setOnClickListener(this)
            itemViews.add(child)
        }
    }

    override fun onChildViewRemoved(parent: View, child: View) {
        if (child.id == specItemId) {
            itemViews.remove(child)
        }
    }

    /**
     * Clicking the already-remembered item does nothing and sends no notification. The previous
     * item is flipped rather than set false, which unchecks it when it was checked, and the cast
     * requires every spec item to be a RadioButton.
     */
    override fun onClick(v: View) {
        if (v != currentCheckedItem) {
            currentCheckedItem?.run {
                isChecked = !isChecked
            }

            currentCheckedItem = v as RadioButton
            blockItemClickListener?.onBlockItemClicked(v, dimensionId)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // FrameLayout's placement runs first; the loop below then moves headers and spec items to
        // their flow positions.
        super.onLayout(changed, l, t, r, b)
        // This is the right edge an item may reach, measured in the same coordinates as the left
        // padding offset.
        val availableWidth = measuredWidth - paddingRight
        val left = paddingLeft
        var top = paddingTop
        var layoutRowWidth = left
        var maxRowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val right = layoutRowWidth + child.measuredWidth
            val bottom = top + child.measuredHeight
            if (child.id == specHeaderId) {
                // place view in a new row
                child.layout(layoutRowWidth, top, right, bottom)
                top = bottom
                // maxRowHeight holds the lowest bottom edge reached so far in the current row, not
                // a height, and a wrap starts the next row rowSpaces below it.
                maxRowHeight = top
                continue
            }

            if (child.id == specItemId) {
                // With paddingLeft 0, width 300, items 100 wide and columnSpaces 10, items land at
                // x 0-100 and 110-210; the third would end at 320 > 300, so it wraps back to x 0.
                if (right > availableWidth) {
                    // place view in a new row
                    top = maxRowHeight + rowSpaces

                    val rowRight = left + child.measuredWidth
                    maxRowHeight = top + child.measuredHeight
                    child.layout(left, top, rowRight, maxRowHeight)

                    layoutRowWidth = rowRight + columnSpaces
                } else {
                    child.layout(layoutRowWidth, top, right, bottom)

                    // update coordinates in X direction
                    layoutRowWidth += (child.measuredWidth + columnSpaces)
                    // keep the lowest bottom edge of the current row
                    maxRowHeight = Math.max(maxRowHeight, bottom)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The children must be measured by super first, since calculatedHeight reads their
        // measured sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // measure the container with same width, but self height
        setMeasuredDimension(measuredWidth, calculatedHeight)
    }

    fun setOnBlockItemClickListener(blockItemClickListener: OnBlockItemClickListener?) {
        this.blockItemClickListener = blockItemClickListener
    }

    /**
     * Receives the clicked spec item and the block's dimensionId each time the selection moves to
     * a different item.
     */
    interface OnBlockItemClickListener {
        fun onBlockItemClicked(v: View, dimensionId: Int)
    }
}
