/*
 * Supplies My Auction management data: a CMS banner and a seller event from ApiClient, the live
 * registration status for logged-in users only, and a buyer-role permission check that is bridged
 * from Rx into a suspend call with await.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.models.CmsSellerEvent
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRegStatus
import com.yahoo.mobile.client.android.ecauction.models.ECMyAuctionCmsBanner
import com.yahoo.mobile.client.android.ecauction.models.ECPermissionCheckResult
import kotlinx.coroutines.rx2.await

/**
 * The account manager is used only for the login check in checkLiveRegStatus.
 */
class MyAuctionManagementRepository(
    private val accountManager: AucAccountManager = AucAccountManager.getInstance()
) {
    /**
     * The !! turns a null banner response into a NullPointerException.
     */
    suspend fun fetchCmsBanner(): ECMyAuctionCmsBanner =
        ApiClient.getMyAuctionCmsBanner()!!

    suspend fun fetchCmsSellerEvent(): CmsSellerEvent =
        ApiClient.getCmsSellerEvent()

    suspend fun checkLiveRegStatus(): ECLiveRegStatus? {
        // Logged-out users get null, and LiveAccountManager is never called.
        return if (accountManager.isLogin()) {
            LiveAccountManager.getLiveRegStatus()
        } else {
            null
        }
    }

    /**
     * The buyer-role permission check through the query client; fails when there is no answer.
     */
    suspend fun runPermissionBuyerRoleCheck(): ECPermissionCheckResult =
        ApiClient.performPermissionCheck(ECPermissionCheckResult.PERMISSION_CHECK_BUYER).await()
}
