/*
 * Builds a MediaPickerViewModel bound to the media type given to this factory, so a
 * ViewModelProvider can create the view model with that constructor argument. A request for any
 * class that MediaPickerViewModel cannot be assigned to fails with IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem

class MediaPickerViewModelFactory(private val mediaType: MediaItem.Type) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MediaPickerViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MediaPickerViewModel(mediaType) as T
        }

        throw IllegalArgumentException(
            "unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it"
        )
    }
}
