/*
 * Builds the album list for the album picker. One load queries the repository's albums for a
 * single media type, puts a synthetic album covering all of them first, and marks which albums
 * hold a previously selected item. Observers get progress through loadAlbumResult as Loading, then
 * either Success with a snapshot list or Error. The albums list is reused across loads and is
 * cleared at the start of each one.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecstore.mediapicker.R
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.LoadDataResult
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaAlbum
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecstore.mediapicker.repository.MediaItemRepository
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import kotlinx.coroutines.launch

internal class AlbumPickerViewModel(
    private val mediaType: MediaItem.Type,
    private val selectedMediaItems: List<MediaItem>
) : ViewModel() {
    private val mediaItemRepository = MediaItemRepository()
    /**
     * Working list filled by loadAlbums; observers only ever receive copies of it.
     */
    private val albums = mutableListOf<MediaAlbum>()

    private val _loadAlbumResult: MutableLiveData<LoadDataResult<List<MediaAlbum>>> = MutableLiveData()
    val loadAlbumResult: LiveData<LoadDataResult<List<MediaAlbum>>> = _loadAlbumResult

    fun loadAlbums() {
        viewModelScope.launch {
            albums.clear()
            _loadAlbumResult.value = LoadDataResult.Loading
            runCatching {
                val queriedAlbums = mediaItemRepository.queryAlbums(mediaType)
                @Suppress("LocalVariableName")
                val _all = when (mediaType) {
                    MediaItem.Type.IMAGE -> string(R.string.mp_all_images)
                    MediaItem.Type.VIDEO -> string(R.string.mp_all_videos)
                }
                val all = MediaAlbum.newAllMediasAlbumInstance(_all)
                var selected = false
                queriedAlbums.forEach { album ->
                    albums.add(album)
                    // The strict comparison keeps the first album with the newest date on a tie:
                    // with dates 5, 9 and 9, the all album takes lastMedia from the second album.
                    if (all.lastMediaDateTaken < album.lastMediaDateTaken) {
                        all.lastMediaDateTaken = album.lastMediaDateTaken
                        all.lastMedia = album.lastMedia
                    }

                    // The all album's count is its starting count plus the sum of every queried
                    // album's count.
                    all.count += album.count
                    // An album is selected when its title equals the bucketDisplayName of any
                    // selected item; the break stops scanning once one match is found.
                    for (mediaItem in selectedMediaItems) {
                        if (album.title == mediaItem.bucketDisplayName) {
                            selected = true
                            album.isSelected = true

                            break
                        }
                    }
                }

                // The all album counts as selected whenever at least one real album does.
                all.isSelected = selected

                albums.add(0, all)
                // A copy is posted, so a later load does not clear the list an observer already
                // holds.
                _loadAlbumResult.value = LoadDataResult.Success(albums.toList())
            }.onFailure { e ->
                _loadAlbumResult.value = LoadDataResult.Error(e)
            }
        }
    }
}
