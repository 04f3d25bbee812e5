/*
 * Shows categories as a fixed-column grid inside a frame. Construction reads the column count from
 * the layout attributes and builds the grid's layout manager and adapter once; later calls only
 * swap the data or the recycled view pool. updateL3Categories replaces the whole adapter contents
 * when the given SubCategories is not equal to the last one. setSharedRecycledViewPool lets
 * several grids draw item views from one pool.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.RecycledViewPool
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoL3CategoryGridLayoutBinding
import com.yahoo.mobile.client.android.ecstore.models.SubCategories
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoL3CategoryAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener

/**
 * Column count used when the layout attribute is not set; with 6 columns, the first 12 items are
 * prefetched.
 */
private const val DEFAULT_COLUMNS = 6

internal class StoL3CategoryGridLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = StoL3CategoryGridLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Last pool handed to the grid, kept so that the same pool is not set twice.
     */
    private var sharedRecycledViewPool: RecycledViewPool? = null
    /**
     * Last data applied, compared by equality in updateL3Categories to skip rebuilding identical
     * contents.
     */
    private var curL3Categories: SubCategories? = null
    private val categoryAdapter: StoL3CategoryAdapter
    private var clickL3CategoryListener: OnViewHolderClickListener? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StoL3CategoryGridLayout, 0, 0)
        val columns = typedArray.getInteger(R.styleable.StoL3CategoryGridLayout_l3_category_grid_columns, DEFAULT_COLUMNS)
        // Recycled right after reading, since nothing else from the styled attributes is needed.
        typedArray.recycle()

        with(binding.l3CategoryGrid) {
            layoutManager = GridLayoutManager(context, columns)
                .apply {
                    // prefetch the first two rows of the grid
                    initialPrefetchItemCount = columns * 2
                }
            // Set inside init so the val is assigned once and reused for every later data update.
            categoryAdapter = StoL3CategoryAdapter()
            adapter = categoryAdapter
        }
    }

    fun setSharedRecycledViewPool(
        sharedRecycledViewPool: RecycledViewPool?
    ) {
        // A null pool is ignored, so the grid keeps whatever pool it already has, and passing the
        // current pool again does nothing.
        if (sharedRecycledViewPool != null &&
            sharedRecycledViewPool != this.sharedRecycledViewPool
        ) {
            binding.l3CategoryGrid.setRecycledViewPool(sharedRecycledViewPool)
            this.sharedRecycledViewPool = sharedRecycledViewPool
        }
    }

    fun updateL3Categories(curL3Categories: SubCategories?) {
        if (this.curL3Categories != curL3Categories) {
            this.curL3Categories = curL3Categories
            // Cleared before the new data is checked, so null or an empty list leaves the grid
            // empty.
            categoryAdapter.clear()
            val data = curL3Categories?.categories
            if (data != null && data.isNotEmpty()) {
                categoryAdapter.addAll(data)
                // The grid's content description becomes the first category's id; for example, a
                // list starting with id X gives the grid the description X.
                binding.l3CategoryGrid.contentDescription = data.first().categoryId
            }
            // A full refresh is signalled because the contents are replaced wholesale.
            categoryAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Exposes the inner grid so callers can attach touch or click handling to it directly.
     */
    fun getClickableRecyclerView(): RecyclerView {
        return binding.l3CategoryGrid
    }

    fun setOnClickListener(clickL3CategoryListener: OnViewHolderClickListener?) {
        this.clickL3CategoryListener = clickL3CategoryListener
    }
}
