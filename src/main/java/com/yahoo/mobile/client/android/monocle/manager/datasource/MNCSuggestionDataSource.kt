package com.yahoo.mobile.client.android.monocle.manager.datasource

import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData

/**
 * @suppress
 * Suggestion data source
 * */
abstract class MNCSuggestionDataSource {
    /**
     * Get suggestions by keyword and condition data
     * */
    abstract fun getSuggestionData(
        keyword: String?,
        conditionData: MNCConditionData,
    ): List<MNCSuggestionItemData>?
}
