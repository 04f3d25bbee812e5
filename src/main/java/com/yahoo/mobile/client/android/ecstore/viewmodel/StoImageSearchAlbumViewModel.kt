/*
 * Exposes media items from StoAlbumPhotoPagingSource as paged LiveData, 20 items per page without
 * placeholders.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData
import com.yahoo.mobile.client.android.ecstore.pagingsource.StoAlbumPhotoPagingSource
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem

class StoImageSearchAlbumViewModel: ViewModel() {
    /**
     * cachedIn keeps loaded pages in viewModelScope so observers that return reuse them, and the
     * lambda builds a fresh paging source on every invalidation.
     */
    val pagingData: LiveData<PagingData<MediaItem>> = Pager(
        PagingConfig(pageSize = 20, enablePlaceholders = false)
    ) {
        StoAlbumPhotoPagingSource()
    }.liveData.cachedIn(viewModelScope)
}
