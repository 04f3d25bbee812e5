/*
 * Loads one page of acquirable coupons, builds UI items from them together with the user's
 * acquired coupons and targeting, drops items that lack a campaign or belong to an ignored
 * campaign, then adds applied-product images. The returned total comes from the fetched page
 * before filtering, so it can exceed the number of returned items.
 */
package com.yahoo.mobile.client.android.ecshopping.usecase.coupons

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpUserTargeting
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.repository.ShpAcquireCouponRepositoryImpl
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem

/**
 * Fetches acquirable coupons.
 */
class ShpGetAcquirableCouponsUseCase(
    private val ecShoppingClient: ShpShoppingClient,
    private val repository: ShpAcquireCouponRepositoryImpl,
) {

    private suspend fun appendCouponAppliedProductImagesFromNetwork(
        uiModels: List<ShpAcquireCouponItem>,
    ): List<ShpAcquireCouponItem> {
        return repository.appendCouponAppliedProductImages(uiModels)
    }

    private suspend fun getAcquirableCouponsFromNetwork(
        offset: Int,
        limit: Int,
    ): Pair<Int, List<ShpAcquireCouponItem>> {
        val acquirableCoupons = repository.getAcquirableCoupons(offset, limit)
        val acquiredCoupons = repository.getAcquiredCoupons()

        // A null targeting is replaced with NOT_FOUND so the transform always receives a value.
        val validTargeting = ecShoppingClient.getUserTargeting() ?: ShpUserTargeting.NOT_FOUND

        val localModels = ShpAcquireCouponItem.transformToUIModel(
            acquirableCoupons, acquiredCoupons, validTargeting
        )

        // The total is the fetched coupons' resultsTotal, not the size of localModels.
        return Pair(acquirableCoupons.resultsTotal, localModels)
    }

    /**
     * @param ignoreCampaignId campaign whose coupons are left out
     * @param currentOffset offset to fetch acquirable coupons
     * @param limit number of acquirable coupons to fetch
     */
    suspend operator fun invoke(
        ignoreCampaignId: String = "",
        currentOffset: Int,
        limit: Int,
    ): AcquirableCoupons {

        // Pair(acquireCouponResultsTotal, acquireCouponUiItems)
        // 1. Fetch the basic coupon & targeting info.
        val (acquireCouponResultsTotal, acquireCouponUiItems) =
            getAcquirableCouponsFromNetwork(currentOffset, limit)

        // 2. remove items without a campaign or from the ignored campaign
        val withoutIgnoredSalesAcquireCouponUiModels = acquireCouponUiItems.filter {
            // Empty ids are already removed, so the default empty ignoreCampaignId drops nothing
            // more; for ids "A", null and "B" with ignore "B", only "A" stays.
            !(it.campaignId.isNullOrEmpty() || it.campaignId == ignoreCampaignId)
        }

        // 3. append the applied product images to the acquire coupons
        val acquireCouponItems = appendCouponAppliedProductImagesFromNetwork(
            withoutIgnoredSalesAcquireCouponUiModels
        )

        return AcquirableCoupons(acquireCouponResultsTotal, acquireCouponItems)
    }

    data class AcquirableCoupons(
        val totalCount: Int,
        val acquireCouponItems: List<ShpAcquireCouponItem>,
    )

    companion object {
        /**
         * Builds the use case from the shared client instance and a new repository.
         */
        fun create(): ShpGetAcquirableCouponsUseCase {
            return ShpGetAcquirableCouponsUseCase(
                ShpShoppingClient.getInstance(),
                ShpAcquireCouponRepositoryImpl()
            )
        }
    }
}
