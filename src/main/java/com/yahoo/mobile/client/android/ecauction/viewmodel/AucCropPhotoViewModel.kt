/*
 * Scales a bitmap for display and crops the full-size bitmap using a rectangle chosen on the
 * scaled image, running both jobs on a private IO scope. Results and errors are posted as one-shot
 * Event values to LiveData, so observers read them on the main thread. onCleared cancels that
 * scope, stopping pending work.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecauction.util.LoadBitmapUtils
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperCropImageView
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.math.min
import kotlin.math.roundToInt

class AucCropPhotoViewModel : ViewModel() {

    /**
     * Any uncaught exception from a job in coroutineScope is posted to errorLiveData instead of
     * crashing.
     */
    private val errorHandler: CoroutineExceptionHandler =
        CoroutineExceptionHandler { _, t ->
            _errorLiveData.postValue(Event(t))
        }

    /**
     * SupervisorJob keeps one failed job from cancelling the others; this scope is not
     * viewModelScope, so onCleared must cancel it.
     */
    private val coroutineScope: CoroutineScope =
        CoroutineScope(Dispatchers.IO + SupervisorJob() + errorHandler)

    private val _loadScaledBitmapLiveData = MutableLiveData<Event<ECSuperCropImageView.RotatedBitmap>>()
    val loadScaledBitmapLiveData: LiveData<Event<ECSuperCropImageView.RotatedBitmap>> = _loadScaledBitmapLiveData

    private val _errorLiveData = MutableLiveData<Event<Throwable>>()
    val errorLiveData: LiveData<Event<Throwable>> = _errorLiveData

    private val _croppedBitmapLiveData = MutableLiveData<Event<Bitmap>>()
    val croppedBitmapLiveData: LiveData<Event<Bitmap>> = _croppedBitmapLiveData

    fun loadScaledBitmap(bitmap: Bitmap) {

        coroutineScope.launch {
            val scaledBitmap = LoadBitmapUtils.loadScaledBitmap(bitmap)

            // A null from LoadBitmapUtils becomes an error event rather than an empty result.
            if (scaledBitmap == null) {
                _errorLiveData.postValue(Event(RuntimeException("LoadScaledBitmap error!")))
            } else {
                val scaledRotatedBitmap = ECSuperCropImageView.RotatedBitmap().apply {
                    this.bitmap = scaledBitmap
                }
                _loadScaledBitmapLiveData.postValue(Event(scaledRotatedBitmap))
            }
        }
    }

    override fun onCleared() {
        coroutineScope.cancel()
        super.onCleared()
    }

    fun startCropping(
        originalBitmap: Bitmap,
        rotatedBitmap: ECSuperCropImageView.RotatedBitmap,
        originalImageScaleRatio: Float,
        cropArea: Rect
    ) {
        coroutineScope.launch {
            val matrix = Matrix()
            val cropRectF = RectF()
            // Scaling by the ratio maps the crop area onto the original bitmap, e.g. ratio 4 turns
            // left 10 into 40.
            matrix.postScale(originalImageScaleRatio, originalImageScaleRatio)
            matrix.mapRect(cropRectF, RectF(cropArea))
            val cropRect = Rect().apply {
                left = cropRectF.left.roundToInt()
                top = cropRectF.top.roundToInt()
                right = cropRectF.right.roundToInt()
                bottom = cropRectF.bottom.roundToInt()
            }

            // Rotation is applied to the full-size bitmap before cropping; an identity matrix
            // skips the copy.
            val rotateMatrix = Matrix(rotatedBitmap.rotateMatrix)
            val rotatedOriginalBitmap = if (rotateMatrix.isIdentity) originalBitmap else Bitmap.createBitmap(
                originalBitmap,
                0,
                0,
                originalBitmap.width,
                originalBitmap.height,
                rotateMatrix,
                true
            )
            // Width and height are clamped to the bitmap's remaining extent, e.g. left 90 with
            // width 15 on a 100-pixel-wide bitmap gives width 10.
            val croppedBitmap = Bitmap.createBitmap(
                rotatedOriginalBitmap,
                cropRect.left,
                cropRect.top,
                min(cropRect.width(), rotatedOriginalBitmap.width - cropRect.left),
                min(cropRect.height(), rotatedOriginalBitmap.height - cropRect.top)
            )

            // createBitmap can return its source unchanged, so the source is recycled only when
            // the crop is a different object; without rotation that source is originalBitmap.
            if (croppedBitmap != rotatedOriginalBitmap) {
                rotatedOriginalBitmap.recycle()
            }

            _croppedBitmapLiveData.postValue(Event(croppedBitmap))
        }
    }
}
