/*
 * Uploads the image file whose path arrives in the work input, running on the IO dispatcher, and
 * returns the server result as JSON in the output data. The local file is deleted after a
 * successful upload, and also after a failure caused by cancellation, an HTTP error or a socket
 * timeout. Any other exception returns failure and leaves the file on disk. A missing input path
 * fails at once, without trying an upload.
 */
package com.yahoo.mobile.client.android.ecauction.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.io.File
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException

class LiveBroadcastImageUploadWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    companion object {
        private const val TAG = "ImageUploadWorker"

        /**
         * Input key for the path of the file to upload; doWork fails when the input has no string
         * under it.
         */
        private const val KEY_IMAGE_PATH = "key_compressed_image_path"

        /**
         * Output key, public so observers of the finished work can read the JSON upload result
         * under it.
         */
        const val KEY_IMAGE_UPLOAD_RESULT = "key_image_upload_result"
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val imagePath = inputData.getString(KEY_IMAGE_PATH)
        // Without a path there is nothing to upload, so the work fails outright instead of
        // retrying.
        if (imagePath == null) {
            return@withContext Result.failure()
        }
        val uploadResult =
            runCatching { ApiClient.uploadLiveBroadcastImage(imagePath) }.onSuccess {
                deleteSourceImageFile("doOnSuccess", imagePath)
            }

        when {
            uploadResult.isSuccess -> {
                // getOrThrow cannot throw here because this branch is reached only when isSuccess
                // is true.
                val result = uploadResult.getOrThrow()
                return@withContext Result.success(
                    Data.Builder()
                        .put(KEY_IMAGE_UPLOAD_RESULT, result.toJson())
                        .build()
                )
            }

            else -> {
                uploadResult.exceptionOrNull()?.let { exception ->
                    // Failed uploads of these kinds are not retried, so the source file is dropped
                    when (exception) {
                        is CancellationException -> deleteSourceImageFile("onCancelled()", imagePath)
                        is HttpException -> deleteSourceImageFile("onHttpException", imagePath)
                        is SocketTimeoutException -> deleteSourceImageFile("onSocketTimeout", imagePath)
                    }
                }
                // Failure, not retry, so this work is not rerun; exception types not matched above
                // keep the source file.
                return@withContext Result.failure()
            }
        }
    }

    private fun deleteSourceImageFile(source: String, imagePath: String) {
        val imageFile = File(imagePath)
        // An already-missing file is ignored, so deleting the same path twice is harmless.
        if (!imageFile.exists()) {
            return
        }
        imageFile.delete()
    }
}
