/*
 * Assigns per-item spacing in the discovery stream grid based on each item's UI model type. The
 * init block resolves pixel sizes from dimension resources. It fills a map from model class to a
 * ShpCompositeDecoSpace built by chained calls: full-width blocks get only a top value, while the
 * you-may-also-like and mega stream cell types get left, middle, right and bottom values. At
 * layout time getItemOffsets finds the item behind each child in the ShpDelegationAdapter and
 * picks the map entry for its exact class. It then passes the position, the out rectangle and the
 * view to that entry, in that order. The map is filled once in init and only read afterwards.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.annotation.Px
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAiMagazinePicCollagesUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAnnouncementUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBrandsPromoUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCoBrandedCardBrandsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCreditCardAdsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDsCouponListUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDsFlagshipUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDsSalesChartsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleNowUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFrontPagePromoBottomPartUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFrontPagePromoUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFrontPageSuperBrandPromoUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMarketingTopicUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamKeywordUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamSellerUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamSmartCollectionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTargetingUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpYouMayLikeDividerUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpYouMayLikeItemUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

/**
 * ShpDiscoveryStreamItemDecoration is Discovery Stream ItemDecoration.
 * It handles margin for each DS Item based on the given Spacing Options.
 */
class ShpDiscoveryStreamItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * Keyed by the concrete runtime class, so a subclass of a listed model finds no entry and gets
     * no offsets from this decoration. A new stream card type needs its own entry here, and a
     * second entry for the same class replaces the first.
     */
    private val constrainSpacingMap: MutableMap<Class<*>, ShpCompositeDecoSpace> = mutableMapOf()

    init {
        // Top gap shared by every full-width block type registered below.
        @Px val compositeDecoSpacing = pixelOffset(R.dimen.shp_ds_item_divider_size)
        // Grid, edge and middle spacing all read the same margin resource, so outer edges, gaps
        // between cells and the gap under each row come out equal; giving them different sizes
        // needs different resources here.
        @Px val gridDecoSpacing = pixelOffset(R.dimen.shp_common_margin_s)
        @Px val edgeDecoSpacing = pixelOffset(R.dimen.shp_common_margin_s)
        @Px val middleDecoSpacing = pixelOffset(R.dimen.shp_common_margin_s)

        // for full width item
        constrainSpacingMap[ShpAnnouncementUiModel::class.java] =
            ShpCompositeDecoSpace().top(compositeDecoSpacing)
        constrainSpacingMap[ShpTargetingUiModel::class.java] =
            ShpCompositeDecoSpace().top(compositeDecoSpacing)
        constrainSpacingMap[ShpFlashSaleNowUiModel::class.java] =
            ShpCompositeDecoSpace().top(compositeDecoSpacing)
        constrainSpacingMap[ShpFrontPagePromoUiModel::class.java] =
            ShpCompositeDecoSpace().top(compositeDecoSpacing)
        constrainSpacingMap[ShpDsSalesChartsUiModel::class.java] =
            ShpCompositeDecoSpace().top(compositeDecoSpacing)
        constrainSpacingMap[ShpBrandsPromoUiModel::class.java] =
            ShpCompositeDecoSpace().top(compositeDecoSpacing)
        constrainSpacingMap[ShpCreditCardAdsUiModel::class.java] =
            ShpCompositeDecoSpace().top(compositeDecoSpacing)
        constrainSpacingMap[ShpFrontPagePromoBottomPartUiModel::class.java] =
            ShpCompositeDecoSpace().top(compositeDecoSpacing)
        constrainSpacingMap[ShpDsCouponListUiModel::class.java] =
            ShpCompositeDecoSpace().top(compositeDecoSpacing)
        constrainSpacingMap[ShpCoBrandedCardBrandsUiModel::class.java] =
            ShpCompositeDecoSpace().top(compositeDecoSpacing)
        constrainSpacingMap[ShpTopicChannelUiModel::class.java] =
            ShpCompositeDecoSpace().top(compositeDecoSpacing)
        constrainSpacingMap[ShpFrontPageSuperBrandPromoUiModel::class.java] =
            ShpCompositeDecoSpace().top(compositeDecoSpacing)
        constrainSpacingMap[ShpDsFlagshipUiModel::class.java] =
            ShpCompositeDecoSpace().top(compositeDecoSpacing)
        constrainSpacingMap[ShpAiMagazinePicCollagesUiModel::class.java] =
            ShpCompositeDecoSpace().top(compositeDecoSpacing)
        // you may also like
        constrainSpacingMap[ShpYouMayLikeDividerUiModel::class.java] =
            ShpCompositeDecoSpace().top(compositeDecoSpacing)
        // Grid cells get side values for the outer edges, a middle value between neighbours and a
        // bottom value under each row, unlike the full-width types above that carry only a top
        // gap.
        constrainSpacingMap[ShpYouMayLikeItemUiModel::class.java] =
            ShpCompositeDecoSpace().left(edgeDecoSpacing).middle(middleDecoSpacing).right(
                edgeDecoSpacing
            ).bottom(gridDecoSpacing)
        // mega stream
        constrainSpacingMap[ShpMegaStreamItemUiModel::class.java] =
            ShpCompositeDecoSpace().left(edgeDecoSpacing).middle(middleDecoSpacing).right(
                edgeDecoSpacing
            ).bottom(gridDecoSpacing)
        // mega stream - brand/store
        constrainSpacingMap[ShpMegaStreamSellerUiModel::class.java] =
            ShpCompositeDecoSpace().left(edgeDecoSpacing).middle(middleDecoSpacing).right(
                edgeDecoSpacing
            ).bottom(gridDecoSpacing)
        // mega stream - smart collection
        constrainSpacingMap[ShpMegaStreamSmartCollectionUiModel::class.java] =
            ShpCompositeDecoSpace().left(edgeDecoSpacing).middle(middleDecoSpacing).right(
                edgeDecoSpacing
            ).bottom(gridDecoSpacing)
        // mega stream - keyword
        constrainSpacingMap[ShpMegaStreamKeywordUiModel::class.java] =
            ShpCompositeDecoSpace().left(edgeDecoSpacing).middle(middleDecoSpacing).right(
                edgeDecoSpacing
            ).bottom(gridDecoSpacing)
        // mega stream - promotion
        constrainSpacingMap[ShpMegaStreamPromotionUiModel::class.java] =
            ShpCompositeDecoSpace().left(edgeDecoSpacing).middle(middleDecoSpacing).right(
                edgeDecoSpacing
            ).bottom(gridDecoSpacing)
        // Uses the same top-only spacing as the other full-width types. Its place after the grid
        // types has no effect, since lookup is by class and not by insertion order.
        constrainSpacingMap[ShpMarketingTopicUiModel::class.java] =
            ShpCompositeDecoSpace().top(compositeDecoSpacing)
    }

    /**
     * Sets offsets only for a GridLayoutManager backed by a ShpDelegationAdapter. Any other layout
     * manager or adapter, a null item or an unmapped item type leaves outRect as it was passed in.
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        recyclerView: RecyclerView,
        state: RecyclerView.State
    ) {
        if (recyclerView.layoutManager is GridLayoutManager) {
            // The adapter position is used both to fetch the item and to place the spacing entry,
            // so both refer to the same data row.
            val position = recyclerView.getChildAdapterPosition(view)

            (recyclerView.adapter as? ShpDelegationAdapter)?.let { delegationAdapter ->
                val item = delegationAdapter.getItem(position)

                item ?: return
                // Exact-class lookup; locate is called first with the parent and position, then
                // the rect is adjusted, then the view's paddings, each call made on what the
                // previous one returned.
                constrainSpacingMap[item.javaClass]?.let { spacing ->
                    spacing.locate(recyclerView, position).adjustBounds(outRect).adjustPaddings(view)
                }
            }
        }
    }
}
