/*
 * Pages device images into an endless list whose first entry is a capture-photo placeholder.
 * cacheInBackground fills cachedPhotoList with the next page of 20 images, blocking its thread
 * until the query returns. appendCachedData then moves that cache into the inner adapter, reports
 * the inserted range and advances the page. A refresh resets the page to zero before the fetch and
 * clears the shown items before the append.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaAlbum
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecstore.mediapicker.repository.MediaItemRepository
import com.yahoo.mobile.client.android.libs.endless.EndlessAdapter
import kotlinx.coroutines.runBlocking

class ECAlbumPhotoListAdapter(private val mediaStore: MediaItemRepository) :
    EndlessAdapter(InnerAlbumPhotoListAdapter()) {
    companion object {
        /**
         * This id marks the placeholder item for taking a new photo rather than a stored image.
         */
        const val CAPTURE_PHOTO_ITEM_ID = -1
    }

    private var pageIndex = 0
    private val innerAdapter = dataAdapter as InnerAlbumPhotoListAdapter
    private val cachedPhotoList: MutableList<MediaItem> = mutableListOf()
    private var hasMorePhoto = true

    override fun appendCachedData() {
        if (isRefreshing) {
            innerAdapter.clear()
            notifyDataSetChanged()
        }
        // Paging ends only when a fetch yields nothing. A page shorter than 20 items still counts
        // as having more.
        hasMorePhoto = cachedPhotoList.isNotEmpty()
        if (!hasMorePhoto) {
            return
        }
        val dataSetCountBeforeAppend = innerAdapter.itemCount
        innerAdapter.addAll(cachedPhotoList)
        // The inserted range starts at the old count; for example, 21 shown items plus 20 new ones
        // gives positions 21 to 40. Photos already shown are not added again, so they are not
        // counted.
        notifyItemRangeInserted(dataSetCountBeforeAppend, innerAdapter.itemCount - dataSetCountBeforeAppend)
        cachedPhotoList.clear()
        // The page advances only after a non-empty page has been appended, so the next fetch asks
        // for the following page.
        pageIndex += 1
    }

    @Throws(InterruptedException::class)
    override fun cacheInBackground(): Boolean {
        if (isRefreshing) {
            // Resetting here makes a refresh fetch page 0 again, which also re-adds the
            // capture-photo entry.
            pageIndex = 0
        }

        // The first page starts with the capture-photo entry
        if (pageIndex == 0) {
            cachedPhotoList.add(
                MediaItem(id = CAPTURE_PHOTO_ITEM_ID)
            )
        }
        cachedPhotoList += runBlocking {
            mediaStore.queryMediaItems(
                MediaItem.Type.IMAGE,
                MediaAlbum(id = -1),
                pageIndex,
                20
            )
        }
        return true
    }

    override fun hasMoreData(): Boolean = hasMorePhoto
}
