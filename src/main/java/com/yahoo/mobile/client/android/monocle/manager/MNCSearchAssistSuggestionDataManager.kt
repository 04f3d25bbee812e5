/*
 * Turns a typed keyword into suggestion items by blocking on a suspending search-assist request
 * and passing its result to a SearchAssistConverter. The type of condition data decides how the
 * request is built and which converter method runs. Search conditions are queried as given, with
 * the environment's app property, and produce default items. Partner conditions are queried as a
 * fresh keyword-only search under MNCAppProperty.Sas, and any other condition is queried the same
 * way under the environment property; both produce custom items. Every converter is built around
 * the same shared separator item.
 */
package com.yahoo.mobile.client.android.monocle.manager

import com.yahoo.mobile.client.android.monocle.manager.datasource.MNCDefaultSuggestionDataSource
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.network.converter.SearchAssistConverter
import kotlinx.coroutines.runBlocking

class MNCSearchAssistSuggestionDataManager : MNCDefaultSuggestionDataSource() {
    override fun getSuggestionData(
        keyword: String?,
        conditionData: MNCConditionData
    ): List<MNCSuggestionItemData>? = runBlocking {
        // A null or empty keyword returns null before any request is made.
        keyword ?: return@runBlocking null
        if (keyword.isEmpty()) {
            return@runBlocking null
        }
        val appProperty = MonocleEnvironment.appProperty
        val converter = SearchAssistConverter(appProperty, SECTION_SEPARATOR)
        when (conditionData) {
            is MNCSearchConditionData -> {
                val result =
                    getSearchAssistWithCategory(keyword, conditionData, appProperty)
                converter.toDefaultSuggestionItems(
                    keyword,
                    conditionData,
                    result
                )
            }
            is MNCPartnerSearchConditionData -> {
                // The partner condition itself is not sent; only the converter sees it.
                val result = getSearchAssistWithCategory(
                    keyword,
                    MNCSearchConditionData(keyword),
                    MNCAppProperty.Sas
                )

                converter.toCustomSuggestionItems(
                    keyword,
                    conditionData,
                    result
                )
            }
            else -> {
                val result = getSearchAssistWithCategory(
                    keyword,
                    MNCSearchConditionData(keyword),
                    appProperty
                )
                converter.toCustomSuggestionItems(keyword, conditionData, result)
            }
        }.toMutableList()
    }

    companion object {
        /**
         * The separator is a Custom item with empty text and action. JvmField exposes it to Java
         * as a plain static field.
         */
        @JvmField
        val SECTION_SEPARATOR: MNCSuggestionItemData =
            MNCSuggestionItemData.buildSuggestionItemData {
                type = MNCSuggestionType.Custom
                displayPrimaryText = ""
                actionData = ""
            }
    }
}
