/*
 * Fetches the account page's promotion on the IO dispatcher and turns it into at most one list
 * row. The runtime type of the repository's result picks the UI model: a ShpTwentyFu becomes a
 * channel entry, a ShpUserTargeting becomes a targeting row, and any other result leaves the list
 * empty.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTwentyFu
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpUserTargeting
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.ShpMyAccountRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpChannelEntryUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTargetingUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShpMyAccountPromotionTask(
    private val myAccountRepository: ShpMyAccountRepository
) : ShpTask<List<ShpDiffAbleUiModel>> {
    override suspend fun load(): List<ShpDiffAbleUiModel> {
        val result =
            withContext(Dispatchers.IO) {
                myAccountRepository.getMyAccountPromotions()
            }
        val entryUiModelList = mutableListOf<ShpDiffAbleUiModel>()
        when (result) {
            is ShpTwentyFu -> {
                entryUiModelList.add(ShpChannelEntryUiModel.fromDataModel(result))
            }

            is ShpUserTargeting -> {
                val targetingUiModel = ShpTargetingUiModel.fromDataModel(result, "my_account")
                // The NOT_FOUND sentinel and a null conversion both mean there is nothing to show,
                // so the list stays empty; the targeting model is built before this check either
                // way.
                if (result != ShpUserTargeting.NOT_FOUND && targetingUiModel != null) {
                    entryUiModelList.add(targetingUiModel)
                }
            }
            else -> {}
        }
        return entryUiModelList
    }
}
