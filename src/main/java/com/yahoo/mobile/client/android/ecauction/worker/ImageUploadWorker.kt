/*
 * Uploads one local listing image through ApiClient.uploadListingImage as WorkManager work and
 * returns the server response as JSON output data. doWork reads the file path from input data and
 * runs the upload on the IO dispatcher. It then calls deleteSourceImageFile after a success, and
 * after cancellation, HTTP or socket-timeout failures.
 */
package com.yahoo.mobile.client.android.ecauction.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import java.io.File
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Worker that uploads a local image file to the server
 */
class ImageUploadWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    /**
     * These are the keys for the worker's Data. The path is read from input data, and the public
     * result key lets callers read the upload response from the output.
     */
    companion object {
        /**
         * local image file path
         */
        private const val KEY_IMAGE_PATH = "key_compressed_image_path"

        /**
         * image upload result, JSON format
         */
        const val KEY_IMAGE_UPLOAD_RESULT = "key_image_upload_result"

        private const val TAG = "ImageUploadWorker"
    }

    /**
     * With no path, this returns failure and makes no network call. Otherwise the result is only
     * success or failure, never retry, so WorkManager does not reschedule a failed upload.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val srcImagePath = inputData.getString(KEY_IMAGE_PATH)
        return@withContext if (srcImagePath == null) {
            Result.failure()
        } else {
            // runCatching catches every Throwable, including cancellation, so a cancel also
            // reaches onFailure. Exceptions other than the three matched below leave the source
            // file on disk.
            runCatching {
                ApiClient.uploadListingImage(srcImagePath)
            }.fold(
                onSuccess = { imageRsp ->
                    deleteSourceImageFile("doOnSuccess", srcImagePath)

                    val outputData = Data.Builder()
                        .put(KEY_IMAGE_UPLOAD_RESULT, imageRsp.toJson())
                        .build()

                    Result.success(outputData)
                },
                onFailure = { ex ->
                    when (ex) {
                        is CancellationException -> deleteSourceImageFile("onCancelled()", srcImagePath)
                        is HttpException -> deleteSourceImageFile("onHttpException", srcImagePath)
                        is SocketTimeoutException -> deleteSourceImageFile("onSocketTimeout", srcImagePath)
                    }

                    "image upload failed, reason: $ex"

                    Result.failure()
                }
            )
        }
    }

    /**
     * The file is deleted only if it exists, and a failed delete does not throw, so cleanup never
     * changes the worker's result.
     */
    private fun deleteSourceImageFile(from: String, imagePath: String) {
        val file = File(imagePath)
        if (file.exists()) {
            val deleted = file.delete()
            "invoked from $from, image '$imagePath' has been deleted? $deleted"
        }
    }
}
