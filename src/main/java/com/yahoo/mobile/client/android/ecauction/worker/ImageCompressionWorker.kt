/*
 * Compresses one image file into a new JPEG in the app's files directory and reports the new
 * file's path. doWork reads the source path and the optional compression level and maximum
 * dimension from input data, rejects an empty path, and delegates to compressImage on the IO
 * dispatcher. compressImage creates the output temp file and runs the shared image loader's
 * compress with the given settings. It then copies the source's flip and rotation onto the
 * result's EXIF, and any exception along the way becomes a plain failure.
 */
package com.yahoo.mobile.client.android.ecauction.worker

import android.content.Context
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A Worker that compresses images into temp files with the compress settings.
 */
class ImageCompressionWorker(context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    /**
     * Holds the temp file last created by compressImage; it is set before compression runs, so the
     * file may exist even when the work fails.
     */
    internal var compressedImageFile: File? = null

    /**
     * Compress the image with the [imageUri] by a [dimensionRestriction] and [compressionLevel].
     */
    private suspend fun compressImage(
        imageUri: String,
        dimensionRestriction: Int,
        compressionLevel: Int
    ) = withContext(Dispatchers.IO) {
        // The input is treated as a file path, not parsed as a URI; Uri.fromFile builds the URI
        // from it.
        val image = File(imageUri)
        val compressedImageFile =
            // May throw IOException
            File.createTempFile(
                "compressed_",
                ".jpeg"
            ,applicationContext.filesDir).also {
                this@ImageCompressionWorker.compressedImageFile = it
            }

        val compressedImageFileResult = ECSuperEnvironment.imageLoader.compress(
            uri = Uri.fromFile(image),
            output = compressedImageFile,
            compressSetting = ECSuperImageLoader.CompressSetting(
                compressionLevel,
                dimensionRestriction,
                ECSuperImageLoader.ConstraintMode.SHORT_SIDE
            )
        )

        // Adjust the picture orientation
        val originalImageExif = ExifInterface(image)
        // EXIF is edited on the file that compress returned, which is not necessarily the temp
        // file created above.
        val compressedImageExif = ExifInterface(compressedImageFileResult)

        // The flip is applied before rotating by the source's rotation degrees, and saveAttributes
        // writes both changes back into the compressed file.
        if (originalImageExif.isFlipped) {
            compressedImageExif.flipHorizontally()
        }
        compressedImageExif.rotate(originalImageExif.rotationDegrees)
        compressedImageExif.saveAttributes()

        return@withContext compressedImageFileResult
    }

    override suspend fun doWork(): Result {
        val imageUriString = inputData.getString(KEY_IMAGE_URI)
        val compressionLevel = inputData.getInt(KEY_COMPRESSION_LEVEL, DEFAULT_COMPRESSION_LEVEL)
        val dimensionRestriction =
            inputData.getInt(KEY_RESTRICT_MAX_DIMENSION, DEFAULT_MAX_DIMENSION)

        if (imageUriString.isNullOrEmpty()) {
            val errorMessage = "the \"imageUriString\" should not " +
                    "be null or empty"
            return Result.failure(
                workDataOf(
                    KEY_ERROR to IllegalArgumentException(
                        errorMessage
                    )
                )
            )
        }

        // Any exception from compressImage or from the existence check is caught here, and that
        // failure carries no KEY_ERROR data, unlike the empty-path case.
        val compressedImageFile = runCatching {
            compressImage(
                imageUri = imageUriString,
                dimensionRestriction = dimensionRestriction,
                compressionLevel = compressionLevel
            ).apply {
                if (!this.exists() || this.absolutePath.isEmpty()) {
                    throw IllegalStateException("file doesn't exist")
                }
            }
        }.getOrElse {
            return Result.failure()
        }

        val filePath = compressedImageFile.absolutePath
        val output: Data = workDataOf(KEY_COMPRESSED_IMAGE_FILE_PATH to filePath)

        return Result.success(output)
    }

    companion object {
        const val KEY_COMPRESSED_IMAGE_FILE_PATH = "key_compressed_image_path"
        const val KEY_COMPRESSION_LEVEL = "key_compression_level"
        const val KEY_RESTRICT_MAX_DIMENSION = "key_restrict_max_dimension"
        const val KEY_IMAGE_URI = "key_image_uri"
        const val KEY_ERROR = "error"

        /**
         * These values apply when input omits the keys: level 75 and a dimension limit of 1400,
         * passed with SHORT_SIDE mode.
         */
        const val DEFAULT_COMPRESSION_LEVEL = 75
        const val DEFAULT_MAX_DIMENSION = 1400
        private const val TAG = "ImageCompressionWorker"
    }
}
