/*
 * Serves a fixed list of promotions to a SurfacePromotionAdapter. The item count and every bound
 * row come straight from the list by position, and a click navigates to that promotion's page and
 * logs the click through the fragment's view model.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.adapters.SurfacePromotionAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromotion

/**
 * The relevant promotions of the older item page, as the items of a [SurfacePromotionAdapter].
 */
internal class RelevantPromotionItemsSource(
    private val relevantPromotions: List<ItemPagePromotion>,
    private val fragment: ItemPageFragment
) : SurfacePromotionAdapter.OnRenderListener {

    override fun getSurfacePromotionItemCount(): Int = relevantPromotions.size

    override fun onSurfacePromotionBindItemViewHolder(position: Int, holder: SurfacePromotionAdapter.ItemViewHolder) {
        val promotion = relevantPromotions[position]
        holder.ivBanner.loadURL(promotion.banner)
        holder.tvTitle.text = promotion.title
    }

    override fun onSurfacePromotionItemClick(position: Int) {
        val promotion = relevantPromotions[position]
        // Both calls are skipped while the fragment has no view model. Navigation is asked first,
        // then the click is logged with the row position.
        fragment.viewModel?.navigateToRelevantPromotionPage(promotion)
        fragment.viewModel?.logRelevantPromotionItemClickEvent(promotion, position)
    }
}
