/*
 * Lays out a RecyclerView as a grid in which each item's width in spans is taken from a map keyed
 * by view type. The constructor reads the spacing, span and size limits from attributes, creates a
 * GridLayoutManager and installs a spacing decoration. setLayoutItemTypeToSpanSizeMap then
 * installs the span lookup and widens the grid so that the largest mapped span fits. onMeasure
 * caps the measured size, and the decoration turns the spacing values into per-item offsets using
 * the span index and row index from the layout manager.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R

open class DynamicSpanRecyclerView(
    context: Context,
    attributeSet: AttributeSet?,
) : ShpRecyclerView(context, attributeSet) {
    protected var edgePadding: Int
    protected var rowSpacing: Int
    protected var colSpacing: Int
    protected var spanCount: Int
    /**
     * Defaults to Int.MAX_VALUE, which in practice leaves the width uncapped. maxHeight works the
     * same way.
     */
    protected var maxWidth: Int
    private var maxHeight: Int

    protected var itemDecoration: ItemDecoration? = null
    protected var gridLayoutManager: GridLayoutManager

    init {
        context.obtainStyledAttributes(
            attributeSet,
            R.styleable.DynamicSpanRecyclerView
        ).apply {
            edgePadding = getDimension(
                R.styleable.DynamicSpanRecyclerView_edgePadding,
                DEFAULT_PADDING_FLOAT,
            ).toInt()
            rowSpacing = getDimension(
                R.styleable.DynamicSpanRecyclerView_rowSpacing,
                DEFAULT_SPACING_FLOAT,
            ).toInt()
            colSpacing = getDimension(
                R.styleable.DynamicSpanRecyclerView_colSpacing,
                DEFAULT_SPACING_FLOAT,
            ).toInt()
            spanCount = getInt(
                R.styleable.DynamicSpanRecyclerView_maxSpanCount,
                SPAN_COUNT,
            )
            maxWidth = getDimensionPixelSize(
                R.styleable.DynamicSpanRecyclerView_maxWidth,
                Int.MAX_VALUE,
            )
            maxHeight = getDimensionPixelSize(
                R.styleable.DynamicSpanRecyclerView_maxHeight,
                Int.MAX_VALUE,
            )
        }.recycle()

        // This manager is also installed as the view's layoutManager, so later changes to its span
        // count or orientation affect layout directly.
        gridLayoutManager = GridLayoutManager(context, spanCount).also { layoutManager = it }

        setupItemDecoration(DefaultGridSpacingItemDecoration())
    }

    private fun initMaxSpanSize(spanSizeMap: SparseIntArray) {
        // The loop starts at 1 and only ever raises the span count. For example, with a map of
        // {typeA: 2, typeB: 3} and a spanCount of 1, both fields become 3, while a current
        // spanCount of 4 stays 4.
        var maxSpan = 1
        for (index in 0 until spanSizeMap.size()) {
            val span = spanSizeMap.valueAt(index)
            if (span > maxSpan) maxSpan = span
        }
        if (gridLayoutManager.spanCount < maxSpan) {
            spanCount = maxSpan
            gridLayoutManager.spanCount = maxSpan
        }
    }

    private fun initSpanSizeLookup(spanSizeMap: SparseIntArray) {
        gridLayoutManager.setSpanSizeLookup(
            object : GridLayoutManager.SpanSizeLookup() {
                // Returns the mapped span for the item's view type. It returns 0 when no adapter
                // is set, and SparseIntArray.get also gives 0 for view types that are absent from
                // the map.
                override fun getSpanSize(position: Int): Int {
                    adapter?.apply {
                        val viewType = getItemViewType(position)
                        return spanSizeMap.get(viewType)
                    }
                    return 0
                }
            }
        )
        // The cache lets the decoration's repeated getSpanIndex calls reuse earlier results. It
        // assumes each position's span size does not change until the cache is invalidated.
        gridLayoutManager.spanSizeLookup.isSpanIndexCacheEnabled = true
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val width = MeasureSpec.getSize(widthSpec)
        val height = MeasureSpec.getSize(heightSpec)
        // A size above the cap is replaced with AT_MOST cap, even if the parent asked for EXACTLY.
        // For example, width 1200 with maxWidth 800 measures as at most 800, while smaller specs
        // pass through unchanged.
        super.onMeasure(
            if (maxWidth >= 0 && width > maxWidth) {
                MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
            } else {
                widthSpec
            },
            if (maxHeight >= 0 && height > maxHeight) {
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            } else {
                heightSpec
            },
        )
    }

    /**
     * This method sets the span sizes of each item type.
     *
     * @param spanSizeMap A [SparseIntArray] which maps item view types and their span sizes.
     */
    fun setLayoutItemTypeToSpanSizeMap(spanSizeMap: SparseIntArray) {
        // The lookup is installed before the span count is raised, so both are in place for the
        // next layout pass.
        initSpanSizeLookup(spanSizeMap)
        initMaxSpanSize(spanSizeMap)
    }

    /**
     * Orientation can either be `RecyclerView.HORIZONTAL` or `RecyclerView.VERTICAL`.
     * [IllegalArgumentException] will be thrown if any other value is passed.
     *
     * @param orientation [Int] This can either be `RecyclerView.HORIZONTAL` or `RecyclerView
     *     .VERTICAL`.
     */
    fun setOrientation(orientation: Int) {
        // RecyclerView.HORIZONTAL is 0 and VERTICAL is 1, so this range accepts exactly those two
        // values.
        val isValidOrientation = orientation >= 0 && orientation <= 1
        if (isValidOrientation.not()) {
            throw IllegalArgumentException(
                "Invalid orientation. It should be either RecyclerView.HORIZONTAL or " +
                    "RecyclerView.VERTICAL"
            )
        }
        gridLayoutManager.orientation = orientation
    }

    fun setupItemDecoration(itemDecoration: ItemDecoration?) {
        val newItemDecoration = itemDecoration ?: DefaultGridSpacingItemDecoration()
        // The previous decoration is removed first so that offsets from two decorations never
        // stack. Passing null falls back to a new default decoration.
        this.itemDecoration?.let { removeItemDecoration(it) }
        // Only GridItemDecoration implementations receive the attribute spacing; any other
        // decoration keeps its own.
        if (newItemDecoration is GridItemDecoration) {
            newItemDecoration.setDefaultSpacing(colSpacing, rowSpacing, edgePadding)
        }
        addItemDecoration(newItemDecoration)
        this.itemDecoration = newItemDecoration
    }

    interface GridItemDecoration {
        /**
         * This gives a default recommendation for spacings of the item decoration implementing
         * this interface.
         */
        fun setDefaultSpacing(colSpacing: Int, rowSpacing: Int, edgePadding: Int)
    }

    private class DefaultGridSpacingItemDecoration : ItemDecoration(), GridItemDecoration {
        /**
         * -1 marks the value as unread. The span count is captured on the first getItemOffsets
         * call and kept, so it does not follow later span count changes on the layout manager.
         */
        private var spanCount = -1
        private var colSpacing: Int = 0
        private var rowSpacing: Int = 0
        private var edgePadding: Int = 0

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // When the layout manager is not a grid, outRect is left as given.
            val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
            if (spanCount == -1) {
                spanCount = layoutManager.spanCount
            }

            val position = parent.getChildAdapterPosition(view)
            val totalSpanCount = spanCount
            val spanSize = layoutManager.spanSizeLookup.getSpanSize(position)
            val spanIndex = layoutManager.spanSizeLookup.getSpanIndex(position, spanCount)
            val spanRowIndex =
                layoutManager.spanSizeLookup.getSpanGroupIndex(position, spanCount)
            // Example with 3 spans, edgePadding 16 and colSpacing 8: the first column gets left 16
            // and right 4, the middle column gets 4 and 4, and the last gets left 4 and right 16.
            // A full-width item gets 16 on both sides and no column spacing.
            if (spanIndex == 0) {
                outRect.left = edgePadding
            }
            if (spanIndex + spanSize == totalSpanCount) {
                outRect.right = edgePadding
            }

            if (spanSize != totalSpanCount) {
                if (spanIndex + spanSize != totalSpanCount) {
                    outRect.right = colSpacing / 2
                }
                if (spanIndex != 0) {
                    outRect.left = colSpacing / 2
                }
            }

            // Every row except the first gets rowSpacing above it, and no bottom offset is ever
            // set, so each gap between rows is exactly rowSpacing.
            if (spanRowIndex != 0) {
                outRect.top = rowSpacing
            }
        }

        override fun setDefaultSpacing(colSpacing: Int, rowSpacing: Int, edgePadding: Int) {
            this.colSpacing = colSpacing
            this.rowSpacing = rowSpacing
            this.edgePadding = edgePadding
        }
    }

    companion object {
        private const val DEFAULT_PADDING_FLOAT = 0f
        private const val DEFAULT_SPACING_FLOAT = 0f
        private const val SPAN_COUNT = 1
    }
}
