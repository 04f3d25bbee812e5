package com.yahoo.mobile.client.android.ecauction.models.repositories

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.exifinterface.media.ExifInterface
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.CapybaraImageUploadResult
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.worker.ImageCompressionWorker
import com.yahoo.mobile.client.android.ecauction.worker.QnaImageUploadWorker
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils
import java.io.File
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class ImageUploadRepository(private val compressedFilesDir: File) {

    companion object {
        private const val TAG = "ImageUploadRepository"
    }

    private val imageUploadJobs = mutableMapOf<String, Job>() // source path to upload associated to its upload coroutine.

    /**
     * Compress the source image based on the parameters.
     * Write the compressed image into a file.
     * @return the compressed image file.
     * @throws IOException - failure to create a file or could not use the source image from the path.
     */
    private suspend fun compressImage(
        imageUri: String,
        dimensionRestriction: Int,
        compressionLevel: Int,
    ) = withContext(Dispatchers.IO) {
        val sourceImageFile = File(imageUri)
        // The temp name is unique per call, so parallel compressions in the same directory don't
        // overwrite each other.
        val compressedImageFile = File.createTempFile(
            "compressed_",
            ".jpeg",
            compressedFilesDir,
        )
        val imageLoader = ECSuperEnvironment.imageLoader
        val targetFile = imageLoader.compress(
            Uri.fromFile(sourceImageFile),
            compressedImageFile,
            ECSuperImageLoader.CompressSetting(
                quality = compressionLevel,
                constraintSize = dimensionRestriction,
                constraintMode = ECSuperImageLoader.ConstraintMode.SHORT_SIDE,
            ),
        )
        // Re-applies the source's flip and rotation to the compressed file's EXIF so it displays
        // the same way; saveAttributes writes them to disk.
        val sourceExif = ExifInterface(sourceImageFile)
        val targetExif = ExifInterface(targetFile)
        if (sourceExif.isFlipped) {
            targetExif.flipHorizontally()
        }
        targetExif.rotate(sourceExif.rotationDegrees)
        targetExif.saveAttributes()
        return@withContext targetFile
    }

    internal fun deleteSourceImageFile(source: String, imagePath: String) {
        val imageFile = File(imagePath)
        if (!imageFile.exists()) {
            return
        }
        imageFile.delete()
    }

    private fun getImageUploadDispatcher() =
        if (ECSuperNetworkUtils.isConnectedWifi()) {
            Dispatchers.IO
        } else {
            // do not add parallelism to the dispatcher if upload with cellular network
            Dispatchers.IO.limitedParallelism(1)
        }

    /**
     * Upload the source image (asynchronously).
     * The source image file will be deleted after upload succeeds, is cancelled, or fails with an HTTP or timeout error.
     * @param imagePath the source image to be uploaded. Available to either compressed or original source image.
     * @return capybara image upload result associated to image reference ID.
     */
    private suspend fun uploadImage(imagePath: String) = withContext(getImageUploadDispatcher()) {
        // Catching here includes CancellationException, so a cancelled upload still reaches the
        // cleanup below.
        val uploadResult = runCatching {
            ApiClient.uploadListingImage(
                filePath = imagePath,
            )
        }
        uploadResult
            .onSuccess {
                // compressAndUploadImage passes the compressed temp file here, so the user's
                // original photo is never deleted.
                deleteSourceImageFile("onSuccess", imagePath)
            }.onFailure {
                // Other failures, such as I/O errors, leave the file on disk.
                when (it) {
                    is CancellationException -> deleteSourceImageFile("onCancelled", imagePath)
                    is HttpException -> deleteSourceImageFile("onHttpException", imagePath)
                    is SocketTimeoutException -> deleteSourceImageFile("onSocketTimeout", imagePath)
                }
            }
        // The Result is returned rather than unwrapped, so mapCatching in compressAndUploadImage
        // hands onSuccess a Result that may itself be a failed upload; only compression errors
        // reach onFailure.
        uploadResult
    }

    /**
     * Cancel all current active image upload coroutine
     */
    /**
     * Compresses the image at imagePath and then uploads it as a Q&A image, as one work chain
     * tagged with tag: the upload worker gets the compressed file's path from the compression
     * worker's output. The returned LiveData follows the upload work.
     */
    fun uploadQnaImage(context: Context, imagePath: String, tag: String): LiveData<WorkInfo> {
        val compressRequest = OneTimeWorkRequest.Builder(ImageCompressionWorker::class.java)
            .setInputData(Data.Builder().putString(ImageCompressionWorker.KEY_IMAGE_URI, imagePath).build())
            .addTag(tag)
            .build()
        val uploadRequest = OneTimeWorkRequest.Builder(QnaImageUploadWorker::class.java)
            .addTag(tag)
            .build()
        val workManager = WorkManager.getInstance(context)
        workManager.beginWith(compressRequest).then(uploadRequest).enqueue()
        return workManager.getWorkInfoByIdLiveData(uploadRequest.id)
    }

    fun cancelAllImageUploadJobs() {
        imageUploadJobs.values.forEach { imageUploadJob ->
            if (!imageUploadJob.isCancelled) {
                imageUploadJob.cancel()
            }
        }
    }

    /**
     * Cancel image upload coroutine if not yet cancelled
     */
    fun cancelImageUploadJob(editPhoto: ECEditPhoto) {
        val imageUploadJob = imageUploadJobs[editPhoto.pathOfImageToUpload] ?: return
        if (!imageUploadJob.isCancelled) {
            imageUploadJob.cancel()
        }
    }

    /**
     * Compress and upload image in the given edit photo
     */
    fun compressAndUploadImage(
        scope: CoroutineScope,
        editPhoto: ECEditPhoto,
        compressionLevel: Int = 75,
        maxShortSideDimension: Int = 1400,
        onSuccess: suspend (Result<CapybaraImageUploadResult>) -> Unit,
        onFailure: suspend (Throwable) -> Unit,
    ) {
        val originSourcePath = editPhoto.pathOfImageToUpload
        // If compression throws, the upload is skipped and onFailure receives that error.
        val imageUploadJob = scope.launch {
            runCatching {
                compressImage(
                    imageUri = originSourcePath,
                    dimensionRestriction = maxShortSideDimension,
                    compressionLevel = compressionLevel,
                ).absolutePath
            }.mapCatching { compressedSourcePath ->
                uploadImage(compressedSourcePath)
            }.onSuccess {
                onSuccess(it)
            }.onFailure {
                onFailure(it)
            }
        }
        // Keyed by the original path, so uploading the same photo again replaces the entry, and
        // the earlier job can no longer be cancelled through this map.
        imageUploadJobs[originSourcePath] = imageUploadJob
    }
}
