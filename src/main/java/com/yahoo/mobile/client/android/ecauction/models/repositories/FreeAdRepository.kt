/*
 * Gives the free-ad flow its data: banner config, ad tables, registration, power pack status and
 * broadcast channel details. The suspend functions serve coroutine callers. The Single properties
 * wrap suspend calls with rxSingle for Rx callers. Seller-specific calls use the ecid from
 * AucAccountManager to identify the current seller.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.CmsFreeAdBannerConfig
import com.yahoo.mobile.client.android.ecauction.models.FreeAdvertisement
import com.yahoo.mobile.client.android.ecauction.models.FreeAdvertisementTables
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.ecauction.viewmodel.FreeAdvertisementTypeSelectionViewModel.BroadcastState
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle
import org.threeten.bp.Duration
import org.threeten.bp.Instant

class FreeAdRepository {
    /**
     * SellerRepository is created on first use, which is the first getPowerPackStatus call.
     */
    private val sellerRepository: SellerRepository by lazy { SellerRepository() }

    /** Null when the CMS response carries no config. */
    suspend fun getCmsFreeAdBannerConfig(): CmsFreeAdBannerConfig? = ApiClient.getCmsFreeAdBannerConfig().data

    suspend fun getFreeAdvertisementTable(): FreeAdvertisementTables = ApiClient.getFreeAdvertisementTable()

    /**
     * @return a pair of package status and expiry time of power pack, null if unavailable
     */
    suspend fun getPowerPackStatus(): Pair<SocialPackageInfo.Status, Instant?> {
        // runCatching catches any exception, whether from reading the ecid or from the fetch. The
        // info then becomes null instead of failing the caller.
        val info = runCatching {
            val ecid = AucAccountManager.getInstance().ecid
            sellerRepository.getSocialPackageInfo(ecid)
        }.getOrNull()

        // A null info yields (UNKNOWN, null). A fetched info yields its own status, and its expiry
        // may still be null.
        return (info?.status ?: SocialPackageInfo.Status.UNKNOWN) to info?.expiryInstant()
    }

    suspend fun registerFreeAdvertisement(freeAdvertisementTableId: String, listingId: String): FreeAdvertisement {
        return ApiClient.registerFreeAdvertisement(freeAdvertisementTableId, listingId)
    }

    /** The seller's broadcast channel id, empty when the seller has none. */
    val broadcastChannelId: Single<String>
        get() = rxSingle { firstBroadcastChannel()?.id.orEmpty() }

    /** Days since the last message of the seller's broadcast channel; NotSend when it has none. */
    val lastTimeSentBroadcastState: Single<BroadcastState>
        get() = rxSingle {
            val lastMessageTimestamp = firstBroadcastChannel()?.lastMessageTimestamp
            if (lastMessageTimestamp == null) {
                BroadcastState.NotSend
            } else {
                // toDays truncates toward zero. A message sent 3 days and 20 hours ago gives
                // LastSentBeforeDays(3).
                BroadcastState.LastSentBeforeDays(
                    Duration.between(Instant.ofEpochMilli(lastMessageTimestamp), Instant.now()).toDays()
                )
            }
        }

    /**
     * Builds a new BroadcastRoomRepository on each call. The work runs when the Single is
     * subscribed.
     */
    fun likeOfficialAccount(): Single<HashMap<String, Any>> = rxSingle { BroadcastRoomRepository().likeOfficialAccount() }

    /**
     * Takes the first channel from the fetch result. It returns null when channels is null or
     * empty.
     */
    private suspend fun firstBroadcastChannel() =
        fetchBroadcastChannels(AucAccountManager.getInstance().ecid, 20).channels?.firstOrNull()
}
