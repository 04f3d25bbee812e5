/*
 * Builds AlbumPickerViewModel instances for a ViewModelProvider, passing along the media type and
 * selected items list given to the factory.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem

/**
 * A class whose instances are factories for [AlbumPickerViewModel].
 */
class AlbumPickerViewModelFactory(private val mediaType: MediaItem.Type,
                                  private val selectedMediaItems: MutableList<MediaItem>) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any requested class that AlbumPickerViewModel can be assigned to gets a new instance
        // sharing the same list; every other class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(AlbumPickerViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AlbumPickerViewModel(mediaType, selectedMediaItems) as T
        }
        throw IllegalArgumentException("unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it")
    }

}
