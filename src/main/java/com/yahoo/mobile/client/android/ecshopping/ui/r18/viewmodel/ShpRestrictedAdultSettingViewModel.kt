/*
 * Loads member information from the shopping GraphQL service, using the current account's full
 * cookie set to identify the member.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.r18.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMemberInfoData
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient

@StabilityInferred(parameters = 1)
class ShpRestrictedAdultSettingViewModel : ViewModel() {
    /**
     * Suspends until the service answers; any exception from the cookie lookup or the call reaches
     * the caller, since nothing here catches it.
     */
    suspend fun getMemberInfo(): ShpMemberInfoData {
        val fullCookies = ShpAccountManager.getInstance().getFullCookies()
        return ShpShoppingApiClient.getInstance().graphQLService.getMemberInfo(fullCookies)
    }
}
