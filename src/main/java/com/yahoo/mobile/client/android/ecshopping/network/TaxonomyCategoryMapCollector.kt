package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpEgsTaxonomyCategory
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpEgsTaxonomyCategoryData
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each upstream value, a taxonomy category data, yields exactly one downstream emit carrying its
 * category tree.
 */
class TaxonomyCategoryMapCollector(private val downstream: FlowCollector<List<ShpEgsTaxonomyCategory>>) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        return downstream.emit((value as ShpEgsTaxonomyCategoryData).shoppingCategoryEgsTree)
    }
}
