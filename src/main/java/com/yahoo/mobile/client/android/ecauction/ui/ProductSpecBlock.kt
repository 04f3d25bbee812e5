/*
 * Places one title view at the top and flows option radio buttons below it in rows that wrap when
 * the next button would cross the right padding edge. Children with the item id are tracked
 * through the hierarchy listener as they are added or removed, and each gets this view as its
 * click listener. onMeasure keeps FrameLayout's width but replaces the height with
 * calculatedHeight, and onLayout applies the same wrapping rule to position each item. Clicks keep
 * at most one item checked and report the clicked item together with dimensionId.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import kotlin.math.max

@StabilityInferred(parameters = 0)
class ProductSpecBlock @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), ViewGroup.OnHierarchyChangeListener,
    View.OnClickListener {

    interface OnBlockItemClickListener {
        fun onBlockItemClicked(v: View, dimensionId: Int)
    }

    /**
     * A child with this id must exist. calculatedHeight and onLayout look it up as a non-null
     * View, and that lookup throws when the title is missing.
     */
    private val specTitleId: Int = R.id.tv_product_item_spec_title
    private val specItemId: Int = R.id.auc_product_item_spec_item_selections
    private val rowSpaces: Int
    private val columnSpaces: Int
    /**
     * Items in the order they were added, kept in step by onChildViewAdded and onChildViewRemoved.
     */
    private val itemViews = ArrayList<View>()

    private var blockItemClickListener: OnBlockItemClickListener? = null
    /**
     * The item clicked last, or null before any click and after reset().
     */
    private var currentCheckedItem: RadioButton? = null

    /**
     * Dimension id of this block, passed to the item click listener.
     */
    var dimensionId: Int = -1

    init {
        setOnHierarchyChangeListener(this)
        rowSpaces = pixelOffset(R.dimen.auc_product_spec_row_spaces)
        columnSpaces = pixelOffset(R.dimen.auc_product_spec_column_spaces)
    }

    val allItemViews: List<View>
        get() = itemViews

    private val calculatedHeight: Int
        get() {
            val availableWidth: Int = (measuredWidth - paddingLeft) - paddingRight
            val title: View = findViewById(specTitleId)
            val occupySpace = IntArray(2)

            getOccupySpace(title, occupySpace)

            var totalHeight: Int = (paddingTop + paddingBottom) + occupySpace[1]
            var maxItemHeight = 0
            var remainingWidth = availableWidth
            var lines = 0
            val count: Int = childCount
            for (i in 0 until count) {
                val view: View = getChildAt(i)
                // GONE items take no row space in this height.
                if (view.visibility != GONE && view.id == specItemId) {
                    getOccupySpace(view, occupySpace)

                    val viewWidth: Int = occupySpace[0]
                    if (remainingWidth < viewWidth) {
                        totalHeight += maxItemHeight
                        maxItemHeight = occupySpace[1]
                        lines++
                        remainingWidth = (availableWidth - (viewWidth + columnSpaces))
                    } else {
                        remainingWidth = (remainingWidth - (viewWidth + columnSpaces))
                        maxItemHeight = max(maxItemHeight, occupySpace[1])
                    }
                }
            }
            // Adds one rowSpaces gap per wrap plus the last row's height, which the loop never
            // adds.
            totalHeight += ((lines * rowSpaces) + maxItemHeight)

            return totalHeight
        }

    private fun getOccupySpace(v: View, size: IntArray) {
        // Only the title's margins count. Item margins are ignored, and the gaps between items
        // come from rowSpaces and columnSpaces instead.
        if (v.id != specItemId) {
            val marginParams = v.layoutParams as MarginLayoutParams
            size[0] =
                v.measuredWidth + (marginParams.leftMargin + marginParams.rightMargin)
            size[1] =
                v.measuredHeight + (marginParams.topMargin + marginParams.bottomMargin)
        } else {
            size[0] = v.measuredWidth
            size[1] = v.measuredHeight
        }
    }

    /**
     * @return The tag of current checked item, or null if not selection yet
     */
    val currentSelectedItemTag: String?
        get() {
            if (currentCheckedItem != null) {
                // A tag that is not a String also yields null.
                return currentCheckedItem!!.tag as? String
            }

            return null
        }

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

    override fun onClick(v: View) {
        // Clicking the item that is already selected does nothing, so it is not reported twice.
        if (v !== currentCheckedItem) {
            if (currentCheckedItem != null) {
                // Flips the previous item's state, which unchecks it while it is still checked
                // from its own click.
                currentCheckedItem!!.setChecked(!currentCheckedItem!!.isChecked)
            }

            // Items must be RadioButtons; any other child with the item id throws
            // ClassCastException here.
            currentCheckedItem = v as RadioButton
            blockItemClickListener?.onBlockItemClicked(v, dimensionId)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // FrameLayout positions the children first, and the code below then repositions the title
        // and every item.
        super.onLayout(changed, l, t, r, b)

        val right: Int = measuredWidth - paddingRight
        var x = paddingLeft
        var y = 0
        var yMax = 0
        var lineWidth = 0

        val child: View = findViewById(specTitleId)
        val lp = child.layoutParams as MarginLayoutParams
        x += lp.leftMargin
        y += paddingTop + lp.topMargin
        lineWidth = (x + child.measuredWidth)
        yMax = (y + child.measuredHeight)
        child.layout(x, y, lineWidth, yMax)

        // Items start at the left padding, below the title's bottom margin.
        y = (yMax + lp.bottomMargin)
        x = paddingLeft
        // Lowest bottom edge of the items placed on the current row
        var lineBottom = 0

        val count: Int = childCount
        for (i in 0 until count) {
            val view: View = getChildAt(i)
            if (view.id == specItemId) {
                lineWidth = view.measuredWidth + x
                yMax = view.measuredHeight + y
                // Uses the same fit test as calculatedHeight: an item fits while its right edge
                // stays within measuredWidth minus paddingRight.
                if (lineWidth <= right) {
                    view.layout(x, y, lineWidth, yMax)
                    x = (lineWidth + columnSpaces)
                    lineBottom = max(lineBottom, yMax)
                } else {
                    x = paddingLeft
                    // The next row starts rowSpaces below the lowest item of the row just
                    // finished.
                    y = (lineBottom + rowSpaces)
                    lineWidth = view.measuredWidth + x
                    lineBottom = (view.measuredHeight + y)
                    view.layout(x, y, lineWidth, lineBottom)
                    x = (lineWidth + columnSpaces)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // calculatedHeight reads measuredWidth and the children's measured sizes, so
        // super.onMeasure must run first to set them.
        setMeasuredDimension(measuredWidth, calculatedHeight)
    }

    fun reset() {
        if (currentCheckedItem != null) {
            // Uses the same flip as onClick, after which no item counts as selected.
            currentCheckedItem!!.setChecked(!currentCheckedItem!!.isChecked)
            currentCheckedItem = null
        }
    }

    fun setOnBlockItemClickListener(listener: OnBlockItemClickListener?) {
        blockItemClickListener = listener
    }
}
