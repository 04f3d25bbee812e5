/*
 * Supplies a paged list of ratings for one ecid and role, turning each rating into a buyer or
 * seller UI model based on orderViewType. It also exposes LiveData for filter changes, the total
 * rating count and errors. The Pager builds a new RatingListPagingSource each time paging is
 * invalidated, and that source reads filterType at that moment, so a new filter only applies after
 * the UI refreshes paging in response to filterTypeChangedEvent. modifyRating hides or shows a
 * rating through the repository, then either runs the caller's callback or emits an error.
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
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.AucRatingType
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.models.repositories.RatingRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.RatingUiModel
import com.yahoo.mobile.client.android.ecauction.tasks.RatingListPagingSource
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * ratingListFragment viewModel
 */
class AucRatingListFragmentViewModel(
    internal val ecid: String,
    internal val role: AucUserRole,
    internal val orderViewType: OrderViewType,
    private val ratingRepository: RatingRepository = RatingRepository(),
) : ViewModel() {

    companion object {
        const val TAG = "RatingListFragmentViewModel"
        /**
         * Used both as the page size and as the initial load size, so the first load also fetches
         * 10 items instead of Paging's default of three pages.
         */
        private const val LOAD_SIZE_PER_PAGE = 10
    }

    private val _filterTypeChangedEvent = MutableLiveData<Event<AucRatingType>>()
    val filterTypeChangedEvent: LiveData<Event<AucRatingType>>
        get() = _filterTypeChangedEvent

    internal val _totalRatingEvent = MutableLiveData<Int>()
    val totalRatingEvent: LiveData<Int>
        get() = _totalRatingEvent

    private val _errorEvent = MutableLiveData<Event<Throwable>>()
    val errorEvent: LiveData<Event<Throwable>>
        get() = _errorEvent

    var filterType: AucRatingType = AucRatingType.None
        set(value) {
            // Setting the same type again is ignored, so observers get no duplicate filter event.
            if (value == field) return
            field = value
            _filterTypeChangedEvent.value = Event(field)
        }

    /**
     * cachedIn keeps the mapped pages alive in viewModelScope, so a new collector, such as one
     * after a configuration change, reuses them instead of reloading.
     */
    val pageFlow: Flow<PagingData<RatingUiModel>> = Pager(
        config = PagingConfig(LOAD_SIZE_PER_PAGE, enablePlaceholders = false, initialLoadSize = LOAD_SIZE_PER_PAGE)
    ) {
        RatingListPagingSource(
            ecid,
            role,
            filterType,
            ratingCountCallback = {
                _totalRatingEvent.postValue(it)
            }
        )
    }.flow.map {
        return@map it.map { rating ->
            when (orderViewType) {
                OrderViewType.BUYER -> {
                    RatingUiModel.Buy(rating, ecid)
                }
                OrderViewType.SELLER -> {
                    RatingUiModel.Sell(rating, ecid)
                }
            }
        }
    }
        .cachedIn(viewModelScope)

    /**
     * Both a non-successful response, wrapped in ApiRequestException, and any thrown error end up
     * in errorEvent. The callback only runs on success.
     */
    fun modifyRating(orderId: String, isHidden: Boolean, onSuccessCallback: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                val response = ratingRepository.modifyRatings(orderId, isHidden)
                if (response.isSuccessful) {
                    onSuccessCallback()
                } else {
                    _errorEvent.value = Event(ApiRequestException(ApiClient.getErrors(response)))
                }
            } catch (ex: Throwable) {
                _errorEvent.value = Event(ex)
            }
        }
    }

    fun onLogScreen(orderViewType: OrderViewType) {
        AucFirebaseTracker.logScreenRating(orderViewType)
    }

    /**
     * return true when done
     */
    fun onRefreshAsync(): Deferred<Boolean> =
        viewModelScope.async {
            // trigger callback
            _filterTypeChangedEvent.postValue(Event(AucRatingType.None))
            // The result is always true. The event is posted even when filterType is already None,
            // and the filterType field itself is left unchanged.
            true
        }
}
