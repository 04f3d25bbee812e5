/*
 * Serves a paged stream of popular live rooms for one category, wrapping each loaded room in a UI
 * model. It also sends click and screen-view events to the tracker, each tagged with this tab's
 * name.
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
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AucPopularLiveFragmentViewModel(
    categoryId: Int,
    private val tabName: String,
    private val tracker: LiveHallTracker = LiveHallTracker()
) : ViewModel() {

    private val _errorEvent = MutableLiveData<Event<Throwable>>()
    val errorEvent: LiveData<Event<Throwable>> = _errorEvent

    /**
     * Pages hold 20 rooms and have no placeholders. cachedIn keeps the loaded pages in
     * viewModelScope, so a UI that collects again, for example after rotation, reuses them instead
     * of reloading from the first page.
     */
    val pageFlow: Flow<PagingData<PopularLiveUiModel>> = Pager(
        config = PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
            initialLoadSize = 20
        )
    ) {
        // The Pager calls this each time it needs a new source, such as after a refresh, because
        // an invalidated PagingSource cannot be reused.
        PopularLivePagingSource(categoryId)
    }.flow.map { pagingData ->
        pagingData.map { room -> PopularLiveUiModel(room) }
    }.cachedIn(viewModelScope)

    fun logRoomClicked(room: ECLiveRoom, position: Int) {
        tracker.logLiveClick(room, position, tabName)
    }

    fun logScreen() {
        tracker.logScreen(
            ECEventParams().apply {
                // The screen event carries the tab name as its content name.
                contentName = tabName
            }
        )
    }
}
