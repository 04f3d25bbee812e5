/*
 * ViewModel for a seller's posted-listings screen. It exposes a paged stream of listings filtered
 * by filterType and runs delete, take-down and relist actions on those listings. The Pager's
 * source factory builds a new PostedListingRepository for each paging source, and the action
 * methods reuse that repository, so paging must have started through collectPostedItems before any
 * action is called. Results reach the caller through a suspend callback that receives the item
 * position, or as one-shot Event values on the LiveData streams. Listing details come separately
 * from ProductRepository, and only the latest request is kept running.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.yahoo.mobile.client.android.ecauction.datamanager.KycVerifyManager
import com.yahoo.mobile.client.android.ecauction.error.AucShelveItemError
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucPostedItemFilterType
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.models.isSuccessful
import com.yahoo.mobile.client.android.ecauction.models.repositories.PostedListingRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.ProductRepository
import com.yahoo.mobile.client.android.ecauction.tasks.PostedListingsPagingSource
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class AucPostedItemFragmentViewModel(
    private val productRepository: ProductRepository = ProductRepository()
) : ViewModel() {

    /**
     * Holds the running details request so that a newer getListingInformation call can cancel it.
     */
    private var getProductDetailJob: Job? = null

    private val _errorEvent = MutableLiveData<Event<Throwable>>()
    val errorEvent: LiveData<Event<Throwable>> = _errorEvent
    private val _shelveItemError = MutableLiveData<Event<AucShelveItemError>>()
    val shelveItemError: LiveData<Event<AucShelveItemError>> = _shelveItemError
    private val _kycVerifyReminder = MutableLiveData<Event<PermissionError>>()
    val kycVerifyReminder: LiveData<Event<PermissionError>> = _kycVerifyReminder
    private val _permissionErrors = MutableLiveData<Event<Set<PermissionError>>>()
    val permissionErrors: LiveData<Event<Set<PermissionError>>> = _permissionErrors

    private lateinit var postedListingRepository: PostedListingRepository

    /**
     * The source factory reads this only when it builds a paging source, so a change applies from
     * the next refresh or invalidation.
     */
    var filterType = AucPostedItemFilterType.FILTER_ALL

    /**
     * Loads 20 items per page and asks for the next page within 20 items of the end. cachedIn
     * keeps loaded pages in viewModelScope, so collecting again after a configuration change does
     * not reload them.
     */
    private val pageFlow = Pager(
        PagingConfig(
            pageSize = 20,
            prefetchDistance = 20,
            enablePlaceholders = false,
            initialLoadSize = 20
        ),
        pagingSourceFactory = {
            postedListingRepository = PostedListingRepository()
            PostedListingsPagingSource(
                filterType = filterType,
                postedListingRepository = postedListingRepository
            )
        }
    ).flow.cachedIn(viewModelScope)

    /**
     * Pair of list position and item, set from outside. Every action method and onCleared reset it
     * to null.
     */
    var operatedItemData: Pair<Int, AucSellerListingItem>? = null

    fun collectPostedItems(lifecycleOwner: LifecycleOwner,
                           callback: suspend (value: PagingData<AucSellerListingItem>) -> Unit) {
        lifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels an unfinished callback when newer PagingData arrives.
            // Collection stops with the owner's lifecycle scope.
            pageFlow.collectLatest {
                callback.invoke(it)
            }
        }
    }

    fun deletePostedListing(position: Int, postedItem: AucSellerListingItem, callback: suspend (position: Int) -> Unit) {
        viewModelScope.launch {
            operatedItemData = null
            // If paging has not yet created the lateinit repository, the access throws here, and
            // the exception is reported on errorEvent like any delete failure.
            runCatching {
                postedListingRepository.deleteListing(postedItem.id)
            }.onSuccess {
                callback.invoke(position)
            }.onFailure {
                _errorEvent.value = Event(it)
            }
        }
    }

    fun offShelfListing(position: Int, postedItem: AucSellerListingItem, callback: suspend (position: Int) -> Unit) {
        viewModelScope.launch {
            operatedItemData = null
            runCatching {
                postedListingRepository.offShelfListing(postedItem.id)
            }.onSuccess {
                // An unsuccessful response maps its error to AucShelveItemError. On success the
                // status changes in place to END before the callback, so rebinding at that
                // position shows the new state.
                if (it.isSuccessful()) {
                    postedItem.status = AucListingItemStatus.END
                    callback.invoke(position)
                } else {
                    _shelveItemError.value = Event(AucShelveItemError.from(it.error))
                }
            }.onFailure {
                _errorEvent.value = Event(it)
            }
        }
    }

    fun onShelfListing(position: Int, postedItem: AucSellerListingItem, callback: suspend (position: Int) -> Unit) {
        viewModelScope.launch {
            operatedItemData = null
            runCatching {
                // Stop and report when the seller lacks permission to list
                val errors = postedListingRepository.performSubmitPermissionCheck()
                // Only the first error is tested for KYC. A KYC error posts just that reminder,
                // and any other error posts the whole set.
                if (errors.isNotEmpty()) {
                    val error = errors.first()
                    if (KycVerifyManager.isKycVerifyError(error)) {
                        _kycVerifyReminder.value = Event(error)
                    } else {
                        _permissionErrors.value = Event(errors)
                    }
                    // Leaves the coroutine, so neither onSuccess nor onFailure runs and no listing
                    // request is made.
                    return@launch
                }
                postedListingRepository.onShelfListing(postedItem.id)
            }.onSuccess {
                if (it.isSuccessful()) {
                    // Relisting sets the status to NEW in place, which is the reverse of the END
                    // set by offShelfListing.
                    postedItem.status = AucListingItemStatus.NEW
                    callback.invoke(position)
                } else {
                    _shelveItemError.value = Event(AucShelveItemError.from(it.error))
                }
            }.onFailure {
                _errorEvent.value = Event(it)
            }
        }
    }

    fun getListingInformation(
        listingId: String,
        callback: suspend (listingItem: AucListingItem) -> Unit
    ) {
        getProductDetailJob?.cancel()
        getProductDetailJob = viewModelScope.launch {
            // Failures from the fetch or the callback, cancellation included, post no event.
            runCatching {
                // first() takes only the first emission of the details flow, then stops collecting
                // it.
                callback.invoke(productRepository.getListingInformation(
                    listingId,
                    true,
                    true
                ).first())
            }
        }
    }

    override fun onCleared() {
        operatedItemData = null
        super.onCleared()
    }

    /**
     * Records the screen view with both Flurry and Firebase.
     */
    fun onLogScreen() {
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_POST_ITEMS, ECEventParams())
        AucFirebaseTracker.logScreenMyAccountPostedItems()
    }
}
