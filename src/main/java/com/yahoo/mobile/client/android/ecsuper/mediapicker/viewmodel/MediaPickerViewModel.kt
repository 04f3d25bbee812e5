/*
 * Loads the media items of one type page by page from the current album and publishes the growing
 * list through LiveData. setCurrentAlbum must be called first, since each page query reads the
 * current album.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.LoadDataResult
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaAlbum
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.repository.MediaItemRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class MediaPickerViewModel(private val mediaType: MediaItem.Type) : ViewModel() {

    // Data and methods to load media items.
    private val mediaItemRepository: MediaItemRepository = MediaItemRepository()
    private val mediaItems: MutableList<MediaItem> = ArrayList()

    private val loadDataResult = MutableLiveData<LoadDataResult<List<MediaItem>>>()

    fun getLoadDataResult(): LiveData<LoadDataResult<List<MediaItem>>> = loadDataResult

    private var currentAlbum: MediaAlbum? = null

    private var loadingJob: Job? = null

    fun loadMediaItems() {
        // A load already running is cancelled before the new one starts; a CancellationException
        // it throws is caught below without posting Error.
        loadingJob?.cancel()
        loadDataResult.value = LoadDataResult.Loading
        loadingJob = viewModelScope.launch {
            try {
                val _tmpList = ArrayList<MediaItem>() // reused for each page
                mediaItems.clear()
                var queryPageIndex = 0
                do {
                    _tmpList.clear()
                    // Only the first page of an album whose id is -1 starts with the take-photo
                    // action; with no current album there is none.
                    if (queryPageIndex == 0 && currentAlbum?.id == -1L) {
                        _tmpList.add(MediaItem.createTakePhotoAction())
                    }

                    _tmpList.addAll(
                        mediaItemRepository.queryMediaItems(
                            mediaType, currentAlbum,
                            queryPageIndex, PAGE_SIZE
                        )
                    )

                    mediaItems.addAll(_tmpList)
                    // A copy of the whole list so far is posted after every page, and the loop
                    // stops on an empty page; if the repository returns 20, 20, 5 and then 0
                    // items, four queries run and observers get 20, 40, 45 and 45.
                    loadDataResult.value = LoadDataResult.Success(mediaItems.toList())

                    queryPageIndex++
                } while (_tmpList.isNotEmpty())
            } catch (e: Throwable) {
                e.printStackTrace()
                if (e !is CancellationException) {
                    loadDataResult.value = LoadDataResult.Error(e)
                }
            }
        }
    }

    fun setCurrentAlbum(album: MediaAlbum) {
        // Choosing an album with the same id keeps the current one; neither case starts a load.
        if (currentAlbum?.id == album.id) {
            return
        }

        currentAlbum = album
    }

    companion object {

        // Number of data to load per page.
        private const val PAGE_SIZE = 20

    }

}
