/*
 * Streams paged popular live rooms for one category and sends click and screen events to a tracker
 * tagged with the tab name. Each refresh creates a new paging source for the category. Pages hold
 * 20 items with no placeholders. Each room is wrapped in a UI model before the stream is cached.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.uimodel.PopularLiveUiModel
import com.yahoo.mobile.client.android.ecauction.tasks.PopularLivePagingSource
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.LiveHallTracker

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PopularLiveFragmentViewModel(
    categoryId: Int,
    private val tabName: String,
    private val tracker: LiveHallTracker = LiveHallTracker()
) : ViewModel() {
    private val _errorEvent = MutableLiveData<Event<Throwable>>()
    val errorEvent: LiveData<Event<Throwable>> = _errorEvent

    /**
     * The stream is cached in the view model scope after mapping, so new collectors, such as a
     * recreated fragment, replay the loaded UI models instead of reloading.
     */
    val pageFlow: Flow<PagingData<PopularLiveUiModel>> = Pager(
        config = PagingConfig(pageSize = 20, enablePlaceholders = false, initialLoadSize = 20),
        pagingSourceFactory = { PopularLivePagingSource(categoryId) }
    ).flow.map {
        it.map { room ->
            PopularLiveUiModel(room)
        }
    }.cachedIn(viewModelScope)

    fun logRoomClicked(room: ECLiveRoom, position: Int) {
        tracker.logLiveClick(room, position, tabName)
    }

    fun logScreen() {
        tracker.logScreen(
            ECEventParams().setContentName(tabName)
        )
    }
}
