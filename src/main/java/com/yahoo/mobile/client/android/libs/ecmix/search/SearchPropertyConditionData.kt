/*
 * Pairs search condition data with the property it targets and builds that property's keyword
 * search URL from the condition's keyword.
 */
package com.yahoo.mobile.client.android.libs.ecmix.search

import android.net.Uri
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData

@StabilityInferred(parameters = 0)
class SearchPropertyConditionData(
    val conditionData: MNCConditionData,
    val property: ECSuperProperty,
) {
    /**
     * Recomputed on every read; Uri.encode percent-escapes the keyword, so for example a space
     * becomes %20 in the p query parameter.
     */
    val searchKeywordUrl: String
        get() = when (property) {
            ECSuperProperty.Shopping -> "https://tw.buy.yahoo.com/search/product?p=${Uri.encode(conditionData.keyword)}"
            ECSuperProperty.Auction -> "https://tw.bid.yahoo.com/search/auction/product?p=${Uri.encode(conditionData.keyword)}"
            ECSuperProperty.Store -> "https://tw.search.mall.yahoo.com/search/mall/product?p=${Uri.encode(conditionData.keyword)}"
        }
}
