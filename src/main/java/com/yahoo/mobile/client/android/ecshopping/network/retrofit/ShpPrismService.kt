/*
 * Declares Retrofit suspend calls to a recommendation API: you-may-like and popular items,
 * item-to-item recommendations, a configurable mega stream, and reading, removing or clearing
 * browsing history. Every URL except getMegaStream's fixes property=shopping in its string, and
 * three also fix shpIncludeComboPack=1, while getMegaStream takes both as arguments. The companion
 * holds allowed values for these parameters, with source-only annotations that let lint check
 * them. getRecommendedItems hands back the raw body for the caller to parse, and the two history
 * deletions return the full Response so the caller can check the status.
 */
package com.yahoo.mobile.client.android.ecshopping.network.retrofit

import androidx.annotation.IntDef
import androidx.annotation.IntRange
import androidx.annotation.StringDef
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStream
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpRecentBrowsedList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPopularItems
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpYouMightLikeProducts
import kotlin.annotation.AnnotationRetention
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface ShpPrismService {

    /**
     * Nothing in the interface reads these constants at runtime; callers must pass them into the
     * matching query arguments themselves.
     */
    companion object {
        /**
         * Same value the fixed URLs hard-code; passing it as getMegaStream's property gives the
         * same scope as the other calls.
         */
        const val PROPERTY_SHOPPING = "shopping"
        /**
         * Values for getRecommendedItems' model query, the two that RecommendModel admits.
         */
        const val MODEL_VIEW_VIEW = "vv"
        const val MODEL_IMAGE = "img"
        /**
         * 1 matches the shpIncludeComboPack=1 fixed into the you-may-like, browsing history and
         * popular items URLs; 0 is the only other value IncludeComboPack admits.
         */
        const val INCLUDE_COMBOPACK_DROP = 0
        const val INCLUDE_COMBOPACK_AVAILABLE = 1
        const val STREAM_TYPE_COLLECTION = "collection"
        const val STREAM_TYPE_ECITEM = "ecItem"
        const val STREAM_TYPE_DEFAULT = "default"
        const val STREAM_GA = "ga"
        const val MODULE_DISCOVERY = "discovery"
        const val MODULE_COLLECTION = "collection"
        const val MODULE_MYACCOUNT = "myaccount"
        const val CONFIG_FASHION = "fashion"
        /**
         * 0 and 1 are the only values the Fallback annotation admits for getRecommendedItems'
         * fallback query.
         */
        const val FALLBACK_FALSE = 0
        const val FALLBACK_TRUE = 1

        /**
         * Source retention keeps these annotations for lint only; they are gone after compiling,
         * so Retrofit sends any Int it is given, e.g. shpIncludeComboPack = 5 goes out as
         * shpIncludeComboPack=5.
         */
        @IntDef(INCLUDE_COMBOPACK_DROP, INCLUDE_COMBOPACK_AVAILABLE)
        @Retention(AnnotationRetention.SOURCE)
        annotation class IncludeComboPack

        /**
         * Applied to getRecommendedItems' model, so lint accepts only vv or img there.
         */
        @StringDef(MODEL_VIEW_VIEW, MODEL_IMAGE)
        @Retention(AnnotationRetention.SOURCE)
        annotation class RecommendModel

        @IntDef(FALLBACK_FALSE, FALLBACK_TRUE)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Fallback
    }

    /**
     * Get YMAL items
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @GET("/api/prism/v2/streamWithAds?property=shopping&shpIncludeComboPack=1")
    suspend fun getYouMayLike(
        @Header("Cookie") cookie: String?,
        @Query("stream") bucket: String?,
        @Query("offset") @IntRange(from = 0, to = 199) offset: Int,
        @Query("limit") @IntRange(from = 1, to = 200) limit: Int,
        @Query("module") module: String?,
        @Query("catLevel") categoryLevel: Int?,
        @Query("catIds") categoryIds: String?
    ): ShpYouMightLikeProducts?

    /**
     * Get recent browsed history
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @GET("/api/prism/v2/browsingHistory?property=shopping&shpIncludeComboPack=1")
    suspend fun getBrowseHistory(
        @Header("Cookie") cookie: String?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): ShpRecentBrowsedList

    /**
     * Every argument except property is nullable, and Retrofit omits a null query or header, so
     * callers set only what they need. Example: property PROPERTY_SHOPPING, stream "x", offset 0,
     * limit 20, shpIncludeComboPack INCLUDE_COMBOPACK_AVAILABLE and the rest null builds
     * megaStream?property=shopping&stream=x&offset=0&limit=20&shpIncludeComboPack=1. The offset
     * 0..200 and limit 1..200 bounds are lint hints and are not checked before sending.
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @GET("/api/prism/v3/megaStream")
    suspend fun getMegaStream(
        @Header("Cookie") cookie: String?,
        @Query("property") property: String,
        @Query("stream") stream: String?,
        @Query("streamType") streamType: String?,
        @Query("offset") @IntRange(from = 0, to = 200) offset: Int?,
        @Query("limit") @IntRange(from = 1, to = 200) limit: Int?,
        @Query("shpIncludeComboPack") @IncludeComboPack shpIncludeComboPack: Int?,
        @Query("spaceId") spaceId: String?,
        @Query("module") module: String?,
        @Query("shoppingCatLevel") shoppingCatLevel: Int?,
        @Query("shoppingCatIds") shoppingCatIds: String?,
        @Query("mallCatLevel") mallCatLevel: Int?,
        @Query("mallCatIds") mallCatIds: String?,
        @Query("configId") configId: String?
    ): ShpMegaStream?

    /**
     *  Get a list of popular products (including L1 categories)
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @GET("/api/prism/v2/popularItems?property=shopping&shpIncludeComboPack=1")
    suspend fun getPopularItems(
        @Query("limit") limit: Int,
        @Query("l1Limit") l1Limit: Int
    ): ShpPopularItems?

    /**
     * Get similar products
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @GET("/api/prism/v2/recommendedItemsByItem/{pid}?property=shopping")
    suspend fun getRecommendedItems(
        @Path("pid") productId: String?,
        @Query("model") @RecommendModel model: String?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("fallback") @Fallback fallback: Int,
        @Query("shpIncludeComboPack") shpIncludeComboPack: Int
    ): ResponseBody?

    /**
     * Remove a single browsed product
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @DELETE("/api/prism/v2/browsingHistory/{pid}?property=shopping")
    suspend fun removeBrowseHistory(
        @Header("Cookie") cookie: String?,
        @Path("pid") pid: String?
    ): Response<ResponseBody>

    /**
     * Clear whole browse history
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @DELETE("/api/prism/v2/browsingHistory?property=shopping")
    suspend fun clearBrowseHistory(@Header("Cookie") cookie: String?): Response<ResponseBody>
}
