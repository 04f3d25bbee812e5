package com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.itemdecoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.CompositeDecoSpace
import com.yahoo.mobile.client.android.ecshopping.uimodels.CategoryL2BrandUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.CategoryL2CouponsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.CategoryL2PromotionsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.CategoryL2SubCategoryPreviewUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.SalesChartItemsUiModel

/**
 * Category L2 Home Page separates into many independent sections. The sections do not define
 * their own spacing; instead, each section type declares in [constrainSpacingMap] the spacing
 * it expects, and this decoration applies it to the item offsets and paddings.
 *
 * When adding new sections, remember to add their spacing to [constrainSpacingMap];
 * items whose type is not declared there get no offsets.
 */
internal class CategoryL2HomeItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Resolved once at construction, so a later configuration change does not alter the spacing
     * until a new decoration is built.
     */
    private val spacing = context.resources.getDimensionPixelOffset(R.dimen.shp_ds_item_spacing)

    /**
     * Keys are matched by exact runtime class, so a subclass of a listed model gets no offsets
     * unless it is added here too.
     */
    private val constrainSpacingMap: Map<Class<*>, CompositeDecoSpace> = mapOf(
        CategoryL2PromotionsUiModel::class.java to CompositeDecoSpace().top(spacing),
        CategoryL2CouponsUiModel::class.java to CompositeDecoSpace().top(spacing),
        CategoryL2BrandUiModel::class.java to CompositeDecoSpace().top(spacing),
        SalesChartItemsUiModel::class.java to CompositeDecoSpace().top(spacing),
        CategoryL2SubCategoryPreviewUiModel::class.java to CompositeDecoSpace().top(spacing),
    )

    /**
     * Runs for every laid-out child, so the lookups here stay map reads with no allocation per
     * item.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // 0. Make sure the adapter is DelegationAdapter
        val adapter = (parent.adapter as? DelegationAdapter) ?: return
        // 1. Check the child position. Not interested in the negative position
        val currentItemPosition = parent.getChildAdapterPosition(view)
        // A view being removed or not yet bound reports a negative position; such views keep
        // whatever offsets they already have.
        if (currentItemPosition < 0) return
        // 2. Get data
        val currentItem = adapter.getItem(currentItemPosition) ?: return
        // 3. Skip items whose type has no declared spacing
        val currentItemClz = currentItem::class.java
        // Items of other types return early, leaving outRect untouched, which the framework treats
        // as zero offsets.
        if (constrainSpacingMap[currentItemClz] == null) {
            return
        }
        // 4. Look up the spacing declared for this section
        val currentConstrainSpacing = constrainSpacingMap[currentItemClz]!!
        // 5. Adjust the item paddings
        currentConstrainSpacing
            .locate(recyclerView = parent, pos = currentItemPosition)
            .adjustBounds(outRect)
            .adjustPaddings(view)
    }

    companion object {
        private const val TAG = "CategoryL2HomeItemDecoration"
    }
}
