/*
 * Serves daily-deal data by delegating to a remote and a local discovery-stream repository. Newly
 * MIP items are always read from the remote side as a flow. Today's deals try the local copy first
 * and fall back to remote, unless a forced update skips the local read.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDailyDealProduct
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTodayDeals
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.local.ShpDiscoveryStreamLocalRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.remote.ShpDiscoveryStreamRemoteRepository
import kotlinx.coroutines.flow.Flow

class ShpDailyDealsRepository private constructor(
    private val remoteRepository: ShpDiscoveryStreamRemoteRepository,
    private val localRepository: ShpDiscoveryStreamLocalRepository,
) {
    companion object {
        /**
         * Each call returns a new instance that wraps newly created remote and local repositories.
         */
        fun getInstance(): ShpDailyDealsRepository {
            return ShpDailyDealsRepository(
                ShpDiscoveryStreamRemoteRepository(),
                ShpDiscoveryStreamLocalRepository()
            )
        }
    }

    fun getNewlyMipItems(): Flow<List<ShpDailyDealProduct>> {
        return remoteRepository.getNewlyMIPItems()
    }

    suspend fun getTodayDeals(forceUpdate: Boolean): ShpTodayDeals? {
        // Local data is used only when forceUpdate is false and isAvailable() holds. In every
        // other case the remote result is returned as is, including null.
        if (!forceUpdate) {
            val localData = localRepository.getTodayDeals()

            if (localData.isAvailable()) {
                return localData
            }
        }

        return remoteRepository.getTodayDeals()
    }
}
