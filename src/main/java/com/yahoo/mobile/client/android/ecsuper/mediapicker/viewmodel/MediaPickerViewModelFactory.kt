/*
 * Builds MediaPickerViewModel instances for a ViewModelProvider with the media type given to the
 * factory.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem

/**
 * A class whose instances are factories for [MediaPickerViewModel].
 */
class MediaPickerViewModelFactory(private val mediaType: MediaItem.Type) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only classes that MediaPickerViewModel can be assigned to are created; any other class
        // throws IllegalArgumentException naming it.
        if (modelClass.isAssignableFrom(MediaPickerViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MediaPickerViewModel(mediaType) as T
        }
        throw IllegalArgumentException("unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it")
    }

}
