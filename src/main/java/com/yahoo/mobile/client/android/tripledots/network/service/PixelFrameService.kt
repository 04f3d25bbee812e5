package com.yahoo.mobile.client.android.tripledots.network.service

import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameCredentialInfo
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameImageUploadResult
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameUploadImageRequest
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameUploadVideoRequest
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameVideoUploadResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The media host: a storage credential to put a file with, then the registration of the stored
 * file as an image or video.
 */
internal interface PixelFrameService {

    @GET("api/v1/credentials")
    suspend fun getCredential(@Query("role") role: String): PixelFrameCredentialInfo

    @POST("api/v1/images")
    suspend fun uploadImage(@Body body: PixelFrameUploadImageRequest): PixelFrameImageUploadResult

    @POST("api/v1/videos")
    suspend fun uploadVideo(@Body body: PixelFrameUploadVideoRequest): PixelFrameVideoUploadResult
}
