/*
 * Writes a Bitmap to a JPEG file on an IO-thread coroutine scope. It reports success and failure
 * through two separate LiveData streams. Any exception in the save coroutine goes to the scope's
 * handler, which turns it into an error Event. onCleared cancels the scope.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.graphics.Bitmap

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import java.io.File
import java.io.FileOutputStream

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class PhotoEditorViewModel : ViewModel() {

    /**
     * Handling errors while saving bitmap.
     */
    private val errorHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        // Receives exceptions not caught inside coroutines on coroutineScope; it runs off the main
        // thread, hence postValue.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            _errorLiveData.postValue(Event(exception))
        }
    }

    /**
     * Dispatchers.IO keeps file writes off the main thread, and errorHandler routes their failures
     * to _errorLiveData.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + Job() + errorHandler)

    private val _saveBitmapLiveData = MutableLiveData<Event<Unit>>()
    val saveBitmapLiveData: LiveData<Event<Unit>>
        get() = _saveBitmapLiveData

    private val _errorLiveData = MutableLiveData<Event<Throwable>>()
    val errorLiveData: LiveData<Event<Throwable>>
        get() = _errorLiveData

    override fun onCleared() {
        coroutineScope.cancel()
        super.onCleared()
    }

    fun saveBitmap(bitmap: Bitmap, outputPath: String) {
        coroutineScope.launch {
            val outputStream = FileOutputStream(File(outputPath))
            // JPEG at quality 85 on the 0–100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream)
            outputStream.close()
            // Reached only if opening, compressing and closing all return without throwing;
            // otherwise the error handler posts instead.
            _saveBitmapLiveData.postValue(Event(Unit))
        }
    }
}
