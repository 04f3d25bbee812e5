/*
 * Exposes seller, booth and user lookups from the API client as suspend functions. Most members
 * forward their arguments unchanged. checkSellerSuspended awaits an Rx result inside a coroutine,
 * and getTopSellListings fills in fixed query arguments itself.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.AucInformationOfUsers
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import com.yahoo.mobile.client.android.ecauction.models.ECPermissionCheckResult
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import kotlinx.coroutines.rx2.await

class SellerRepository {
    suspend fun getBoothInfo(ecid: String): BoothInfo = ApiClient.getBoothInfo(ecid)

    suspend fun getSellerInfo(ecid: String): ECSellerInfo = ApiClient.getSellerInfo(ecid)

    /**
     * The seller suspension check of the current account; the result's message is "success" when
     * the seller is not suspended.
     */
    suspend fun checkSellerSuspended(): ECPermissionCheckResult =
        ApiClient.performPermissionCheck(ECPermissionCheckResult.PERMISSION_CHECK_SELLER_SUSPENSION).await()

    /**
     * Always sends the sort map "sort" to "-buycnt", with null and 0 as the client's third and
     * fourth arguments. offset defaults to 0 and limit defaults to 20. Because spaceId comes after
     * those defaulted parameters, a caller that leaves them out must name it, as in
     * getTopSellListings(id, spaceId = s).
     */
    suspend fun getTopSellListings(
        sellerEcid: String,
        offset: Int = 0,
        limit: Int = 20,
        spaceId: String
    ): MNCSearchResult = ApiClient.getBoothListingsWithCustomFields(
        mapOf("sort" to "-buycnt"),
        sellerEcid,
        null,
        0,
        offset,
        limit,
        spaceId
    )

    suspend fun getSocialPackageInfo(sellerEcid: String): SocialPackageInfo = ApiClient.getSocialPackageInfo(sellerEcid)

    suspend fun getUserInformation(ecid: String): AucInformationOfUsers.UserInformation = ApiClient.getUserInformation(ecid)
}
