/*
 * Supplies search-assist suggestions for a typed keyword. When a request has a non-empty keyword
 * and MNCSearchConditionData, load builds a "find in store" suggestion followed by store-property
 * suggestions from ECSuperSearchUtils, and passes the list to the listener. The work runs as a
 * coroutine in the lifecycle owner's scope, and the returned request wraps that job so the caller
 * can cancel it. isEnabled applies the same keyword and condition test that load uses.
 */
package com.yahoo.mobile.client.android.ecstore.search

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperSearchUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.assist.MNCAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCPromoAssistDataSource
import com.yahoo.mobile.client.android.monocle.model.MNCAssistRequest
import com.yahoo.mobile.client.android.monocle.model.MNCAssistResult
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.network.MNCCoroutineCancellableRequest
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData

class StoPromoAssistDataSource(
    lifecycleOwner: LifecycleOwner
) : MNCPromoAssistDataSource() {

    private val lifecycleOwner: LifecycleOwner

    init {
        this.lifecycleOwner = lifecycleOwner
    }

    private fun createFindStoreSuggestion(
        keyword: String,
        conditionData: MNCSearchConditionData
    ): MNCSuggestionItemData {
        // The two resource strings are joined directly, with no separator added between them.
        val secondaryText = string(R.string.sto_search) + string(R.string.sto_search_in_store)
        // The condition data is cloned so that setting the keyword does not change the object held
        // by the request.
        val searchConditionData: MNCSearchConditionData = conditionData.clone()
        searchConditionData.keyword = keyword
        return MNCSuggestionItemData.Builder()
            .setDisplayPrimaryText(text = keyword)
            .setDisplaySecondaryText(secondaryText)
            .setActionData(StoFindStoreConditionData(searchConditionData))
            .build()
    }

    override fun load(
            request: MNCAssistRequest,
            listener: MNCAssistDataSource.OnCompleteListener
    ): MNCCancellableRequest {
        // launchWhenStarted holds the block back until the owner is at least STARTED, so a request
        // made while the screen is in the background stays pending.
        val job = lifecycleOwner.lifecycleScope.launchWhenStarted {
            // Any exception in the block goes to onFailed, including one thrown by
            // listener.onSuccess itself.
            runCatching {
                val keyword = request.keyword
                val conditionData = request.conditionData
                val data = arrayListOf<MNCSuggestionItemData>()
                // If either check fails, data stays empty and onSuccess is still called with an
                // empty list.
                if (!keyword.isNullOrEmpty() && conditionData is MNCSearchConditionData) {
                    data.add(createFindStoreSuggestion(keyword, conditionData))
                    // The property suggestions are appended, so the find-store item is always
                    // first.
                    data += ECSuperSearchUtils.createSuggestionItemForProperties(
                        ECSuperProperty.Store,
                        keyword,
                        conditionData
                    )
                }
                listener.onSuccess(request, MNCAssistResult(items = data))
            }.onFailure {
                listener.onFailed(it)
            }
        }
        return MNCCoroutineCancellableRequest(job)
    }

    /**
     * Uses the same test as load, so an enabled request always yields the find-store item.
     */
    override fun isEnabled(request: MNCAssistRequest): Boolean {
        val keyword = request.keyword
        val conditionData = request.conditionData
        return !keyword.isNullOrEmpty() && conditionData is MNCSearchConditionData
    }
}
