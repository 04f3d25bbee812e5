/*
 * Spaces the cluster grid by the row's view type, which here is a layout resource id. Title rows
 * get a fixed inset. Item and brand cells get spacing split across columns, so edges and gaps look
 * even.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.maincluster.itemDecoration

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import kotlin.math.roundToInt

class ShpClusterGridItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * Dp values are turned into whole pixels once, when the decoration is built.
     */
    private val titleMarginEdge = getDp(12).roundToInt()
    private val titleMarginBottom = getDp(6).roundToInt()
    private val itemMargin = getDp(24).roundToInt()

    @SuppressLint("SwitchIntDef")
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val outItemViewType = parent.adapter?.getItemViewType(position)
        when (outItemViewType) {
            // Titles get a 12dp inset on both sides and 6dp below, with nothing above.
            R.layout.shp_item_cluster_title -> {
                outRect.set(
                    titleMarginEdge,
                    0,
                    titleMarginEdge,
                    titleMarginBottom
                )
            }
            R.layout.shp_item_cluster_item,
            R.layout.shp_item_cluster_brand -> {
                // Cell spacing needs span data, so under any other layout manager the offsets are
                // left unchanged.
                val layoutManager = parent.layoutManager as? GridLayoutManager
                    ?: return
                val spanCount = layoutManager.spanCount
                val spanIndex = layoutManager.spanSizeLookup.getSpanIndex(
                    position,
                    spanCount
                )

                // Columns share itemMargin M so outer edges get M and the space between neighbours
                // sums to M; for M=24 and 3 spans, index 0 gets left 24 and right 8, index 1 gets
                // 16 and 16, and index 2 gets 8 and 24. Integer division can drop a pixel.
                outRect.left = itemMargin - spanIndex * itemMargin / spanCount
                outRect.right = (spanIndex + 1) * itemMargin / spanCount

                // Half a margin above and below adds up to a full margin between rows, with half
                // at the top and bottom.
                outRect.top = itemMargin / 2
                outRect.bottom = itemMargin / 2
            }
            else -> {
                // no style
            }
        }
    }
}
