/*
 * Spaces items in a discovery stream grid according to the class of each adapter item. The
 * constructor resolves the spacing dimensions and registers one CompositeDecoSpace per class.
 * Announcement, promo, header and divider sections get only a top gap. YouMayLike and MegaStream
 * tiles get side margins, a split middle gap and a bottom gap. getItemOffsets runs only for a
 * GridLayoutManager backed by a DelegationAdapter; it finds the item's entry and lets it locate
 * the position before writing rect offsets and view paddings. Unregistered classes get no spacing.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.uimodels.AIMagazinePicCollagesUIModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.AnnouncementUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.BrandsPromoUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.CoBrandedCardBrandsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.CreditCardAdsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.DailyDealsHeaderUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.DsFlagshipUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.DsSalesChartsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleNowUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.FrontPagePromoUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamKeywordUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamSellerUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamSmartCollectionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.TargetingUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.TopicChannelUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.VipPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.YouMayLikeDividerUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.YouMayLikeItemUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

class DiscoveryStreamItemDecoration(context: Context) :
    RecyclerView.ItemDecoration() {

    /**
     * Keyed by exact runtime class, so a subclass of a registered model is not matched. Each entry
     * is a single instance reused for every item of that class and re-located on every call.
     */
    private val constrainSpacingMap = mutableMapOf<Class<*>, CompositeDecoSpace>()

    init {
        with(context.resources) {
            val itemSpacing = pixelOffset(R.dimen.shp_ds_item_spacing)
            // All three resolve the same dimension, so side, middle and bottom gaps come out
            // equal.
            val sideSpacing = pixelOffset(R.dimen.shp_common_margin_s)
            val middleSpacing = pixelOffset(R.dimen.shp_common_margin_s)
            val bottomSpacing = pixelOffset(R.dimen.shp_common_margin_s)

            // For top-only entries, locate still runs, but left, right, middle and all paddings
            // are zero. Only the top offset is set, and the view keeps its own paddings.
            constrainSpacingMap[AnnouncementUiModel::class.java] =
                CompositeDecoSpace().top(itemSpacing)
            constrainSpacingMap[TargetingUiModel::class.java] =
                CompositeDecoSpace().top(itemSpacing)
            constrainSpacingMap[FlashSaleNowUiModel::class.java] =
                CompositeDecoSpace().top(itemSpacing)
            constrainSpacingMap[FrontPagePromoUiModel::class.java] =
                CompositeDecoSpace().top(itemSpacing)
            constrainSpacingMap[VipPromotionUiModel::class.java] =
                CompositeDecoSpace().top(itemSpacing)
            constrainSpacingMap[DsSalesChartsUiModel::class.java] =
                CompositeDecoSpace().top(itemSpacing)
            constrainSpacingMap[BrandsPromoUiModel::class.java] =
                CompositeDecoSpace().top(itemSpacing)
            constrainSpacingMap[CreditCardAdsUiModel::class.java] =
                CompositeDecoSpace().top(itemSpacing)
            constrainSpacingMap[CoBrandedCardBrandsUiModel::class.java] =
                CompositeDecoSpace().top(itemSpacing)
            constrainSpacingMap[TopicChannelUiModel::class.java] =
                CompositeDecoSpace().top(itemSpacing)
            constrainSpacingMap[DailyDealsHeaderUiModel::class.java] =
                CompositeDecoSpace().top(itemSpacing)
            constrainSpacingMap[DsFlagshipUiModel::class.java] =
                CompositeDecoSpace().top(itemSpacing)
            constrainSpacingMap[AIMagazinePicCollagesUIModel::class.java] =
                CompositeDecoSpace().top(itemSpacing)
            constrainSpacingMap[YouMayLikeDividerUiModel::class.java] =
                CompositeDecoSpace().top(itemSpacing)
            // Two-column example with side and middle both s: a LEFT tile gets left s and right
            // s/2, a RIGHT tile gets left s/2 and right s, and each gets bottom s. A full-width
            // tile keeps s on both sides, and adjacent columns end up s apart.
            constrainSpacingMap[YouMayLikeItemUiModel::class.java] =
                CompositeDecoSpace()
                    .left(sideSpacing)
                    .middle(middleSpacing).right(sideSpacing)
                    .bottom(bottomSpacing)
            constrainSpacingMap[MegaStreamItemUiModel::class.java] =
                CompositeDecoSpace()
                    .left(sideSpacing)
                    .middle(middleSpacing).right(sideSpacing)
                    .bottom(bottomSpacing)
            constrainSpacingMap[MegaStreamSellerUiModel::class.java] =
                CompositeDecoSpace()
                    .left(sideSpacing)
                    .middle(middleSpacing).right(sideSpacing)
                    .bottom(bottomSpacing)
            constrainSpacingMap[MegaStreamSmartCollectionUiModel::class.java] =
                CompositeDecoSpace()
                    .left(sideSpacing)
                    .middle(middleSpacing).right(sideSpacing)
                    .bottom(bottomSpacing)
            constrainSpacingMap[MegaStreamKeywordUiModel::class.java] =
                CompositeDecoSpace()
                    .left(sideSpacing)
                    .middle(middleSpacing).right(sideSpacing)
                    .bottom(bottomSpacing)
            constrainSpacingMap[MegaStreamPromotionUiModel::class.java] =
                CompositeDecoSpace()
                    .left(sideSpacing)
                    .middle(middleSpacing).right(sideSpacing)
                    .bottom(bottomSpacing)
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        recyclerView: RecyclerView,
        state: RecyclerView.State
    ) {
        // Only grids are handled. A plain LinearLayoutManager returns before any offsets are set.
        if (recyclerView.layoutManager !is GridLayoutManager) {
            return
        }

        val pos = recyclerView.getChildAdapterPosition(view)
        val adapter = recyclerView.adapter

        // A different adapter type is skipped here instead of throwing.
        val delegationAdapter = adapter as? DelegationAdapter ?: return

        // When getItem returns null, the view gets no offsets.
        val item = delegationAdapter.getItem(pos) ?: return
        val spacing = constrainSpacingMap[item.javaClass] ?: return

        // locate must run before the other two calls, because both read the location it stores.
        spacing.locate(recyclerView, pos)
            .adjustBounds(outRect)
            .adjustPaddings(view)
    }
}
