/*
 * Holds one review or Q&A entry, including its product, order, store, images and rating scores, as
 * a Parcelable data class with nested types for images, image spot points, product specs and
 * rating scores. Through PostProcessable, postProcess copies the nested store's id into storeId
 * and resets modifyTimes. The fields marked @Expose with serialize and deserialize both false are
 * local fields that this code sets itself. Image access goes through StoAbuseHelper using ecid,
 * and the star getters turn ratingScore values into whole stars.
 */
package com.yahoo.mobile.client.android.ecstore.models

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.yahoo.mobile.client.android.ecstore.ui.abuse.StoAbuseHelper
import com.yahoo.mobile.client.android.libs.ecmix.gson.PostProcessable
import kotlinx.parcelize.Parcelize

/**
 * This model is used to render single review data.
 */

@Parcelize
data class MyReview(
        var content: String? = null,
        val deactivated: Boolean? = null,
        val id: String? = null,
        var replyCount: Int? = null, //product qa reply count
        var transactionId: String? = null,
        val cartId: String? = null,
        val orderId: String? = null,
        val replyStatus: String? = null, //qa only
        val sellerReplyTime: String? = null, //qa only
        val productTitle: String? = null,
        val orderStatus: Int? = null,
        val anonymous: Boolean? = null,
        val productId: String? = null,
        val title: String? = null,
        val maskedUserId: String? = null,
        val ecid: String? = null,
        val nickname: String? = null,
        val profileImageUrl: String? = null,
        val likes: Int? = null,
        val abuse: Int? = null,
        val rating: Float? = null,
        val images: List<ECReviewImage>? = null,
        val createTime: Long? = null,
        val updateTime: Long? = null,
        val updateTimeByUser: Long? = null,
        val readOnly: Boolean? = null,
        val productSpecs: List<ProductSpec>? = null,
        val orderImageUrl: String? = null,
        val store: ECStore? = null, // reviews only, not included in qa
        val comments: List<ProductComment>? = null, // qa only
        var ratingScore: StoreRatingScore? = null,
        @Expose(serialize = false, deserialize = false)
        var storeId: String? = null, //review list data reformat
        @Expose(serialize = false, deserialize = false)
        var modifyTimes: Int? = null, //star count edit times
        //create or update rating
        @Expose(serialize = false, deserialize = false)
        var comment: String? = null, //created comment
        @Expose(serialize = false, deserialize = false)
        var deliverScore: Int? = null,
        @Expose(serialize = false, deserialize = false)
        var serviceScore: Int? = null
    ) : Parcelable, PostProcessable {

    // Never returns null. If the author's ecid is blocked, the result is empty even when images
    // exist; otherwise a null images list becomes an empty list.
    fun getReviewImages(): List<ECReviewImage> {
        // Block images from blocked user
        return if (isBlockedUser()) emptyList() else images ?: emptyList()
    }

    // A null ecid skips the lookup and counts as not blocked.
    fun isBlockedUser(): Boolean {
        return ecid?.let {
            StoAbuseHelper.isBlockedUser(it)
        } ?: false
    }

    // storeId is only overwritten when store is non-null, so a missing store leaves any earlier
    // storeId in place. modifyTimes is set to 0 on every call.
    override fun postProcess() {
        store?.also {
            storeId = it.storeId
        }
        modifyTimes = 0
    }

    // Uses integer division by two, so deliver 9 gives 4 and 10 gives 5. A null ratingScore or a
    // null deliver gives 0.
    fun getDeliverStars(): Int {
        return if (ratingScore != null) (ratingScore?.deliver ?: 0) / 2 else 0
    }

    // Takes the first element, so it depends on the order of comments. Returns null when comments
    // is null or empty.
    fun getLatestComment(): ProductComment? {
        return comments?.firstOrNull()
    }

    // Follows the same halving as getDeliverStars, so service 7 gives 3 stars.
    fun getServiceStars(): Int {
        return if (ratingScore != null) (ratingScore?.service ?: 0) / 2 else 0
    }

    // Stores one review image as file, full-size and small-size strings, plus optional spot points
    // that can be replaced after construction.
    @Parcelize
    data class ECReviewImage(
            val file: String? = null,
            var map: List<ReviewSpotPoint>? = null,
            val fullSize: String? = null,
            val smallSize: String? = null
        ) : Parcelable

    // Wraps a nullable list of review images so the list can be passed as a single Parcelable.
    @Parcelize
    data class ECReviewImages(val images: List<ECReviewImage>? = null) : Parcelable

    // Describes one product spec line of the reviewed order, with a nullable quantity.
    @Parcelize
    data class ProductSpec(
            val productSpecId: String? = null,
            val productSpecName: String? = null,
            val quantity: Int? = null
        ) : Parcelable

    // Holds coordinates as strings, so callers must parse x and y before using them as numbers.
    @Parcelize
    data class ReviewSpotPoint(
            val x: String? = null,
            val y: String? = null,
            val hint: String? = null
        ) : Parcelable

    // Holds raw integer scores; deliver and service are halved into stars by the getters above.
    @Parcelize
    data class StoreRatingScore(
            val quality: Int? = null,
            val service: Int? = null,
            val deliver: Int? = null,
            val overall: Int? = null
        ) : Parcelable
}
