/*
 * Keeps the default decorator behaviour, except that merchant decoration puts the merchant
 * item-count descending filter into the condition's filter set.
 */
package com.yahoo.mobile.client.android.monocle.uimodel

import com.yahoo.mobile.client.android.monocle.R

object StoreSearchConditionDecorator : DefaultSearchConditionDecorator() {
    override fun decorateSearchMerchant(conditionData: MNCSearchConditionData) {
        conditionData.filterSet.updateFilter(MNCUiFilter.buildUiFilter(R.id.ymnc_filter_sort_merchant_item_count_desc))
    }
}
