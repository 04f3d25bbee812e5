/*
 * Declares how the my-account screen loads its member banner, service items and service list. Only
 * the banner comes back unwrapped, while both lists come wrapped in Result.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.banner

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMemberBanner
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpServiceListItem
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpServicesItem

interface ShpMyAccountServiceRepository {
    suspend fun getMemberBanner(): ShpMemberBanner

    suspend fun getMemberServiceItem(): Result<List<ShpServicesItem>>

    suspend fun getServiceListItem(): Result<List<ShpServiceListItem>>
}
