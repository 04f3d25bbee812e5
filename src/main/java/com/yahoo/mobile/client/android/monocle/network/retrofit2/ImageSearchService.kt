/*
 * Declares Retrofit endpoints for image search, resolved relative to the base URL of the Retrofit
 * instance that creates them. Two methods post to the same image path. One puts roi in the query
 * and sends the image as an OkHttp RequestBody. The other sends only a prebuilt body, so the
 * caller chooses its content and media type.
 */
package com.yahoo.mobile.client.android.monocle.network.retrofit2

import com.yahoo.mobile.client.android.monocle.imagesearch.model.ImageUploadResult
import com.yahoo.mobile.client.android.monocle.imagesearch.model.ModelInfo
import com.yahoo.mobile.client.android.monocle.model.prism.PrismResultV2
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ImageSearchService {
    @POST("image")
    fun uploadImage(
        @Query("roi") roi: String,
        @Body image: RequestBody
    ): Call<ImageUploadResult>

    @POST("image")
    fun updateImageRoi(
        @Body requestBody: RequestBody
    ): Call<ImageUploadResult>

    /**
     * Every argument is non-null, so each of the six query values is always sent.
     */
    @GET("similarItems")
    fun getSearchResult(
        @Query("request_id") requestId: String,
        @Query("model_version") modelVersion: Int,
        @Query("detected_category") detectedCategory: Int,
        @Query("property") property: String,
        @Query("limit") limit: Int,
        @Query("shpIncludeComboPack") includeComboPack: Int
    ): Call<PrismResultV2>

    @GET("modelInfo")
    fun getModelInfo(@Query("device") device: String,
                     @Query("device_platform_version") version: Int
    ) : Call<ModelInfo>
}
