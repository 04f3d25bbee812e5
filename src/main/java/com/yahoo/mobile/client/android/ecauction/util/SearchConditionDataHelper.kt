/*
 * Builds search condition data whose used-condition filter visibility is taken from
 * PreferenceUtils.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class SearchConditionDataHelper {
    companion object {
        fun newInstance(): MNCSearchConditionData {
            return wrapWithDefaultSetting(MNCSearchConditionData())
        }

        /**
         * Changes the given object in place and returns that same instance, so the caller and the
         * result share it.
         */
        fun wrapWithDefaultSetting(searchConditionData: MNCSearchConditionData): MNCSearchConditionData {
            searchConditionData.uiSpec.showUsedConditionFilters =
                PreferenceUtils.isEnableSearchUsedConditionFilters()
            return searchConditionData
        }
    }
}
