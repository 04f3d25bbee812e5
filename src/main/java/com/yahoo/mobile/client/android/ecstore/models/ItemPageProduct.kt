package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

/**
 * A complete product with everything we need to show on an item page (detail, promos).
 */
data class ItemPageProduct(
    @SerializedName("product")
    @JvmField val productDetail: ECProductDetails? = null,

    @JvmField val promotions: ECPromotion.ECPromotions? = null,
    @JvmField var activities: StoreCoupons? = null,
    @JvmField var shipCodes: StorePromotionCodes? = null,
    @JvmField var pointActivities: ECPointActivities? = null,
    val storeCategories: ECStoreCategories? = null,
    @JvmField var reviews: MyReviews? = null,
    @JvmField var predictionPoint: Int = 0,
    var cardPromoData: CoBrandedCardPromotionsData? = null
)
