/*
 * Lays out a grid whose span count starts from an XML attribute and can grow to fit per-view-type
 * span sizes, and caps its measured size at optional maxWidth and maxHeight attributes. The
 * attributes are read once in init, which builds the GridLayoutManager and installs the default
 * spacing decoration. setLayoutItemTypeToSpanSizeMap later installs a span-size lookup keyed by
 * view type and widens the span count when a type needs more spans. setupItemDecoration replaces
 * any earlier decoration and hands column, row and edge spacing to GridItemDecoration
 * implementations, which turn span index, span size and row index into item offsets.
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

/**
 * A RecyclerView with support of dynamic width by wrapping content or keeping maximum width.
 */
open class ShpDynamicSpanRecyclerView(context: Context, attrs: AttributeSet?) : ShpRecyclerView(context, attrs) {

    /**
     * The decoration currently attached, kept so setupItemDecoration can remove it before adding a
     * replacement.
     */
    protected var itemDecoration: ItemDecoration? = null
    protected var edgePadding: Int = 0
    protected var rowSpacing: Int = 0
    protected var colSpacing: Int = 0
    /**
     * Starts from the maxSpanCount attribute, which defaults to 1, and is changed afterwards only
     * by initMaxSpanSize, which only ever raises it.
     */
    protected var spanCount: Int = 0
    private var maxWidth: Int = 0
    private var maxHeight: Int = 0
    protected var gridLayoutManager: GridLayoutManager

    init {
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.DynamicSpanRecyclerView)
        edgePadding = styledAttributes.getDimension(R.styleable.DynamicSpanRecyclerView_edgePadding, 0f).toInt()
        rowSpacing = styledAttributes.getDimension(R.styleable.DynamicSpanRecyclerView_rowSpacing, 0f).toInt()
        colSpacing = styledAttributes.getDimension(R.styleable.DynamicSpanRecyclerView_colSpacing, 0f).toInt()
        spanCount = styledAttributes.getInt(R.styleable.DynamicSpanRecyclerView_maxSpanCount, 1)
        // The Int.MAX_VALUE default means no cap, because onMeasure clamps only when this value is
        // below the size it is offered.
        maxWidth = styledAttributes.getDimensionPixelSize(R.styleable.DynamicSpanRecyclerView_maxWidth, Int.MAX_VALUE)
        maxHeight = styledAttributes.getDimensionPixelSize(R.styleable.DynamicSpanRecyclerView_maxHeight, Int.MAX_VALUE)
        styledAttributes.recycle()
        gridLayoutManager = GridLayoutManager(context, spanCount)
        setLayoutManager(gridLayoutManager)
        // default item decoration
        setupItemDecoration(DefaultGridSpacingItemDecoration())
    }

    /**
     *  Init maximum span size for the layout
     */
    private fun initMaxSpanSize(spanSizeMap: SparseIntArray) {
        // Starts at 1, so an empty map leaves the span count alone. With values {2, 4} and a
        // current span count of 2, the count rises to 4; with values {1, 2} and span count 3,
        // nothing changes.
        var spanSize = 1
        for (i in 0 until spanSizeMap.size()) {
            if (spanSizeMap.valueAt(i) > spanSize) {
                spanSize = spanSizeMap.valueAt(i)
            }
        }
        if (gridLayoutManager.spanCount < spanSize) {
            spanCount = spanSize
            gridLayoutManager.spanCount = spanSize
        }
    }

    /**
     * Init span size lookup so we can set span size for each item view type
     */
    private fun initSpanSizeLookup(spanSizeMap: SparseIntArray) {
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Without an adapter there is no view type to look up, so a span size of 0 is
                // returned. View types missing from the map also give 0, the SparseIntArray
                // default.
                adapter ?: return 0
                return spanSizeMap[adapter!!.getItemViewType(position)]
            }
        }
        // Caches span indexes by position. setLayoutItemTypeToSpanSizeMap builds a new lookup on
        // each call, so a new map starts with an empty cache.
        gridLayoutManager.spanSizeLookup.isSpanIndexCacheEnabled = true
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val widthMeasuredSize: Int = MeasureSpec.getSize(widthSpec)
        val heightMeasuredSize: Int = MeasureSpec.getSize(heightSpec)
        var newWidthSpec: Int = widthSpec
        var newHeightSpec: Int = heightSpec
        // True only when 0 <= maxWidth < offered size. With a 1080 px spec and maxWidth 720, the
        // spec becomes AT_MOST 720; the Int.MAX_VALUE default never matches, so the spec passes
        // through unchanged.
        if (maxWidth in 0 until widthMeasuredSize) {
            newWidthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
        }
        if (maxHeight in 0 until heightMeasuredSize) {
            newHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        }
        super.onMeasure(newWidthSpec, newHeightSpec)
    }

    /**
     * Set Layout Item ViewType to SpanSize Map, so we can set spanSize for each item view type
     */
    fun setLayoutItemTypeToSpanSizeMap(map: SparseIntArray) {
        initSpanSizeLookup(map)
        initMaxSpanSize(map)
    }

    fun setupItemDecoration(recyclerViewItemDecoration: ItemDecoration?) {
        // A null argument falls back to a fresh default decoration, so this call always installs
        // one.
        val itemDecorationToSetup: ItemDecoration = recyclerViewItemDecoration ?: DefaultGridSpacingItemDecoration()
        itemDecoration?.let { removeItemDecoration(it) }
        itemDecorationToSetup.let {
            if (it is GridItemDecoration) {
                // Spacing read from XML is pushed only into decorations that accept it; other
                // decorations keep their own spacing.
                it.setDefaultSpacing(colSpacing, rowSpacing, edgePadding)
            }
        }
        addItemDecoration(itemDecorationToSetup)
        itemDecoration = itemDecorationToSetup
    }

    /**
     * Item Decoration for grid layout
     */
    private class DefaultGridSpacingItemDecoration : ItemDecoration(), GridItemDecoration {
        /**
         * -1 means not read yet. The first getItemOffsets call copies the layout manager's span
         * count and keeps it from then on.
         */
        private var spanCount: Int = -1
        private var edgePadding: Int = 0
        private var rowSpacing: Int = 0
        private var colSpacing: Int = 0

        override fun setDefaultSpacing(colSpacing: Int, rowSpacing: Int, edgePadding: Int) {
            this.colSpacing = colSpacing
            this.rowSpacing = rowSpacing
            this.edgePadding = edgePadding
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val layoutManager: RecyclerView.LayoutManager? = parent.layoutManager
            if (layoutManager is GridLayoutManager) {
                if (spanCount == -1) {
                    spanCount = layoutManager.spanCount
                }
                val position: Int = parent.getChildAdapterPosition(view)
                val spanSize = layoutManager.spanSizeLookup.getSpanSize(position)
                val spanIndex = layoutManager.spanSizeLookup.getSpanIndex(position, spanCount)
                val spanGroupIndex = layoutManager.spanSizeLookup.getSpanGroupIndex(position, spanCount)
                // With spanCount 3 and single-span items, spanIndex 0 gets left edgePadding and
                // right colSpacing/2. spanIndex 1 gets colSpacing/2 on both sides, and spanIndex 2
                // gets left colSpacing/2 and right edgePadding.
                if (spanIndex == 0) {
                    outRect.left = edgePadding
                }
                if (spanIndex + spanSize == spanCount) {
                    outRect.right = edgePadding
                }
                // Items filling the whole row skip this block, so they keep edgePadding on both
                // sides. For the other items, the half gaps of two neighbours add up to one
                // colSpacing.
                if (spanSize != spanCount) {
                    if (spanIndex + spanSize != spanCount) {
                        outRect.right = colSpacing / 2
                    }
                    if (spanIndex != 0) {
                        outRect.left = colSpacing / 2
                    }
                }
                // Only span group 0 has no top offset, so rowSpacing appears only between rows.
                if (spanGroupIndex != 0) {
                    outRect.top = rowSpacing
                }
            }
        }
    }

    /**
     * Provide default spacing for grid item decoration
     */
    interface GridItemDecoration {
        fun setDefaultSpacing(colSpacing: Int, rowSpacing: Int, edgePadding: Int)
    }
}
