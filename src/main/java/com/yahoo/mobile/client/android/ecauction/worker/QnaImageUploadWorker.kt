/*
 * Uploads one local image through ApiClient.uploadQnaImage as WorkManager work and returns the
 * server response as JSON output data. The flow matches ImageUploadWorker, but here the input path
 * key is public. On failure, the local file is deleted only when the work was cancelled.
 */
package com.yahoo.mobile.client.android.ecauction.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QnaImageUploadWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    /**
     * KEY_IMAGE_PATH is public so enqueuing code can build the input Data. Both key strings equal
     * those in ImageUploadWorker.
     */
    companion object {
        /**
         * local image file path
         */
        const val KEY_IMAGE_PATH = "key_compressed_image_path"

        /**
         * image upload result, JSON format
         */
        const val KEY_IMAGE_UPLOAD_RESULT = "key_image_upload_result"

        private const val TAG = "ImageUploadWorker"
    }

    /**
     * A missing path yields failure with no upload. The result is only success or failure, so
     * WorkManager does not retry a failed upload.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val srcImagePath = inputData.getString(KEY_IMAGE_PATH)
        if (srcImagePath == null) {
            Result.failure()
        } else {
            runCatching {
                ApiClient.uploadQnaImage(srcImagePath)
            }.fold(
                onSuccess = { rspImage ->
                    deleteSrcImageFile("doOnSuccess", srcImagePath)
                    val outputData = Data.Builder()
                        .put(KEY_IMAGE_UPLOAD_RESULT, rspImage.toJson())
                        .build()
                    Result.success(outputData)
                },
                onFailure = { e ->
                    if (e is CancellationException) {
                        // runCatching also catches cancellation, so this branch runs on a cancel.
                        // Any other failure, such as an HTTP error, leaves the file on disk.
                        deleteSrcImageFile("onCancelled()", srcImagePath)
                    }

                    "image upload failed: reason = $e"
                    Result.failure()
                }
            )
        }
    }

    private fun deleteSrcImageFile(from: String, imagePath: String) {
        val file = File(imagePath)
        if (file.exists()) {
            val deleted = file.delete()
            "invoked from $from, image '$imagePath' has been deleted? $deleted"
        }
    }
}
