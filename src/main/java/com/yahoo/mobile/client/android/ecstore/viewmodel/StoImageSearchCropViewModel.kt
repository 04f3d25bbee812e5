/*
 * Loads a photo for image-search cropping and shrinks its geometry so the longer side is at most
 * 600 pixels. It uploads the scaled photo unless an image URL was supplied, and turns a crop
 * rectangle into an upload URL plus a region string. Init starts loadBitmapForCropping, which
 * publishes a CropBitmapProfile and either completes deferredUploadImageUrl with the supplied URL
 * or starts uploadScaledImage, whose result completes it. submitCropArea needs that profile first:
 * it scales the crop into upload-image pixels, waits on the shared deferred and reports through
 * the listener. The loaded bitmap belongs to the profile until onCleared, while scaled copies are
 * recycled right after upload.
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
import com.yahoo.mobile.client.android.ecstore.listener.OnCropImageEventListener
import com.yahoo.mobile.client.android.ecstore.models.CropBitmapProfile
import com.yahoo.mobile.client.android.ecstore.models.UploadImageSearchPhotoResult
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tasks.CropBitmapLoader
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperCropImageView
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

/**
 * A non-null uploadImageUrl skips the upload, and defaultCropArea, when given, is scaled into the
 * profile's scaledDefaultCropArea.
 */
class StoImageSearchCropViewModel(
    private val cropPhotoUri: Uri,
    internal val uploadImageUrl: String?,
    internal val defaultCropArea: RectF?
) : ViewModel() {

    /**
     * Shared by loading, upload and every crop submission; it completes only once, so each later
     * await returns the same URL or the same failure.
     */
    internal val deferredUploadImageUrl = CompletableDeferred<String>()

    private val _cropBitmapProfile = MutableLiveData<CropBitmapProfile>()
    val cropBitmapProfile: LiveData<CropBitmapProfile>
        get() = _cropBitmapProfile

    /**
     * True while a crop submission runs; submitCropArea reads it to drop repeat submissions until
     * the running one ends.
     */
    private val _isUploadingCropArea = MutableLiveData<Boolean>()
    val isUploadingCropArea: LiveData<Boolean>
        get() = _isUploadingCropArea

    init {
        viewModelScope.launch {
            // Any loading failure is swallowed and publishes null, so observers must handle a
            // missing profile; the assignment runs on the main dispatcher that viewModelScope
            // uses.
            _cropBitmapProfile.value = runCatching { loadBitmapForCropping(cropPhotoUri) }.getOrNull()
        }
    }

    /**
     * Returns a fresh LiveData that receives the result, or null when the bitmap is missing or the
     * upload throws; each call also tries to complete the shared deferred.
     */
    internal fun uploadScaledImage(
        bitmap: ECSuperCropImageView.RotatedBitmap,
        uploadImageScaleRatio: Float
    ): LiveData<UploadImageSearchPhotoResult?> {
        return MutableLiveData<UploadImageSearchPhotoResult?>().apply {
            viewModelScope.launch {
                val uploadImageSearchPhotoResult = kotlin.runCatching {
                    uploadScaledImageInternally(bitmap, uploadImageScaleRatio)
                }.getOrNull()

                // A non-blank URL completes the deferred; otherwise it completes exceptionally so a
                // waiting crop ends. Completion has no effect once it is already done, so a URL
                // passed in earlier takes precedence.
                val uploadedUrl = uploadImageSearchPhotoResult?.url?.takeIf { it.isNotBlank() }
                if (uploadedUrl != null) {
                    deferredUploadImageUrl.complete(uploadedUrl)
                } else {
                    deferredUploadImageUrl.completeExceptionally(IllegalStateException("Upload image URL is unavailable"))
                }

                value = uploadImageSearchPhotoResult
            }
        }
    }

    /**
     * Must be called on the main thread, since it reads and sets LiveData values directly.
     */
    fun submitCropArea(cropRect: Rect, weakListener: WeakReference<OnCropImageEventListener>?) {
        // Does nothing until the bitmap profile has loaded.
        val cropBitmapProfile = cropBitmapProfile.value ?: return
        if (_isUploadingCropArea.value == true) {
            return
        }

        _isUploadingCropArea.value = true

        viewModelScope.launch {
            val cropProfile = runCatching {
                createCropProfile(
                    cropRect = cropRect,
                    uploadImageScaleRatio = cropBitmapProfile.uploadImageCropAreaScaleRatio,
                    uploadImageWidth = cropBitmapProfile.uploadImageWidth,
                    uploadImageHeight = cropBitmapProfile.uploadImageHeight
                )
            }.getOrNull()

            // Cleared before the callback, whether the crop succeeded or failed.
            _isUploadingCropArea.value = false

            // A failed crop sends no callback, and neither does a listener that has already been
            // collected.
            cropProfile?.let {
                weakListener?.get()?.onCropCompleted(
                    it.imageUrl,
                    it.cropArea,
                    it.roi
                )
            }
        }
    }

    /**
     * Runs on the IO dispatcher; the unrounded scaled rectangle becomes cropArea, while only roi
     * carries the rounded and clamped one.
     */
    private suspend fun createCropProfile(
        cropRect: Rect,
        uploadImageScaleRatio: Float,
        uploadImageWidth: Int,
        uploadImageHeight: Int
    ): CropProfile {
        return withContext(Dispatchers.IO) {

            val scaledCropSrc = RectF()

            val scaleMatrix = Matrix()
            // The ratio passed in is uploadImageCropAreaScaleRatio, so crop coordinates on the
            // loaded bitmap become upload-image pixels.
            scaleMatrix.postScale(uploadImageScaleRatio, uploadImageScaleRatio)
            scaleMatrix.mapRect(scaledCropSrc, RectF(cropRect))

            val imageCropArea = Rect().also {
                it.left = scaledCropSrc.left.roundToInt()
                it.top = scaledCropSrc.top.roundToInt()
                it.right = scaledCropSrc.right.roundToInt()
                it.bottom = scaledCropSrc.bottom.roundToInt()

                // Avoid right/bottom out of upload image bounds
                if (it.right >= uploadImageWidth) {
                    it.right = uploadImageWidth - 1
                }
                if (it.bottom >= uploadImageHeight) {
                    it.bottom = uploadImageHeight - 1
                }
            }

            // Example: a 1200×900 photo gives a 600×450 upload image and a ratio of 599/1200; the
            // full crop (0, 0, 1200, 900) maps to (0, 0, 599, 449.25), rounds to (0, 0, 599, 449)
            // and is within the clamp, so roi is "0.0_599.449".
            val roi = "${imageCropArea.left}.${imageCropArea.top}_${imageCropArea.right}.${imageCropArea.bottom}"

            // Suspends until an upload URL is known: either the constructor's uploadImageUrl or a
            // non-blank URL from a finished upload. If the upload fails or returns a blank URL,
            // this throws and no crop callback is sent.
            val imageUrl = deferredUploadImageUrl.await()

            CropProfile(
                imageUrl = imageUrl,
                roi = roi,
                cropArea = scaledCropSrc
            )
        }
    }

    /**
     * Runs on IO; exceptions from CropBitmapLoader propagate to the runCatching in init.
     */
    private suspend fun loadBitmapForCropping(cropPhotoUri: Uri): CropBitmapProfile {
        return withContext(Dispatchers.IO) {
            val rotatedBitmap = CropBitmapLoader().load(cropPhotoUri)

            val orgWidth = rotatedBitmap.width
            val orgHeight = rotatedBitmap.height

            // Caps the longer side at UPLOAD_IMAGE_MAX_DIMENSION and scales the other side to keep
            // the aspect ratio, so 900×1800 becomes 300×600 while 500×400 stays unchanged; a
            // square above the cap takes the first branch.
            val (uploadImageWidth, uploadImageHeight) = when {
                (orgWidth >= orgHeight && orgWidth > UPLOAD_IMAGE_MAX_DIMENSION) -> {
                    UPLOAD_IMAGE_MAX_DIMENSION to (UPLOAD_IMAGE_MAX_DIMENSION.toFloat() * orgHeight / orgWidth).roundToInt()
                }
                (orgHeight > orgWidth && orgHeight > UPLOAD_IMAGE_MAX_DIMENSION) -> {
                    (UPLOAD_IMAGE_MAX_DIMENSION.toFloat() * orgWidth / orgHeight).roundToInt() to UPLOAD_IMAGE_MAX_DIMENSION
                }
                else -> {
                    orgWidth to orgHeight
                }
            }

            // Taken from the widths and used for both axes; it is 1 when no shrinking was needed.
            val uploadImageScaleRatio = uploadImageWidth.toFloat() / orgWidth

            // One pixel less than the upload width, so a crop spanning the full bitmap width maps
            // to the last column, width - 1.
            val cropImageSearchPhotoMaxDimension = uploadImageWidth - 1
            val cropImageSearchPhotoScaleRatio = cropImageSearchPhotoMaxDimension / orgWidth.toFloat()

            val cropMatrix = Matrix()
            cropMatrix.postScale(uploadImageScaleRatio, uploadImageScaleRatio)

            val inverseMatrix = Matrix()
                .also {
                    cropMatrix.invert(it)
                }

            val uploadImageCropArea = RectF().also {
                // The inverse divides by the upload ratio, mapping upload-image coordinates back
                // onto the loaded bitmap; at a ratio of 0.5 the unit rectangle becomes (0, 0, 2,
                // 2).
                inverseMatrix.mapRect(it, RectF(0F, 0F, 1F, 1F))
            }

            val uploadImageDefaultCropArea = RectF()
            if (defaultCropArea != null) {
                // When no default area was given, this stays an empty RectF.
                inverseMatrix.mapRect(uploadImageDefaultCropArea, RectF(defaultCropArea))
            }

            // Without a supplied URL the upload starts here and the LiveData it returns is not
            // observed; the deferred is what carries the URL on to crop submissions.
            if (uploadImageUrl == null) {
                uploadScaledImage(
                    bitmap = rotatedBitmap,
                    uploadImageScaleRatio = uploadImageScaleRatio
                )
            } else {
                deferredUploadImageUrl.complete(uploadImageUrl)
            }

            CropBitmapProfile(
                rotatedBitmap = rotatedBitmap,
                uploadImageWidth = uploadImageWidth,
                uploadImageHeight = uploadImageHeight,
                uploadImageCropAreaScaleRatio = cropImageSearchPhotoScaleRatio,
                limitCropArea = uploadImageCropArea,
                scaledDefaultCropArea = uploadImageDefaultCropArea
            )
        }
    }

    private suspend fun uploadScaledImageInternally(
        bitmap: ECSuperCropImageView.RotatedBitmap,
        uploadImageScaleRatio: Float
    ): UploadImageSearchPhotoResult? {
        return withContext(Dispatchers.IO) {
            val originBitmap = bitmap.bitmap
                ?: return@withContext null

            // Applies the bitmap's own rotation first and then the upload scale, so the uploaded
            // image is both rotated and shrunk.
            val matrix = Matrix(bitmap.rotateMatrix)
            val scaleMatrix = Matrix()
            scaleMatrix.postScale(uploadImageScaleRatio, uploadImageScaleRatio)
            matrix.postConcat(scaleMatrix)

            var uploadBitmap = originBitmap
            var scaledBitmap: Bitmap? = null
            try {
                // An identity matrix means no rotation and a ratio of 1, so the original bitmap is
                // uploaded without copying.
                if (!matrix.isIdentity) {
                    scaledBitmap = Bitmap.createBitmap(
                        originBitmap, 0, 0,
                        originBitmap.width, originBitmap.height,
                        matrix, true
                    )
                    uploadBitmap = scaledBitmap
                }

                return@withContext ECStoreClient.uploadImageSearchPhoto(photo = uploadBitmap)
            } finally {
                // Only the temporary copy is recycled; the original stays with the profile until
                // onCleared.
                scaledBitmap?.recycle()
            }
        }
    }

    /**
     * Recycles the bitmap held in the published profile, if loading produced one.
     */
    override fun onCleared() {
        _cropBitmapProfile.value?.rotatedBitmap?.recycle()
    }

    /**
     * Result of one crop submission, passed field by field to onCropCompleted.
     */
    class CropProfile(
        val imageUrl: String,
        val roi: String,
        val cropArea: RectF
    )

    companion object {
        /**
         * Longest side, in pixels, of the image sent for upload.
         */
        private const val UPLOAD_IMAGE_MAX_DIMENSION = 600
        private const val CROP_AREA_MIN_SIZE = 1
    }

    /**
     * Builds the view model from a Bundle: originPhotoUri is required and its absence throws,
     * while imageUrl and cropArea are optional and become null when missing; any other model class
     * throws.
     */
    class Factory(private val args: Bundle) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(StoImageSearchCropViewModel::class.java)) {
                val cropPhotoUri = BundleCompat.getParcelable(args, "originPhotoUri", Uri::class.java)
                    ?: throw IllegalStateException("cropPhotoUri is null")
                return StoImageSearchCropViewModel(
                    cropPhotoUri = cropPhotoUri,
                    uploadImageUrl = args.getString("imageUrl"),
                    defaultCropArea = BundleCompat.getParcelable(args, "cropArea", RectF::class.java)
                ) as T
            } else {
                throw IllegalStateException("Unsupported modelClass: ${modelClass.canonicalName}")
            }
        }
    }
}
