/*
 * Decodes the full-size bitmap for a photo Uri as soon as the view model is created, and on
 * request builds a scaled copy of a given bitmap. Both loads run on an IO-backed scope and deliver
 * their results as one-shot Event values through LiveData. A null result and a thrown exception
 * both end up in errorLiveData. The scope is cancelled in onCleared, and the scaled bitmap is kept
 * so releaseScaledBitmap can recycle it.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecauction.util.LoadBitmapUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AucOriginalPhotoViewModel(photoUri: Uri) : ViewModel() {
    /**
     * Turns any exception thrown in a coroutine on coroutineScope into an error event. It uses
     * postValue because it runs on a background thread.
     */
    private val errorHandler = CoroutineExceptionHandler { _, exception ->
        _errorLiveData.postValue(Event(exception))
    }

    /**
     * SupervisorJob keeps one failed load from cancelling the scope, so a later loadScaledBitmap
     * call can still run.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + errorHandler)

    /**
     * Stays null until the original load succeeds, and stays null if that load fails.
     */
    var originalBitmap: Bitmap? = null
        private set
    private var scaledBitmap: Bitmap? = null

    private val _originalBitmapLiveData = MutableLiveData<Event<Bitmap>>()
    val originalBitmapLiveData: LiveData<Event<Bitmap>>
        get() = _originalBitmapLiveData

    private val _scaledBitmapLiveData = MutableLiveData<Event<Bitmap>>()
    val scaledBitmapLiveData: LiveData<Event<Bitmap>>
        get() = _scaledBitmapLiveData

    private val _errorLiveData = MutableLiveData<Event<Throwable>>()
    val errorLiveData: LiveData<Event<Throwable>>
        get() = _errorLiveData

    /**
     * Loading starts in the constructor, using the app-wide context from ECSuperEnvironment rather
     * than an activity context.
     */
    init {
        loadOriginalBitmap(ECSuperEnvironment.context, photoUri)
    }

    private fun loadOriginalBitmap(context: Context, photoUri: Uri) {
        coroutineScope.launch {
            // A null decode result is reported as an error, and the coroutine returns without
            // setting originalBitmap.
            val bitmap = LoadBitmapUtils.loadOriginalBitmap(context, photoUri) ?: run {
                _errorLiveData.postValue(Event(RuntimeException("loadOriginalBitmap error!")))
                return@launch
            }
            originalBitmap = bitmap
            _originalBitmapLiveData.postValue(Event(bitmap))
        }
    }

    fun loadScaledBitmap(bitmap: Bitmap) {
        coroutineScope.launch {
            val scaledBitmap = LoadBitmapUtils.loadScaledBitmap(bitmap) ?: run {
                _errorLiveData.postValue(Event(RuntimeException("loadScaledBitmap error!")))
                return@launch
            }
            // The qualified this is needed because the local val has the same name as the
            // property.
            this@AucOriginalPhotoViewModel.scaledBitmap = scaledBitmap
            _scaledBitmapLiveData.postValue(Event(scaledBitmap))
        }
    }

    override fun onCleared() {
        coroutineScope.cancel()
        super.onCleared()
    }

    /**
     * Recycles the last scaled bitmap but keeps the reference. Do not draw it after this call.
     */
    fun releaseScaledBitmap() {
        scaledBitmap?.recycle()
    }

}
