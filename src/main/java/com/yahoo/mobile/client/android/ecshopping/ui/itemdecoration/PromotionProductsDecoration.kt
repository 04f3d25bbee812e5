/*
 * Sets spacing by view holder type in a promotion products grid; other holder types get no
 * offsets. Product cells get top spacing, and the horizontal space is split between columns so
 * that each gap between columns totals one space size. Backfill headers are inset on the top and
 * both sides. Backfill promotion cells are inset on both sides and get a bottom inset only when
 * they are the last adapter item.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewholder.BackfillHeaderViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewholder.BackfillPromotionViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewholder.PromotionProductViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import kotlin.math.roundToInt

internal class PromotionProductsDecoration(private val spanCount: Int) : RecyclerView.ItemDecoration() {

    /**
     * These sizes are dp values converted to pixels and rounded once, when the decoration is
     * created.
     */
    private val spaceSize = 10.getDp().roundToInt()

    private val backFillSpaceSize = 12.getDp().roundToInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val viewHolder = parent.findContainingViewHolder(view)
        when (viewHolder) {
            is PromotionProductViewHolder -> {
                // The column comes from the adapter position plus one. With spaceSize 10 and
                // spanCount 2, position 1 gives column 0 (left 10, right 5) and position 2 gives
                // column 1 (left 5, right 10), so the gap between them is 10.
                val columnPosition = (parent.getChildAdapterPosition(view) + 1) % spanCount
                outRect.top = spaceSize
                outRect.left = spaceSize - columnPosition * spaceSize / spanCount
                outRect.right = (columnPosition + 1) * spaceSize / spanCount
            }
            is BackfillHeaderViewHolder -> {
                outRect.top = backFillSpaceSize
                outRect.left = backFillSpaceSize
                outRect.right = backFillSpaceSize
            }
            is BackfillPromotionViewHolder -> {
                val itemCount = state.itemCount
                val adapterPosition = parent.getChildAdapterPosition(view)
                outRect.left = backFillSpaceSize
                outRect.right = backFillSpaceSize
                // state.itemCount counts all adapter items, so only the final item in the list
                // gets the bottom inset.
                if (adapterPosition == itemCount - 1) {
                    outRect.bottom = backFillSpaceSize
                }
            }
        }
    }

}
