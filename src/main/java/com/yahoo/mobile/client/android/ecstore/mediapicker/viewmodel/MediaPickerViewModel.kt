/*
 * Loads the media items of one type for the current album, page by page, and publishes the growing
 * list through loadDataResult. setCurrentAlbum only chooses the album, so loadMediaItems must be
 * called after it. Each call cancels the previous load and posts Loading. It then posts a Success
 * snapshot after every page, or Error on failure.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecstore.mediapicker.model.LoadDataResult
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaAlbum
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecstore.mediapicker.repository.MediaItemRepository

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class MediaPickerViewModel(private val mediaType: MediaItem.Type) : ViewModel() {
    /**
     * Kept so that a new load can cancel one that is still paging.
     */
    private var loadingJob: Job? = null
    private val mediaItemRepository = MediaItemRepository()
    private val mediaItems = mutableListOf<MediaItem>()
    private var currentAlbum: MediaAlbum? = null

    private val _loadDataResult: MutableLiveData<LoadDataResult<List<MediaItem>>> = MutableLiveData()
    val loadDataResult: LiveData<LoadDataResult<List<MediaItem>>> = _loadDataResult

    companion object {
        private const val PAGE_SIZE = 20
    }

    @Suppress("EXPERIMENTAL_API_USAGE")
    fun loadMediaItems() {
        loadingJob?.cancel()
        _loadDataResult.value = LoadDataResult.Loading
        loadingJob = viewModelScope.launch {
            runCatching {
                mediaItems.clear()
                var offset = 0
                val items = mutableListOf<MediaItem>()
                // Load page by page until an empty page comes back
                do {
                    items.clear()
                    // The album with id -1 starts its first page with the take-photo action
                    if (offset == 0 && currentAlbum?.id == -1L) {
                        items.add(MediaItem.createTakePhotoAction())
                    }
                    // offset grows by one per page. If the repository returns 20, 20, 5 and then 0
                    // items for album -1, Success is posted with 21, 41, 46 and 46 items before
                    // the loop ends.
                    items.addAll(mediaItemRepository.queryMediaItems(mediaType, currentAlbum, offset++, PAGE_SIZE))
                    mediaItems.addAll(items)
                    _loadDataResult.value = LoadDataResult.Success(mediaItems.toList())
                } while (items.isNotEmpty())
            }.onFailure { e ->
                e.printStackTrace()
                // runCatching also catches the cancellation thrown when a newer call cancels this
                // job, so only other failures reach observers as Error.
                if (e !is CancellationException) {
                    _loadDataResult.value = LoadDataResult.Error(e)
                }
            }
        }
    }

    fun setCurrentAlbum(album: MediaAlbum) {
        // An album with the same id keeps the current object; nothing is reloaded either way.
        if (currentAlbum?.id == album.id) return
        currentAlbum = album
    }
}
