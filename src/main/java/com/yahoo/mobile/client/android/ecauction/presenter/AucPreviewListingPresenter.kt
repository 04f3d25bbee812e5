/*
 * Presents a horizontally paged list of chat listing messages and handles taps on them. A
 * PreviewListingStore built from the initial message, chat id and create time holds the listings.
 * The store's listings go to the view when it attaches, and paging requests from the load-more
 * adapter are forwarded to the store in coroutines on the given scope. Each launched job is added
 * to compositeJob so that stopPresenting can clear them together. Results reach the view only
 * while one is attached, because detachView sets it to null.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.adapters.AucHorizontalLoadMoreAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucPreviewListingAdapter
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageContainerFragmentV2
import com.yahoo.mobile.client.android.ecauction.models.PreviewListingStore
import com.yahoo.mobile.client.android.ecauction.tracking.PreviewListingTracker
import com.yahoo.mobile.client.android.ecauction.view.PreviewListingView
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AucPreviewListingPresenter(
        private val viewModelScope: CoroutineScope,
        initListingMessage: TDSMessage,
        chatId: String,
        createTime: Long
) : AucPresenter<PreviewListingView>,
        AucHorizontalLoadMoreAdapter.DataStatusListener,
        AucPreviewListingAdapter.EventListener {

    companion object {
        private const val TAG = "PreviewListingPresenter"
    }

    /**
     * Null before attachView and after detachView; every callback uses view?. so results that
     * arrive while no view is attached are dropped.
     */
    private var view: PreviewListingView? = null
    private val store = PreviewListingStore(initListingMessage, chatId, createTime)
    private val tracker = PreviewListingTracker()
    private val compositeJob = CompositeJob()

    override fun startPresenting() {}

    override fun hasMoreFollowingData(): Boolean {
        return store.hasMoreFollowingData()
    }

    override fun hasMorePreviousData(): Boolean {
        return store.hasMorePreviousData()
    }

    override fun loadMoreFollowingData() {
        // hasMoreFollowingData is read after the load finishes, so the view gets the paging state
        // that the new page produced.
        compositeJob += viewModelScope.launch {
            runCatching {
                store.loadMoreFollowingData()
            }.onSuccess { count ->
                view?.onFinishLoadFollowingData(count, hasMoreFollowingData())
            }.onFailure {
                // Any exception from the store ends the append indicator instead of reporting an
                // error.
                view?.stopAppending()
            }
        }
    }

    override fun loadMorePreviousData() {
        compositeJob += viewModelScope.launch {
            runCatching {
                // The store returns the loaded listings themselves, and only their count is passed
                // on to the view.
                store.loadMorePreviousData()
            }.onSuccess { listings ->
                view?.onFinishLoadPreviousData(listings.size, hasMorePreviousData())
            }.onFailure {
                view?.stopInsertBegin()
            }
        }
    }

    fun onAddToCartButtonClicked() {
        tracker.logOnSpecChooserAddToCartButtonClicked()

    }

    override fun onGoItemPageButtonClicked(listingValue: TDSMessageContentListing) {
        tracker.logOnSliderItemClicked()
        // A listing with a null id opens the item page with an empty string.
        view?.showFragment(AucItemPageContainerFragmentV2.newInstance(listingValue.id ?: ""))

    }

    override fun onInstantBuyButtonClicked(listingValue: TDSMessageContentListing) {
        tracker.logOnSliderInstantBuyButtonClicked()

        compositeJob += viewModelScope.launch {
            // If the item fetch fails or returns null, the coroutine ends without any feedback. A
            // failed booth lookup only leaves seller null, so the screen name passed on is null.
            val item = runCatching {
                ApiClient.getItemInformation(listingValue.id ?: "")
            }.getOrNull() ?: return@launch
            val seller = runCatching {
                ApiClient.getBoothInfo(item.seller.ecid)
            }.getOrNull()

            view?.run {
                val quantity = item.quantity
                // Buying proceeds only when quantity is present and stock is above zero. For
                // example, a stock of 0 or a missing quantity shows the no-item toast.
                if (quantity != null && quantity.stock > 0) {
                    onBuyNowButtonClick(item, seller?.screenName)
                } else {
                    showToast(R.string.auc_product_item_status_no_item)
                }
            }
        }
    }

    fun onPayNowButtonClicked() {
        tracker.logOnSpecChooserPayNowButtonClicked()

    }


    override fun stopPresenting() {
        // Clears the jobs collected in compositeJob; the view reference is kept until detachView.
        compositeJob.clear()
    }

    override fun attachView(view: PreviewListingView) {
        this.view = view
        // The view is seeded at once with the store's current listings, before any paging has run.
        view.initPreviewListing(store.listings)
    }

    override fun detachView() {
        this.view = null
    }
}
