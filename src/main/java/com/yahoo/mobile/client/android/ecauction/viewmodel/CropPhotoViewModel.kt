/*
 * Runs the bitmap work for a photo-cropping screen on an IO coroutine scope and reports each
 * result as a one-shot Event. loadScaledBitmap makes an unrotated, downscaled bitmap for display.
 * startCropping maps a crop rectangle from that display scale back onto the full-size image,
 * applies the current rotation and cuts out the region. Failures reach errorLiveData, either
 * posted directly or through CropPhotoErrorHandler, and onCleared cancels the scope.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.yahoo.mobile.client.android.ecauction.ui.CropImageView
import com.yahoo.mobile.client.android.ecauction.util.LoadBitmapUtils

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import kotlin.math.min
import kotlin.math.roundToInt

class CropPhotoViewModel : ViewModel() {

    /**
     * Keyed as CoroutineExceptionHandler, so coroutines in the scope pick it up as their exception
     * handler.
     */
    private val errorHandler = CropPhotoErrorHandler(CoroutineExceptionHandler, this)
    /**
     * SupervisorJob stops one failed job from cancelling the scope, so later load or crop calls
     * still run after an error.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + errorHandler)

    private val _loadScaledBitmapLiveData = MutableLiveData<Event<CropImageView.RotatedBitmap>>()
    val loadScaledBitmapLiveData: LiveData<Event<CropImageView.RotatedBitmap>>
        get() = _loadScaledBitmapLiveData

    internal val _errorLiveData = MutableLiveData<Event<Throwable>>()
    val errorLiveData: LiveData<Event<Throwable>>
        get() = _errorLiveData

    private val _croppedBitmapLiveData = MutableLiveData<Event<Bitmap>>()
    val croppedBitmapLiveData: LiveData<Event<Bitmap>>
        get() = _croppedBitmapLiveData

    fun loadScaledBitmap(bitmap: Bitmap) {
        coroutineScope.launch {
            when (val scaledBitmap = LoadBitmapUtils.loadScaledBitmap(bitmap)) {
                null -> _errorLiveData.postValue(Event(RuntimeException("LoadScaledBitmap error!")))
                else -> _loadScaledBitmapLiveData.postValue(
                    Event(
                        CropImageView.RotatedBitmap(
                            scaledBitmap,
                            0
                        )
                    )
                )
            }
        }
    }

    @ExperimentalCoroutinesApi
    override fun onCleared() {
        // Cancels pending loads and crops so they post nothing after the ViewModel is gone.
        coroutineScope.cancel()
        super.onCleared()
    }

    fun startCropping(
        originalBitmap: Bitmap,
        rotatedBitmap: CropImageView.RotatedBitmap,
        originalImageScaleRatio: Float,
        cropArea: Rect
    ) {
        coroutineScope.launch {
            val mappedCropArea = RectF()
            Matrix().apply {
                // Scales the crop rectangle from display coordinates to original-image
                // coordinates; for example, with ratio 4 the rectangle 10,20,110,220 maps to
                // 40,80,440,880.
                postScale(originalImageScaleRatio, originalImageScaleRatio)
                mapRect(mappedCropArea, RectF(cropArea))
            }

            val targetCropArea = Rect().apply {
                left = mappedCropArea.left.roundToInt()
                top = mappedCropArea.top.roundToInt()
                right = mappedCropArea.right.roundToInt()
                bottom = mappedCropArea.bottom.roundToInt()
            }

            val rotateMatrix = Matrix(rotatedBitmap.rotateMatrix)
            // Rotation is applied to the full-size bitmap only when the matrix is not the
            // identity, which avoids copying it.
            val fullSizeBitmap = if (rotateMatrix.isIdentity) {
                originalBitmap
            } else {
                Bitmap.createBitmap(
                    originalBitmap,
                    0,
                    0,
                    originalBitmap.width,
                    originalBitmap.height,
                    rotateMatrix,
                    true
                )
            }

            val result = Bitmap.createBitmap(
                fullSizeBitmap,
                targetCropArea.left,
                targetCropArea.top,
                min(targetCropArea.width(), fullSizeBitmap.width - targetCropArea.left),
                min(targetCropArea.height(), fullSizeBitmap.height - targetCropArea.top)
            )
            // Recycles fullSizeBitmap, which is originalBitmap itself when no rotation was
            // applied, unless createBitmap returned that same instance as the result.
            if (result != fullSizeBitmap) {
                fullSizeBitmap.recycle()
            }
            _croppedBitmapLiveData.postValue(Event(result))
        }
    }
}
