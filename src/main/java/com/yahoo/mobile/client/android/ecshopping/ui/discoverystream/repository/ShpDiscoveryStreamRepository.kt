/*
 * Wraps a remote discovery-stream repository, passing most requests straight through and
 * normalising a few results. Category hot sale and popular items swap unavailable results for a
 * NOT_FOUND constant. User targeting becomes null when no DS module is available. Category tabs
 * are exposed as a cold flow that emits at most one available tab.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpBestSellers
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDsCategoryTab
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTodayFlagship
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpUserTargeting
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCreditCardAds
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPopularItems
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.remote.ShpDiscoveryStreamRemoteRepository
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow

class ShpDiscoveryStreamRepository (
    private val remoteRepository: ShpDiscoveryStreamRemoteRepository
){
    suspend fun getBestSellers(count: Int): ShpBestSellers? {
        return remoteRepository.getBestSellers(count)
    }

    /**
     * The return type is non-null, so callers detect a miss by comparing with
     * ShpBestSellers.NOT_FOUND rather than checking for null.
     */
    suspend fun getCategoryHotSale(categoryIds: String?): ShpBestSellers {
        val result = remoteRepository.getCategoryHotSale(categoryIds)

        return if (result.isAvailable()) {
            result
        } else {
            // Unavailable results are reported as NOT_FOUND
            ShpBestSellers.NOT_FOUND
        }
    }

    suspend fun getUserTargeting(): ShpUserTargeting? {
        // Callers receive either null or a result whose isDsModuleAvailable() is true, never an
        // unusable targeting result.
        val localResult = remoteRepository.getUserTargeting()

        // If no DS module available for this user, return null
        return if (!localResult.isDsModuleAvailable()) {
            null
        } else {
            localResult
        }
    }

    suspend fun getCreditCardAds(): ShpCreditCardAds {
        return remoteRepository.getCreditCardAds()
    }

    suspend fun getBestSaleProducts(categoryId: String): MNCSearchResult? {
        return remoteRepository.getBestSaleProducts(categoryId)
    }

    /**
     * The remote call runs only when the flow is collected, and runs again on each collection. A
     * null tab is dropped by filterNotNull before the availability check.
     */
    fun getDsCategoryTab(tabId: String?): Flow<ShpDsCategoryTab> {
        // Unavailable tabs are not emitted
        return flow {
            emit(remoteRepository.getDsCategoryTab(tabId))
        }.filterNotNull().filter { it.isAvailable() }
    }

    fun getTodayFlagships(): Flow<List<ShpTodayFlagship>> {
        return remoteRepository.getTodayFlagships()
    }

    fun getRecommendedFlagships(count: Int): Flow<List<ShpFlagship>> {
        return remoteRepository.getRecommendedFlagships(count)
    }

    /**
     * The return type is nullable, yet both branches return either the remote result or the
     * NOT_FOUND constant. Availability here is read as a property, not through an isAvailable()
     * call.
     */
    suspend fun getPopularItems(limit: Int, l1Limit: Int): ShpPopularItems? {
        val result = remoteRepository.getPopularItems(limit, l1Limit)

        return if (result.isAvailable) {
            result
        } else {
            // Unavailable results are reported as NOT_FOUND
            ShpPopularItems.NOT_FOUND
        }
    }
}
