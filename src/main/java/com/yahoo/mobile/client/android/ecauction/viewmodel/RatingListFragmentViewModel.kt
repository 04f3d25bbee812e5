/*
 * Gives the rating list screen a paged stream of rating rows and one-shot events for filter
 * changes, the total count and errors. Whenever the pager needs a new source, the factory builds
 * one from ecid, userMode and the filterType read at that moment. Each loaded rating becomes an
 * older ECRatings row and is remembered by identity in sourceRatings. RatingPagingDataFlow then
 * wraps each row as a buy or sell UI model, and the result is cached in viewModelScope.
 * modifyRating sends a change through the repository and reports failures on errorEvent.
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

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.fragments.RatingListFragment
import com.yahoo.mobile.client.android.ecauction.models.AucRating
import com.yahoo.mobile.client.android.ecauction.models.AucRatingType
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImage
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImages
import com.yahoo.mobile.client.android.ecauction.models.ECBuyer
import com.yahoo.mobile.client.android.ecauction.models.ECListing
import com.yahoo.mobile.client.android.ecauction.models.ECOrderRatingComment
import com.yahoo.mobile.client.android.ecauction.models.ECRatings
import com.yahoo.mobile.client.android.ecauction.models.ECSeller
import com.yahoo.mobile.client.android.ecauction.models.repositories.RatingRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.RatingUiModel
import com.yahoo.mobile.client.android.ecauction.tasks.RatingListPagingSource
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.IdentityHashMap

class RatingListFragmentViewModel(
    internal val ecid: String,
    internal val userMode: Int,
    internal val orderViewType: ECConstants.OrderViewType,
    private val ratingRepository: RatingRepository = RatingRepository()
) : ViewModel() {

    companion object {

        /**
         * Used for both the first load and later pages, so the first load fetches one page of 10
         * rows.
         */
        private const val LOAD_SIZE_PER_PAGE = 10
        const val TAG = "RatingListFragmentViewModel"
    }

    /**
     * Holds a RatingListFragment filter id. Setting the same value again emits nothing. The field
     * is set before the event fires, so observers that read filterType see the new value. It uses
     * setValue, so it must be set on the main thread.
     */
    var filterType: Int = 0
        set(value) {
            if (value == field) return

            field = value
            _filterTypeChangedEvent.value =
                Event(value)
        }

    private val _filterTypeChangedEvent = MutableLiveData<Event<Int>>()
    val filterTypeChangedEvent: LiveData<Event<Int>>
        get() = _filterTypeChangedEvent

    /**
     * The paging source's total callback fills this with postValue, which can be called from any
     * thread.
     */
    private val _totalRatingEvent = MutableLiveData<Event<Int>>()
    val totalRatingEvent: LiveData<Event<Int>> = _totalRatingEvent

    private val _errorEvent = MutableLiveData<Event<Throwable>>()
    val errorEvent: LiveData<Event<Throwable>> = _errorEvent

    /**
     * sourceRatings is initialised after this property, but the map lambda only touches it when
     * pages flow, after construction. cachedIn sits on the UI-model flow, so later collectors
     * reuse the already mapped pages.
     */
    val pageFlow: Flow<PagingData<RatingUiModel>> =
        RatingPagingDataFlow(Pager(
            config = PagingConfig(
                pageSize = LOAD_SIZE_PER_PAGE,
                enablePlaceholders = false,
                initialLoadSize = LOAD_SIZE_PER_PAGE
            ),
            pagingSourceFactory = {
                // Tab 0 lists the ratings sellers gave and tab 1 those buyers gave, as on the
                // current rating screen; the filter ids are RatingListFragment's.
                RatingListPagingSource(ecid, if (userMode == 0) AucUserRole.SELLER else AucUserRole.BUYER,
                    when (filterType) {
                        // Any other id becomes AucRatingType.None.
                        RatingListFragment.POSITIVE -> AucRatingType.Positive
                        RatingListFragment.NEUTRAL -> AucRatingType.Neutral
                        RatingListFragment.NEGATIVE -> AucRatingType.Negative
                        else -> AucRatingType.None
                    }
                ) { totalRating ->
                    _totalRatingEvent.postValue(Event(totalRating))
                }
            }
        ).flow.map { data -> data.map { rating -> rating.toECRatings().also { sourceRatings[it] = rating } } }, this).cachedIn(viewModelScope)

    /**
     * The current rating behind each older row, by identity, so the row menu offers what the
     * rating allows.
     */
    private val sourceRatings: MutableMap<ECRatings, AucRating> = Collections.synchronizedMap(IdentityHashMap())

    /**
     * Lookup is by reference, so an ECRatings equal in value but not the same instance mapped here
     * returns null.
     */
    internal fun sourceRatingOf(rating: ECRatings): AucRating? = sourceRatings[rating]

    /**
     * The paging source pages the current ratings; this screen's list binds the older rating
     * rows: the rating with its reply as comments (epoch seconds), the traded items as listings,
     * and the author as seller or buyer by the side it rated from (the other side is [ecid]).
     */
    private fun AucRating.toECRatings(): ECRatings {
        // The author fills the side the rating came from and ecid fills the other. For example, a
        // rating from SELLER gives seller = author's ecid and storeName, and buyer = ecid.
        val isFromSeller = ratingFrom == AucUserRole.SELLER
        return ECRatings(
            type = when (rating) {
                // None and any other rating type fall back to RatingListFragment.ALL.
                AucRatingType.Positive -> RatingListFragment.POSITIVE
                AucRatingType.Neutral -> RatingListFragment.NEUTRAL
                AucRatingType.Negative -> RatingListFragment.NEGATIVE
                else -> RatingListFragment.ALL
            },
            userMode = userMode,
            isHidden = isTradingDetailsHidden == true,
            comments = listOfNotNull(
                ECOrderRatingComment(content, epochSecondOf(createDateTime)),
                reply?.let { ECOrderRatingComment(it.content, epochSecondOf(it.createDateTime)) }
            ),
            isReplied = hasReplied,
            listings = tradingInfo?.items?.map {
                // Each traded item becomes a listing with one image set holding a single image.
                // Its url is null when the item has no image.
                ECListing(
                    id = it.mid,
                    title = it.title,
                    auctionImagesList = listOf(ECAuctionImages(listOf(ECAuctionImage(url = it.image?.url))))
                )
            },
            seller = if (isFromSeller) ECSeller(id = author?.ecid, storeName = author?.storeName) else ECSeller(id = ecid),
            buyer = if (isFromSeller) ECBuyer(id = ecid) else ECBuyer(id = author?.ecid, nickname = author?.nickname),
            orderId = tradingInfo?.orderId
        )
    }

    /**
     * A null or unparseable date becomes 0L rather than throwing.
     */
    private fun epochSecondOf(dateTime: String?): Long =
        AucInstantUtil.getInstantOrNull(dateTime)?.epochSecond ?: 0L

    fun modifyRating(
        sellerId: String,
        userMode: String,
        orderId: String,
        action: RatingListFragment.ModifyAction,
        onSuccessCallback: suspend () -> Unit
    ) {
        // The coroutine runs on the main dispatcher and is cancelled if the view model is cleared.
        // The repository receives only orderId and whether action is HIDE.
        viewModelScope.launch {
            try {
                val modifyRatings = ratingRepository.modifyRatings(
                    orderId, action == RatingListFragment.ModifyAction.HIDE
                )

                if (modifyRatings.isSuccessful) {
                    onSuccessCallback()
                } else {
                    // A response that is not successful is turned into an ApiRequestException
                    // built from the response's errors.
                    val exception = ApiRequestException(ApiClient.getErrors(modifyRatings))
                    // setValue works here because viewModelScope runs on the main dispatcher.
                    _errorEvent.value =
                        Event(exception)
                }
            } catch (ex: Throwable) {
                // Throwables from the request and from onSuccessCallback both end up here.
                _errorEvent.value = Event(ex)
            }
        }
    }

    fun onRefreshAsync(): Deferred<Boolean> = viewModelScope.async {
        // Re-emits the current filter without going through the setter, so a refresh fires even
        // when filterType is unchanged. The Deferred then completes with true.
        _filterTypeChangedEvent.postValue(Event(filterType))
        true
    }
}
