/*
 * Adds a top gap of the title-spacing size above certain sections of a category L2 home list.
 * getItemOffsets turns the child view into an adapter position and asks the delegation adapter for
 * the model there. It then looks up the model's runtime class in a map. Only the five mapped
 * section types get spacing, which is applied through ShpCompositeDecoSpace's locate, adjustBounds
 * and adjustPaddings chain.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.itemdecoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpCompositeDecoSpace
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2BrandUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2CouponsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2PromotionsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2SubCategoryPreviewUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSalesChartItemsUiModel

class ShpCategoryL2HomeItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * The spacing is read once, in whole pixels, when the decoration is built.
     */
    private val spacing =
        context.resources.getDimensionPixelOffset(R.dimen.shp_ds_title_spacing)

    /**
     * The map is keyed by exact class, so a subclass of a listed model gets no spacing. All five
     * entries use the same top value.
     */
    private val constrainSpacingMap: Map<Class<*>, ShpCompositeDecoSpace> = mapOf(
        ShpCategoryL2PromotionsUiModel::class.java to ShpCompositeDecoSpace().top(spacing),
        ShpCategoryL2CouponsUiModel::class.java to ShpCompositeDecoSpace().top(spacing),
        ShpCategoryL2BrandUiModel::class.java to ShpCompositeDecoSpace().top(spacing),
        ShpSalesChartItemsUiModel::class.java to ShpCompositeDecoSpace().top(spacing),
        ShpCategoryL2SubCategoryPreviewUiModel::class.java to ShpCompositeDecoSpace().top(spacing)
    )

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Other adapters cannot supply models, so outRect is left untouched.
        if (parent.adapter !is ShpDelegationAdapter) {
            return
        }
        val position = parent.getChildAdapterPosition(view)
        // Views with no adapter position, such as NO_POSITION (-1) for a view being removed, are
        // skipped.
        if (position < 0) {
            return
        }
        // A null item also ends the method with no offsets.
        val model =
            (parent.adapter as? ShpDelegationAdapter)?.getItem(position) ?: return

        val modelCls = model::class.java
        // Models without a declared spacing get no offsets
        if (constrainSpacingMap[modelCls] == null) {
            return
        }
        // Each call in the chain is null-safe, so if locate returns null, neither the bounds nor
        // the paddings change.
        constrainSpacingMap[modelCls]?.locate(parent, position)
            ?.adjustBounds(outRect)
            ?.adjustPaddings(view)
        return
    }

    companion object {
        private const val TAG = "ShpCategoryL2HomeItemDecoration"
    }
}
