/*
 * Adds spacing around add-on special items in a RecyclerView. The spacing for each UI model class
 * is kept in a map that is filled once in init. getItemOffsets looks up the item's exact class and
 * lets the shared ShpCompositeDecoSpace locate the item. That spec then writes the offsets into
 * outRect and sets the view's padding. Items of any other class keep the default offsets.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAddOnSpecialUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

class ShpAddOnItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * Keys are exact runtime classes, so a subclass of a registered model finds no entry.
     */
    private val constrainSpacingMap = mutableMapOf<Class<*>, ShpCompositeDecoSpace>()

    /**
     * The same title-spacing dimension is used for left, top and right, and bottom stays 0.
     */
    init {
        ShpAddOnSpecialUiModel::class.java.run {
            pixelOffset(R.dimen.shp_ds_title_spacing).let {
                constrainSpacingMap[this] = ShpCompositeDecoSpace()
                    .left(it)
                    .top(it)
                    .right(it)
            }
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        recyclerView: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, recyclerView, state)
        // A GridLayoutManager is also a LinearLayoutManager, so grid layouts pass this check too.
        if (recyclerView.layoutManager !is LinearLayoutManager) return
        val childPosition = recyclerView.getChildAdapterPosition(view)
        // This assumes the adapter is a ShpDelegationAdapter; a null item leaves only the default
        // offsets.
        val item: ShpUiModel<*> =
            (recyclerView.adapter as ShpDelegationAdapter).getItem(childPosition)
                ?: return
        val composite = constrainSpacingMap[item::class.java] ?: return
        // One composite instance serves every item of its class, so locate must run first on each
        // call to overwrite the position left over from the previous item.
        composite
            .locate(recyclerView, childPosition)
            .adjustBounds(outRect)
            .adjustPaddings(view)
    }
}
