/*
 * Assembles data for the my-account screen from a remote repository, a locally held list of
 * control-panel items and a supplier-coupon repository. The local item list holds string resource
 * ids and drives three lookups that return counters, badges and red-dot flags. Each lookup keeps
 * the order of the items, so callers can match the results by index. Promotion lookups return the
 * first source that qualifies. The card promotion also depends on a close time stored in
 * preferences and on the shared data cache.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository

import com.yahoo.mobile.client.android.ecshopping.chat.ShpChatUtils
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.repository.ShpSupplierCouponRepository
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoBrandedCardPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpTimeUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import org.threeten.bp.temporal.ChronoUnit

class ShpMyAccountRepository(
    private val remoteRepository: ShpMyAccountRemoteRepository,
    private val localRepository: ShpMyAccountLocalRepository,
    private val supplierCouponRepository: ShpSupplierCouponRepository,
) {
    suspend fun getATos() = remoteRepository.getATos()

    fun getControlPanelItems(): List<Int> = localRepository.controlPanelItems

    /**
     * Fetches all three counts, one after another, before mapping. Any item without a matching
     * resource id gets 0, so there is one entry per item.
     */
    suspend fun getControlPanelItemCounters(): List<Int> {
        val list = localRepository.controlPanelItems
        val collectionSellerCount = remoteRepository.getCollectionSellerCount()
        val couponCount = remoteRepository.getCouponCount()
        val wishListProductCount = remoteRepository.getWishListProductCount()
        return list.map {
            when (it) {
                R.string.shp_favorite_brands -> collectionSellerCount
                R.string.shp_coupon -> couponCount
                R.string.shp_faverite_and_foot_print -> wishListProductCount
                else -> 0
            }
        }
    }

    suspend fun getControlPanelItemBadges(): List<String> {
        val list = localRepository.controlPanelItems
        val supplierCouponResponse = supplierCouponRepository.getSupplierCouponList()
        // Only the coupon item can get the surprise label, and only when the supplier list is
        // non-empty; every other entry is an empty string.
        val hasSupplierCoupons = supplierCouponResponse.coupons.isNotEmpty()

        return list.map {
            when (it) {
                R.string.shp_coupon -> if (hasSupplierCoupons) string(R.string.shp_surprise_label) else ""
                else -> ""
            }
        }
    }

    fun getControlPanelItemRedDots(): List<Boolean> {
        val list = localRepository.controlPanelItems
        // Reads the unread channel list once, so every favorite-brands entry gets the same flag.
        val hasChatChannels = ShpChatUtils.unreadChannelList.isNotEmpty()

        return list.map {
            when (it) {
                R.string.shp_favorite_brands -> hasChatChannels
                else -> false
            }
        }
    }

    fun getMyAccountNotificationMessage(): String? {
        return remoteRepository.getMyAccountNotificationMessage()
    }

    suspend fun getMyAccountPromotions(): Any? {
        val chanelEntryFu = remoteRepository.getMyMemberChannelEntry()
        // The channel entry takes priority. User targeting is fetched only when that entry is not
        // available, and the result is null when neither qualifies.
        if (chanelEntryFu.isAvailable() == true) {
            return chanelEntryFu
        }
        val userTargeting = remoteRepository.getUserTargeting()
        return if (userTargeting?.isPromotionBannerAvailable() == true) {
            userTargeting
        } else {
            null
        }
    }

    suspend fun getMyAccountYahooCardPromotion(forceUpdate: Boolean): ShpCoBrandedCardPromotionDetail {
        // hide the promotion for a month after it was last closed
        val dateFormat = ShpPreferenceUtils.getMyAccountCoBrandedCardPromotionLastCloseTime()
        if (!ShpTimeUtils.isNowExceedExpectedTime(dateFormat, ChronoUnit.MONTHS, 1.toLong())) {
            return ShpCoBrandedCardPromotionDetail()
        }
        // use the cached promotion unless an update is forced
        if (!forceUpdate) {
            val coBrandedCardPromotions =
                ShpDataCacheManager.getInstance().coBrandedCardPromotions.value
            val shpMyaccountYahooCardPromo = coBrandedCardPromotions?.shpMyaccountYahooCardPromo
            if (shpMyaccountYahooCardPromo != null) {
                return shpMyaccountYahooCardPromo
            }
        }
        // Reached on a forced update or a cache miss. A null remote result falls back to an empty
        // detail, so this method never returns null.
        return remoteRepository.getMyAccountYahooCardPromotion() ?: ShpCoBrandedCardPromotionDetail()
    }

    suspend fun getRepurchaseProducts() = remoteRepository.getRepurchaseProducts()
}
