/*
 * Pages the user's browsing history from BrowsingHistoryRepository, 20 at a time, and publishes
 * the accumulated list and UI state through LiveData fields. Adapter callbacks drive it: scrolling
 * calls onLoadMoreTriggered, a long press asks for delete confirmation, and confirmation calls the
 * delete methods. mFetchOffset, mIsAllDataFetched and mListings are shared by the load and delete
 * callbacks, which run on the main thread. refreshData starts or restarts paging from offset 0.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.adapters.AucBrowsingHistoryAdapter
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing
import com.yahoo.mobile.client.android.ecauction.models.RequestState
import com.yahoo.mobile.client.android.ecauction.models.repositories.BrowsingHistoryRepository
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.rx2.rxCompletable

class BrowsingHistoryViewModel : ViewModel(), AucBrowsingHistoryAdapter.EventListener {

    private val mRepository = BrowsingHistoryRepository()
    /**
     * Counts items the repository has returned, not items shown, minus single deletes, so the next
     * request starts where the stored history continues; e.g. two pages of 20 then one delete
     * gives 39.
     */
    private var mFetchOffset = 0
    /**
     * Once true, onLoadMoreTriggered does nothing until a load at offset 0 resets it.
     */
    private var mIsAllDataFetched = false
    private val mListings = ArrayList<PrismBrowsingListing>()

    val listingsLiveData: MutableLiveData<List<PrismBrowsingListing>> = MutableLiveData()
    val initLoadingStatusLiveData: MutableLiveData<RequestState> = MutableLiveData()
    val loadingStatusLiveData: MutableLiveData<RequestState> = MutableLiveData()
    val showLoadMoreLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val showDeleteConfirmDialogLiveData: MutableLiveData<PrismBrowsingListing> = MutableLiveData()
    val showDeleteAllConfirmDialogLiveData: MutableLiveData<Unit> = MutableLiveData()
    val showItemFragmentEventLiveData: MutableLiveData<String?> = MutableLiveData()
    val updateListingLikeStatusLiveData: MutableLiveData<Pair<PrismBrowsingListing, Boolean>> = MutableLiveData()
    val showErrorMessageLiveData: MutableLiveData<Unit> = MutableLiveData()
    val showTutorialLiveData: MutableLiveData<Unit> = MutableLiveData()

    private val mCompositeDisposable = CompositeDisposable()

    private fun loadMoreItems(isInitLoad: Boolean) {
        // A non-initial call while mFetchOffset is still 0 also counts as an initial load, because
        // every later branch tests offset rather than isInitLoad.
        val offset = if (isInitLoad) 0 else mFetchOffset
        mCompositeDisposable.add(rxSingle { mRepository.getBrowsingHistory(offset = offset, limit = 20) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Resetting in doOnSubscribe rather than on success means a refresh clears the
                // end-of-data flag before the response arrives.
                if (offset == 0) {
                    initLoadingStatusLiveData.postValue(RequestState.LOADING)
                    mIsAllDataFetched = false
                    mFetchOffset = 0
                }
                // The load-more footer only appears when there is already a list to append to.
                if (!mListings.isEmpty()) {
                    showLoadMoreLiveData.postValue(true)
                }
                loadingStatusLiveData.postValue(RequestState.LOADING)
            }
            .doOnSuccess {
                // Untitled items removed by the filter below still count here, so the offset
                // tracks the repository position; e.g. 20 returned with 3 untitled adds 20 while
                // only 17 are shown.
                mFetchOffset += it.items.orEmpty().size
                // A hitCount below the page size of 20 marks the last page; e.g. hitCount 12 stops
                // further loads.
                mIsAllDataFetched = it.hitCount < 20
            }
            .flattenAsObservable { it.items.orEmpty() }
            .filter { !it.title.isNullOrEmpty() }
            .toList()
            .subscribe(
                { newListings ->
                    if (offset == 0) {
                        // Clearing only on success keeps the old list visible while a refresh is
                        // in flight and after it fails.
                        mListings.clear()
                        initLoadingStatusLiveData.postValue(RequestState.LOADED)

                        // Show Browsing History Tutorial If Need
                        if (newListings.isNotEmpty()) {
                            val tutorialPos = ECConstants.TutorialPrefPos.BROWSING_HISTORY_DELETE
                            // The preference flag is turned off right after posting, so the
                            // tutorial event fires once.
                            if (PreferenceUtils.isNeedShowTutorialWithPos(tutorialPos)) {
                                showTutorialLiveData.postValue(Unit)
                                PreferenceUtils.setNeedShowTutorialWithPos(tutorialPos, false)
                            }
                        }
                    }
                    if (mIsAllDataFetched) {
                        showLoadMoreLiveData.postValue(false)
                    }
                    loadingStatusLiveData.postValue(RequestState.LOADED)
                    mListings.addAll(newListings)
                    // The same mutable mListings instance is posted every time, so observers see
                    // later changes to it.
                    listingsLiveData.postValue(mListings)
                },
                { error ->
                    if (offset == 0) {
                        // Only an initial load reports failure on the initial-loading state; every
                        // failure hides the footer and raises the error event.
                        initLoadingStatusLiveData.postValue(RequestState.error(error.toString()))
                    }
                    showLoadMoreLiveData.postValue(false)
                    loadingStatusLiveData.postValue(RequestState.error(error.toString()))
                    showErrorMessageLiveData.postValue(Unit)
                }
            ))
    }

    fun onDeleteConfirmClicked(listing: PrismBrowsingListing) {
        mCompositeDisposable.add(rxCompletable { mRepository.deleteListing(listing) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The repository now holds one item fewer, so without this the next page would
                    // skip one listing.
                    mFetchOffset -= 1
                    mListings.remove(listing)
                    listingsLiveData.postValue(mListings)
                },
                {
                    showErrorMessageLiveData.postValue(Unit)
                }
            ))
    }

    fun onDeleteAllConfirmClicked() {
        mCompositeDisposable.add(rxCompletable { mRepository.deleteAllListings() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    mFetchOffset = 0
                    mListings.clear()
                    listingsLiveData.postValue(mListings)
                },
                {
                    showErrorMessageLiveData.postValue(Unit)
                }
            ))
    }

    fun refreshData() {
        loadMoreItems(isInitLoad = true)
    }

    /**
     * Posting null to the one-shot event fields stops them replaying the last event to a newly
     * attached observer; observers of these fields receive null and need to ignore it.
     */
    fun clearEventBaseLiveData() {
        // Clear Event Base LiveData
        showItemFragmentEventLiveData.postValue(null)
        showDeleteConfirmDialogLiveData.postValue(null)
        showDeleteAllConfirmDialogLiveData.postValue(null)
        updateListingLikeStatusLiveData.postValue(null)
        showErrorMessageLiveData.postValue(null)
        showTutorialLiveData.postValue(null)
    }

    // EventListener

    override fun onListingClicked(listing: PrismBrowsingListing) {
        // Listings with a null or empty id are not opened.
        if (listing.id?.isNotEmpty() == true) {
            showItemFragmentEventLiveData.postValue(listing.id)
        }
    }

    override fun onListingLongClicked(listing: PrismBrowsingListing) {
        showDeleteConfirmDialogLiveData.postValue(listing)
    }

    override fun onLoadMoreTriggered() {
        // Stops paging once the last page has been seen.
        if (!mIsAllDataFetched) {
            loadMoreItems(isInitLoad = false)
        }
    }

    override fun onDeleteAllClicked() {
        showDeleteAllConfirmDialogLiveData.postValue(Unit)
    }

    /**
     * Disposing pending requests stops their callbacks from posting after the ViewModel is gone.
     */
    override fun onCleared() {
        mCompositeDisposable.clear()
    }

    override fun onClicked(view: ScaleAnimSelectorImageView, isLike: Boolean, data: PrismBrowsingListing) {

    }

    override fun onLikeStatusChanged(
        view: ScaleAnimSelectorImageView,
        isLike: Boolean,
        requestApiSuccess: Boolean,
        data: PrismBrowsingListing
    ) {
        // The stored count changes only when the API request failed: a like adds one and an unlike
        // subtracts one, floored at 0, so an unlike on a count of 0 leaves 0.
        var likeCount = data?.extra?.likeCount ?: 0
        if (!requestApiSuccess) {
            if (isLike) {
                likeCount += 1
            } else {
                likeCount = if (likeCount - 1 < 0) 0 else (likeCount - 1)
            }
        }

        data?.extra?.likeCount = likeCount
        data?.apply {
            // Observers get the listing with its updated count together with the new like state.
            updateListingLikeStatusLiveData.postValue(Pair(this, isLike))
        }
    }
}
