/*
 * Reads device images from MediaStore in pages of PAGE_SIZE, sorted by date taken with the newest
 * first, and uses the number of rows returned so far as the offset of the next query. Each
 * loadMorePhotos queries on the IO dispatcher, then back on the main thread adds the page size to
 * loadedCount and sets photos to that page alone, so observers have to append each page
 * themselves.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.viewmodel

import android.app.Application
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.monocle.imagesearch.model.AlbumPhoto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Pages through the photos of the device album, newest first. Each load posts the next page to
 * [photos]; an empty page means the album is exhausted.
 */
class ImageSearchPhotoPickerViewModel(application: Application) : AndroidViewModel(application) {

    private val _photos = MutableLiveData<List<AlbumPhoto>>()
    val photos: LiveData<List<AlbumPhoto>> = _photos

    /**
     * Number of photos handed out so far, used as the cursor position of the next query.
     */
    private var loadedCount = 0

    fun loadMorePhotos() {
        viewModelScope.launch {
            val page = withContext(Dispatchers.IO) { queryPhotos(loadedCount, PAGE_SIZE) }
            loadedCount += page.size
            _photos.value = page
        }
    }

    @Suppress("DEPRECATION")
    private fun queryPhotos(offset: Int, limit: Int): List<AlbumPhoto> {
        val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)
        val sortOrder = "${MediaStore.Images.Media.DATE_TAKEN} DESC"
        // A null cursor gives an empty page, which observers read as the end of the album.
        val cursor = getApplication<Application>().contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            sortOrder
        ) ?: return emptyList()

        return cursor.use {
            val photos = mutableListOf<AlbumPhoto>()
            val idColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val dataColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            // moveToPosition fails when the offset is past the last row, which also ends paging
            // with an empty page.
            if (it.moveToPosition(offset)) {
                // Stops at limit photos or at the end of the cursor, whichever comes first.
                do {
                    // In a do-while, continue jumps to the loop condition, so a row without a path
                    // is skipped and the cursor still advances.
                    val path = it.getString(dataColumn) ?: continue
                    photos.add(AlbumPhoto(it.getLong(idColumn), path))
                } while (photos.size < limit && it.moveToNext())
            }
            photos
        }
    }

    private companion object {
        const val PAGE_SIZE = 21
    }
}
