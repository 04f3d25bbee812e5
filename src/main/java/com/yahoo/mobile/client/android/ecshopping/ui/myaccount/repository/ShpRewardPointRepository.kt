/*
 * Declares a suspending lookup of the reward point overview, which may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreRewardPointOverviewResponse

interface ShpRewardPointRepository {

    suspend fun getRewardPointOverview(): ShpStoreRewardPointOverviewResponse?
}
