/*
 * Finds products similar to a region of a photo. It uploads the photo, or sends only the new
 * region when the same file was uploaded last, then asks for search results under the request id
 * the upload returned. load runs these steps in a coroutine on the main dispatcher. awaitUpload
 * and search turn each callback-based client request into a suspending call and cancel that
 * request by its id if the coroutine is cancelled. uploadedFile and uploadedImageUrl remember the
 * last full upload from one load to the next, and anything thrown during a load is caught and
 * handed to the listener as the result's error.
 */
package com.yahoo.mobile.client.android.monocle.network

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.imagesearch.exception.NetworkException
import com.yahoo.mobile.client.android.monocle.imagesearch.exception.NetworkRequestType
import com.yahoo.mobile.client.android.monocle.imagesearch.model.ImageUploadResult
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import com.yahoo.mobile.client.android.monocle.network.apiclient.MonocleImageSearchClient
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData
import com.yahoo.mobile.client.android.monocle.viewmodel.MNCSimilarProductsResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Similar products of a region of a photo: the photo is uploaded once with its region, later
 * regions of the same photo only update the region of the uploaded image. Loads run in the
 * owner's lifecycle scope.
 */
class ImageSearchDataSource(
    private val lifecycleOwner: LifecycleOwner
) : MNCSimilarProductsDataSource() {

    /**
     * Built on the first load, so a data source that never loads creates no client.
     */
    private val client by lazy { MonocleImageSearchClient(ImageSearchServiceFactory()) }

    /**
     * The file and image url of the last full upload, written only after that upload succeeds; a
     * later load with the same file and a non-null url sends only the new region.
     */
    private var uploadedFile: File? = null
    private var uploadedImageUrl: String? = null

    override fun load(
        conditionData: MNCSimilarProductsConditionData,
        listener: IMNCSimilarProductsLoadedListener
    ): MNCCancellableRequest {
        // The returned handle cancels the job, and cancelling the job also cancels any client
        // request still in flight.
        return MNCCoroutineCancellableRequest(
            lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                val result = try {
                    // A missing image file or region throws here, before any request is sent, and
                    // ends up as the result's error.
                    val imageFile = conditionData.imageFile ?: throw IllegalStateException("imageFile is null")
                    val roi = conditionData.roi ?: throw IllegalStateException("roi is null")
                    val upload = uploadOrUpdateRoi(imageFile, roi)
                    // The search is made with this id, so an upload that returns no id fails the
                    // load.
                    val requestId = upload.requestId ?: throw IllegalStateException("requestId is null")
                    // The uploaded image's url is written back into the condition data; a null url
                    // leaves the old value in place.
                    upload.imageUrl?.let { conditionData.imageUrl = it }

                    // A missing model version or detected category is sent as 0.
                    val prismResult = search(
                        requestId,
                        conditionData.modelVersion ?: 0,
                        conditionData.detectedCategory ?: 0
                    )
                    MNCSimilarProductsResult(imageSearchProducts = prismResult.products)
                } catch (e: Throwable) {
                    MNCSimilarProductsResult(error = e)
                }
                // Reached with either the products or the caught error, on the main dispatcher.
                listener.onCompleted(result)
            }
        )
    }

    private suspend fun uploadOrUpdateRoi(imageFile: File, roi: String): ImageUploadResult {
        val imageUrl = uploadedImageUrl
        // File equality compares path names, not content, so another File object for the same path
        // counts as the same photo and only its region is updated.
        return if (imageFile == uploadedFile && imageUrl != null) {
            awaitUpload { client.updateRoi(roi, imageUrl, it) }
        } else {
            // The url is stored even when it is null, and a null url makes the next load upload
            // the whole file again.
            awaitUpload { client.uploadImage(roi, imageFile, it) }.also {
                uploadedFile = imageFile
                uploadedImageUrl = it.imageUrl
            }
        }
    }

    /**
     * Suspends until the listener fires: success resumes with the upload result, and failure
     * throws a NetworkException tagged as an image upload, for region updates too.
     */
    private suspend fun awaitUpload(
        request: (ResponseListener<ImageUploadResult>) -> UUID
    ): ImageUploadResult = suspendCancellableCoroutine { continuation ->
        val requestId = request(object : ResponseListener<ImageUploadResult> {
            override fun onSuccess(result: ImageUploadResult) {
                continuation.resume(result)
            }

            override fun onFailure(statusCode: Int, msg: String?) {
                continuation.resumeWithException(NetworkException(NetworkRequestType.UploadImage, statusCode, msg))
            }
        })
        // Registered after the request is sent because it needs the id the client returned.
        continuation.invokeOnCancellation { MonocleApiClient.cancelRequest(requestId) }
    }

    private suspend fun search(
        requestId: String,
        modelVersion: Int,
        detectedCategory: Int
    ): MNCPrismResult = suspendCancellableCoroutine { continuation ->
        val property = MNCProperty.values()[MonocleEnvironment.appProperty.searchPropertyIndex]
        val uuid = client.getSearchResult(
            requestId,
            modelVersion,
            detectedCategory,
            property.prismPropertyValue,
            RESULT_LIMIT,
            object : ResponseListener<MNCPrismResult> {
                override fun onSuccess(result: MNCPrismResult) {
                    continuation.resume(result)
                }

                override fun onFailure(statusCode: Int, msg: String?) {
                    continuation.resumeWithException(
                        NetworkException(NetworkRequestType.GetImageSearchResult, statusCode, msg)
                    )
                }
            }
        )
        // Cancelling the coroutine cancels the search request through its returned id.
        continuation.invokeOnCancellation { MonocleApiClient.cancelRequest(uuid) }
    }

    private companion object {
        /**
         * Largest number of similar products asked for in one search.
         */
        const val RESULT_LIMIT = 20
    }
}
