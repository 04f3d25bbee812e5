/*
 * Fetches the user's targeting data from the discovery stream repository on the IO dispatcher. It
 * wraps the data as a single discovery-stream UI model and returns it in a one-element list.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.ShpDiscoveryStreamRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTargetingUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShpTargetingTask(
    private val discoveryStreamRepository: ShpDiscoveryStreamRepository
) : ShpTask<List<ShpDiffAbleUiModel>> {

    override suspend fun load(): List<ShpDiffAbleUiModel> {
        return withContext(Dispatchers.IO) {
            discoveryStreamRepository.getUserTargeting()
        }?.let {
            // A null result from the repository or from the conversion yields an empty list rather
            // than an error.
            ShpTargetingUiModel.fromDataModel(it, "discovery_stream")
        }
            ?.let { listOf(it) }
            ?: emptyList()
    }
}
