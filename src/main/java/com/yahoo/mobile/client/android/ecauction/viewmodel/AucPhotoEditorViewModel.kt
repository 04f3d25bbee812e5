/*
 * Writes a Bitmap to a JPEG file off the main thread and reports completion or failure through two
 * LiveData streams of Event objects. Work runs in a private scope on Dispatchers.IO. That scope's
 * exception handler turns any uncaught error into an errorLiveData event, and onCleared cancels
 * the scope.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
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

class AucPhotoEditorViewModel : ViewModel() {
    private val errorHandler: CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            // Reads _errorLiveData, which is declared after this object, but it only runs once a
            // coroutine fails, and by then construction has finished.
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                _errorLiveData.postValue(Event(exception))
            }
        }
    private val coroutineScope: CoroutineScope =
        CoroutineScope(Dispatchers.IO + Job() + errorHandler)

    private val _saveBitmapLiveData: MutableLiveData<Event<Unit>> =
        MutableLiveData()
    @Suppress("MemberVisibilityCanBePrivate")
    val saveBitmapLiveData: LiveData<Event<Unit>> = _saveBitmapLiveData

    private val _errorLiveData: MutableLiveData<Event<Throwable>> =
        MutableLiveData()
    @Suppress("MemberVisibilityCanBePrivate")
    val errorLiveData: LiveData<Event<Throwable>> = _errorLiveData

    override fun onCleared() {
        coroutineScope.cancel()
        super.onCleared()
    }

    fun saveBitmap(bitmap: Bitmap, outputPath: String) {
        coroutineScope.launch {
            FileOutputStream(File(outputPath)).let {
                // Quality is 85 on the 0 to 100 scale. FileOutputStream creates the file or
                // truncates an existing one.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it)
                it.close()
            }
            _saveBitmapLiveData.postValue(Event(Unit))
        }
    }
}
