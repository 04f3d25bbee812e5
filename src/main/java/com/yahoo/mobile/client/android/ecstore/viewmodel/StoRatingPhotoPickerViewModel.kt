/*
 * Supplies album photos as paged MediaItem data for a photo picker, loading 20 items per page
 * without placeholders.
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

class StoRatingPhotoPickerViewModel : ViewModel() {

    /**
     * Caching in viewModelScope lets a screen that observes again get the pages already loaded
     * instead of starting over from the first page.
     */
    val pagingData: LiveData<PagingData<MediaItem>> =
        Pager(PagingConfig(pageSize = 20, enablePlaceholders = false)) {
            StoAlbumPhotoPagingSource()
        }.liveData.cachedIn(viewModelScope)
}
