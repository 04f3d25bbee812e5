/*
 * Prepares a photo for image-search cropping and turns a chosen crop rectangle into a search
 * request. On creation it loads the photo off the main thread, works out a downscaled upload size
 * whose longer side is at most 600 pixels, and publishes the sizes, scale ratio and crop bounds
 * through cropBitmapProfile. In the same step it either starts uploading the rotated and scaled
 * photo or takes the given upload URL, and either way this completes a shared deferred URL.
 * submitCropArea then maps the user's rectangle into upload-image pixels, waits on that URL, and
 * reports the URL, area and ROI string to a weakly held listener.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecstore.listener.OnCropImageEventListener
import com.yahoo.mobile.client.android.ecstore.models.UploadImageSearchPhotoResult
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tasks.CropBitmapLoader
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperCropImageView

import java.lang.ref.WeakReference

import kotlin.math.roundToInt

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * cropPhotoUri is the photo to load. A non-null uploadImageUrl skips the upload. defaultCropArea
 * is scaled by the inverse of the upload ratio, from upload-image size up to photo size, to give
 * the initial crop.
 */
class ImageSearchCropViewModel(
    private val cropPhotoUri: Uri,
    private val uploadImageUrl: String?,
    private val defaultCropArea: RectF?
) : ViewModel() {

    companion object {
        private const val UPLOAD_IMAGE_MAX_DIMENSION = 600
        /**
         * Subtracted from the upload width when computing the ratio stored in the profile, so
         * mapped crop edges stay below the upload size.
         */
        private const val CROP_AREA_MIN_SIZE = 1
    }

    /**
     * Completed either with the given URL or by the upload. createCropProfile suspends on it, so a
     * submit made while the upload is still running waits for it, and a failed upload makes that
     * await throw.
     */
    private val deferredUploadImageUrl = CompletableDeferred<String>()

    private val _cropBitmapProfile = MutableLiveData<CropBitmapProfile>()
    val cropBitmapProfile: LiveData<CropBitmapProfile> = _cropBitmapProfile

    /**
     * True while a submitted crop is being processed; submitCropArea uses it to drop repeated
     * submits.
     */
    private val _isUploadingCropArea = MutableLiveData<Boolean>()
    val isUploadingCropArea: LiveData<Boolean> = _isUploadingCropArea

    init {
        viewModelScope.launch {
            // If loading fails the profile is set to null, and submitCropArea then does nothing.
            runCatching {
                loadBitmapForCropping(cropPhotoUri)
            }.getOrNull().also {
                _cropBitmapProfile.value = it
            }
        }
    }

    private suspend fun loadBitmapForCropping(cropPhotoUri: Uri): CropBitmapProfile = withContext(Dispatchers.IO) {
        val originBitmap = CropBitmapLoader().load(cropPhotoUri)
        val originWidth = originBitmap.width
        val originHeight = originBitmap.height

        val uploadImageWidth: Int
        val uploadImageHeight: Int

        // Scale the longer side down to the max upload dimension, keeping the aspect ratio
        if (originWidth >= originHeight && originWidth > UPLOAD_IMAGE_MAX_DIMENSION) {
            uploadImageWidth = UPLOAD_IMAGE_MAX_DIMENSION
            // Example: 1200x800 gives width 600 and height 800*600/1200 = 400.
            uploadImageHeight = ((originHeight * UPLOAD_IMAGE_MAX_DIMENSION).toFloat() / originWidth).roundToInt()
        } else if (originHeight > originWidth && originHeight > UPLOAD_IMAGE_MAX_DIMENSION) {
            uploadImageHeight = UPLOAD_IMAGE_MAX_DIMENSION
            uploadImageWidth = ((originWidth * UPLOAD_IMAGE_MAX_DIMENSION).toFloat() / originHeight).roundToInt()
        } else {
            uploadImageWidth = originWidth
            uploadImageHeight = originHeight
        }

        // For 1200x800 this is 0.5, while the limit variant is 599/1200 ≈ 0.4992. The profile
        // stores the limit variant, and that is the ratio later used to map crop rectangles.
        val uploadImageCropAreaScaleRatio = uploadImageWidth / originWidth.toFloat()
        val uploadImageCropAreaScaleRatioForLimit =
            (uploadImageWidth - CROP_AREA_MIN_SIZE) / originWidth.toFloat()

        val scaleMatrix = Matrix().apply {
            postScale(uploadImageCropAreaScaleRatio, uploadImageCropAreaScaleRatio)
        }

        // The inverse scales upload coordinates back up to photo coordinates, by 2 in the example
        // above.
        val matrixInverse = Matrix()
        scaleMatrix.invert(matrixInverse)

        // Maps the unit rectangle through the inverse, giving (0,0,2,2) in the example.
        val limitCropArea = RectF().apply {
            matrixInverse.mapRect(this, RectF(0f, 0f, 1f, 1f))
        }

        // Stays an empty rectangle when no default area was given.
        val scaledDefaultCropArea = RectF().apply {
            defaultCropArea?.let {
                matrixInverse.mapRect(this, RectF(it))
            }
        }

        // The upload runs in its own coroutine and is not awaited here, so the profile is
        // published before the URL is known.
        if (uploadImageUrl == null) {
            uploadScaledImage(originBitmap, uploadImageCropAreaScaleRatio)
        } else {
            deferredUploadImageUrl.complete(uploadImageUrl)
        }

        return@withContext CropBitmapProfile(
            rotatedBitmap = originBitmap,
            uploadImageWidth = uploadImageWidth,
            uploadImageHeight = uploadImageHeight,
            uploadImageCropAreaScaleRatio = uploadImageCropAreaScaleRatioForLimit,
            limitCropArea = limitCropArea,
            scaledDefaultCropArea = scaledDefaultCropArea
        )
    }

    private fun uploadScaledImage(
        rotatedBitmap: ECSuperCropImageView.RotatedBitmap,
        uploadImageScaleRatio: Float
    ): LiveData<UploadImageSearchPhotoResult> {

        return MutableLiveData<UploadImageSearchPhotoResult>().also { liveData ->
            viewModelScope.launch {
                runCatching {
                    uploadScaledImageInternally(rotatedBitmap, uploadImageScaleRatio)
                }.getOrNull().also {
                    val url = it?.url
                    // A null result (a failed call or a missing bitmap) or a blank URL fails the
                    // deferred. Any pending or later submit then gets no callback.
                    if (!url.isNullOrBlank()) {
                        deferredUploadImageUrl.complete(url)
                    } else {
                        deferredUploadImageUrl.completeExceptionally(IllegalStateException("Upload image URL is missing"))
                    }
                    liveData.value = it
                }
            }
        }
    }



    private suspend fun uploadScaledImageInternally(
        rotatedBitmap: ECSuperCropImageView.RotatedBitmap,
        uploadImageScaleRatio: Float
    ): UploadImageSearchPhotoResult? = withContext(Dispatchers.IO) {
        var bitmapToUpload: Bitmap? = null

        try {
            var resultBitmap: Bitmap = rotatedBitmap.bitmap ?: return@withContext null

            // 旋轉並轉換使圖片小於600PX
            val matrix = Matrix(rotatedBitmap.rotateMatrix).also {
                val scaleMatrix = Matrix().apply {
                    postScale(uploadImageScaleRatio, uploadImageScaleRatio)
                }
                // postConcat applies the scale after the photo's own rotation matrix.
                it.postConcat(scaleMatrix)
            }

            // With no rotation and a ratio of 1, the source bitmap is uploaded as it is and is not
            // recycled here, since the profile still holds it.
            if (!matrix.isIdentity) {
                resultBitmap = Bitmap.createBitmap(
                    resultBitmap,
                    0,
                    0,
                    resultBitmap.width,
                    resultBitmap.height,
                    matrix,
                    true
                )
                bitmapToUpload = resultBitmap
            }

            return@withContext ECStoreClient.uploadImageSearchPhoto(resultBitmap)
        } finally {
            // Only the temporary transformed copy is recycled, after the upload call has returned
            // or thrown.
            bitmapToUpload?.recycle()
        }
    }

    private suspend fun createCropProfile(
        originImageCropArea: Rect,
        uploadImageScaleRatio: Float,
        uploadImageWidth: Int,
        uploadImageHeight: Int
    ): CropProfile = withContext(Dispatchers.IO) {
        // Scales the rectangle from photo pixels into upload-image pixels.
        val pixelRoi = RectF().also { pixelRoi ->
            Matrix().let { matrix ->
                matrix.postScale(uploadImageScaleRatio, uploadImageScaleRatio)
                matrix.mapRect(pixelRoi, RectF(originImageCropArea))
            }
        }
        val roiRect = Rect().also { roiRect ->
            pixelRoi.let {
                roiRect.left = it.left.roundToInt()
                roiRect.top = it.top.roundToInt()
                roiRect.right = it.right.roundToInt()
                roiRect.bottom = it.bottom.roundToInt()
            }

            // Clamps to the last pixel index. With 1200x800 and the 599/1200 ratio, a full-photo
            // crop gives right 599 and bottom 399 (399.33 rounded), both already in range.
            if (roiRect.right >= uploadImageWidth) {
                roiRect.right = uploadImageWidth - 1
            }

            if (roiRect.bottom >= uploadImageHeight) {
                roiRect.bottom = uploadImageHeight - 1
            }
        }

        // The format is left.top_right.bottom, for example 0.0_599.399.
        val roiString = "${roiRect.left}.${roiRect.top}_${roiRect.right}.${roiRect.bottom}"

        val uploadImageUrl = deferredUploadImageUrl.await()

        return@withContext CropProfile(
            imageUrl = uploadImageUrl,
            roi = roiString,
            cropArea = pixelRoi
        )
    }

    fun submitCropArea(cropRect: Rect, callbackRef: WeakReference<OnCropImageEventListener>?) {
        // Ignored until the profile has loaded, and while a previous submit is still running.
        val cropBitmapProfile = _cropBitmapProfile.value ?: return
        if (_isUploadingCropArea.value == true) return

        _isUploadingCropArea.value = true

        viewModelScope.launch {
            runCatching {
                createCropProfile(
                    cropRect,
                    cropBitmapProfile.uploadImageCropAreaScaleRatio,
                    cropBitmapProfile.uploadImageWidth,
                    cropBitmapProfile.uploadImageHeight
                )
            }.getOrNull().also {
                // Reset on both success and failure. The listener is called only on success, and
                // only if it has not been garbage-collected.
                _isUploadingCropArea.value = false
                if (it != null) {
                    callbackRef?.get()?.onCropCompleted(it.imageUrl, it.cropArea, it.roi)
                }
            }
        }
    }

    override fun onCleared() {
        // Releases the loaded photo, which may also be the bitmap that was uploaded unchanged.
        _cropBitmapProfile.value?.rotatedBitmap?.recycle()
    }

    /**
     * roi is the rounded, clamped rectangle as a string, and cropArea is the unrounded rectangle
     * in upload-image pixels.
     */
    class CropProfile(val imageUrl: String, val roi: String, val cropArea: RectF)

    class CropBitmapProfile(
        val rotatedBitmap: ECSuperCropImageView.RotatedBitmap,
        val uploadImageWidth: Int,
        val uploadImageHeight: Int,
        val uploadImageCropAreaScaleRatio: Float,
        val limitCropArea: RectF,
        val scaledDefaultCropArea: RectF
    )

    /**
     * Builds the view model from bundle keys. originPhotoUri is required, and a missing value
     * throws; imageUrl and cropArea are optional.
     */
    class Factory(private val args: Bundle) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ImageSearchCropViewModel::class.java)) {
                val photoUri: Uri = args.getParcelable("originPhotoUri")
                    ?: throw IllegalStateException("cropPhotoUri is null")
                val imageUrl: String? = args.getString("imageUrl")
                val cropArea: RectF? = args.getParcelable("cropArea")

                return ImageSearchCropViewModel(photoUri, imageUrl, cropArea) as T
            } else {
                throw IllegalStateException("Unsupported modelClass: ${modelClass.canonicalName}")
            }
        }
    }

}
