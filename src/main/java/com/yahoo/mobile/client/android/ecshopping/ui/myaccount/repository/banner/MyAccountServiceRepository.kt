package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.banner

import com.yahoo.mobile.client.android.ecshopping.models.sas.MemberBanner
import com.yahoo.mobile.client.android.ecshopping.models.sas.ServiceListItem
import com.yahoo.mobile.client.android.ecshopping.models.sas.ServicesItem

/**
 * The banner getter returns a value directly, while the two list getters report failures through
 * Result.
 */
interface MyAccountServiceRepository {
    suspend fun getMemberBanner(): MemberBanner

    suspend fun getMemberServiceItem(): Result<List<ServicesItem>>

    suspend fun getServiceListItem(): Result<List<ServiceListItem>>
}
