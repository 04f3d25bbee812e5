/*
 * Exposes a paged list of live events drawn from a local database that a remote mediator refills,
 * and lets the screen hide a live room. The mediator's callback stores the total count, which
 * PageRecordFlow reads when it builds the list header. A deletion hides the room remotely, then
 * removes the local row and lowers the count, and a failure is posted as an error event.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.ExperimentalPagingApi
import androidx.paging.PagingConfig
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.yahoo.mobile.client.android.ecauction.database.MyLiveEventsDatabase
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.repositories.LiveRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.MyLiveEventUiModel
import com.yahoo.mobile.client.android.ecauction.tasks.MyLiveEventsMediator

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class MyLiveEventsFragmentViewModel(
        private val database: MyLiveEventsDatabase,
        private val liveRepository: LiveRepository = LiveRepository()
): ViewModel() {

    /**
     * Pages hold 20 rows with no placeholders, and cachedIn keeps loaded pages in viewModelScope
     * so new collectors reuse them instead of starting a new load.
     */
    @OptIn(ExperimentalPagingApi::class)
    val pageFlow: Flow<PagingData<MyLiveEventUiModel>> = Pager(
        config = PagingConfig(pageSize = 20, enablePlaceholders = false, initialLoadSize = 20),
        pagingSourceFactory = { database.myLiveEvents.pagingSource() },
        remoteMediator = MyLiveEventsMediator(database, onTotalCountUpdatedCallback = {
            totalEvents = it
        })
    ).flow.run { PageRecordFlow(this@run, this@MyLiveEventsFragmentViewModel) }.cachedIn(viewModelScope)

    @VisibleForTesting
    internal var totalEvents: Int = 0

    private val _errorEvent: MutableLiveData<Event<Throwable>> = MutableLiveData()
    val errorEvent: LiveData<Event<Throwable>> = _errorEvent

    fun deleteLiveRoom(liveRoom: ECLiveRoom) {
        viewModelScope.launch {

            // The local row is removed only after the remote update succeeds, so a failed request
            // leaves the list and count unchanged.
            runCatching {
                liveRepository.updateLiveRoom(ECLiveRoom.newUpdateLiveRoomStatusRequestModel(
                    liveRoom.id, "hidden", null))
            }.onSuccess {
                // Deletes using the id from the response rather than the argument's id.
                database.myLiveEvents.delete(it.id.orEmpty())
                totalEvents--
            }.onFailure {
                // postValue lets observers receive the error on the main thread.
                _errorEvent.postValue(Event(it))
            }
        }
    }
}
