/*
 * Answers the search library's suggestion settings: whether search history is on comes from a
 * stored preference, and the recommended category levels are a fixed string.
 */
package com.yahoo.mobile.client.android.ecshopping.search

import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment

class ShpSearchSuggestionDelegate : MonocleEnvironment.IMNCSearchSuggestionDelegate {
    override fun isSearchHistoryEnabled(): Boolean {
        return ShpPreferenceUtils.getIsSearchHistoryEnabled()
    }

    override fun getRecommendedCategoryLevels(): String? {
        return "2"
    }
}
