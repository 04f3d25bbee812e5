/*
 * Fetches seller info for the signed-in account by passing the account manager's ecid to the API
 * client; errors are not caught here and reach the caller.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo

class AucItemPageContainerPresenterSellerInfoFetcher {
    suspend operator fun invoke(): ECSellerInfo {
        return ApiClient.getSellerInfo(AucAccountManager.getInstance().ecid)
    }
}
