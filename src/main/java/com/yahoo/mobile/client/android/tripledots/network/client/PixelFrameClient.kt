/*
 * Wraps PixelFrameService calls that fetch credentials and upload images or videos. Each upload
 * method first packs its arguments into a request object and then passes that object to the
 * service. Any Throwable from building or sending the request is caught and replaced by what
 * toRequestException returns. Callers therefore handle that single converted type instead of the
 * service's raw errors.
 */
package com.yahoo.mobile.client.android.tripledots.network.client

import com.yahoo.mobile.client.android.tripledots.exception.toRequestException
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameCredentialInfo
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameImageUploadResult
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameUploadImageRequest
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameUploadVideoRequest
import com.yahoo.mobile.client.android.tripledots.model.pixelframe.PixelFrameVideoUploadResult
import com.yahoo.mobile.client.android.tripledots.network.service.PixelFrameService

internal class PixelFrameClient(
        private val service: PixelFrameService) {
    /**
     * Fetches credential info for the given role and returns the service result unchanged.
     */
    suspend fun getCredential(role: String): PixelFrameCredentialInfo = try {
        service.getCredential(role)
    } catch (e: Throwable) {
        throw e.toRequestException()
    }

    suspend fun uploadImage(
            videoUrl: String, targetType: String, targetId: String,
            appName: String, resizingProfile: String): PixelFrameImageUploadResult = try {
        // Constructor order matters: URL, target type, target id, app name, then resizing profile.
        val uploadEntity = PixelFrameUploadImageRequest(
                videoUrl, targetType, targetId, appName, resizingProfile)
        service.uploadImage(uploadEntity)
    } catch (e: Throwable) {
        throw e.toRequestException()
    }

    suspend fun uploadVideo(
            videoUrl: String,
            targetType: String,
            targetId: String,
            appName: String,
            transcodingProfile: String
    ): PixelFrameVideoUploadResult = try {
        // Same order as the image request, with a transcoding profile as the last argument.
        val uploadEntity = PixelFrameUploadVideoRequest(
                videoUrl, targetType, targetId, appName, transcodingProfile)
        service.uploadVideo(uploadEntity)
    } catch (e: Throwable) {
        throw e.toRequestException()
    }

    companion object {
        private val TAG = PixelFrameClient::class.java.simpleName
    }
}
