/*
 * Loads live hall categories and CMS banners into LiveData as soon as the view model is created.
 * Afterwards it reloads banners on demand while running a caller-supplied refresh alongside them.
 * Categories are published only on success, while a failed first banner load publishes an empty
 * list. Each refresh ends with a one-shot completion Event, posted on success by refresh and on
 * failure by onRefresh, so the UI can stop its indicator either way.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecauction.listener.SingleRefreshable
import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategories
import com.yahoo.mobile.client.android.ecauction.models.LiveHallBanner
import com.yahoo.mobile.client.android.ecauction.models.repositories.LiveHallRepository
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class AucLiveHallFragmentViewModel(
    private val liveHallRepository: LiveHallRepository = LiveHallRepository()
) : ViewModel() {

    /**
     * Stays unset if the category load fails, so observers receive nothing rather than an empty
     * value.
     */
    private val _categories: MutableLiveData<ECLiveCategories> = MutableLiveData()
    val categories: LiveData<ECLiveCategories> get() = _categories

    private val _banners: MutableLiveData<List<LiveHallBanner>> = MutableLiveData()
    val banners: LiveData<List<LiveHallBanner>> get() = _banners

    private val _refreshCompletedEvent = MutableLiveData<Event<Unit>>()
    val refreshCompletedEvent: LiveData<Event<Unit>> get() = _refreshCompletedEvent

    /**
     * The two loads are separate coroutines, so a slow or failing one does not hold up the other;
     * direct value assignment is fine because viewModelScope runs on the main thread.
     */
    init {
        viewModelScope.launch {
            runCatching {
                liveHallRepository.getLiveHallCategories()
            }.onSuccess {
                _categories.value = it
            }
        }
        viewModelScope.launch {
            runCatching {
                liveHallRepository.getCmsBanner()
            }.onSuccess {
                _banners.value = it
            }.onFailure {
                // An empty list lets observers settle the banner area instead of waiting for data
                // that will not come.
                _banners.value = emptyList<LiveHallBanner>()
            }
        }
    }

    /**
     * Both async tasks start before either is awaited, so they run concurrently; any exception
     * rethrown by await escapes to onRefresh.
     */
    private suspend fun refresh(refreshable: SingleRefreshable?) = supervisorScope {
        val cmsBannerDeferred = async { liveHallRepository.getCmsBanner() }
        val refreshableDeferred = async { refreshable?.onRefresh() }

        // Wait for both the banners and the refreshable before publishing
        val (cmsBanners, _) = cmsBannerDeferred.await() to refreshableDeferred.await()
        _banners.postValue(cmsBanners)
        _refreshCompletedEvent.postValue(Event(Unit))
    }

    /**
     * With a null refreshable, the second task yields null and only the banners are refreshed.
     */
    fun onRefresh(refreshable: SingleRefreshable?) {
        viewModelScope.launch {
            // If either task throws, banners are not posted, but the completion event still is so
            // the refresh indicator stops.
            runCatching {
                refresh(refreshable)
            }.onFailure {
                _refreshCompletedEvent.postValue(Event(Unit))
            }
        }
    }

    fun onLogScreen() {
        AucFirebaseTracker.logScreenLiveHall()
    }
}
