/*
 * Feeds the surface promotion adapter from a fixed list of relevant promotions. The count is the
 * list size, and binding fills each view holder's banner and title. A click navigates to that
 * promotion's page and logs the click with its position.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.adapters.ShpSurfacePromotionAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromotion

class RelevantPromotionRenderListener(
    private val relevantPromotions: List<ShpItemPagePromotion>,
    private val fragment: ShpItemPageFragment
) : ShpSurfacePromotionAdapter.OnRenderListener {

    override val surfacePromotionItemCount: Int
        get() = relevantPromotions.size

    override fun onSurfacePromotionBindItemViewHolder(
        position: Int,
        viewHolder: ShpSurfacePromotionAdapter.ItemViewHolder
    ) {
        // The position indexes straight into the list, so it must be below
        // surfacePromotionItemCount.
        val promotion = relevantPromotions[position]
        viewHolder.ivBanner.load(promotion.banner)
        viewHolder.tvTitle.text = promotion.title
    }

    override fun onSurfacePromotionItemClick(position: Int) {
        val promotion = relevantPromotions[position]
        fragment.viewModel.itemPageUseCase.navigateToRelevantPromotionPage(promotion)
        fragment.viewModel.tracker.logRelevantPromotionItemClickEvent(promotion, position)
    }
}
