/*
 * Wraps the Prism and gateway Retrofit services in a single object whose suspend functions each
 * forward their arguments to one service call. Each function runs its call inside runCatching and
 * returns null on any thrown exception, so callers see a null result instead of an error. The two
 * services are created lazily, on the first call that needs each one. The functions share no other
 * state, so they can be called in any order.
 */
package com.yahoo.mobile.client.android.ecstore.network

import androidx.annotation.IntRange
import com.yahoo.mobile.client.android.ecstore.models.PopularItems
import com.yahoo.mobile.client.android.ecstore.models.UpdateImageSearchCropAreaRequestBody
import com.yahoo.mobile.client.android.ecstore.models.UpdateImageSearchCropAreaResult
import com.yahoo.mobile.client.android.ecstore.models.UploadImageSearchPhotoRequestBody
import com.yahoo.mobile.client.android.ecstore.models.UploadImageSearchPhotoResult
import com.yahoo.mobile.client.android.ecstore.models.YouMightLikeProducts
import com.yahoo.mobile.client.android.ecstore.network.retrofit.GwApi
import com.yahoo.mobile.client.android.ecstore.network.retrofit.PrismApi
import com.yahoo.mobile.client.android.libs.ecmix.models.RegionBlockCheckResponse
import okhttp3.ResponseBody

object StoreApiRepository {

  /**
   * Kotlin's default lazy is synchronized, so concurrent first calls still create only one
   * PrismApi; each property builds its own factory instance.
   */
  private val prismApi: PrismApi by lazy { StoRetrofitServiceFactory().createPrismService() }

  private val gwApi: GwApi by lazy { StoRetrofitServiceFactory().createGwService() }

  suspend fun getPopularItems(offset: Int?, limit: Int?): PopularItems? =
      runCatching { prismApi.getPopularItems(offset, limit) }.getOrNull()

  suspend fun getRecommendedItems(
      itemId: String,
      mode: String,
      offset: Int,
      limit: Int
  ): ResponseBody? =
      runCatching { prismApi.getRecommendedItemsByItem(itemId, mode, offset, limit) }.getOrNull()

  suspend fun getRegionBlockCheck(marketplace: String): RegionBlockCheckResponse? =
      runCatching { gwApi.getRegionBlockCheck(marketplace) }.getOrNull()

  /**
   * The IntRange annotations are lint hints only and are not checked at runtime; out-of-range or
   * null values are passed through unchanged.
   */
  suspend fun getStreamWithAds(
      itemId: String?,
      categoryId: String?,
      @IntRange(from = 0, to = 199) offset: Int?,
      @IntRange(from = 1, to = 200) limit: Int?,
      includeFields: String,
      minRandomRate: Int?,
      tag1: String?,
      tag2: String?,
      tag3: String?,
      adsLimit: Int?,
  ): YouMightLikeProducts? =
      runCatching {
            // Arguments are positional, so this order must match the parameter order of
            // PrismApi.getStreamWithAds.
            prismApi.getStreamWithAds(
                itemId,
                categoryId,
                offset,
                limit,
                includeFields,
                minRandomRate,
                tag1,
                tag2,
                tag3,
                adsLimit)
          }
          .getOrNull()

  suspend fun updateImageSearchCropArea(
      body: UpdateImageSearchCropAreaRequestBody
  ): UpdateImageSearchCropAreaResult? =
      runCatching { prismApi.updateImageSearchCropArea(body) }.getOrNull()

  suspend fun uploadImageSearchPhoto(
      body: UploadImageSearchPhotoRequestBody
  ): UploadImageSearchPhotoResult? = runCatching { prismApi.uploadImageSearchPhoto(body) }.getOrNull()
}
