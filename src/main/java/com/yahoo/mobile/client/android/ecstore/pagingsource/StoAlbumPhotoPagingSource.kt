/*
 * Pages image items from the repository, passing it a fixed album id of -1, the current page index
 * and a page size of 20. A missing key means the first page, which starts at index 0 and gets an
 * extra entry placed before the queried photos.
 */
package com.yahoo.mobile.client.android.ecstore.pagingsource

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaAlbum
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.repository.MediaItemRepository

class StoAlbumPhotoPagingSource(
    private val mediaStore: MediaItemRepository = MediaItemRepository(),
) : PagingSource<Int, MediaItem>() {
    companion object {
        private const val PAGE_SIZE = 20
    }

    /**
     * Returning null makes a refresh reload from a null key, so it starts again at the first page.
     */
    override fun getRefreshKey(state: PagingState<Int, MediaItem>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MediaItem> {
        val isFirstPage = params.key == null
        val pageIndex = params.key ?: 0

        val mediaList = mutableListOf<MediaItem>()
        if (isFirstPage) {
            // Placeholder entry shown before the photos on the first page
            val intentCameraItem = MediaItem(id = -1)
            // Because of this entry, the first page is never empty and always yields a next key of
            // 1.
            mediaList.add(intentCameraItem)
        }
        val items = mediaStore.queryMediaItems(MediaItem.Type.IMAGE, MediaAlbum(id = -1), pageIndex, PAGE_SIZE)
        mediaList.addAll(items)
        // The list is empty only on a later page with no results, which ends paging.
        return LoadResult.Page(data = mediaList, prevKey = null, nextKey = if (mediaList.isEmpty()) null else pageIndex + 1)
    }
}
