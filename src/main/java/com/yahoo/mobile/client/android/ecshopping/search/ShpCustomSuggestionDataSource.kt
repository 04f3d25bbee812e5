/*
 * Builds extra suggestion rows for a typed keyword. getSuggestionData first asks
 * isSearchStoreAndIdAvailable whether the condition allows a store-search row. If it does, it also
 * adds a product-ID row when the keyword may be an ID. Both rows act on a clone of the condition
 * that carries the keyword. Shopping-property suggestions from ECSuperSearchUtils are then
 * appended for any non-empty keyword.
 */
package com.yahoo.mobile.client.android.ecshopping.search

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperSearchUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.manager.datasource.MNCCustomSuggestionDataSource
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData

class ShpCustomSuggestionDataSource: MNCCustomSuggestionDataSource() {

    /**
     * Returns false when the condition is already limited to a store or seller, or is a
     * coupon-apply condition. A null condition gives true, because both checks then fail.
     */
    private fun isSearchStoreAndIdAvailable(conditionData: MNCConditionData?): Boolean {
        val mncSearchConditionData = (conditionData as? MNCSearchConditionData)
        val isStore = mncSearchConditionData?.isInStoreOrSeller ?: false
        val isCoupon = conditionData is ShpCouponApplyItemConditionData
        return isStore.not() && isCoupon.not()
    }

    override fun getSuggestionData(
        keyword: String?,
        conditionData: MNCConditionData
    ): MutableList<MNCSuggestionItemData> {
        val result = mutableListOf<MNCSuggestionItemData>()

        // suggest a store search, and a product ID search if the keyword could be an ID
        if (!keyword.isNullOrEmpty()) {
            if (isSearchStoreAndIdAvailable(conditionData)) {
                // The keyword is set on a clone, not on the passed condition. A clone that is not
                // an MNCSearchConditionData gives null here: the store row then carries a null
                // condition and the ID row is skipped.
                val clonedConditionData = conditionData.cloneData()
                val searchConditionData = (clonedConditionData as? MNCSearchConditionData)?.apply {
                    this.keyword = keyword
                }
                val shpSearchStoreCondition = ShpSearchStoreCondition().apply {
                    this.conditionData = searchConditionData
                }

                result.add(
                    MNCSuggestionItemData.Builder()
                        .setDisplayPrimaryText(keyword)
                        .setDisplaySecondaryText(string(R.string.shp_search_store_name))
                        .setActionData(shpSearchStoreCondition)
                        .build()
                )
                // The ID row's action is the cloned search condition itself, not a store
                // condition.
                if (ShpItemPageUtils.couldBeProductId(keyword)) {
                    searchConditionData?.let {
                        result.add(
                            MNCSuggestionItemData.Builder()
                                .setDisplayPrimaryText(keyword)
                                .setDisplaySecondaryText(string(R.string.shp_search_product_id))
                                .setActionData(it)
                                .build()
                        )
                    }
                }
            }
        }

        // This check runs whatever the store and coupon test gave, so coupon and in-store searches
        // still get these rows, placed after any store and ID rows.
        if (!keyword.isNullOrEmpty()) {
            val ySuperSuggestions = ECSuperSearchUtils.createSuggestionItemForProperties(ECSuperProperty.Shopping, keyword, conditionData)
            result.addAll(ySuperSuggestions)
        }

        // A null or empty keyword returns an empty list.
        return result
    }
}
