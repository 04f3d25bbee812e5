/*
 * Loads the coupon to show for a product collection group and publishes it through couponInfo.
 * Factory takes the group from the Bundle, and refreshCouponInfo launches loadCouponInfo in
 * viewModelScope. loadCouponInfo matches the user's receivable coupons for the store against the
 * store's claimable coupons. The couponLoaded flag stops repeat loads unless a refresh is forced.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecstore.datamanager.UserCouponManager
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ProductCollectionGroupInfo
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.uimodels.ProductCollectionCouponInfo
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.launch

class ProductCollectionListViewModel(
    val groupInfo: ProductCollectionGroupInfo
): ViewModel() {
    class Factory(private val args: Bundle) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The group is read before the class check, so a Bundle without "group_info" throws
            // IllegalStateException even for an unsupported class.
            val groupInfo = args.getParcelable<ProductCollectionGroupInfo>("group_info")
                ?: throw IllegalStateException("missing groupInfo")
            if (modelClass.isAssignableFrom(ProductCollectionListViewModel::class.java)) {
                return ProductCollectionListViewModel(groupInfo) as T
            }
            throw IllegalStateException("Unsupported ViewModel class: ${modelClass.canonicalName}")
        }
    }

    /**
     * Becomes true only after a successful load or for the "#null" store id; a failed load leaves
     * it false, so the next call retries.
     */
    private var couponLoaded = false

    private val _couponInfo = MutableLiveData<ProductCollectionCouponInfo>()
    val couponInfo: LiveData<ProductCollectionCouponInfo>
        get() = _couponInfo

    /**
     * Each image URL becomes an ECProduct with only largeMainImageUrl set, in the same order as
     * imageUrls.
     */
    private fun createStoreInfo() = ECStore(storeId = groupInfo.storeId, _storeName = groupInfo.storeName).also { store ->
        store.topProducts = groupInfo.imageUrls.map { imageUrl ->
            ECProduct().also { it.largeMainImageUrl = imageUrl }
        }
    }

    private suspend fun loadCouponInfo(): ProductCollectionCouponInfo {
        // Syncs only when the cache gives null; the result is empty if ecoupon is null or no
        // coupon is receivable for this store.
        val ownCoupons = (UserCouponManager.getCachedUserCoupons() ?: UserCouponManager.syncUserCoupons())
            .ecoupon?.filter { it.storeId == groupInfo.storeId && it.isReceivable }
            .orEmpty()
        // Looks at no more than the first 100 store coupons and keeps those that are receivable
        // and not fully issued.
        val claimableCouponList = ECStoreClient.getStoreCoupons(storeId = groupInfo.storeId, offset = 0, limit = 100)
            ?.coupons.orEmpty()
            .filter { it.isReceivable && it.isAllIssued.not() }
        // If two coupons share an activityId, the later one wins.
        val claimableCoupons = claimableCouponList.associateBy { it.activityId }
        // Returns on the first own coupon in list order that has a claimable match; e.g. own [A,
        // B] and claimable [B, A] pair own A with claimable A.
        ownCoupons.forEach { coupon ->
            claimableCoupons[coupon.activityId]?.let { targetClaimCoupon ->
                return ProductCollectionCouponInfo(
                    userCoupon = coupon,
                    storeCoupon = targetClaimCoupon,
                    store = createStoreInfo(),
                )
            }
        }
        // With no match, userCoupon is null and storeCoupon is the first claimable coupon, or null
        // when there are none.
        return ProductCollectionCouponInfo(
            userCoupon = null,
            storeCoupon = claimableCouponList.firstOrNull(),
            store = createStoreInfo(),
        )
    }

    fun refreshCouponInfo(isForce: Boolean = false) {
        if (isForce) {
            couponLoaded = false
        }
        if (couponLoaded) return
        if (groupInfo.storeId == "#null") {
            couponLoaded = true
            // No coupon to check
            return
        }
        // An exception from either fetch is printed and logged, and couponInfo keeps its previous
        // value.
        viewModelScope.launch {
            runCatching {
                val fetchedInfo = loadCouponInfo()
                couponLoaded = true
                _couponInfo.value = fetchedInfo
            }.onFailure { ex ->
                ex.printStackTrace()
                YCrashManager.logHandledException(ex)
            }
        }
    }
}
