/*
 * Builds the price-compare suggestion for a request and reports it to the listener, sending any
 * thrown error to onFailed.
 */
package com.yahoo.mobile.client.android.monocle.assist

import com.yahoo.mobile.client.android.monocle.model.MNCAssistRequest
import com.yahoo.mobile.client.android.monocle.model.MNCAssistResult
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData

internal suspend fun loadPriceCompareSuggestions(listener: MNCAssistDataSource.OnCompleteListener, request: MNCAssistRequest) {
    try {
        val itemList = arrayListOf<MNCSuggestionItemData>()
        val seller = (request.conditionData as? MNCSearchConditionData)?.hasSeller == true

        // A seller search gets an empty result. Otherwise one price-compare item is built, with a
        // null keyword passed as an empty string.
        if (!seller) {
            itemList.add(MNCSuggestionItemData.buildPriceCompareItemData(request.keyword ?: ""))
        }
        listener.onSuccess(request, MNCAssistResult(itemList))
    } catch (e: Throwable) {
        listener.onFailed(e)
    }
}
