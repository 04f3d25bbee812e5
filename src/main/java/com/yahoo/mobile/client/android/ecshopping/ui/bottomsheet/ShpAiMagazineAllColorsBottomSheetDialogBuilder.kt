/*
 * Builds the bottom sheet that shows the AI magazine colors in a grid, on top of
 * ECSuperBottomSheetDialogBuilder. The binding is inflated and set as the content view when the
 * builder is constructed, with a default grid layout manager. Callers then chain
 * setCloseClickListener and setRecyclerViewAdapter, each of which returns the same builder. When
 * the adapter is a ShpAiMagazineAllColorsAdapter, its own column count, margin and side padding
 * replace the grid defaults.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpAiMagazineAllColorsDialogBottomSheetBinding
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.ShpAiMagazineAllColorsAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpGridSpacing
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpGridSpacingItemDecoration
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetDialogBuilder

/**
 * Bottom sheet that lists every color of the AI magazine in a grid, with a close button.
 */
class ShpAiMagazineAllColorsBottomSheetDialogBuilder(
    context: Context
) : ECSuperBottomSheetDialogBuilder(context) {

    companion object {
        /**
         * Column count used until an adapter supplies its own spanCount.
         */
        private const val COLOR_SPAN_COUNT = 5
    }

    /**
     * Inflated with no parent; init hands its root to setContentView.
     */
    private val binding = ShpAiMagazineAllColorsDialogBottomSheetBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        binding.recyclerView.layoutManager = GridLayoutManager(context, COLOR_SPAN_COUNT)
    }

    fun setCloseClickListener(listener: View.OnClickListener?): ShpAiMagazineAllColorsBottomSheetDialogBuilder {
        binding.close.setOnClickListener(listener)
        return this
    }

    fun setRecyclerViewAdapter(adapter: RecyclerView.Adapter<*>): ShpAiMagazineAllColorsBottomSheetDialogBuilder {
        binding.recyclerView.adapter = adapter
        // The adapter sizes its swatches for its own columns, margin between them and padding at
        // the sides: the grid takes the same.
        if (adapter is ShpAiMagazineAllColorsAdapter) {
            (binding.recyclerView.layoutManager as GridLayoutManager).spanCount = adapter.spanCount
            // Decorations stack: each call with a ShpAiMagazineAllColorsAdapter adds one more
            // ShpGridSpacingItemDecoration.
            binding.recyclerView.addItemDecoration(
                ShpGridSpacingItemDecoration(adapter.spanCount, ShpGridSpacing.withSpace(adapter.margin), false)
            )
            // Only the left and right padding come from the adapter; top and bottom are set to 0.
            binding.recyclerView.setPadding(adapter.padding, 0, adapter.padding, 0)
        }
        return this
    }
}
