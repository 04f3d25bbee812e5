/*
 * Loads a photo, works out a downscaled size whose longer side is at most 600 pixels, and later
 * crops a user-chosen area out of the scaled image and writes it as JPEG to a result file.
 * Construction launches loadBitmapForCropping on the IO dispatcher and publishes the resulting
 * CropBitmapProfile through cropBitmapProfile, or null if loading threw. startCropping runs only
 * once that profile exists, guards itself with the isCropping flag, and hands the profile's bitmap
 * and ratio to cropImageInternally. cropImageInternally scales the bitmap and the crop rectangle
 * by the same ratio, cuts the region and writes the file. The listener hears only of a successful
 * crop.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecstore.listener.OnCropRatingImageEventListener
import com.yahoo.mobile.client.android.ecstore.models.CropBitmapProfile
import com.yahoo.mobile.client.android.ecstore.tasks.CropBitmapLoader
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperCropImageView.RotatedBitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StoRatingPhotoCropViewModel(
    private val cropPhotoUri: Uri,

    // Output result
    private val cropResultFile: File
) : ViewModel() {
    /**
     * Holds null when loading failed, so observers must handle a null profile as well as a loaded
     * one.
     */
    private val _cropBitmapProfile = MutableLiveData<CropBitmapProfile>()
    val cropBitmapProfile: LiveData<CropBitmapProfile> = _cropBitmapProfile

    private val _isCropping = MutableLiveData<Boolean>()
    val isCropping: LiveData<Boolean> = _isCropping

    /**
     * Runs once at construction; any Throwable from loading, including errors, becomes a null
     * profile rather than a crash.
     */
    init {
        viewModelScope.launch {
            try {
                loadBitmapForCropping(cropPhotoUri)
            } catch (e: Throwable) {
                null
            }.let {
                _cropBitmapProfile.value = it
            }
        }
    }

    fun startCropping(
        cropRect: Rect,
        callbackRef: WeakReference<OnCropRatingImageEventListener>?
    ) {
        // Cropping is a silent no-op until the profile has loaded, and stays so if loading failed.
        val cropBitmapProfile = cropBitmapProfile.value ?: return

        // Both the check and the set run on viewModelScope's main dispatcher, so a second call
        // made while a crop is in progress returns here.
        if (_isCropping.value == true) {
            return
        }
        _isCropping.value = true

        viewModelScope.launch {
            try {
                cropImageInternally(
                    cropResultFile,
                    cropBitmapProfile.rotatedBitmap,
                    cropBitmapProfile.uploadImageCropAreaScaleRatio,
                    cropRect
                )
            } catch (e: Throwable) {
                null
            }.let {
                // The flag is cleared on failure too, so a later call can retry; the listener is
                // held weakly and may already be gone.
                _isCropping.value = false
                if (it != null) {
                    callbackRef?.get()?.onCropCompleted(it)
                }
            }
        }
    }

    /**
     * cropArea is in the coordinates of the rotated, unscaled bitmap; it and the bitmap are both
     * scaled by uploadImageScaleRatio before cutting.
     */
    private suspend fun cropImageInternally(
        outputFile: File,
        rotatedBitmap: RotatedBitmap,
        uploadImageScaleRatio: Float,
        cropArea: Rect
    ): File {
        fun scaleImage(bitmap: RotatedBitmap, uploadImageScaleRatio: Float): Bitmap {
            try {
                val sourceBitmap = (bitmap.bitmap ?: throw IllegalStateException("bitmap is null"))
                // The copy keeps the profile's rotation matrix intact; post-concatenating applies
                // rotation first, then the scale.
                val matrix = Matrix(bitmap.rotateMatrix)
                val scaleMatrix = Matrix()
                scaleMatrix.postScale(uploadImageScaleRatio, uploadImageScaleRatio)
                matrix.postConcat(scaleMatrix)

                return if (!matrix.isIdentity) {
                    Bitmap.createBitmap(
                        sourceBitmap,
                        0,
                        0,
                        sourceBitmap.width,
                        sourceBitmap.height,
                        matrix,
                        true
                    )
                } else {
                    sourceBitmap
                }
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                // Rethrown as IOException so the outer catch logs it and it reaches startCropping
                // as a failed crop.
                throw IOException("cannot generate scaled image")
            }
        }

        return withContext(Dispatchers.IO) {
            // For example, ratio 0.5 maps cropArea (100, 200, 500, 600) to (50, 100, 250, 300) in
            // scaled-bitmap pixels.
            val desiredCropRectF = RectF()
            Matrix().apply {
                postScale(uploadImageScaleRatio, uploadImageScaleRatio)
                mapRect(
                    desiredCropRectF,
                    RectF(
                        cropArea.left.toFloat(),
                        cropArea.top.toFloat(),
                        cropArea.right.toFloat(),
                        cropArea.bottom.toFloat()
                    )
                )
            }

            val desiredCropRect = Rect()
            // Each edge is rounded on its own, so the width can differ by one pixel from the
            // scaled width rounded directly.
            desiredCropRect.left = desiredCropRectF.left.roundToInt()
            desiredCropRect.top = desiredCropRectF.top.roundToInt()
            desiredCropRect.right = desiredCropRectF.right.roundToInt()
            desiredCropRect.bottom = desiredCropRectF.bottom.roundToInt()

            var fileOutputStream: FileOutputStream? = null
            var originBitmap: Bitmap? = null
            var croppedBitmap: Bitmap? = null
            try {
                val cropWidth = desiredCropRect.width()
                val cropHeight = desiredCropRect.height()

                originBitmap = scaleImage(rotatedBitmap, uploadImageScaleRatio)
                // Bitmap.createBitmap throws IllegalArgumentException when the rectangle falls
                // outside originBitmap or has zero width or height; the catch below logs it and
                // rethrows.
                croppedBitmap = Bitmap.createBitmap(
                    originBitmap,
                    desiredCropRect.left,
                    desiredCropRect.top,
                    cropWidth,
                    cropHeight
                )

                fileOutputStream = outputFile.outputStream()
                // Quality 100; compress returns false instead of throwing on failure, so that case
                // is turned into an IOException here.
                if (!croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                    throw IOException("cannot write cropped image")
                }
            } catch (e: IOException) {
                e.printStackTrace()
                throw e
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                throw e
            } finally {
                // Runs on success and failure alike; an error while closing is only logged and
                // does not replace an earlier exception.
                originBitmap?.recycle()
                croppedBitmap?.recycle()
                try {
                    fileOutputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            // Returns the same file it was given, now holding the JPEG.
            outputFile
        }
    }

    private suspend fun loadBitmapForCropping(uri: Uri): CropBitmapProfile {
        // Caps the longer side at the bound and scales the other side proportionally: 1200x800
        // with 600 gives 600x400, 800x1200 gives 400x600, 1000x1000 takes the first branch and
        // gives 600x600, and 500x300 stays unchanged.
        fun calculateFitImageScaleSizeWithBounds(
            rotatedBitmap: RotatedBitmap,
            uploadImageMaxDimension: Int
        ): Pair<Int, Int> {
            val originalBitmapWidth = rotatedBitmap.width
            val originalBitmapHeight = rotatedBitmap.height

            // Calculate the suggested image scale size
            val scaledBitmapWidth: Int
            val scaledBitmapHeight: Int
            if (originalBitmapWidth >= originalBitmapHeight && originalBitmapWidth > uploadImageMaxDimension) {
                scaledBitmapWidth = uploadImageMaxDimension
                scaledBitmapHeight = ((originalBitmapHeight * uploadImageMaxDimension).toFloat() / originalBitmapWidth).roundToInt()
            } else if (originalBitmapHeight > originalBitmapWidth && originalBitmapHeight > uploadImageMaxDimension) {
                scaledBitmapWidth = ((originalBitmapWidth * uploadImageMaxDimension).toFloat() / originalBitmapHeight).roundToInt()
                scaledBitmapHeight = uploadImageMaxDimension
            } else {
                scaledBitmapWidth = originalBitmapWidth
                scaledBitmapHeight = originalBitmapHeight
            }

            return scaledBitmapWidth to scaledBitmapHeight
        }

        return withContext(Dispatchers.IO) {
            val loader = CropBitmapLoader()
            val rotatedBitmap: RotatedBitmap = loader.load(uri)

            val (scaledBitmapWidth, scaledBitmapHeight) = calculateFitImageScaleSizeWithBounds(
                rotatedBitmap,
                UPLOAD_IMAGE_MAX_DIMENSION
            )

            val originalBitmapWidth = rotatedBitmap.width.toFloat()
            // Only used to derive minCropArea; with width 1200 scaled to 600 it is 0.5.
            val uploadImageScaleRatio = scaledBitmapWidth / originalBitmapWidth
            // The profile stores this ratio, and cropImageInternally scales both the bitmap and
            // the crop rectangle by it; with width 1200 scaled to 600 it is 599/1200, so the right
            // edge 1200 maps to 599.
            val uploadImageCropAreaScaleRatio = (scaledBitmapWidth - 1) / originalBitmapWidth

            val scaleMatrix = Matrix()
            scaleMatrix.postScale(uploadImageScaleRatio, uploadImageScaleRatio)

            // Smallest crop area (one scaled pixel) mapped back to original bitmap coordinates
            val minCropArea = RectF()
            val inverseMatrix = Matrix()
            // The inverse turns scaled pixels back into original pixels; at ratio 0.5 the
            // one-pixel square becomes 2x2.
            scaleMatrix.invert(inverseMatrix)
            inverseMatrix.mapRect(
                minCropArea,
                RectF(0f, 0f, CROP_AREA_MIN_SIZE.toFloat(), CROP_AREA_MIN_SIZE.toFloat())
            )

            // Passed empty, with all edges zero.
            val initialFocusArea = RectF()

            // Argument order must match CropBitmapProfile's constructor; the width, height and
            // ratio fields all come from the fit computed above.
            CropBitmapProfile(
                rotatedBitmap,
                scaledBitmapWidth,
                scaledBitmapHeight,
                uploadImageCropAreaScaleRatio,
                minCropArea,
                initialFocusArea
            )
        }
    }

    /**
     * Expects "originPhotoUri" as a Parcelable Uri and "croppedImageFile" as a Serializable File
     * in args; a missing or mistyped value makes checkNotNull throw IllegalStateException.
     */
    class Factory(private val args: Bundle) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return if (modelClass.isAssignableFrom(StoRatingPhotoCropViewModel::class.java)) {
                val originPhotoUri = checkNotNull(BundleCompat.getParcelable<Uri>(args, "originPhotoUri", Uri::class.java)) {
                    "cropPhotoUri is null"
                }
                val croppedImageFile = checkNotNull(args.getSerializable("croppedImageFile") as? File) {
                    "cropResultFile is null"
                }

                // The unchecked cast holds because isAssignableFrom confirmed modelClass accepts
                // this class.
                StoRatingPhotoCropViewModel(
                    originPhotoUri,
                    croppedImageFile
                ) as T
            } else {
                // Throws IllegalStateException for any other requested class.
                error("Unsupported modelClass: ${modelClass.canonicalName}")
            }
        }
    }

    companion object {
        /**
         * Pixel limit for the longer side of the scaled image.
         */
        private const val UPLOAD_IMAGE_MAX_DIMENSION = 600
        /**
         * Side of the smallest crop square, in scaled pixels.
         */
        private const val CROP_AREA_MIN_SIZE = 1
    }
}
