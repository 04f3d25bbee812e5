/*
 * A FrameLayout that inflates a layout holding a RecyclerView and shows sub-category entries in a
 * grid. The number of grid columns comes from a styleable attribute. The init block reads the
 * column count first, then attaches a GridLayoutManager and a StoL3CategoryAdapter to the grid.
 * updateBrowsedSubCategories replaces the adapter's contents, but only when it receives a value
 * unequal to the last one. The grid itself is exposed so callers can attach their own click
 * handling.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoBrowsedSubCategoriesLayoutBinding
import com.yahoo.mobile.client.android.ecstore.models.BrowsedSubCategories
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoL3CategoryAdapter
import kotlin.jvm.JvmOverloads

class StoBrowsedSubCategoriesLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {
    /**
     * Inflated with attachToRoot true, so the grid view becomes a child of this FrameLayout as
     * soon as the property initialises.
     */
    private val binding: StoBrowsedSubCategoriesLayoutBinding =
        StoBrowsedSubCategoriesLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private val categoryAdapter: StoL3CategoryAdapter
    private val categoryLayoutManager: GridLayoutManager
    /**
     * Last value passed to updateBrowsedSubCategories; it stays null until the first call, so the
     * first update always reloads.
     */
    private var curBrowsedSubCategories: BrowsedSubCategories? = null

    init {
        var gridColumns = DEFAULT_GRID_COLUMNS
        context.obtainStyledAttributes(
            attrs,
            R.styleable.StoBrowsedSubCategoriesLayout,
            0,
            0
        ).apply {
            // When the XML gives no column count, DEFAULT_GRID_COLUMNS (3) is used.
            gridColumns =
                getInteger(R.styleable.StoBrowsedSubCategoriesLayout_browsed_sub_category_grid_columns, DEFAULT_GRID_COLUMNS)
            // The TypedArray must be recycled once read; it is not used after this.
            recycle()
        }
        with(binding.browsedSubCategoriesGrid) {
            categoryLayoutManager = GridLayoutManager(context, gridColumns)
            layoutManager = categoryLayoutManager
            categoryAdapter = StoL3CategoryAdapter()
            adapter = categoryAdapter
        }
    }

    fun updateBrowsedSubCategories(browsedSubCategories: BrowsedSubCategories) {
        // Values are compared with equals, so a repeated call with equal data skips clearing and
        // rebinding the grid.
        if (curBrowsedSubCategories != browsedSubCategories) {
            curBrowsedSubCategories = browsedSubCategories
            categoryAdapter.clear()
            // A null or empty list leaves the adapter cleared, so the grid shows no cells.
            if (!browsedSubCategories.browsedSubCategories.isNullOrEmpty()) {
                categoryAdapter.addAll(browsedSubCategories.browsedSubCategories.orEmpty())
            }
            // A full refresh is needed because clear and addAll can change every position.
            categoryAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns the same RecyclerView the adapter is bound to, so touch or item listeners added here
     * see the shown cells.
     */
    fun getClickableRecycleView(): RecyclerView {
        return binding.browsedSubCategoriesGrid
    }
}

private const val DEFAULT_GRID_COLUMNS = 3
