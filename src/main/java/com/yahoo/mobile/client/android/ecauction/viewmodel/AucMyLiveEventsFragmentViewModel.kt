/*
 * Supplies the screen listing the user's live events as a paged list, plus a way to remove one
 * event. A Pager pulls pages through MyLiveEventsMediator, which writes them into
 * MyLiveEventsDatabase, while the list itself is always read from that database's paging source.
 * Each page is turned into Record items with one Header in front. Deleting first hides the room on
 * the server and only then touches the local table and the count.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.map
import com.yahoo.mobile.client.android.ecauction.database.MyLiveEventsDatabase
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.repositories.LiveRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.MyLiveEventUiModel
import com.yahoo.mobile.client.android.ecauction.tasks.MyLiveEventsMediator
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class AucMyLiveEventsFragmentViewModel constructor(
    private val database: MyLiveEventsDatabase,
    private val liveRepository: LiveRepository = LiveRepository()
) : ViewModel() {
    /**
     * Count shown in the header. It is set by the mediator callback and lowered after each
     * successful delete, and it is read when separators are inserted, so a header shows the value
     * at that moment.
     */
    private var totalEvents = 0

    private val _errorEvent = MutableLiveData<Event<Throwable>>()
    val errorEvent: LiveData<Event<Throwable>> = _errorEvent

    /**
     * cachedIn keeps the mapped stream alive in viewModelScope, so collectors that resubscribe
     * reuse loaded pages instead of restarting paging.
     */
    @OptIn(ExperimentalPagingApi::class)
    val pageFlow: Flow<PagingData<MyLiveEventUiModel>> = Pager(
        config = PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
            initialLoadSize = 20
        ),
        remoteMediator = MyLiveEventsMediator(database) {
            totalEvents = it
        },
        pagingSourceFactory = { database.myLiveEvents.pagingSource() }
    ).flow.map { pagingData ->
        pagingData.map { MyLiveEventUiModel.Record(it.liveRoom) }
            .insertSeparators { before, after ->
                // A single header goes in front of the first record
                if (before == null && after != null) MyLiveEventUiModel.Header(totalEvents) else null
            }
    }.cachedIn(viewModelScope)

    fun onLogScreen() {
        AucFirebaseTracker.logScreenMyAccountMyLiveVideos()
    }

    /**
     * Runs the server call first. The local row and the count change only on success. Any thrown
     * error is caught by runCatching and sent to errorEvent rather than crashing the coroutine.
     */
    fun deleteLiveRoom(liveRoom: ECLiveRoom) {
        viewModelScope.launch {
            runCatching {
                liveRepository.updateLiveRoom(
                    ECLiveRoom.newUpdateLiveRoomStatusRequestModel(
                        liveRoom.id,
                        "hidden",
                        null
                    )
                )
            }.onSuccess {
                database.myLiveEvents.delete(it.id ?: "")
                totalEvents--
            }.onFailure {
                _errorEvent.postValue(Event(it))
            }
        }
    }
}
