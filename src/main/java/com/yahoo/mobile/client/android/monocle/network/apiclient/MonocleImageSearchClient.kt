package com.yahoo.mobile.client.android.monocle.network.apiclient

import android.os.Build
import com.yahoo.mobile.client.android.monocle.imagesearch.model.ImageUploadResult
import com.yahoo.mobile.client.android.monocle.imagesearch.model.ModelInfo
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import com.yahoo.mobile.client.android.monocle.model.prism.PrismResultV2
import com.yahoo.mobile.client.android.monocle.network.converter.PrismResultConverter
import com.yahoo.mobile.client.android.monocle.network.IMNCApiCallback
import com.yahoo.mobile.client.android.monocle.network.execute
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.network.retrofit2.ImageSearchService
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.File
import java.util.UUID

/**
 * API communication client calling the endpoints on Prism for Image Search Callbacks.
 */
class MonocleImageSearchClient(
    private val imageSearchService: ImageSearchService
) {

    fun getModelInfo(callback: ResponseListener<ModelInfo>): UUID {
        // The platform name and the device's API level are sent as query values. The callback here
        // is non-null, so both outcomes are always delivered.
        val call = imageSearchService.getModelInfo("android", Build.VERSION.SDK_INT)
        return call.execute(object : IMNCApiCallback<ModelInfo> {
            override fun onFailure(statusCode: Int, errorMsg: String) {
                callback.onFailure(statusCode, errorMsg)
            }

            override fun onSuccess(response: ModelInfo) {
                callback.onSuccess(response)
            }
        })
    }

    /**
     * Get Image Search Result through Prism Image Search API
     *
     * @param requestId id of the image search request
     * @param modelVersion version of the detection model
     * @param detectedCategory category detected in the image
     * @param property property to search in
     * @param limit maximum number of results
     * @param callback ResponseListener with MNCPrismResult
     * @return UUID of API request
     */
    fun getSearchResult(
        requestId: String,
        modelVersion: Int,
        detectedCategory: Int,
        property: String,
        limit: Int,
        callback: ResponseListener<MNCPrismResult>
    ): UUID {
        // All five values are forwarded positionally, so their order must match the service
        // method's parameters; combo packs are included, as in the other Prism requests.
        return imageSearchService.getSearchResult(
            requestId,
            modelVersion,
            detectedCategory,
            property,
            limit,
            1
        ).execute(object : IMNCApiCallback<PrismResultV2> {
            override fun onFailure(statusCode: Int, errorMsg: String) {
                callback.onFailure(statusCode, errorMsg)
            }

            override fun onSuccess(response: PrismResultV2) {
                callback.onSuccess(PrismResultConverter().toPrismResult(response))
            }
        })
    }

    /**
     * Update a list of ROI corresponding to the image
     *
     * @param roi list of ROI concatenated into string
     * @param imageUrl image URL corresponding to image search
     * @param callback ResponseListener with ImageUploadResult
     * @return UUID of API request
     */
    fun updateRoi(
        roi: String,
        imageUrl: String,
        callback: ResponseListener<ImageUploadResult>
    ): UUID {
        // toMediaTypeOrNull returns null for a malformed string. A null media type would send the
        // body without a Content-Type.
        val JSON: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
        val rawBody = JSONObject().apply {
            put("roi", roi)
            put("url", imageUrl);
        }.toString().replace("\\/", "/")
        val body = rawBody.toRequestBody(JSON)
        return imageSearchService.updateImageRoi(body).execute(
            object : IMNCApiCallback<ImageUploadResult> {
                override fun onFailure(statusCode: Int, errorMsg: String) {
                    callback.onFailure(statusCode, errorMsg)
                }

                override fun onSuccess(response: ImageUploadResult) {
                    callback.onSuccess(response)
                }
            }
        )
    }

    /**
     * Upload image callback
     *
     * @param roi list of ROI concatenated into string
     * @param image image corresponding to image search
     * @param callback ResponseListener with ImageUploadResult
     * @return UUID of API request
     */
    fun uploadImage(
        roi: String,
        image: File,
        callback: ResponseListener<ImageUploadResult>
    ): UUID {
        // The file is labelled image/jpeg whatever its actual format. Its contents are read when
        // the body is written, not here.
        val requestFile =
            image.asRequestBody("image/jpeg".toMediaTypeOrNull())

        // The roi string goes with the image in the same upload request.
        return imageSearchService.uploadImage(roi, requestFile).execute(
            object : IMNCApiCallback<ImageUploadResult> {
                override fun onFailure(statusCode: Int, errorMsg: String) {
                    callback.onFailure(statusCode, errorMsg)
                }

                override fun onSuccess(response: ImageUploadResult) {
                    callback.onSuccess(response)
                }
            }
        )
    }
}
