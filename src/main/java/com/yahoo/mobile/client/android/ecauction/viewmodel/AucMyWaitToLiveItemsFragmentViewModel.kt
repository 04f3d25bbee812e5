/*
 * Holds the listings waiting to go live and mirrors repository updates into LiveData for the
 * screen. Construction starts collecting the repository's update flow, and refresh restarts that
 * collection. Remove and reorder calls go through the repository created by the latest refresh.
 * One-shot outcomes such as removals, request states and errors are wrapped in Event.
 * LiveAccountManager's workspace listings are updated after each refresh and after each successful
 * removal.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.MyWaitToLiveItemsRepository
import com.yahoo.mobile.client.android.ecauction.models.RequestState
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class AucMyWaitToLiveItemsFragmentViewModel : ViewModel() {
    private var flowJob: Job? = null
    private var repository: MyWaitToLiveItemsRepository? = null

    /**
     * Returns a lambda; each call builds a new repository and stores it, so later remove and move
     * calls use the one from the most recent refresh.
     */
    private fun getRepositoryProvider() = {
        MyWaitToLiveItemsRepository().also {
            repository = it
        }
    }

    private val _waitToLiveItems: MutableLiveData<List<ECLiveListing>> = MutableLiveData()
    val waitToLiveItems: LiveData<List<ECLiveListing>> = _waitToLiveItems

    private val _requestStateEvent: MutableLiveData<Event<RequestState>> = MutableLiveData()
    val requestStateEvent: LiveData<Event<RequestState>> = _requestStateEvent

    private val _allItemRemovedEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    val allItemRemovedEvent: LiveData<Event<Unit>> = _allItemRemovedEvent

    private val _itemRemovedEvent: MutableLiveData<Event<Int>> = MutableLiveData()
    val itemRemovedEvent: LiveData<Event<Int>> = _itemRemovedEvent

    private val _errorEvent = MutableLiveData<Event<Throwable>>()
    val errorEvent: LiveData<Event<Throwable>> = _errorEvent

    /**
     * Set by refresh and cleared by the first emission or error of the restarted flow.
     */
    var isRefreshing: Boolean = false
        private set

    /**
     * True until the first emission or error after construction.
     */
    var isInitializing: Boolean = true
        private set

    init {
        refreshLiveListings()
    }

    override fun onCleared() {
        super.onCleared()
        flowJob?.cancel()
    }

    fun removeCandidateListing(liveListing: ECLiveListing, position: Int) {
        viewModelScope.launch {
            runCatching {
                repository?.removeListing(liveListing)
            }.apply {
                // On success the removed position is posted so the UI can drop that row; a thrown
                // exception goes to errorEvent instead.
                if (isSuccess) {
                    _itemRemovedEvent.value = Event(position)
                    LiveAccountManager.updateWorkspaceListings()
                }
            }.onFailure {
                _errorEvent.value = Event(it)
            }
        }
    }

    fun removeAllCandidateListings() {
        viewModelScope.launch {
            runCatching {
                repository?.removeAllListings()
            }.apply {
                // Only a successful call posts the event and updates the workspace listings.
                if (isSuccess) {
                    _allItemRemovedEvent.value = Event(Unit)
                    LiveAccountManager.updateWorkspaceListings()
                }
            }.onFailure {
                _errorEvent.value = Event(it)
            }
        }
    }

    /**
     * Moves the listing with [sourceAppListingId] to [targetPosition].
     */
    fun onItemMove(sourceAppListingId: String, targetPosition: Int) {
        // Launched without catching, so an exception here is not routed to errorEvent.
        viewModelScope.launch {
            repository?.updateLiveRoomListingOrdinal(
                sourceAppListingId,
                targetPosition
            )
        }
    }

    fun onLogScreen() {
        AucFirebaseTracker.logScreenMyAccountMyLiveItems()
    }

    fun refresh() {
        isRefreshing = true
        refreshLiveListings()
    }

    private fun refreshLiveListings() {
        // Cancels the previous collection so two flows cannot both write the list.
        flowJob?.cancel()
        val repositoryProvider = getRepositoryProvider()
        // LOADING is posted before collection starts; each emission then posts LOADED.
        _requestStateEvent.value = Event(RequestState.LOADING)
        flowJob = repositoryProvider()
            .getCandidateLiveListingUpdatedFlow()
            .onEach {
                _waitToLiveItems.value = it
                isInitializing = false
                isRefreshing = false
                _requestStateEvent.value = Event(RequestState.LOADED)
            }
            .catch {
                _errorEvent.value = Event(it)
                isInitializing = false
                isRefreshing = false
                _requestStateEvent.value = Event(RequestState.error(it.message))
            }
            .launchIn(viewModelScope)

        // Runs right after collection is launched, without waiting for the first emission.
        LiveAccountManager.updateWorkspaceListings()
    }
}
