/*
 * Loads cluster data, preferring cached lists over network calls unless forceUpdate is set. Brands
 * are cached in this instance's field. Categories are read from the shared ShpDataCacheManager
 * value, which this class reads but never writes.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.maincluster.repository

import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpEgsMobileBrandsItem
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpEgsTaxonomyCategory
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first

class ShpMainClusterRepositoryImpl : ShpMainClusterRepository {
    /**
     * An empty list means nothing is loaded, so an empty reply is fetched again on each call.
     */
    private var brandItemsCache = emptyList<ShpEgsMobileBrandsItem>()

    override suspend fun getEgsMobileBrands(forceUpdate: Boolean): List<ShpEgsMobileBrandsItem> {
        if (forceUpdate.not() && brandItemsCache.isNotEmpty()) {
            return brandItemsCache
        }
        val mobileBrands = ShpShoppingApiClient.instance
            .graphQLService
            .getEgsMobileBrands()
            .egsMobileBrandItems ?: emptyList()
        return mobileBrands.apply { brandItemsCache = this }
    }

    override suspend fun getTaxonomyCategories(forceUpdate: Boolean): List<ShpEgsTaxonomyCategory> {
        val cache = ShpDataCacheManager.instance.taxonomyLevelOneAndTwo.value
        // A null or empty shared value counts as a miss and leads to a fetch.
        if (forceUpdate.not() && cache.isNullOrEmpty().not()) {
            return cache!!
        }
        return ShpShoppingClient.instance.getTaxonomyCategory()
            .catch {
                ShpSplunkTracker.logWrongData(
                    "mainCluster",
                    it.message.orEmpty()
                )
            }
            .first()
    }
}
