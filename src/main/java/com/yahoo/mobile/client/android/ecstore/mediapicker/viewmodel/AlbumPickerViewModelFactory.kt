/*
 * Supplies ViewModelProvider with an AlbumPickerViewModel built from the media type and selected
 * items this factory holds.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaItem

internal class AlbumPickerViewModelFactory(
    private val mediaType: MediaItem.Type,
    private val selectedMediaItems: List<MediaItem>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The unchecked cast holds because this check admits only AlbumPickerViewModel and its
        // supertypes; any other requested class ends in IllegalArgumentException.
        if (modelClass.isAssignableFrom(AlbumPickerViewModel::class.java)) {
            return AlbumPickerViewModel(mediaType, selectedMediaItems) as T
        }
        throw IllegalArgumentException(
            "unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it"
        )
    }
}
