/*
 * Gives grid list items inset spacing chosen by the runtime class of the adapter item, but only
 * when the adapter is a DelegationAdapter and the layout is a GridLayoutManager. The constructor
 * maps model classes to CompositeDecoSpace entries that hold top, left, middle, right and bottom
 * pixel values. getItemOffsets looks up the item's entry, lets it read the span position of the
 * adapter position, and then copies its four edges into outRect. One entry is shared by all items
 * of a type and holds the last locate it computed, so fetchSpanInfo must run right before left()
 * and right() for each item. Items whose class is not in the map get no offsets.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.uimodels.ChannelEntryUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.RepurchaseProductsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.TargetingUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.YouMayLikeDividerUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.YouMayLikeItemUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

internal class MyAccountItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * Lookups use item.javaClass, so only exact classes match; a subclass of a key class gets no
     * spacing.
     */
    private val constrainSpacingMap: MutableMap<Class<*>, CompositeDecoSpace>

    init {
        constrainSpacingMap = LinkedHashMap()
        val rowVerticalSpace = pixelOffset(R.dimen.shp_myaccount_row_spacing)
        val youMayLikeSpace = pixelOffset(R.dimen.shp_common_margin_s)
        val youMayLikeSpaceSpare = pixelOffset(R.dimen.shp_common_margin_s)
        val youMayLikeSpaceMiddle = pixelOffset(R.dimen.shp_common_margin_s)

        constrainSpacingMap.put(
                ChannelEntryUiModel::class.java,
                CompositeDecoSpace().top(rowVerticalSpace)
        )
        constrainSpacingMap.put(
                TargetingUiModel::class.java,
                CompositeDecoSpace().top(rowVerticalSpace)
        )
        constrainSpacingMap.put(
                RepurchaseProductsUiModel::class.java,
                CompositeDecoSpace().top(rowVerticalSpace)
        )
        constrainSpacingMap.put(
                YouMayLikeDividerUiModel::class.java,
                CompositeDecoSpace().top(rowVerticalSpace)
        )
        // The middle value is split between neighbours: with a middle of 8 px, an inner edge gets
        // 4 px, and the two items beside each other leave an 8 px gap.
        constrainSpacingMap.put(YouMayLikeItemUiModel::class.java,
                CompositeDecoSpace()
                        .left(youMayLikeSpace)
                        .middle(youMayLikeSpaceMiddle)
                        .right(youMayLikeSpaceSpare)
                        .bottom(youMayLikeSpace)
        )
    }

    override fun getItemOffsets(
            outRect: Rect,
            view: View,
            recyclerView: RecyclerView,
            state: RecyclerView.State
    ) {
        // fetchSpanInfo casts the layout manager to GridLayoutManager, so this check guards that
        // cast.
        if (recyclerView.layoutManager !is GridLayoutManager) {
            return
        }
        val position: Int = recyclerView.getChildAdapterPosition(view)
        val adapter: RecyclerView.Adapter<*>? = recyclerView.adapter
        if (!(adapter is DelegationAdapter)) return
        // A null item leaves outRect untouched.
        val item = adapter.getItem(position) ?: return
        val key = item.javaClass
        if (!constrainSpacingMap.containsKey(key)) {
            return
        }
        val deco = constrainSpacingMap[key] ?: return
        deco.fetchSpanInfo(recyclerView, position)
        // left() and right() depend on the locate that fetchSpanInfo just set; top and bottom do
        // not.
        outRect.left = deco.left()
        outRect.top = deco.top()
        outRect.right = deco.right()
        outRect.bottom = deco.bottom()
    }

    /**
     * Where an item sits in its row: across the whole row, in the first column, between the edges,
     * or in the last column.
     */
    private enum class Locate { FULL, LEFT, MIDDLE, RIGHT }

    /**
     * The chained setters fill in the spacing once at construction. Only locate and spanCount
     * change afterwards, on each fetchSpanInfo call.
     */
    private inner class CompositeDecoSpace {
        private var top = 0
        private var left = 0
        private var middle = 0
        private var right = 0
        private var bottom = 0

        private var locate = Locate.FULL
        private var spanCount = 0


        fun left(leftSpace: Int): CompositeDecoSpace {
            this.left = leftSpace
            return this
        }

        fun middle(middleSpace: Int): CompositeDecoSpace {
            this.middle = middleSpace
            return this
        }

        fun right(right: Int): CompositeDecoSpace {
            this.right = right
            return this
        }

        fun top(top: Int): CompositeDecoSpace {
            this.top = top
            return this
        }

        fun bottom(bottom: Int): CompositeDecoSpace {
            this.bottom = bottom
            return this
        }

        /**
         * An item that is not in the first column gets half the middle gap on its left. An item in
         * the first column, or one spanning the whole row, keeps the outer left value.
         */
        fun left(): Int {
            return when (locate) {
                Locate.RIGHT -> middle / 2
                Locate.MIDDLE -> middle / 2
                else -> left
            }
        }

        /**
         * An item that is not in the last column gets half the middle gap on its right. An item in
         * the last column, or one spanning the whole row, keeps the outer right value.
         */
        fun right(): Int {
            return when (locate) {
                Locate.LEFT -> middle / 2
                Locate.MIDDLE -> middle / 2
                else -> right
            }
        }

        fun middle(): Int = middle

        fun top(): Int = top

        fun bottom(): Int = bottom

        fun fetchSpanInfo(recyclerView: RecyclerView, position: Int) {
            val lmManager = recyclerView.layoutManager as GridLayoutManager
            spanCount = lmManager.spanCount
            val spanSize: Int = lmManager.spanSizeLookup.getSpanSize(position)
            val spanIndex: Int = lmManager.spanSizeLookup.getSpanIndex(position, spanCount)

            // With spanCount 2 and span size 1, index 0 gives LEFT and index 1 gives RIGHT. A span
            // size of 2 gives FULL, since it both starts at 0 and ends at the last span. With
            // spanCount 3, index 1 gives MIDDLE.
            locate = when {
                !(spanIndex != 0 && spanIndex + spanSize == spanCount) && spanIndex == 0 && spanIndex + spanSize != spanCount -> {
                    Locate.LEFT
                }
                !(spanIndex != 0 && spanIndex + spanSize == spanCount) && spanIndex != 0 && spanIndex + spanSize != spanCount -> {
                    Locate.MIDDLE
                }
                spanIndex != 0 && spanIndex + spanSize == spanCount -> {
                    Locate.RIGHT
                }
                else -> Locate.FULL
            }
        }
    }
}
