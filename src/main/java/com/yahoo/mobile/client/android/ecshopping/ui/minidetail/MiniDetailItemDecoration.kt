/*
 * Sets offsets for each child in a grid based on its view holder class. Theme and section header
 * rows get fixed insets, and grid item cells split the edge spacing across columns. Other holders
 * and layout managers that are not a GridLayoutManager get no offsets here.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewholder.MiniDetailThemeViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewholder.SectionHeaderViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder

class MiniDetailItemDecoration : RecyclerView.ItemDecoration() {

    private val spacing: Int = pixelOffset(R.dimen.shp_ds_item_spacing)
    private val gridEdgeSpacing = pixelOffset(R.dimen.shp_common_margin_s)

    private val sectionHeaderBottomSpacing = 24.getDpInt()

    @Suppress("MagicNumber")
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A child with no adapter position, such as one being removed, gets no offsets set here.
        if (position == RecyclerView.NO_POSITION) return
        val vh = parent.findContainingViewHolder(view) ?: return

        (parent.layoutManager as? GridLayoutManager)?.apply {
            val spanCount = spanCount
            when (vh) {
                is MiniDetailThemeViewHolder -> {
                    // Themes are inset by spacing on the left, right and bottom, with no top gap.
                    outRect.set(spacing, 0, spacing, spacing)
                }

                is SectionHeaderViewHolder -> {
                    // Headers get no right inset and the larger fixed gap below them.
                    outRect.set(spacing, spacing, 0, sectionHeaderBottomSpacing)
                }

                is MNCGridItemViewHolder -> {
                    // split the edge spacing between columns so every cell gets the same width
                    val column =
                        spanSizeLookup.getSpanIndex(position, spanCount) /
                            spanSizeLookup.getSpanSize(position)
                    // The column is the span index divided by the span size. With spanCount 2 and
                    // edge spacing 16, column 0 gets left 16 and right 8, and column 1 gets left 8
                    // and right 16, so both cells lose 24 pixels.
                    outRect.let {
                        it.left = gridEdgeSpacing - column * gridEdgeSpacing / spanCount
                        it.right = (column + 1) * gridEdgeSpacing / spanCount
                        // Every grid cell also gets the edge spacing below it, which separates the
                        // rows.
                        it.bottom = gridEdgeSpacing
                    }
                }

                else -> { }
            }
        }
    }
}
