/*
 * Scales and rotates bitmaps on background coroutines and hands each result to observers once,
 * wrapped in Event LiveData. Both operations launch on one IO-dispatched scope and use postValue,
 * because they run off the main thread. Exceptions, and a null scaled result, are posted to
 * errorLiveData instead. Each rotation adds its angle to a running total that hasRotated reads.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecauction.util.LoadBitmapUtils
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AucRotatePhotoViewModel : ViewModel() {

    // store the degree of rotation
    private var rotateDegree = 0f

    fun hasRotated(): Boolean {
        // The total is truncated to an int before the modulo: 90 then 270 gives 360 and false,
        // while -90 gives -90 and true.
        return rotateDegree.toInt() % 360 != 0
    }

    /**
     * Runs only after construction, so the later-declared _errorLiveData already exists when it
     * posts.
     */
    private val errorHandler = CoroutineExceptionHandler { _, ex ->
        _errorLiveData.postValue(Event(ex))
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later calls still run.
     */
    private val coroutineScope =
        CoroutineScope(Dispatchers.IO + SupervisorJob() + errorHandler)

    private val _loadScaledBitmapLiveData = MutableLiveData<Event<Bitmap>>()
    val loadScaledBitmapLiveData: LiveData<Event<Bitmap>>
        get() = _loadScaledBitmapLiveData

    fun loadScaledBitmap(bitmap: Bitmap) {
        coroutineScope.launch {
            LoadBitmapUtils.loadScaledBitmap(bitmap)
                ?.also {
                    _loadScaledBitmapLiveData.postValue(Event(it))
                }
                ?: run {
                    _errorLiveData.postValue(Event(RuntimeException("loadScaledBitmap error!")))
                }
        }
    }

    private val _rotateBitmapLiveData = MutableLiveData<Event<Bitmap>>()
    val rotateBitmapLiveData: LiveData<Event<Bitmap>>
        get() = _rotateBitmapLiveData

    fun rotateBitmap(bitmap: Bitmap, degree: Float) {
        coroutineScope.launch {
            val scaledBitmap = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                Matrix().apply {
                    setRotate(degree)
                    // The total grows when the matrix is built, before the bitmap is created.
                    rotateDegree += degree
                },
                true
            )
            _rotateBitmapLiveData.postValue(Event(scaledBitmap))
        }
    }

    private val _errorLiveData = MutableLiveData<Event<Throwable>>()
    val errorLiveData: LiveData<Event<Throwable>>
        get() = _errorLiveData

    override fun onCleared() {
        // Stops pending work from posting after the ViewModel is gone.
        coroutineScope.cancel()
        super.onCleared()
    }
}
