/*
 * Fetches today's deals, passing forceUpdate through to the repository, and returns a one-element
 * list holding the daily deals UI model.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.ShpDailyDealsRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDsDailyDealsUiModel

/**
 * Task for loading daily deals
 */
class ShpDailyDealsTask(
        private val dailyDealsRepository: ShpDailyDealsRepository,
        private val forceUpdate: Boolean
) : ShpTask<List<ShpDiffAbleUiModel>> {

    override suspend fun load(): List<ShpDiffAbleUiModel> {
        // There is no emptiness check or catch, so a model is added whatever the repository
        // returns, and its failures propagate.
        val dailyDeals = dailyDealsRepository.getTodayDeals(forceUpdate)
        return mutableListOf<ShpDiffAbleUiModel>().apply {
            add(ShpDsDailyDealsUiModel.fromDataModel(dailyDeals))
        }
    }

}
