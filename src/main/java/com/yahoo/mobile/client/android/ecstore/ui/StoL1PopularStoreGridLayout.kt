/*
 * Shows a list of popular stores as a grid with a fixed number of columns inside a FrameLayout.
 * The column count comes from a styleable attribute and also sets how many items the grid
 * prefetches. Callers push data through updatePopularStores, which skips data equal to what is
 * already shown and otherwise rebuilds the adapter contents.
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
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoL1PopularStoreGridLayoutBinding
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoL1PopularStoreAdapter
import com.yahoo.mobile.client.android.ecstore.uimodels.PopularStores

class StoL1PopularStoreGridLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val clickableRecyclerView: RecyclerView
        get() = binding.l1PopularStoreGrid

    val binding: StoL1PopularStoreGridLayoutBinding
    private val storeAdapter: StoL1PopularStoreAdapter
    private var curPopularStores: PopularStores? = null

    init {
        val inflater = LayoutInflater.from(context)
        binding = StoL1PopularStoreGridLayoutBinding.inflate(inflater, this, true)

        // parse styles
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.StoL1PopularStoreGridLayout,
            0,
            0
        )
        // Falls back to 6 columns when the layout does not set the attribute.
        val gridColumns =
            ta.getInteger(
                R.styleable.StoL1PopularStoreGridLayout_l1_popular_store_grid_columns,
                6
            )
        // The typed array must be recycled once the value is read, so it is released before the
        // rest of setup.
        ta.recycle()

        val recyclerView = binding.l1PopularStoreGrid
        val layoutManager = GridLayoutManager(context, gridColumns)
        // Prefetches exactly one row, because a row holds gridColumns items.
        layoutManager.initialPrefetchItemCount = gridColumns
        recyclerView.layoutManager = layoutManager
        storeAdapter = StoL1PopularStoreAdapter()
        recyclerView.adapter = storeAdapter
    }

    fun updatePopularStores(stores: PopularStores?) {
        // The check uses equals, so passing data equal to the current data does not rebuild the
        // grid.
        if (curPopularStores == stores) return
        curPopularStores = stores
        with(storeAdapter) {
            // Clearing first means null or empty input leaves the grid empty instead of keeping
            // old stores.
            clear()
            val popularStores = stores?.stores
            if (popularStores?.isNotEmpty() == true) {
                addAll(popularStores)
            }
            notifyDataSetChanged()
        }
    }
}
