/*
 * Reads the banner, service items and service list out of the GraphQL my-account service response.
 * Each method calls getMyAccountService on its own, so loading all three makes three separate
 * calls. Any of the calls can fail independently of the others.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.banner

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMemberBanner
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpServiceListItem
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpServicesItem
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShpGqlService

class ShpMyAccountServiceRepositoryImpl(private val graphQLService: ShpGqlService) :
    ShpMyAccountServiceRepository {
    override suspend fun getMemberBanner(): ShpMemberBanner {
        // Any thrown exception or a null service or banner falls back to generateEmptyBanner(), so
        // callers never see a banner failure.
        return runCatching {
            graphQLService.getMyAccountService().myAccountService?.memberBanner
        }.getOrNull() ?: ShpMemberBanner.generateEmptyBanner()
    }

    override suspend fun getMemberServiceItem(): Result<List<ShpServicesItem>> {
        return runCatching {
            // A thrown exception becomes Result.failure, while a null service or services field
            // gives a success holding an empty list.
            graphQLService.getMyAccountService().myAccountService?.services ?: emptyList()
        }
    }

    override suspend fun getServiceListItem(): Result<List<ShpServiceListItem>> {
        return runCatching {
            // Mirrors getMemberServiceItem, reading serviceList from the same response instead.
            graphQLService.getMyAccountService().myAccountService?.serviceList ?: emptyList()
        }
    }
}
