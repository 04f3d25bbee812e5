/*
 * Supplies search-assist suggestions. `load` launches a coroutine on the owner's lifecycle scope,
 * builds a list of suggestion items and hands it to the listener, or hands over the caught
 * throwable instead. With no keyword, the list starts with a promo-code item. With a keyword, it
 * starts with a second-hand filter item and, for `MNCSearchConditionData` conditions, a
 * booth-search item. `SearchAssistant` suggestions follow in both cases. The returned cancellable
 * request wraps the launched job, so cancelling it cancels the build.
 */
package com.yahoo.mobile.client.android.ecauction.search

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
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

/**
 * Every load is tied to this owner's `lifecycleScope`, so the job is cancelled when the owner is
 * destroyed.
 */
class MNCPromoAssistDataSourceImpl(private val lifecycleOwner: LifecycleOwner) : MNCPromoAssistDataSource() {

    /**
     * Suggestions are offered for every request, whatever its keyword or condition.
     */
    override fun isEnabled(request: MNCAssistRequest) = true

    override fun load(
        request: MNCAssistRequest,
        listener: MNCAssistDataSource.OnCompleteListener
    ): MNCCancellableRequest {
        return MNCCoroutineCancellableRequest(
            job = lifecycleOwner.lifecycleScope.launchWhenStarted {
                try {
                    val keyword = request.keyword
                    val currentCondition = request.conditionData

                    val items = mutableListOf<MNCSuggestionItemData>()

                    // Null and "" both take this branch; for example, an empty keyword yields the
                    // promo-code item followed by `SearchAssistant` items fetched with null.
                    if (keyword.isNullOrEmpty()) {
                        items.add(createItemForPromoCode())
                        items.addAll(SearchAssistant.getSuggestionItemData(null))
                    } else {
                        items.add(createItemFor2ndHand(keyword))

                        // The booth item is added only for `MNCSearchConditionData`, because
                        // `createItemForFindStore` needs its `clone()`; other condition types give
                        // just the second-hand item and the suggestions.
                        if (currentCondition is MNCSearchConditionData) {
                            items.add(createItemForFindStore(keyword, currentCondition))
                        }
                        items.addAll(SearchAssistant.getSuggestionItemData(keyword))
                    }

                    listener.onSuccess(request, MNCAssistResult(items))
                } catch (t: Throwable) {
                    t.printStackTrace()
                    listener.onFailed(t)
                }
            }
        )
    }

    /**
     * The action is a new condition carrying the keyword, the default filters and the
     * used-condition filter. The secondary text shows the same second-hand label as the filter
     * name.
     */
    private fun createItemFor2ndHand(keyword: String): MNCSuggestionItemData {
        val secondHandTitle = string(R.string.auc_filterdlg_status_secondhand)
        val data = SearchConditionDataHelper.newInstance().apply {
            this.keyword = keyword
            // Defaults are applied first so that the later `updateFilter` sets the used-condition
            // filter on top of them.
            applyDefaultFilterSet()
            filterSet.updateFilter(
                MNCUiFilter.buildUiFilter {
                    id = R.id.ymnc_filter_type_cond_used
                    name = secondHandTitle
                }
            )
        }

        return MNCSuggestionItemData.Builder()
            .setDisplayPrimaryText(keyword)
            .setDisplaySecondaryText(secondHandTitle)
            .setActionData(data)
            .build()
    }

    /**
     * The keyword is written to the result of `clone()`, not to the request's own condition
     * object. The wrapper marks the action as a booth search.
     */
    private fun createItemForFindStore(keyword: String, conditionData: MNCSearchConditionData): MNCSuggestionItemData {
        return MNCSuggestionItemData.Builder()
            .setDisplayPrimaryText(keyword)
            .setDisplaySecondaryText(string(R.string.auc_search_booth))
            .setActionData(MonocleSearchBoothConditionWrapper(conditionData.clone().apply {
                this.keyword = keyword
            }))
            .build()
    }

    /**
     * The promo-code label is both the displayed text and the search keyword; the item is of
     * `Custom` type and its condition has no filters set.
     */
    private fun createItemForPromoCode(): MNCSuggestionItemData {
        val keyword = string(R.string.auc_filterdlg_seller_promo_code)
        val data = SearchConditionDataHelper.newInstance().apply {
            this.keyword = keyword
        }

        return MNCSuggestionItemData.Builder()
            .setType(MNCSuggestionType.Custom)
            .setDisplayPrimaryText(keyword)
            .setActionData(data)
            .build()
    }
}
