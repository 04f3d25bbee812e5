/*
 * Wires a time-limited promotion filter button into the search fragment, and trims a style from
 * search condition data. applyCmsSearchFilter reads the promotion data once and installs a
 * delegate. The fragment calls that delegate to decide visibility, inflate the button, sync its
 * activated state and toggle the filter on click. The condition, name, time window and built
 * filter are fixed when the delegate is created. removeCustomCategoryStyleIfNoSeller mutates the
 * receiver in place and returns it for chaining.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import android.widget.Button
import android.view.ViewStub
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.search.AucSearchAssistant
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.model.MNCFilterType
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCPromoButtonDelegate
import org.threeten.bp.Instant

fun MNCSearchFragment.applyCmsSearchFilter() {
    // With no promotion data it returns early, leaving any delegate already set untouched.
    val filterBarPromotionData = AucSearchAssistant.getFilterBarPromotionData() ?: return
    this.promoButtonDelegate = object : IMNCPromoButtonDelegate {

        val condition = filterBarPromotionData.conditions
        val filterName = filterBarPromotionData.text
        val start = Instant.ofEpochSecond(filterBarPromotionData.startDateTime)
        val end = Instant.ofEpochSecond(filterBarPromotionData.endDateTime)
        val mncUiFilter = MNCUiFilter.Builder()
            .customField(filterName, condition, MNCUiFilter.CustomField.Refine)
            .build()

        override fun shouldDisplay(
            conditionData: MNCSearchConditionData,
            searchResult: MNCSearchResult?
        ): Boolean {
            val now = Instant.now()
            // Both ends are exclusive, so at exactly start or end the button is hidden; the bounds
            // come from epoch seconds.
            return start.isBefore(now) && now.isBefore(end)
        }

        override fun applyState(button: Button, conditionData: MNCSearchConditionData) {
            button.isActivated = conditionData.filterSet.hasCustom(condition)
        }

        override fun inflate(viewStub: ViewStub): Button {
            viewStub.layoutResource = R.layout.auc_search_filter_btn
            // The cast assumes the layout's root view is a Button.
            return (viewStub.inflate() as Button).also {
                it.text = filterName
            }

        }

        override fun onClick(button: Button, conditionData: MNCSearchConditionData) {
            conditionData.filterSet.apply {
                // Toggles the filter: passes true when the condition is absent and false when it
                // is present, then confirms the updated set.
                updateFilter(mncUiFilter, !hasCustom(condition))
                onFiltersConfirmed(MNCFilterType.Filter, this)
            }
        }
    }
}

fun MNCSearchConditionData.removeCustomCategoryStyleIfNoSeller() : MNCSearchConditionData {
    if (!this.hasSeller) {
        this.uiSpec.customCategoryStyle = null
    }
    return this
}
