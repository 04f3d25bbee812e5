package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.CmsFreeAdBannerConfig
import com.yahoo.mobile.client.android.ecauction.models.FreeAdvertisement
import com.yahoo.mobile.client.android.ecauction.models.FreeAdvertisementTables
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import org.threeten.bp.Instant

class FreeAdRepository {
    /**
     * Built on first use, so it is created only when the power pack status is requested.
     */
    private val sellerRepository: SellerRepository by lazy { SellerRepository() }

    /** Null when the CMS response carries no config. */
    suspend fun getCmsFreeAdBannerConfig(): CmsFreeAdBannerConfig? = ApiClient.getCmsFreeAdBannerConfig().data

    suspend fun getFreeAdvertisementTable(): FreeAdvertisementTables = ApiClient.getFreeAdvertisementTable()

    /**
     * @return a pair of package status and expiry time of power pack, null if unavailable
     */
    suspend fun getPowerPackStatus(): Pair<SocialPackageInfo.Status, Instant?> {
        // Any exception here, including one from reading the ecid, is swallowed. The status then
        // falls back to UNKNOWN with a null expiry.
        val info = runCatching {
            val ecid = AucAccountManager.getInstance().ecid
            sellerRepository.getSocialPackageInfo(ecid)
        }.getOrNull()

        return (info?.status ?: SocialPackageInfo.Status.UNKNOWN) to info?.expiryInstant()
    }

    suspend fun registerFreeAdvertisement(freeAdvertisementTableId: String, listingId: String): FreeAdvertisement {
        return ApiClient.registerFreeAdvertisement(freeAdvertisementTableId, listingId)
    }
}
