/*
 * Has the shape of a Flow catch handler: it ignores the Throwable and emits an empty category
 * list, which cacheTaxonomyCategories then declines to cache.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpEgsTaxonomyCategory
import kotlinx.coroutines.flow.FlowCollector

internal val emitEmptyTaxonomyCategories: suspend FlowCollector<List<ShpEgsTaxonomyCategory>>.(Throwable) -> Unit =
    { emit(emptyList()) }
