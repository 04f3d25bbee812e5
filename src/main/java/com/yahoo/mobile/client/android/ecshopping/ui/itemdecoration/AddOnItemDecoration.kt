/*
 * Adds spacing around add-on special items in lists laid out by a LinearLayoutManager. At
 * construction it reads one spacing dimension through the application context and registers left,
 * top and right spacing for that item class. getItemOffsets looks up each child's adapter item by
 * exact class and lets the matching CompositeDecoSpace locate the position and apply its values.
 * Items of other classes get no offsets.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.uimodels.AddOnSpecialUiModel

class AddOnItemDecoration : RecyclerView.ItemDecoration() {

    private val constrainSpacingMap = mutableMapOf<Class<*>, CompositeDecoSpace>()

    init {
        ECShoppingApplication.context.resources
            .getDimensionPixelOffset(R.dimen.shp_ds_item_spacing)
            .also { spacingDimension ->
                constrainSpacingMap[AddOnSpecialUiModel::class.java] =
                    CompositeDecoSpace()
                        .left(spacingDimension)
                        .top(spacingDimension)
                        .right(spacingDimension)
            }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        recyclerView: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, recyclerView, state)

        // GridLayoutManager extends LinearLayoutManager, so grid lists also pass this check.
        if (recyclerView.layoutManager !is LinearLayoutManager) {
            return
        }

        val pos = recyclerView.getChildAdapterPosition(view)

        // This is a hard cast, so an adapter that is not a DelegationAdapter throws here.
        val delegationAdapter = recyclerView.adapter as DelegationAdapter

        val item = delegationAdapter.getItem(pos) ?: return
        val spacing = constrainSpacingMap[item.javaClass] ?: return

        spacing.locate(recyclerView, pos)
            .adjustBounds(outRect)
            .adjustPaddings(view)
    }
}
