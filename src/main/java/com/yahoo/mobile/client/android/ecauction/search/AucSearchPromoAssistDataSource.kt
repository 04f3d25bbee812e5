/*
 * Builds the suggestion list for the search assist panel. load launches a coroutine in the owner's
 * lifecycleScope, waits for STARTED, picks the items by whether a keyword was typed, and reports
 * them through the listener. It returns the job wrapped in a request so the caller can cancel it.
 * Each private helper builds one suggestion whose action data is the search condition to run when
 * it is chosen.
 */
package com.yahoo.mobile.client.android.ecauction.search

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperSearchUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.assist.MNCAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCPromoAssistDataSource
import com.yahoo.mobile.client.android.monocle.model.MNCAssistRequest
import com.yahoo.mobile.client.android.monocle.model.MNCAssistResult
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.network.MNCCoroutineCancellableRequest
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class AucSearchPromoAssistDataSource(private val lifecycleOwner: LifecycleOwner) : MNCPromoAssistDataSource() {

    /**
     * Enabled for every request, with or without a keyword.
     */
    override fun isEnabled(request: MNCAssistRequest): Boolean = true

    override fun load(
        request: MNCAssistRequest,
        listener: MNCAssistDataSource.OnCompleteListener
    ): MNCCancellableRequest {
        // lifecycleScope cancels this job when the owner is destroyed; the wait below sits outside
        // the try, so a job cancelled while waiting reports to neither listener method.
        val job = lifecycleOwner.lifecycleScope.launch {
            // Wait until the owner is at least STARTED before building suggestions
            lifecycleOwner.withStarted { }
            // Any Throwable raised while building items is printed and passed to onFailed instead
            // of onSuccess.
            try {
                val keyword = request.keyword
                val conditionData = request.conditionData
                val items = arrayListOf<MNCSuggestionItemData>().apply {
                    // A null or empty keyword gives the promo-code entry followed by the
                    // assistant's keyword-less suggestions.
                    if (keyword.isNullOrEmpty()) {
                        add(createItemForPromoCode())
                        addAll(AucSearchAssistant.getSuggestionItemData(null))
                    } else {
                        // With a keyword the order is: second-hand, then store search, then
                        // assistant suggestions, then Auction property suggestions.
                        add(createItemFor2ndHand(keyword))
                        // The store-search item is added only when the condition data is an
                        // MNCSearchConditionData, because its helper clones that type.
                        if (conditionData is MNCSearchConditionData) {
                            add(createItemForFindStore(keyword, conditionData))
                        }
                        addAll(AucSearchAssistant.getSuggestionItemData(keyword))
                        addAll(
                            ECSuperSearchUtils.createSuggestionItemForProperties(
                                ECSuperProperty.Auction,
                                keyword,
                                conditionData
                            )
                        )
                    }
                }
                listener.onSuccess(request, MNCAssistResult(items))
            } catch (e: Throwable) {
                e.printStackTrace()
                listener.onFailed(e)
            }
        }
        // Cancelling the returned request cancels the coroutine job.
        return MNCCoroutineCancellableRequest(job)
    }

    /**
     * Example: for the keyword "camera" this shows "camera" with the second-hand label, and it
     * runs a fresh search restricted to used items.
     */
    private fun createItemFor2ndHand(keyword: String): MNCSuggestionItemData {
        val str2ndHand = string(R.string.auc_filterdlg_status_secondhand)
        val condition = SearchConditionDataHelper.newInstance().apply {
            this.keyword = keyword
            // The defaults are set first, and the used-condition filter is then updated into that
            // filter set.
            applyDefaultFilterSet()
            filterSet.updateFilter(
                MNCUiFilter.buildUiFilter {
                    setId(com.yahoo.mobile.client.android.monocle.R.id.ymnc_filter_type_cond_used)
                    setName(str2ndHand)
                }
            )
        }
        val builder = MNCSuggestionItemData.Builder()
        return builder
            .setDisplayPrimaryText(keyword)
            .setDisplaySecondaryText(str2ndHand)
            .setActionData(condition)
            .build()
    }

    private fun createItemForFindStore(
        keyword: String,
        data: MNCSearchConditionData
    ): MNCSuggestionItemData {
        // Sets the keyword on the clone rather than on the request's own condition data. The booth
        // wrapper marks this condition as a store search.
        val condition = data.clone().apply {
            this.keyword = keyword
        }
        val builder = MNCSuggestionItemData.Builder()
        return builder
            .setDisplayPrimaryText(keyword)
            .setDisplaySecondaryText(string(R.string.auc_search_booth))
            .setActionData(AucSearchBoothConditionWrapper(condition))
            .build()
    }

    /**
     * Shown only when the keyword is empty; the label string itself becomes the search keyword,
     * and the item has Custom type with no secondary text.
     */
    private fun createItemForPromoCode(): MNCSuggestionItemData {
        val str = string(R.string.auc_filterdlg_seller_promo_code)
        val condition = SearchConditionDataHelper.newInstance().apply {
            this.keyword = str
        }
        val builder = MNCSuggestionItemData.Builder()
        return builder
            .setType(MNCSuggestionType.Custom)
            .setDisplayPrimaryText(str)
            .setActionData(condition)
            .build()
    }
}
