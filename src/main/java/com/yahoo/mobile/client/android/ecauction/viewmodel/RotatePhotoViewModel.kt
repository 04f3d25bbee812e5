/*
 * Scales and rotates bitmaps on a private IO coroutine scope and posts each result wrapped in
 * Event to its own LiveData. Scaling failures, and any exception thrown in either job, arrive on
 * errorLiveData. Each rotation adds its angle to a running total that hasRotated checks. The scope
 * is cancelled when the view model is cleared.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.graphics.Bitmap
import android.graphics.Matrix

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.yahoo.mobile.client.android.ecauction.util.LoadBitmapUtils

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class RotatePhotoViewModel : ViewModel() {

    private var rotateDegree = 0f
    /**
     * Receives uncaught exceptions from jobs launched in coroutineScope and posts them from the
     * worker thread.
     */
    private val errorHandler = CoroutineExceptionHandler { _, exception ->
        _errorLiveData.postValue(Event(exception))
    }
    /**
     * SupervisorJob keeps one failed job from cancelling the scope, so later calls still run.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + errorHandler)

    private val _loadScaledBitmapLiveData = MutableLiveData<Event<Bitmap>>()
    val loadScaledBitmapLiveData: LiveData<Event<Bitmap>> = _loadScaledBitmapLiveData

    private val _rotateBitmapLiveData = MutableLiveData<Event<Bitmap>>()
    val rotateBitmapLiveData: LiveData<Event<Bitmap>> = _rotateBitmapLiveData

    private val _errorLiveData = MutableLiveData<Event<Throwable>>()
    val errorLiveData: LiveData<Event<Throwable>> = _errorLiveData

    fun loadScaledBitmap(bitmap: Bitmap) {
        coroutineScope.launch {
            val scaledBmp = LoadBitmapUtils.loadScaledBitmap(bitmap)
            if (scaledBmp != null) {
                _loadScaledBitmapLiveData.postValue(Event(scaledBmp))
            } else {
                _errorLiveData.postValue(Event(RuntimeException("loadScaledBitmap error!")))
            }
        }
    }

    fun rotateBitmap(bitmap: Bitmap, degree:Float){
        coroutineScope.launch {
            val rotatedBitmap = bitmap.run {
                val matrix = Matrix().apply {
                    setRotate(degree)
                }
                // Degrees accumulate across calls: 90 then 180 gives 270.
                rotateDegree += degree
                Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
            }
            _rotateBitmapLiveData.postValue(Event(rotatedBitmap))
        }
    }

    /**
     * Truncates to whole degrees before the modulo, so four 90-degree turns (360) report false and
     * 270 reports true.
     */
    fun hasRotated() = (rotateDegree.toInt() % 360 != 0)

    @ExperimentalCoroutinesApi
    override fun onCleared() {
        // Cancels any scaling or rotation still in progress, so no results are posted after the
        // view model is cleared.
        coroutineScope.cancel()
        super.onCleared()
    }
}
