/*
 * Fetches a reward point overview by reading the account manager's full cookies and handing them
 * to the shared API client's GraphQL service; the call suspends until that response returns.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreRewardPointOverviewResponse
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient

class ShpDefaultRewardPointRepository : ShpRewardPointRepository {
    override suspend fun getRewardPointOverview(): ShpStoreRewardPointOverviewResponse {
        // Cookies are read inside each call rather than kept in a field, so each request uses the
        // account state current at that moment.
        val cookies = ShpAccountManager.getInstance().fullCookies
        return ShpShoppingApiClient.getInstance()
            .graphQLService
            .getRewardPointOverview(cookies)
    }
}
