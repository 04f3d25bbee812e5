package com.yahoo.mobile.client.android.ecstore.network

import android.graphics.Bitmap
import android.util.Base64
import com.yahoo.mobile.client.android.ecstore.models.DsCampaign
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ECProducts
import com.yahoo.mobile.client.android.ecstore.models.ECReckonResult
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyChallenges
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyLevels
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile
import com.yahoo.mobile.client.android.ecstore.models.GraphQLDataModel
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.models.PolicyAnnouncement
import com.yahoo.mobile.client.android.ecstore.models.ProductComments
import com.yahoo.mobile.client.android.ecstore.models.PromotionDetail
import com.yahoo.mobile.client.android.ecstore.models.StoStoreSellerPage
import com.yahoo.mobile.client.android.ecstore.models.StoreIntro
import com.yahoo.mobile.client.android.ecstore.models.StoresData
import com.yahoo.mobile.client.android.ecstore.models.TempCoupon
import com.yahoo.mobile.client.android.ecstore.models.Topics
import com.yahoo.mobile.client.android.ecstore.models.UploadImageSearchPhotoRequestBody
import com.yahoo.mobile.client.android.ecstore.models.UploadImageSearchPhotoResult
import com.yahoo.mobile.client.android.ecstore.ui.ECAttachReviewPhotoLayout
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

// Store-facing fetch wrappers around the GraphQL and store API repositories.
object ECStoreClient {

    /**
     * This is read from preferences once, when the object is first used. Later changes only take
     * effect through setRecentBrowsedEnable, which does not write back to preferences.
     */
    private var cachedIsRecentBrowsedEnabled: Boolean = PreferenceUtils.isRecentBrowsedEnabled()

    fun setRecentBrowsedEnable(isEnable: Boolean) {
        cachedIsRecentBrowsedEnabled = isEnable
    }

    suspend fun uploadImageSearchPhoto(bitmap: Bitmap?): UploadImageSearchPhotoResult? {
        // A missing bitmap short-circuits to null without touching the network, the same result a
        // failed upload would give.
        if (bitmap == null) {
            return null
        }

        val byteArrayOutputStream = ByteArrayOutputStream()
        try {
            // JPEG at quality 80 trades image detail for a smaller upload. The whole compressed
            // image is held in memory before encoding.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream)
            val base64Str = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
            // Base64.DEFAULT breaks output into lines, so the encoded payload is stripped to a
            // single unbroken string before it is sent. The pattern here is a regex for a newline
            // character.
            val requestBody = UploadImageSearchPhotoRequestBody(base64Str.replace("\\n".toRegex(), ""))
            return StoreApiRepository.uploadImageSearchPhoto(requestBody)
        } finally {
            // Closing a ByteArrayOutputStream releases nothing, but the close is still guarded so
            // an IOException in the finally block cannot replace the upload result.
            try {
                byteArrayOutputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    suspend fun getCityDistrictCollection(forceUpdate: Boolean): ECCityDistrictCollection? {
        // A forced update always goes to the network and leaves the stored cache as it was.
        if (forceUpdate) {
            return GraphQLRepository.getStoreCityDistrictCollection("tw")
        } else {
            val cached = PreferenceUtils.getCityDistrictCollectionCache()
            if (cached != null) {
                return cached
            }

            // Only a non-null response is cached. A failed fetch leaves an empty cache, so the
            // next non-forced call retries the network.
            return GraphQLRepository.getStoreCityDistrictCollection("tw")
                ?.also { result ->
                    PreferenceUtils.setCityDistrictCollectionCache(result.toJson())
                }
        }
    }

    suspend fun getTrophyProfile(storeId: String): ECTrophyProfile? {
        // Only the first profile in the response is used. An empty or null list gives null.
        return GraphQLRepository.getStoreTrophyProfile(storeId)?.firstOrNull()
    }

    suspend fun insertProductReview(
        sku: String?,
        content: String?,
        rating: Int,
        title: String?,
        isAnonymous: Boolean,
        attachedPhotos: List<MyReview.ECReviewImage>?,
        attachedVideo: ECAttachReviewPhotoLayout.AttachPhoto?
    ): MyReview? {
        // The review body is built and sent on the IO dispatcher so that any blocking work inside
        // it stays off the caller's thread.
        return withContext(Dispatchers.IO) {
            insertProductReviewBody(
                sku,
                content,
                rating,
                title,
                isAnonymous,
                attachedPhotos,
                attachedVideo
            )
        }
    }

    private suspend fun searchProducts(
        params: Map<String, String>
    ): ECProducts? {
        return GraphQLRepository.searchProducts(params)
    }

    private suspend fun searchProductsStream(
        params: Map<String, String>
    ): ECProducts? {
        return GraphQLRepository.searchProductsStream(params)
    }

    private suspend fun searchProductsTopic(
        params: Map<String, String>
    ): ECProducts? {
        return GraphQLRepository.getStoreTopicProducts(params)
    }

    suspend fun getDsCampaign(): DsCampaign? {
        return GraphQLRepository.getDsCampaign()
    }

    suspend fun getDsChatBackfillStores(): StoresData? {
        return GraphQLRepository.getDsChatBackfillStores()
    }

    suspend fun getItemPageProduct(itemId: String): ItemPageProduct? {
        return GraphQLRepository.getItemPageProduct(itemId, "mall")
    }

    suspend fun getMyCompletedChallenges(): ECTrophyChallenges? {
        // Completed and ongoing challenges are requested newest first ("desc"), while locked ones
        // use ascending order.
        return getMyChallenges("completed", "desc")
    }

    suspend fun getMyLockedChallenges(): ECTrophyChallenges? {
        return getMyChallenges("locked", "asc")
    }

    suspend fun getMyOngoingChallenges(): ECTrophyChallenges? {
        return getMyChallenges("ongoing", "desc")
    }

    suspend fun getPolicyAnnouncement(): PolicyAnnouncement? {
        return GraphQLRepository.getPolicyAnnouncement()
    }

    suspend fun getProductComments(sku: String?): ProductComments? {
        // A null sku returns null without a request, because the repository call takes a non-null
        // sku.
        if (null == sku) {
            return null
        }

        return GraphQLRepository.getProductComments(sku)
    }

    suspend fun getProductDetails(itemId: String): ECProductDetails? {
        // This call and the one with store info pass the same item source, "mall", but differ in
        // the last flag, 1 versus 0.
        return GraphQLRepository.getProductDetails(itemId, "mall", 1, 1)
    }

    suspend fun getProductDetailsWithStoreInfo(itemId: String): ECProductDetails? {
        return GraphQLRepository.getProductDetailsWithStoreInfo(itemId, "mall", 1, 0)
    }

    suspend fun getPromotionDetail(promotionId: String, clientId: String): PromotionDetail? {
        return GraphQLRepository.getPromotionDetail(promotionId, clientId)
    }

    suspend fun getReckonResult(
        calcId: String,
        sku: String,
        groupId: String,
        clientId: String,
        reckonMsgId: String
    ): ECReckonResult? {
        return GraphQLRepository.getReckonByPromotion(calcId, sku, groupId, clientId, reckonMsgId)
    }

    suspend fun getStore(storeId: String): ECStore? {
        // An empty store id returns null instead of issuing a query.
        return storeId.takeIf { it.isNotEmpty() }?.let { GraphQLRepository.getStore(it) }
    }

    suspend fun getStoreIntro(): StoreIntro? {
        return GraphQLRepository.getStoreIntro()
    }

    suspend fun getStoreSellerPage(storeId: String, sellerId: Long): GraphQLDataModel<StoStoreSellerPage>? {
        return GraphQLRepository.getStoreSellerPage(storeId, sellerId)
    }

    suspend fun getTaskChallenges(): ECTrophyChallenges? {
        return GraphQLRepository.getTrophyChallenges("task")
    }

    suspend fun getTopicList(topicId: String?): Topics? {
        // No second argument is passed to the topic list query, so only the topic id narrows the
        // result.
        return GraphQLRepository.getStoreTopicList(topicId, null)
    }

    suspend fun getTrophyLevels(): ECTrophyLevels? {
        return GraphQLRepository.getStoreTrophyLevels()
    }

    /**
     * A supervisor scope keeps a failed child coroutine started inside the body from cancelling
     * its sibling coupon requests.
     */
    suspend fun receiveTempCoupons(): List<Pair<TempCoupon, Boolean>>? = supervisorScope {
        return@supervisorScope receiveTempCouponsBody()
    }
}
