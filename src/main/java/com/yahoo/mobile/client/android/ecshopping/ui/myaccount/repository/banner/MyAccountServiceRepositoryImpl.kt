/*
 * Reads the my-account GraphQL response and exposes its banner, services and service list
 * separately; each method calls getMyAccountService itself.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.banner

import com.yahoo.mobile.client.android.ecshopping.models.sas.MemberBanner
import com.yahoo.mobile.client.android.ecshopping.models.sas.ServiceListItem
import com.yahoo.mobile.client.android.ecshopping.models.sas.ServicesItem
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.GraphQLService

class MyAccountServiceRepositoryImpl(
    private val graphQLService: GraphQLService
) : MyAccountServiceRepository {

    override suspend fun getMemberBanner(): MemberBanner {
        // A thrown call, a null account service or a null banner all fall back to the empty
        // banner, so this method never fails.
        return runCatching {
            graphQLService.getMyAccountService().myAccountService?.memberBanner
        }.getOrNull() ?: MemberBanner.generateEmptyBanner()
    }

    override suspend fun getMemberServiceItem(): Result<List<ServicesItem>> {
        return runCatching {
            // A null account service gives Success with an empty list; only a thrown call gives a
            // failure, and the same holds for the service list below.
            graphQLService.getMyAccountService().myAccountService?.services.orEmpty()
        }
    }

    override suspend fun getServiceListItem(): Result<List<ServiceListItem>> {
        return runCatching {
            graphQLService.getMyAccountService().myAccountService?.serviceList.orEmpty()
        }
    }
}
