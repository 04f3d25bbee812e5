/*
 * Declares the suspend data source for cluster brands and taxonomy categories. By default
 * forceUpdate is false, which allows cached results.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.maincluster.repository

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpEgsMobileBrandsItem
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpEgsTaxonomyCategory

interface ShpMainClusterRepository {
    suspend fun getEgsMobileBrands(forceUpdate: Boolean = false): List<ShpEgsMobileBrandsItem>
    suspend fun getTaxonomyCategories(forceUpdate: Boolean = false): List<ShpEgsTaxonomyCategory>
}
