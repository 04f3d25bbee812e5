/*
 * Loads a photo's bitmap in the background as soon as the view model is built, then makes a scaled
 * copy whenever loadScaledBitmap is called. Each result or failure is published through LiveData
 * wrapped in Event. Both loads run in one IO scope with a shared SupervisorJob, so one failed load
 * does not cancel the other. The scope's handler sends thrown exceptions to the error stream. The
 * scope is cancelled in onCleared.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication
import com.yahoo.mobile.client.android.ecauction.util.LoadBitmapUtils

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class OriginalPhotoViewModel(photoUri: Uri) : ViewModel() {

    /**
     * This catches uncaught exceptions from this scope's coroutines. It runs on a worker thread,
     * so it must use postValue rather than setValue.
     */
    private val errorHandler: CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                _errorLiveData.postValue(Event(exception))
            }
        }

    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + errorHandler)

    private val _originalBitmapLiveData = MutableLiveData<Event<Bitmap>>()

    val originalBitmapLiveData: LiveData<Event<Bitmap>> = _originalBitmapLiveData

    private val _scaledBitmapLiveData = MutableLiveData<Event<Bitmap>>()

    val scaledBitmapLiveData: LiveData<Event<Bitmap>> = _scaledBitmapLiveData

    private val _errorLiveData = MutableLiveData<Event<Throwable>>()

    val errorLiveData: LiveData<Event<Throwable>> = _errorLiveData

    /**
     * This is set only after a successful load, so it stays null until then or if the load fails.
     */
    var originalBitmap: Bitmap? = null
        private set

    private var scaledBitmap: Bitmap? = null

    /**
     * The load starts at construction, and LiveData keeps the latest value, so observers that
     * attach later still receive it.
     */
    init {
        loadOriginalBitmap(ECAuctionApplication.context, photoUri)
    }

    private fun loadOriginalBitmap(context: Context, photoUri: Uri) {
        coroutineScope.launch {
            val loadedOriginalBitmap =
                LoadBitmapUtils.loadOriginalBitmap(context, photoUri)
            // A null result is not thrown, so it is posted to the error stream here instead of
            // reaching the handler.
            if (loadedOriginalBitmap != null) {
                originalBitmap = loadedOriginalBitmap
                _originalBitmapLiveData.postValue(Event(loadedOriginalBitmap))
            } else {
                _errorLiveData.postValue(
                    Event(
                        RuntimeException(
                            "loadOriginalBitmap error!"
                        )
                    )
                )
            }
        }
    }

    /**
     * Each call launches its own coroutine, so overlapping calls may finish in any order; the last
     * to finish sets scaledBitmap.
     */
    fun loadScaledBitmap(bitmap: Bitmap) {
        coroutineScope.launch {
            val loadedScaledBitmap = LoadBitmapUtils.loadScaledBitmap(bitmap)
            if (loadedScaledBitmap != null) {
                scaledBitmap = loadedScaledBitmap
                _scaledBitmapLiveData.postValue(Event(loadedScaledBitmap))
            } else {
                _errorLiveData.postValue(
                    Event(
                        RuntimeException(
                            "loadScaledBitmap error!"
                        )
                    )
                )
            }
        }
    }

    override fun onCleared() {
        // This stops any loads still in flight so they don't post after the view model is gone.
        coroutineScope.cancel()
        super.onCleared()
    }

    /**
     * This recycles only the most recent scaled bitmap and does nothing if none has loaded yet.
     */
    fun releaseScaledBitmap() {
        scaledBitmap?.recycle()
    }
}
