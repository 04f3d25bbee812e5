/*
 * Adapts an upstream flow of promotion lists into a flow of the combo pack model, where each
 * collect wraps the downstream collector in a ComboPackPromotionCollector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionsPackModulePromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageComboPackPromotions
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ComboPackPromotionFlow(
    private val flow: Flow<List<ShpPromotionsPackModulePromotion>>,
    private val comboPackPromotions: ShpItemPageComboPackPromotions
) : Flow<ShpItemPageComboPackPromotions> {

    override suspend fun collect(collector: FlowCollector<ShpItemPageComboPackPromotions>) {
        // Every collection shares the one comboPackPromotions instance, so a second collect keeps
        // mutating the object the first one emitted.
        flow.collect(
            ComboPackPromotionCollector<Any>(
                downstream = collector,
                comboPackPromotions = comboPackPromotions
            )
        )
    }
}
