/*
 * Supplies the search assist panel with one extra suggestion that offers to look for the typed
 * keyword among stores. isEnabled and load apply the same test: a non-empty keyword together with
 * search condition data. load runs on the owner's lifecycle scope and builds the suggestion
 * through createFindStoreSuggestion.
 */
package com.yahoo.mobile.client.android.ecstore.search

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.assist.MNCAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCPromoAssistDataSource
import com.yahoo.mobile.client.android.monocle.model.MNCAssistRequest
import com.yahoo.mobile.client.android.monocle.model.MNCAssistResult
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.network.MNCCoroutineCancellableRequest
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData

class MNCPromoAssistDataSourceImpl(private val lifecycleOwner: LifecycleOwner) : MNCPromoAssistDataSource() {

    override fun isEnabled(request: MNCAssistRequest): Boolean {
        val (keyword, conditionData) = request
        return keyword?.isNotEmpty() == true && conditionData is MNCSearchConditionData
    }

    override fun load(request: MNCAssistRequest, listener: MNCAssistDataSource.OnCompleteListener): MNCCancellableRequest {
        // launchWhenStarted holds the body until the owner is at least started, and the job is
        // tied to the owner's lifecycle scope. Wrapping the job in MNCCoroutineCancellableRequest
        // lets the caller cancel it.
        val coroutineRequest = lifecycleOwner.lifecycleScope.launchWhenStarted {
            try {
                var (keyword, conditionData) = request
                val assistList: MutableList<MNCSuggestionItemData> = arrayListOf()
                // The test is repeated here, so when it fails the listener still receives a
                // success with an empty list.
                if (keyword?.isNotEmpty() == true && conditionData is MNCSearchConditionData) {
                    assistList.add(createFindStoreSuggestion(keyword, conditionData))
                }
                listener.onSuccess(request, MNCAssistResult(assistList))
            } catch (e: Throwable) {
                listener.onFailed(e)
            }
        }
        return MNCCoroutineCancellableRequest(coroutineRequest)
    }

    private fun createFindStoreSuggestion(keyword: String, conditionData: MNCSearchConditionData): MNCSuggestionItemData {
        // The subtitle is the two resource strings joined with nothing between them.
        val subTitle = string(R.string.sto_search) + string(R.string.sto_search_in_store)
        ECFindStoreConditionData().apply {
            // The keyword is set on the result of conditionData.clone(), not on the request's own
            // condition data.
            searchConditionData = conditionData.clone().apply {
                this.keyword = keyword
            }
        }.also {
            return MNCSuggestionItemData.Builder()
                .setDisplayPrimaryText(keyword)
                .setDisplaySecondaryText(subTitle)
                .setActionData(it)
                .build()
        }
    }
}
