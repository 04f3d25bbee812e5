/*
 * Loads seller posting settings (booth info, shipping rules, default payment) for the account's
 * ecid, along with the all-store setting, which takes no account id. Each method makes a single
 * ApiClient call.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.AucDefaultPayment
import com.yahoo.mobile.client.android.ecauction.models.AucShippingRules
import com.yahoo.mobile.client.android.ecauction.models.ECAllStoreSetting
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo

class MainPostRepository {

    /**
     * ecid is read on each call, so the request uses whatever account is active at that moment.
     */
    suspend fun getBoothInfo(): BoothInfo =
        ApiClient.getBoothInfo(AucAccountManager.getInstance().ecid)

    suspend fun getShippingRules(): AucShippingRules =
        ApiClient.getShippingRules(AucAccountManager.getInstance().ecid)

    /**
     * The !! turns a null payment response into a NullPointerException for the caller.
     */
    suspend fun getDefaultPayment(): AucDefaultPayment =
        ApiClient.getDefaultPayment(AucAccountManager.getInstance().ecid)!!

    suspend fun getAllStoreSetting(): ECAllStoreSetting = ApiClient.getAllStoreSetting()
}
