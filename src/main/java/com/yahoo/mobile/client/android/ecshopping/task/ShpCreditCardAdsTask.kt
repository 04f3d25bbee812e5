/*
 * Loads credit card ads and returns either a one-element list with their UI model or an empty list
 * when hasCreditCardAds reports none.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCreditCardAds
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.ShpDiscoveryStreamRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCreditCardAdsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel

/**
 * Task for loading [ShpCreditCardAds]
 */
class ShpCreditCardAdsTask(private val discoveryStreamRepository: ShpDiscoveryStreamRepository) : ShpTask<List<ShpDiffAbleUiModel>> {

    override suspend fun load(): List<ShpDiffAbleUiModel> {
        // Nothing is caught here, so a repository exception reaches the caller instead of
        // producing an empty list.
        val creditCardAds = discoveryStreamRepository.getCreditCardAds()
        return if (creditCardAds.hasCreditCardAds()) {
            listOf(ShpCreditCardAdsUiModel.fromDataModel(creditCardAds))
        } else {
            listOf()
        }
    }

}
