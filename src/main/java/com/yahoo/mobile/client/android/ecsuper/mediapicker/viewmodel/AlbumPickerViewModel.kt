/*
 * Loads the media albums of one type on the view model's coroutine scope and publishes them
 * through LiveData as Loading, then Success or Error. Each loadAlbums call clears and rebuilds the
 * albums list, puts a combined all-media album first, and marks as selected each album whose title
 * matches the bucket display name of an item in the list given at construction.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecsuper.mediapicker.R
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.LoadDataResult
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaAlbum
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.repository.MediaItemRepository
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.launch

class AlbumPickerViewModel(private val mediaType: MediaItem.Type,
                           private val selectedMediaItems: MutableList<MediaItem>) : ViewModel() {

    // Data and methods to load media albums.
    private val mediaItemRepository: MediaItemRepository = MediaItemRepository()
    /**
     * Rebuilt on each loadAlbums call; observers only ever receive copies made with toList.
     */
    private val albums: MutableList<MediaAlbum> = ArrayList()

    private val loadAlbumResult = MutableLiveData<LoadDataResult<List<MediaAlbum>>>()

    fun getLoadAlbumResult(): LiveData<LoadDataResult<List<MediaAlbum>>> = loadAlbumResult

    fun loadAlbums() {
        viewModelScope.launch {
            albums.clear()
            // Observers see Loading before the repository is queried, and albums is already empty
            // at this point.
            loadAlbumResult.value = LoadDataResult.Loading
            try {
                val _albums = mediaItemRepository.queryAlbums(mediaType)
                try {
                    // Loops through all albums and sum the counts/last media items.
                    val allMediasAlbumTitle = when (mediaType) {
                        MediaItem.Type.IMAGE -> string(R.string.mp_all_images)
                        MediaItem.Type.VIDEO -> string(R.string.mp_all_videos)
                    }
                    val allMediasAlbum = MediaAlbum.newAllMediasAlbumInstance(allMediasAlbumTitle)
                    var isAllMediasAlbumSelected = false
                    for (_a in _albums) {
                        albums.add(_a)
                        // The strict comparison keeps the earlier album on equal dates, so the
                        // combined album shows the last media of the newest album; its count is
                        // the sum, for example albums of 3 and 5 give 8.
                        if (allMediasAlbum.lastMediaDateTaken < _a.lastMediaDateTaken) {
                            allMediasAlbum.lastMediaDateTaken = _a.lastMediaDateTaken
                            allMediasAlbum.lastMedia = _a.lastMedia
                        }
                        allMediasAlbum.count += _a.count
                        // Update the selected state
                        for (selectedMediaItem in selectedMediaItems) {
                            // Matching is by album title against bucket display name; the first
                            // match marks the album and stops the inner loop, and any match also
                            // marks the combined album.
                            if (_a.title == selectedMediaItem.bucketDisplayName) {
                                _a.isSelected = true
                                isAllMediasAlbumSelected = true
                                break
                            }
                        }
                    }
                    allMediasAlbum.isSelected = isAllMediasAlbumSelected
                    // Inserted at index 0 only after the loop, so the combined album comes first
                    // and already holds its final count, date and selected state.
                    albums.add(0, allMediasAlbum)
                    loadAlbumResult.value = LoadDataResult.Success(albums.toList())
                } catch (e: Throwable) {
                    loadAlbumResult.value = LoadDataResult.Error(e)
                }
            } catch (e: Throwable) {
                loadAlbumResult.value = LoadDataResult.Error(e)
            }
        }
    }

}
