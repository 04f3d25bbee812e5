/*
 * Models one store feed entry (store id, timestamp string, content-type string and a Content
 * payload), filled by Gson, which reads the @SerializedName key on Content. The is*Feed checks
 * pair a contentType match with the presence of the matching Content field, and isSupported
 * combines them. The as*Feed methods wrap this same instance in anonymous listener adapters that
 * read fields when called, so later changes to the mutable store show through. store is not a
 * constructor property and must be assigned separately before the store-based getters return
 * anything.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecstore.listener.StoCouponFeed
import com.yahoo.mobile.client.android.ecstore.listener.StoCrossPromotionFeed
import com.yahoo.mobile.client.android.ecstore.listener.StoNewProductsFeed
import com.yahoo.mobile.client.android.ecstore.listener.StoPointEventFeed
import com.yahoo.mobile.client.android.ecstore.listener.StoPromotionFeed
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import kotlin.jvm.JvmField

/**
 * Being a data class, equals, hashCode, copy and toString cover only these four constructor
 * properties, so the body property store is left out of all of them.
 */
data class DiggerFeed(
    @JvmField val storeId: String? = null,
    @JvmField val time: String? = null,
    @JvmField val contentType: String? = null,
    @JvmField val content: Content? = null
) {
    /**
     * The constants are compared against contentType by the is*Feed checks, and the joined lists
     * below are built from them.
     */
    companion object {
        const val CONTENT_TYPE_CROSS_PROMOTION = "CROSS_PROMOTION"
        const val CONTENT_TYPE_PROMOTION = "PROMOTION"
        const val CONTENT_TYPE_COUPON = "ECOUPON"
        const val CONTENT_TYPE_NEW_PRODUCTS = "NEW_PRODUCTS"
        const val CONTENT_TYPE_POINTS_EVENT = "POINTS_EVENT"
        const val CONTENT_TYPE_TRENDING_PRODUCTS = "TRENDING_PRODUCTS"

        /**
         * Rebuilt on every access, giving "CROSS_PROMOTION,PROMOTION,ECOUPON,POINTS_EVENT"; unlike
         * the store list, it leaves out NEW_PRODUCTS.
         */
        val CONTENT_TYPE_APP_FEEDS_ALL: String
            get() = listOf(
                CONTENT_TYPE_CROSS_PROMOTION,
                CONTENT_TYPE_PROMOTION,
                CONTENT_TYPE_COUPON,
                CONTENT_TYPE_POINTS_EVENT
            ).joinToString(",")

        /**
         * Rebuilt on every access, giving
         * "CROSS_PROMOTION,PROMOTION,ECOUPON,POINTS_EVENT,NEW_PRODUCTS".
         */
        val CONTENT_TYPE_STORE_FEEDS_ALL: String
            get() = listOf(
                CONTENT_TYPE_CROSS_PROMOTION,
                CONTENT_TYPE_PROMOTION,
                CONTENT_TYPE_COUPON,
                CONTENT_TYPE_POINTS_EVENT,
                CONTENT_TYPE_NEW_PRODUCTS
            ).joinToString(",")

        /**
         * Gives "CROSS_PROMOTION,PROMOTION".
         */
        val CONTENT_TYPE_PROMOTIONS: String
            get() = listOf(CONTENT_TYPE_CROSS_PROMOTION, CONTENT_TYPE_PROMOTION).joinToString(",")
    }

    /**
     * Each is*Feed check reads one field of this payload, and the coupon is read from the JSON key
     * "ecouponActivity", not "coupon".
     */
    data class Content(
        @JvmField val products: List<ECProduct>? = null,
        @JvmField val promotion: ECPromotion? = null,
        @JvmField val crossPromotion: CrossPromotion? = null,
        @JvmField @SerializedName("ecouponActivity") val coupon: Coupon? = null,
        @JvmField val pointActivity: ECPointActivityV2? = null,
    )

    /**
     * Null until assigned after construction; because it is outside the constructor, copy() does
     * not carry it over.
     */
    @JvmField var store: ECStore? = null

    val activityStartTime: String?
        get() {
            // Parses the coupon's start time and returns its epoch milliseconds as a decimal
            // string; the let block returns from the getter, so the elvis branch runs only when
            // content, coupon or start time is null.
            content?.coupon?.activityStartTime?.let { activityStartTimeStr ->
                return ECSuperInstant.parseDateTimeString(activityStartTimeStr).toEpochMilli().toString()
            } ?: return null
        }

    val couponId: String?
        get() {
            // Null whenever activityStartTime is null, which covers entries with no coupon start
            // time.
            activityStartTime?.let {
                // Joins storeId and the start-time millis with an underscore, e.g. storeId "s1"
                // and 1700000000000 give "s1_1700000000000"; a null storeId is written as "null"
                // by the string template.
                return "$storeId${"_"}$it"
            } ?: return null
        }

    val couponTitle: String?
        get() = content?.coupon?.title
    /**
     * Counts 0 when content or its product list is null.
     */
    val productCount: Int
        get() = content?.products?.size ?: 0
    /**
     * Counts 0 when store is unset or its top product URL list is null.
     */
    val storeTopProductCount: Int
        get() = getStoreTopProductUrls()?.size ?: 0

    fun getStoreTopProductUrls(): List<String>? {
        return store?.topProductUrls
    }

    fun isCouponFeed(): Boolean {
        // The constant sits on the left of ==, so a null contentType gives false.
        return CONTENT_TYPE_COUPON == contentType && content?.coupon != null
    }

    fun isNewProductsFeed(): Boolean {
        return CONTENT_TYPE_NEW_PRODUCTS == contentType && content?.products != null
    }

    fun isPointEventFeed(): Boolean {
        // Here equals on the constant behaves like == above, returning false for a null
        // contentType.
        return CONTENT_TYPE_POINTS_EVENT.equals(contentType) && content?.pointActivity != null
    }

    fun isPromotionFeed(): Boolean {
        // Unlike the other checks, this one needs two fields, promotion and products;
        // content.products needs no safe call because the earlier non-null test smart-casts
        // content.
        return CONTENT_TYPE_PROMOTION == contentType && content?.promotion != null && content.products != null
    }

    fun isCrossPromotion(): Boolean {
        return CONTENT_TYPE_CROSS_PROMOTION == contentType && content?.crossPromotion != null
    }

    fun isSupported(): Boolean {
        // contentType can equal at most one constant, so at most one check can pass and their
        // order does not change the result; TRENDING_PRODUCTS has no check here, so such entries
        // report false.
        return isNewProductsFeed() || isPromotionFeed() || isCouponFeed() || isPointEventFeed() || isCrossPromotion()
    }

    fun asPointEventFeed(): StoPointEventFeed {
        // The adapter is backed by this instance, so each getter reads store and content as they
        // are at call time.
        return object : StoPointEventFeed {
            override fun getRelativeUpdateTime(): String? {
                // Parses time and hands its epoch seconds, with the app context, to
                // ECSuperTimeUtils for relative text; a null time gives null.
                return time?.let {
                    ECSuperTimeUtils.getRelativeTimeString(ECSuperEnvironment.context, ECSuperInstant.parseDateTimeString(it).toEpochSecond())
                }
            }

            override fun getStoreName(): String? {
                return store?.storeName
            }

            override fun getStoreIconUrl(): String? {
                return store?.iconUrl
            }

            override fun getStoreAvgRating(): String? {
                return store?.ratingAvg
            }

            override fun getEventDuration(): String {
                return ECSuperTimeUtils.getDurationFromIsoDateTime(content?.pointActivity?.activityStartTime, content?.pointActivity?.activityEndTime)
            }

            override fun isRaiseMoneyEvent(): Boolean {
                // Exact, case-sensitive match on subType; a missing activity or subType gives
                // false.
                return "RaiseMoney" == content?.pointActivity?.subType
            }

            override fun getEventTitle(): String? {
                return content?.pointActivity?.title
            }

            override fun getEventRule(): Int {
                // Falls back to 0 when content, pointActivity or rule is null.
                return content?.pointActivity?.rule ?: 0
            }
        }
    }

    fun asPromotionFeed(): StoPromotionFeed {
        return object : StoPromotionFeed {
            override fun getRelativeUpdateTime(): String? {
                return time?.let {
                    ECSuperTimeUtils.getRelativeTimeString(ECSuperEnvironment.context, ECSuperInstant.parseDateTimeString(it).toEpochSecond())
                }
            }

            override fun getStoreName(): String? {
                return store?.storeName
            }

            override fun getStoreIconUrl(): String? {
                return store?.iconUrl
            }

            override fun getStoreAvgRating(): String? {
                return store?.ratingAvg
            }

            override fun getPromotionDuration(): String {
                return ECSuperTimeUtils.getDurationFromIsoDateTime(content?.promotion?.startTime, content?.promotion?.endTime)
            }

            override fun getPromotionTitle(): String? {
                return content?.promotion?.formatTitle
            }

            override fun getTotalProductCount(): Int {
                return 0
            }

            override fun getProducts(): List<ECProduct>? {
                return content?.products
            }

            override fun isPriceActivity(): Boolean {
                // Comparing with true maps a missing promotion to false instead of null.
                return content?.promotion?.isPriceActivity == true
            }

            override fun isAmountActivity(): Boolean {
                return content?.promotion?.isAmountActivity == true
            }
        }
    }

    fun asCouponFeed(): StoCouponFeed {
        return object : StoCouponFeed {
            override fun getRelativeUpdateTime(): String? {
                return time?.let {
                    ECSuperTimeUtils.getRelativeTimeString(ECSuperEnvironment.context, ECSuperInstant.parseDateTimeString(it).toEpochSecond())
                }
            }

            override fun getStoreName(): String? {
                return store?.storeName
            }

            override fun getStoreIconUrl(): String? {
                return store?.iconUrl
            }

            override fun getStoreAvgRating(): String? {
                return store?.ratingAvg
            }

            override fun getCouponDuration(): String {
                return ECSuperTimeUtils.getDurationFromIsoDateTime(content?.coupon?.activityStartTime, content?.coupon?.activityEndTime)
            }

            override fun getCouponMoney(): String? {
                return content?.coupon?.money
            }

            override fun getCouponTitle(): String? {
                return content?.coupon?.title
            }

            /**
             * Returns the coupon's activityId, not the storeId-plus-start-time value of the
             * couponId property above.
             */
            override fun getCouponId(): String? {
                return content?.coupon?.activityId
            }

            override fun isPriceConstrainType(): Boolean {
                // A missing coupon gives false here and in isAllIssued.
                return content?.coupon?.isPriceConstrain == true
            }

            override fun isAllIssued(): Boolean {
                return content?.coupon?.isAllIssued == true
            }
        }
    }

    fun asNewProductsFeed(): StoNewProductsFeed {
        return object : StoNewProductsFeed {
            override fun getRelativeUpdateTime(): String? {
                return time?.let {
                    ECSuperTimeUtils.getRelativeTimeString(ECSuperEnvironment.context, ECSuperInstant.parseDateTimeString(it).toEpochSecond())
                }
            }

            override fun getStoreName(): String? {
                return store?.storeName
            }

            override fun getStoreIconUrl(): String? {
                return store?.iconUrl
            }

            override fun getStoreAvgRating(): String? {
                return store?.ratingAvg
            }

            override fun getTotalProductCount(): Int {
                return 0
            }

            override fun getProducts(): List<ECProduct>? {
                return content?.products
            }
        }
    }

    fun asCrossPromotionFeed(): StoCrossPromotionFeed {
        // Unlike the other adapters, this one exposes no store or update-time getters and reads
        // only crossPromotion.
        return object : StoCrossPromotionFeed {
            override fun getPromotionDuration(): String {
                return ECSuperTimeUtils.getDurationFromIsoDateTime(content?.crossPromotion?.startTime, content?.crossPromotion?.endTime)
            }

            override fun getParticipatedCount(): Int {
                // Falls back to 0 when the cross promotion or its count is missing.
                return content?.crossPromotion?.participatedCount ?: 0
            }

            override fun getSampleStoresIconUrl(): List<String>? {
                return content?.crossPromotion?.sampleStoreIconUrls
            }

            override fun getPromotionActPic(): String? {
                return content?.crossPromotion?.promotionActPic
            }

            override fun getPromotionTitle(): String? {
                return content?.crossPromotion?.title
            }
        }
    }
}
