/*
 * Coroutine exception handler that forwards any uncaught exception from its scope to
 * CropPhotoViewModel's error LiveData as a one-shot Event. It uses postValue, so it can be called
 * from background threads.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import kotlinx.coroutines.CoroutineExceptionHandler

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class CropPhotoErrorHandler(
    key: CoroutineContext.Key<*>,
    private val viewModel: CropPhotoViewModel
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        viewModel._errorLiveData.postValue(Event(exception))
    }
}
