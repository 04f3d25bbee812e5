/*
 * Fetches an auction reward amount as a whole number.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecauction.client.ApiClient

@StabilityInferred(parameters = 0)
class AucItemPageViewModel: ViewModel() {
    /**
     * A null amount gives 0. Otherwise it is truncated toward zero, for example 12.7 gives 12.
     */
    suspend fun getRewardAmount(ppsPurchaseId: Int, promotionId: String) = ApiClient.getAucReward(ppsPurchaseId, promotionId).amount?.toFloat()?.toInt() ?: 0
}
