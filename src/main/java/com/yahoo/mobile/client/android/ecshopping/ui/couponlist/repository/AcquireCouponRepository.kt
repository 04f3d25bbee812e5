/*
 * Supplies coupon data to the coupon list screens as RxJava Singles, mostly by delegating to the
 * ECShoppingClient singleton and subscribing on the io scheduler. Acquired coupons come from two
 * cached live data values in ECDataCacheManager when both are present, otherwise from a network
 * request. Applied-product image URLs are fetched for the campaign ids of existing UI models and
 * written back into those same models, so callers get their own list back with its items changed.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.couponlist.repository

import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.shopping.CouponAppliedProductImages
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECAcquireCouponStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCouponList
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.uimodels.AcquireCouponItem
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class AcquireCouponRepository : IAcquireCouponRepository {

    /**
     * Changes items in place and returns the same list. For each item it scans the remaining image
     * entries, takes the first whose couponId equals the item's campaignId, and removes that entry
     * so later items cannot reuse it; items with no match keep their current URL list. Example:
     * items A, B and entries [B, A] give A the second entry, leaving [B] for B.
     */
    private fun appendAppliedProductImagesToUIModel(
        uiModels: List<AcquireCouponItem>,
        productImages: MutableList<CouponAppliedProductImages>
    ): List<AcquireCouponItem> {
        if (ArrayUtils.isEmpty(uiModels) || ArrayUtils.isEmpty(productImages)) {
            return uiModels
        }

        for (item in uiModels) {
            val iterator = productImages.iterator()
            while (iterator.hasNext()) {
                val nextImages = iterator.next()
                if (item.campaignId == nextImages.couponId) {
                    item.appliedProductImageUrlList = nextImages.urls
                    iterator.remove()
                    break
                }
            }
        }

        return uiModels
    }

    /**
     * Keeps input order and duplicates but skips null campaign ids, so the result can be shorter
     * than the model list.
     */
    private fun generateCampaignIdListFromUIModels(uiModels: List<AcquireCouponItem>): List<String> {
        val idList: MutableList<String> = mutableListOf()
        for (item in uiModels) {
            val campaignId = item.campaignId
            if (campaignId != null) {
                idList.add(campaignId)
            }
        }
        return idList
    }

    override fun appendCouponAppliedProductImages(uiModels: List<AcquireCouponItem>): Single<List<AcquireCouponItem>> {
        val couponIdList = generateCampaignIdListFromUIModels(uiModels)
        return ECShoppingClient.getInstance().getCouponAppliedProductImages(couponIdList)
            .subscribeOn(Schedulers.io())
            .map {
                // toMutableList makes a copy, so removing matched entries never touches the
                // response list.
                appendAppliedProductImagesToUIModel(uiModels, it.toMutableList())
            }
    }

    override fun getAcquirableCoupons(offset: Int, limit: Int): Single<ECCouponList> {
        return ECShoppingClient.getInstance().getAcquirableCoupons(offset, limit, "ACQUIRABLE").subscribeOn(Schedulers.io())
    }

    /**
     * With both cached values present it merges them locally, e.g. totals 3 and 2 give
     * resultsTotal 5, with unused coupons listed first. Otherwise it starts a separate request for
     * each missing value without using its result, and answers from one request for the first 100
     * coupons in the three listed states, turning any error into an empty ECCouponList.
     */
    override fun getAcquiredCoupons(): Single<ECCouponList> {
        var myUnusedCoupons = ECDataCacheManager.getInstance().shoppingUserUnusedCouponLiveData.value
        var myTotalRedeemedCoupons = ECDataCacheManager.getInstance().shoppingUserTotalRedeemedCouponLiveData.value
        if(myUnusedCoupons != null && myTotalRedeemedCoupons != null)
        {
            val totalCount = myUnusedCoupons.resultsTotal + myTotalRedeemedCoupons.resultsTotal
            val coupons = ArrayList(myUnusedCoupons.coupons + myTotalRedeemedCoupons.coupons)
            return Single.just(ECCouponList(coupons = coupons, resultsTotal = totalCount))
        }
        else
        {
            if(myUnusedCoupons == null){
                ECShoppingClient.getInstance().getMyUnusedCoupons().subscribe()
            }
            if(myTotalRedeemedCoupons == null){
                ECShoppingClient.getInstance().getMyTotalRedeemedCoupons().subscribe()
            }
            return ECShoppingClient.getInstance().getMyCoupons(0,100, "PREDATED", "NEVER_REDEEMED", "TOTALLY_REDEEMED")
                .subscribeOn(Schedulers.io())
                .onErrorReturnItem(ECCouponList())
        }
    }

    override fun getCoupon(campaignId: String, hiddenKey: String?): Single<ECCouponList> {
        return if (hiddenKey == null) {
            // non-hidden
            ECShoppingClient.getInstance().getCouponsByIds(campaignId)
        } else {
            // hidden coupon
            ECShoppingClient.getInstance().getHiddenAcquirableCoupon(campaignId, hiddenKey)
        }
    }

    override fun getCouponsByIds(vararg campaignIds: String): Single<ECCouponList> {
        return ECShoppingClient.getInstance().getCouponsByIds(*campaignIds)
            .subscribeOn(Schedulers.io())
            .map {
                // Sort coupons by ids in order
                val coupons = it.coupons
                if(coupons.size > 1) {
                    // Orders by each coupon's position in campaignIds: for ids (b, a) and coupons
                    // [a, b] the keys are 1 and 0, giving [b, a]; an id absent from campaignIds
                    // gets -1 and moves to the front. The response list is sorted in place.
                    coupons.sortBy { coupon -> campaignIds.indexOf(coupon.campaignId) }
                }
                it
            }
    }

    override fun acquireCoupon(campaignId: String, hiddenKey: String?): Single<ECAcquireCouponStatus> {
        return ECShoppingClient.getInstance().acquireCoupon(campaignId, hiddenKey)
    }
}
