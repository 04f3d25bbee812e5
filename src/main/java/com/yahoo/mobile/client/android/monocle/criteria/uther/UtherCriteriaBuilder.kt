/*
 * Chooses between the merchant and the product criteria builder. Each call constructs a new
 * builder from the given property and condition data, so no state is shared between builds.
 */
package com.yahoo.mobile.client.android.monocle.criteria.uther

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class UtherCriteriaBuilder {

    fun buildForSearchMerchant(property: MNCAppProperty, conditionData: MNCSearchConditionData): UtherCriteria =
        MerchantUtherCriteriaBuilder(property, conditionData).build()

    fun buildForSearchProduct(property: MNCAppProperty, conditionData: MNCSearchConditionData): UtherCriteria =
        ProductUtherCriteriaBuilder(property, conditionData).build()
}
