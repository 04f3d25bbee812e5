/*
 * Holds the state of a background-image editor. It loads a scaled bitmap from a URI into bitmap,
 * rotates that bitmap, crops a caller-supplied bitmap to a JPEG file reported through
 * cropImageResult, and uploads an image and saves it to the current user, reported through
 * editedImage. Every operation runs in viewModelScope, and file writing and bitmap loading move to
 * the IO dispatcher. rotateImage has nothing to work on until loadImage has posted a bitmap.
 * Upload runs in two steps in order: the repository upload must yield an id and a URL before the
 * user update is sent, and a failure at either step posts null.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.fragment.repository.MediaFileRepository
import com.yahoo.mobile.client.android.tripledots.listener.ProgressCallback
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.CropImageResult
import com.yahoo.mobile.client.android.tripledots.model.CropInfo
import com.yahoo.mobile.client.android.tripledots.model.getCroppedImage
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.TDSImageUploadResult
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cProfileBackgroundImage
import com.yahoo.mobile.client.android.tripledots.utils.BitmapLoadUtils
import com.yahoo.mobile.client.android.tripledots.utils.BitmapUtils
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CancellationException

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The two constructor parameters are used only to build the repository, which is not created until
 * it is first used.
 */
class C2cProfileBgEditorViewModel(
    notification: Notification,
    telemetryTracker: TelemetryTracker
) : ViewModel() {
    companion object {
        private const val TAG = "C2cProfileBgEditorViewModel"
    }

    /**
     * Built on first access, and only uploadImage reads it, so the repository exists only once an
     * upload has started.
     */
    private val repository: MediaFileRepository by lazy {
        MediaFileRepository(notification, telemetryTracker)
    }

    /**
     * Set on the calling thread before the coroutine launches and cleared in the coroutine's
     * finally block, so a second cropImage call made while one is running is dropped rather than
     * queued.
     */
    private var isCropping = false

    private val _bitmap = MutableLiveData<Bitmap?>()
    val bitmap: LiveData<Bitmap?> = _bitmap

    private val _cropImageResult = MutableLiveData<CropImageResult>()
    val cropImageResult: LiveData<CropImageResult> = _cropImageResult

    private val _editedImage = MutableLiveData<C2cProfileBackgroundImage?>()
    val editedImage: LiveData<C2cProfileBackgroundImage?> = _editedImage

    /**
     * Returns null instead of throwing on any load failure, so loadImage posts null to bitmap when
     * the URI cannot be read.
     */
    private suspend fun loadBitmap(context: Context, imageUri: Uri): Bitmap? = withContext(
        TDSDispatchers.IO) {
        try {
            BitmapLoadUtils.loadScaledBitmap(context, imageUri)
        } catch (t: Throwable) {
            TDSLog.e(TAG, "[loadBitmap] ${t.getStackTraceString()}")
            null
        }
    }

    /**
     * Each accepted call posts exactly one result: Success with the file's URI, Cancel if the
     * coroutine is cancelled, or Error with the failure.
     */
    fun cropImage(cropInfo: CropInfo, viewBitmap: Bitmap, outputPath: String) {
        // If already cropping, return.
        if (isCropping) return
        isCropping = true

        // Start cropping
        viewModelScope.launch {
            try {
                // Get cropped image
                val bitmap = cropInfo.getCroppedImage(viewBitmap)

                // Write bitmap to output file
                val file = File(outputPath)
                // The stream is closed and the cropped bitmap recycled whether or not compression
                // succeeds, so that bitmap cannot be used after this block.
                withContext(TDSDispatchers.IO) {
                    var outStream: FileOutputStream? = null
                    try {
                        outStream = FileOutputStream(file)
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)
                    } catch (t: Throwable) {
                        TDSLog.e(TAG, "[startCropping] ${t.getStackTraceString()}")
                        // Rethrown so that the outer catch posts Error or Cancel instead of
                        // Success for a file that may be incomplete.
                        throw t
                    } finally {
                        outStream?.close()
                        bitmap.recycle()
                    }
                }

                // Post result
                _cropImageResult.value = CropImageResult.Success(Uri.fromFile(file))
            } catch (t: Throwable) {
                TDSLog.e(TAG, t.getStackTraceString())
                // Catching Throwable also catches the coroutine's own cancellation, which is
                // reported as Cancel here.
                if (t is CancellationException) {
                    _cropImageResult.value = CropImageResult.Cancel
                } else {
                    _cropImageResult.value = CropImageResult.Error(t)
                }
            } finally {
                isCropping = false
            }
        }
    }

    fun loadImage(context: Context, imageUri: Uri) {
        viewModelScope.launch {
            _bitmap.value = loadBitmap(context, imageUri)
        }
    }

    /**
     * If no bitmap has been loaded, rotate is never called and bitmap stays null.
     */
    fun rotateImage(degrees: Float) {
        viewModelScope.launch {
            val oldBitmap = _bitmap.value
            try {
                val newBitmap =
                    _bitmap.value?.let { BitmapUtils.rotate(it, degrees) }
                _bitmap.value = newBitmap
            } catch (t: Throwable) {
                TDSLog.e(TAG, "[rotateImage] ${t.getStackTraceString()}")
            } finally {
                // Recycles the old bitmap only when a different instance replaced it. If bitmap A
                // is rotated into a new B, A is recycled. If rotate throws, or returns A itself,
                // bitmap still holds A and A is kept.
                if (_bitmap.value !== oldBitmap) oldBitmap?.recycle()
            }
        }
    }

    fun uploadImage(
        uri: Uri,
        callback: ProgressCallback<Unit>? = null
    ) {
        viewModelScope.launch {
            // Any failure, including cancellation, is logged and becomes null here, and the check
            // below then turns it into a null editedImage.
            val uploadResult: TDSImageUploadResult? = runCatching {
                repository.uploadImage(uri, callback)
            }.onFailure { t ->
                if (t is CancellationException) {
                    TDSLog.e(TAG, "[uploadImage] upload image: canceled")
                } else {
                    TDSLog.e(TAG, "[uploadImage] upload image: ${t.getStackTraceString()}")
                }
            }.getOrNull()

            val pixelFrameId = (uploadResult as? TDSImageUploadResult.Success)?.pixelframeId
            // Prefers the URL of the first entry in image and falls back to src. A Success that
            // has neither URL, or any result that is not a Success, ends the upload.
            val url = (uploadResult as? TDSImageUploadResult.Success)?.image?.firstOrNull()?.url
                ?: (uploadResult as? TDSImageUploadResult.Success)?.src?.url

            if (pixelFrameId == null || url == null) {
                TDSLog.e(TAG, "[uploadImage] Failed to upload image to pixel frame")
                _editedImage.value = null
                return@launch
            }

            // Save the uploaded background image to the current user via the PUT IM user API
            runCatching {
                // Get guid of current yahoo account
                val guid = UserProfileRegistry.currentUserProfile?.yahooUser?.guid
                if (guid == null) {
                    TDSLog.e(TAG, "[uploadImage] guid is null")
                    _editedImage.value = null
                    // Because runCatching is inline, return@launch leaves the whole coroutine from
                    // inside it, and onFailure does not run.
                    return@launch
                }

                // Perform put request
                val imUser = TDSImUser(
                    userId = guid,
                    backgroundImage = TDSImUser.BackgroundImage(
                        pixelframeId = pixelFrameId,
                        url = url
                    )
                )
                val response = ApiClient.putImUser(
                    userId = guid,
                    imUser = imUser
                )
                // requireNotNull throws when the response or its background image is null, and
                // onFailure then posts null. editedImage therefore gets a value only when the
                // response carries the saved background image.
                _editedImage.value = C2cProfileBackgroundImage(requireNotNull(response?.backgroundImage), uri)
            }.onFailure { t ->
                if (t is CancellationException) {
                    TDSLog.e(TAG, "[uploadImage] canceled")
                } else {
                    TDSLog.e(TAG, "[uploadImage] ${t.getStackTraceString()}")
                }
                _editedImage.value = null
            }
        }
    }
}
