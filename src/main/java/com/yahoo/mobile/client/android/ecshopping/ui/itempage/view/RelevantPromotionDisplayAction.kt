/*
 * Callable that marks the first relevant promotion as displayed. It adds the promotion's id to the
 * fragment's logged set and logs a display event at position 0.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromotion

class RelevantPromotionDisplayAction(
    private val relevantPromotions: List<ShpItemPagePromotion>,
    private val fragment: ShpItemPageFragment
) : () -> Unit {
    override fun invoke() {
        // Needs a non-empty list; an empty one throws here.
        val promotion = relevantPromotions[0]
        fragment.relevantPromotionDisplayLoggedSet.add(promotion.id)
        fragment.viewModel.tracker.logRelevantPromotionItemDisplayEvent(promotion, 0)
    }
}
