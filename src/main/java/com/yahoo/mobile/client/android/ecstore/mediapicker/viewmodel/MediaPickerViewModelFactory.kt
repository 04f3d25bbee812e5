/*
 * Supplies ViewModelProvider with a MediaPickerViewModel for the media type this factory holds.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaItem

internal class MediaPickerViewModelFactory(private val mediaType: MediaItem.Type) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only MediaPickerViewModel or a supertype passes this check, which keeps the unchecked
        // cast valid; other classes throw IllegalArgumentException.
        if (modelClass.isAssignableFrom(MediaPickerViewModel::class.java)) {
            return MediaPickerViewModel(mediaType) as T
        }

        throw IllegalArgumentException(
            "unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it"
        )
    }
}
