/*
 * Gathers a product's details with its store categories, promotions, coupon and point activities,
 * marketing content and prediction points, all filled by Gson. The has* checks let screens test
 * each section without null checks of their own. Each check returns false when the section or its
 * inner list is null or empty. Several checks pass through to the product itself. NOT_FOUND is a
 * shared, freshly built instance, so while it stays unchanged every check on it returns false.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.MarketingContents
import kotlin.jvm.JvmField

/**
 * Store product item model
 */
class ESProductItem : GsonDataModel() {

    @JvmField
    var product: ESProductDetails? = null
    @JvmField
    var storeCategories: ESStoreCategories? = null
    @JvmField
    var promotions: ESPromotion.ESPromotions? = null
    @JvmField
    var activities: StoreECouponActivity.StoreEcouponActivities? = null
    @JvmField
    var pointActivities: ESPointActivities? = null
    @JvmField
    var marketingContent: MarketingContents? = null
    /**
     * Counts as present only above zero; zero and negative values mean none.
     */
    @JvmField
    var predictionPoint: Int = 0

    fun hasStore(): Boolean {
        return product?.hasStore() ?: false
    }

    fun hasOngoingPromotion(): Boolean {
        return product?.ongoingPromotions?.isNotEmpty() ?: false
    }

    fun hasStoreCategories(): Boolean {
        return storeCategories?.storeCategory?.isNotEmpty() ?: false
    }

    fun hasPromotion(): Boolean {
        return promotions?.promotion?.isNotEmpty() ?: false
    }

    fun hasCouponActivity(): Boolean {
        return activities?.activity?.isNotEmpty() ?: false
    }

    fun hasPointActivity(): Boolean {
        return pointActivities?.pointActivity?.isNotEmpty() ?: false
    }

    /**
     * Only tests groupingContents for null, so a grouping with nothing in it still counts as
     * present.
     */
    fun hasMarketingContents(): Boolean {
        return marketingContent?.groupingContents != null
    }

    fun hasFreebies(): Boolean {
        return product?.hasFreebies() ?: false
    }

    fun hasAddon(): Boolean {
        return product?.hasAddon() ?: false
    }

    fun hasPredictionPoint(): Boolean {
        return predictionPoint > 0
    }

    fun hasLimitedTimeSale(): Boolean {
        return marketingContent?.getFirstLimitedTimeSale() != null
    }

    /**
     * With no product, null compared to the delete code is false, so a missing product is not
     * reported as deleted.
     */
    fun isDeleted(): Boolean {
        return product?.productStatusType == ESProduct.PRODUCT_STATUS_DELETE
    }

    /**
     * True only when the product exists and getAbsolutePromotionPrice returns a non-empty value.
     */
    fun hadPromotionPrice(): Boolean {
        return product?.getAbsolutePromotionPrice()?.isNotEmpty() ?: false
    }

    companion object {

        /**
         * Empty placeholder item shared by all callers; changing its fields would affect everyone
         * who uses it.
         */
        @JvmField
        val NOT_FOUND: ESProductItem = ESProductItem()
    }
}
