/*
 * Builds AlbumPickerViewModel with the caller's album list, media type and current selection. The
 * list is passed by reference, so the view model fills the same list the caller holds.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.models.MediaAlbum
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem

class AlbumPickerViewModelFactory(
    private val albums: MutableList<MediaAlbum>,
    private val mediaType: MediaItem.Type,
    private val selectedMediaItems: List<MediaItem>
): ViewModelProvider.Factory {

    /**
     * Rejects any class that AlbumPickerViewModel cannot be assigned to, then makes the cast
     * unchecked; each call builds a new view model on the same list.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(AlbumPickerViewModel::class.java)) {
            throw IllegalArgumentException(
                "unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it"
            )
        }
        return AlbumPickerViewModel(albums, mediaType, selectedMediaItems) as T
    }

}
