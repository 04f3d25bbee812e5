/*
 * Gathers the data for one product page: the product detail plus coupon activities, point
 * activities, promotions, store categories, marketing content and a predicted point count. The
 * has* methods turn nullable nested data into plain booleans, so callers can pick which page
 * sections to show without null checks. Several of them delegate to the product detail. Getters
 * and setters expose the private fields, and NOT_FOUND stands for a missing result.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpMarketingContents

class ShpStoreItemPageProductResult : GsonDataModel() {
    private var activities: ShpStoreEcouponActivityList? = null
    private var marketingContent: ShpMarketingContents? = null
    private var pointActivities: ShpStorePointActivityList? = null
    private var predictionPoint: Int = 0
    private var product: ShpStoreProductDetail? = null
    private var promotions: ShpStorePromotionList? = null
    private var storeCategories: ShpStoreCategories? = null

    fun hadPromotionPrice(): Boolean {
        // True only when the product exists and its absolute promotion price is non-null and
        // non-empty; a missing product and an empty price both give false.
        return product?.absolutePromotionPrice.isNullOrEmpty().not()
    }

    fun hasAddon(): Boolean {
        return product?.hasAddon() ?: false
    }

    fun hasCouponActivity(): Boolean {
        // A null wrapper, a null list and an empty list all give false; a single coupon activity
        // is enough for true, and the other list checks below follow the same rule.
        return activities?.activity.isNullOrEmpty().not()
    }

    fun hasFreebies(): Boolean {
        return product?.hasFreebies() ?: false
    }

    fun hasLimitedTimeSale(): Boolean {
        // Counts as a sale only when marketing content exists and it yields a first limited-time
        // sale entry.
        return marketingContent?.getFirstLimitedTimeSale() != null
    }

    fun hasMarketingContents(): Boolean {
        // Checks only that grouping contents are non-null, so an empty grouping still returns
        // true.
        return marketingContent?.groupingContents != null
    }

    fun hasOngoingPromotion(): Boolean {
        return product?.ongoingPromotions.isNullOrEmpty().not()
    }

    fun hasOngoingPromotionCodes(): Boolean {
        return product?.ongoingPromotionCodes.isNullOrEmpty().not()
    }

    fun hasPointActivity(): Boolean {
        return pointActivities?.pointActivity.isNullOrEmpty().not()
    }

    fun hasPromotion(): Boolean {
        return promotions?.promotion.isNullOrEmpty().not()
    }

    fun hasStore(): Boolean {
        return product?.hasStore() ?: false
    }

    fun hasStoreCategories(): Boolean {
        return storeCategories?.storeCategory.isNullOrEmpty().not()
    }

    // Product status type 5 marks a deleted product
    fun isDeleted(): Boolean {
        return product?.getProductStatusType() == 5
    }

    fun getActivities(): ShpStoreEcouponActivityList? {
        return activities
    }

    fun getMarketingContent(): ShpMarketingContents? {
        return marketingContent
    }

    fun getPointActivities(): ShpStorePointActivityList? {
        return pointActivities
    }

    fun getPredictionPoint(): Int {
        return predictionPoint
    }

    fun getProduct(): ShpStoreProductDetail? {
        return product
    }

    fun getPromotions(): ShpStorePromotionList? {
        return promotions
    }

    fun getStoreCategories(): ShpStoreCategories? {
        return storeCategories
    }

    fun hasPredictionPoint(): Boolean {
        // Zero, which is the default when the field is absent, and negative values both mean no
        // prediction point; 10 gives true.
        return predictionPoint > 0
    }

    fun setActivities(activities: ShpStoreEcouponActivityList?) {
        this.activities = activities
    }

    fun setMarketingContent(marketingContent: ShpMarketingContents?) {
        this.marketingContent = marketingContent
    }

    fun setPointActivities(pointActivities: ShpStorePointActivityList?) {
        this.pointActivities = pointActivities
    }

    fun setPredictionPoint(predictionPoint: Int) {
        this.predictionPoint = predictionPoint
    }

    fun setProduct(product: ShpStoreProductDetail?) {
        this.product = product
    }

    fun setPromotions(promotions: ShpStorePromotionList?) {
        this.promotions = promotions
    }

    fun setStoreCategories(storeCategories: ShpStoreCategories?) {
        this.storeCategories = storeCategories
    }

    companion object {
        /**
         * A single shared instance with every field null or zero, so each has* check and isDeleted
         * return false on it.
         */
        val NOT_FOUND = ShpStoreItemPageProductResult()
    }
}
