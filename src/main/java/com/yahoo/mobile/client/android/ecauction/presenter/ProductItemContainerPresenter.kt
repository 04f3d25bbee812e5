/*
 * Drives the product item page: it connects a ProductItemContainerStore, which holds the listing's
 * detail, categories, campaigns and promotions, to a ProductItemContainerView that is attached
 * only for part of its life. startPresenting subscribes to the store's streams and pushes each
 * value onto the view on the main thread. User actions (footer buttons, seller menu items, likes,
 * bids) start coroutine-backed Rx calls, and their results come back to the view through the same
 * nullable view reference. Every subscription made by startPresenting or by an action goes into
 * one CompositeDisposable. stopPresenting clears it together with the store's own subscriptions,
 * so the two calls are expected to be made in pairs.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import android.annotation.SuppressLint
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData

import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.base.extension.getPrice
import com.yahoo.mobile.client.android.ecauction.base.extension.getThousandCountString
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.database.ECLiveStorage
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractLikeEventDelegate
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.fragments.ECBiddingPanelDialogFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECCheckOutFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECMyOrderDetailFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECProductItemSpecChooserFragment
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotions
import com.yahoo.mobile.client.android.ecauction.models.LikeEventPayload
import com.yahoo.mobile.client.android.ecauction.models.PostResponseInfo
import com.yahoo.mobile.client.android.ecauction.models.ProductItemContainerStore
import com.yahoo.mobile.client.android.ecauction.models.isSuccessful
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationBidding
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ProductItemContainerTracker
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker
import com.yahoo.mobile.client.android.ecauction.ui.ProductFooterView
import com.yahoo.mobile.client.android.ecauction.ui.ProductFooterView.FooterButtonAction.ADD_TO_CART
import com.yahoo.mobile.client.android.ecauction.ui.ProductFooterView.FooterButtonAction.BID
import com.yahoo.mobile.client.android.ecauction.ui.ProductFooterView.FooterButtonAction.BID_IMMEDIATE
import com.yahoo.mobile.client.android.ecauction.ui.ProductFooterView.FooterButtonAction.BUY_NOW
import com.yahoo.mobile.client.android.ecauction.ui.ProductFooterView.FooterButtonAction.CHAT
import com.yahoo.mobile.client.android.ecauction.ui.ProductFooterView.FooterButtonAction.CHECKOUT
import com.yahoo.mobile.client.android.ecauction.ui.ProductFooterView.FooterButtonAction.CHECK_ORDER
import com.yahoo.mobile.client.android.ecauction.ui.ProductFooterView.FooterButtonAction.PAYMENT
import com.yahoo.mobile.client.android.ecauction.util.AppIndexUtils
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.view.ProductItemContainerView
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxMaybe
import kotlinx.coroutines.rx2.rxSingle
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.CoroutineScope

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * Presenter of product item page container
 */
@SuppressLint("CheckResult")
class ProductItemContainerPresenter(viewModelScope: CoroutineScope, listingId: String) : Presenter<ProductItemContainerView>,
        ECNotificationManager.NotificationSubscriber,
        ProductFooterView.OnProductFooterButtonClickListener,
        ECProductItemSpecChooserFragment.OnSpecChooserListener,
        AbstractLikeEventDelegate.OnLikeEventListener<ECProductDetail> {

    companion object {
        /**
         * Passed as the tag to ErrorHandleUtils and to the live-sales tracking call in postBid.
         */
        private const val TAG = "ProductItemContainerPresenter"
        /**
         * Marker message: onMenuOnShelfClicked raises a RuntimeException with this text after it
         * has already shown the photo-limit dialog, and its error handler matches the same text so
         * no second error is shown.
         */
        private const val MSG_PHOTO_LIMIT_EXCEED = "Photo limit exceed"
    }

    /**
     * Set by attachView and cleared by detachView. Async callbacks reach the view only through
     * safe calls, so results that arrive after detach are dropped instead of touching a stale
     * view.
     */
    private var view: ProductItemContainerView? = null

    /**
     * Public, so the page can read the same state; productDetail, cupidCampaigns and
     * userListingsPromotions below read straight through to it with no copy kept here.
     */
    val store = ProductItemContainerStore(viewModelScope, listingId)

    private val tracker = ProductItemContainerTracker()

    /**
     * Holds every subscription that startPresenting and the action methods create; stopPresenting
     * calls clear(), which disposes them but leaves the container usable for the next
     * startPresenting.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * True from the moment the seller-info stream is subscribed until its first value has been
     * handled; it is only watched by the busy-resource registration made in functional tests.
     */
    private val isLoadingSellerInfo = MutableLiveData<Boolean>()

    init {
        // Re-runs logScreen whenever the store reports tracking data as ready. This subscription
        // is not added to compositeDisposable, so stopPresenting does not end it.
        store.trackingDataReadyEvent.asObservable().subscribe { logScreen() }

        if (AucEnvironment.isFunctionalTest) {
            // Only in functional test runs, isLoadingSellerInfo is registered as a busy resource
            // with true as its busy value, so tests can wait while seller info loads.
            BusyResourceConfig.configBusyResource("ProductItemContainerPresenter") {
                register("isLoadingSellerInfo").busyOn(isLoadingSellerInfo, true)
            }
        }
    }

    /**
     * Looks up live-room tracking for this product in ECLiveStorage and passes its room listing id
     * and room id (null when there is no record) with the product id to the store. The seller
     * nickname is read before the request so the checkout page can be opened for that seller once
     * the response arrives.
     */
    private fun forceAddToCart(productDetail: ECProductDetail) {
        // Without a product id there is nothing to add, so the method ends silently.
        val productId = productDetail.id ?: return
        val sellerNickname = productDetail.seller?.screenName
        val liveSalesPerformanceTracking = ECLiveStorage.instance.getLiveSalesPerformanceTracking(productId)
        val roomListingId = liveSalesPerformanceTracking?.roomListingId
        val roomId = liveSalesPerformanceTracking?.roomId
        compositeDisposable.add(
                rxSingle { store.forceAddToCart(productId, roomListingId, roomId) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { response: ECPostResponseBase ->
                            if (response.isPostSuccess || ErrorHandleUtils.isErrorTarget(response.errors, "16310005")) {
                                view?.apply {
                                    pushFragment(ECCheckOutFragment.newInstance(sellerNickname))
                                }
                            } else {
                                ErrorHandleUtils.errorHandling(response.errors,
                                        null, TAG)
                            }
                        }
        )
    }

    /**
     * True when the listing's sellerId belongs to the signed-in account; used to hide the buying
     * footer from the seller.
     */
    private fun isSeller(productDetail: ECProductDetail) =
            ECAccountManager.getInstance().isCurrentUser(productDetail.sellerId)

    /**
     * Show R18 content if the current user is not adult. Skip otherwise.
     *
     * @param isAdult  True if current user is adult
     * @param productDetail Current product's detail
     */
    private fun showR18Layout(isAdult: Boolean, productDetail: ECProductDetail) {
        // Adult users get the normal layout, so only non-adults are shown the restricted content.
        if (isAdult) {
            return
        }
        view?.showR18Content(productDetail)
    }

    /**
     * Invoke to log screen related analytics events.
     */
    fun logScreen() {
        // Needs product detail, categories and a non-null category list together. If any is
        // missing it returns without logging, and the trackingDataReadyEvent subscription calls it
        // again later.
        val productDetail = store.productDetail ?: return
        val productCategories = store.productCategories ?: return
        val cupidCampaigns = store.cupidCampaigns
        if (productCategories.categories == null) {
            return
        }
        // Listing types: 0 buy now, 1 bidding now, 2 bidding
        val screenName = when (ECProductHelper.getListingType(productDetail.type, productDetail.bid)) {
            0 -> FlurryTracker.SCREEN_NAME_ITEM_BUYNOW
            1 -> FlurryTracker.SCREEN_NAME_ITEM_BIDDINGNOW
            2 -> FlurryTracker.SCREEN_NAME_ITEM_BIDDING
            else -> return
        }

        // The screen log carries the product id, the category path string and the seller id.
        FlurryTracker.logScreen(
                screenName, "item_view_classic",
                ECEventParams().setContentId(productDetail.id).apply {
                    contentCatPath = productCategories.getCategoryPathString()
                    contentSeller = productDetail.sellerId
                }
        )

        // The 360-image event is logged only when the product has a 360 image.
        if (productDetail.image360 != null) {
            FlurryTracker.logEvent("item_360_display",
                    ECEventParams().setContentId(productDetail.id)
                            .setContentName(productDetail.title).apply { contentSeller = productDetail.sellerId })
        }
        // The hashtag event is logged only when the list is non-empty, with the number of hashtags
        // as its count.
        if (ArrayUtils.isEmpty(productDetail.hashtags).not()) {
            FlurryTracker.logEvent("item_hashtag_display",
                    ECEventParams().apply { num = productDetail.hashtags?.size })
        }
        // Price and promotion fields are built from cupidCampaigns, which may be null here because
        // only detail and categories were required above.
        Y13NTracker.logScreen(ECY13NParams.Y13N_TITLE_ITEM_MAIN,
                ECY13NParams()
                        .setItemTarget("view")
                        .setItemDefault(ECY13NParams.ItemDefault.from(productDetail))
                        .apply {
                            itmId = productDetail.id
                            itmName = productDetail.title
                        }
                        .setItemSubtype(productDetail)
                        .setItemPrice(productDetail, cupidCampaigns)
                        .setItemPromotion(cupidCampaigns)
        )

    }

    val userListingsPromotions: ECUserListingsPromotions?
        get() = store.listingsPromotions

    val productDetail: ECProductDetail?
        get() = store.productDetail

    fun onBiddingPanelPostSuccess() {
        // Refetches the listing with the true flag so that the bid just placed shows on the page.
        store.fetchData(true)
    }

    fun onBuyNowAndDirectToCheckout(eventObj: ECEventObject) {
        // The event object is not read; buying now only triggers the store's buy-now specific
        // refetch.
        store.fetchDataFromBuyNow()
    }

    override fun onLikeStatusChanged(view: ScaleAnimSelectorImageView, isLike: Boolean, requestApiSuccess: Boolean, data: ECProductDetail) {
        if (data == null) {
            return
        }

        if (!requestApiSuccess) {
            // Runs only when the like request failed. Like adds one and unlike subtracts one, but
            // never below zero. For example, a null count with like gives 1, and 0 with unlike
            // stays 0.
            val count = if (isLike) (data.watchlistCount ?: 0) + 1 else Math.max(0, (data.watchlistCount ?: 0) - 1)
            data.watchlistCount = count
        } else {
            val event = ECEventObject(ECEventObject.EcEventType.LIKE_UPDATE)
            event.payload = LikeEventPayload(data.id, data.watchlistCount, isLike)
            // After a successful request, other screens are told through the default EventBus with
            // the id, the current count and the new like state; the count itself is not changed
            // here.
            EventBus.getDefault().post(event)
        }
        // Both branches refresh the view with the thousands-formatted count that is now on the
        // product.
        this.view?.setProductLikeStatus(isLike, data.watchlistCount.getThousandCountString())
    }

    override fun onFooterButtonClick(action: ProductFooterView.FooterButtonAction) {
        // Clicks are ignored until both a view and product detail are available.
        val view = view ?: return
        val productDetail = store.productDetail ?: return
        val productCategories = store.productCategories
        when (action) {
            PAYMENT,
            CHECK_ORDER -> {
                // The order page opens only when the bid's transaction status carries a non-empty
                // order id; the fragment factory may return null, in which case nothing is pushed.
                val status = productDetail.bid?.transactionStatus
                val orderId = status?.orderId
                if (!orderId.isNullOrEmpty()) {
                    val fragment = ECMyOrderDetailFragment.newInstance(
                            ECMyOrderDetailFragment.PageType.ORDER_LIST,
                            ECConstants.OrderViewType.BUYER,
                            orderId
                    )
                    fragment?.let { view.pushFragment(it) }
                }
            }
            BID -> {
                // The bid click is tracked with the current categories before the bidding panel is
                // shown in the child fragment manager.
                tracker.actionBidClicked(productDetail, productCategories)
                view.showFragmentWithinChildFragmentManager(ECBiddingPanelDialogFragment.newInstance(productDetail))
            }
            BID_IMMEDIATE -> {
                // The Splunk add-to-cart event is logged when the confirm dialog opens, before the
                // user confirms the immediate bid.
                trackAddToCartEvent(productDetail)
                view.showBidImmediateConfirmDialog(productDetail)
            }
            BUY_NOW -> {
                val fragment = ECProductItemSpecChooserFragment.newInstance(productDetail,
                        ECProductItemSpecChooserFragment.ActionType.BUY_NOW)
                // Registering this presenter as the listener routes the chooser's confirmation
                // back to onSpecChooserOK.
                fragment.setOnSpecChooserListener(this)
                view.showFragmentWithinChildFragmentManager(fragment)
            }
            ADD_TO_CART -> {
                val fragment = ECProductItemSpecChooserFragment.newInstance(productDetail,
                        ECProductItemSpecChooserFragment.ActionType.ADD_TO_CART)
                fragment.setOnSpecChooserListener(this)
                view.showFragmentWithinChildFragmentManager(fragment)
            }
            CHECKOUT -> {
                val productId = productDetail.id
                val sellerNickname = productDetail.seller?.screenName
                // Both the id and the seller nickname must be present, because forceAddToCart
                // needs the id and the checkout page needs the nickname.
                if (!productId.isNullOrEmpty() && !sellerNickname.isNullOrEmpty()) {
                    forceAddToCart(productDetail)
                }
            }
            CHAT -> {
                val productDetail = store.productDetail ?: return
                val sellerEcid = productDetail.sellerId
                if (!sellerEcid.isNullOrEmpty()) {
                    // The chat channel fragment is built in a coroutine through rxMaybe. A result
                    // is shown as a channel fragment and an error shows the common error. A Maybe
                    // that completes empty calls neither handler, so nothing is shown.
                    compositeDisposable.add(
                            rxMaybe { AucTripleDotsUtils.createSingleTypeChannelFragment(sellerEcid, AucTripleDotsUtils.toMessageContent(productDetail)) }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({ fragment: DialogFragment? -> view.showChannelFragment(fragment!!) },
                                            { view.showWithCommonError() })
                    )
                }
            }
            else -> {
            }
        }
    }

    val cupidCampaigns: ECCupidCampaigns?
        get() = store.cupidCampaigns

    override fun onSpecChooserOK(directToCheckOut: Boolean, productDetail: ECProductDetail) {
        // Tracks the confirmed choice with isMultiPrice fixed to false and no extra value in the
        // fifth slot, then logs the same Splunk add-to-cart event the immediate bid uses.
        tracker.trackSpecChosenOK(directToCheckOut, productDetail.id, productDetail.title, productDetail.sellerId, null, productDetail.hasVideoContent(), isMultiPrice = false)
        trackAddToCartEvent(productDetail)
    }

    override fun attachView(view: ProductItemContainerView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    override fun startPresenting() {
        // Only value and error notifications pass the filter; a completion notification changes
        // nothing on the view.
        compositeDisposable.add(
                store.productDetailNotificationObservable.filter { (it.isOnError || it.isOnNext) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            view?.apply {
                                if (it.isOnError) {
                                    val e = it.error
                                    // An ApiRequestException with a non-empty error list is
                                    // handled from its codes: one specific code shows the
                                    // non-existent item message, and any other code goes to the
                                    // shared handler. The return then skips the generic error
                                    // below.
                                    if (e is ApiRequestException) {
                                        val errors = e.errors
                                        if (!errors.isNullOrEmpty()) {
                                            if (ErrorHandleUtils.isErrorTarget(errors, "14200008")) {
                                                showNonExistentItemMessage()
                                            } else {
                                                ErrorHandleUtils.errorHandling(errors,
                                                        null, TAG)
                                            }
                                            return@subscribe
                                        }
                                    }
                                    // Reached by other exceptions, or by an ApiRequestException
                                    // with no errors.
                                    ErrorHandleUtils.errorHandlingWithCommonError()
                                } else if (it.value == null || it.value!!.status == 4) {
                                    showIllegalMessage()
                                } else {
                                    // Binding order for a valid product: restricted-content check,
                                    // footer state, footer hidden when the viewer is the seller,
                                    // like state from FollowedItemsManager with the formatted
                                    // count, like listener, then app indexing with the product's
                                    // detail URL. A missing id or title falls back to an empty
                                    // string.
                                    showR18Layout(PreferenceUtils.isAdult(), it.value!!)
                                    setStatusOfProductFooter(it.value!!)
                                    setProductFooterVisibility(!isSeller(it.value!!))
                                    setProductLikeStatus(FollowedItemsManager.hasItem(it.value!!.id ?: ""), it.value!!.watchlistCount.getThousandCountString())
                                    setProductLikeEventListener(it.value!!)
                                    AppIndexUtils.sendAppIndex(it.value!!.title ?: "", it.value!!.shortDesc, AucEndpointManager.getProductDetailsUrl(it.value!!.id ?: ""))
                                }
                            }
                        }))
        // Cart menu visibility follows the store's stream, applied on the main thread.
        compositeDisposable.add(
                store.showCartMenuObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { showCart -> view?.setCartMenuItemVisibility(showCart) }
        )
        // The live candidate list menu item's activated state follows the store's stream.
        compositeDisposable.add(
                store.showLiveCandidateListObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { showLiveCandidateList -> view?.setLiveCandidateListMenuItemActivatedState(showLiveCandidateList) }
        )
        compositeDisposable.add(
                store.sellerInfoObservable
                        .doOnSubscribe {
                            // Set on the thread that subscribes, before any seller info arrives.
                            isLoadingSellerInfo.value = true
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterNext {
                            // Cleared on the main thread only after each emission has been handled
                            // by the subscriber below.
                            isLoadingSellerInfo.value = false
                        }
                        .subscribe { sellerInfo: ECSellerInfo ->
                            val status = sellerInfo.status
                            // A seller status of 3 switches the footer actions to the suspended
                            // state; other statuses leave the footer as it is.
                            if (3 == status) {
                                view?.run {
                                    setFooterActionSuspended()
                                }
                            }
                        }
        )
    }

    override fun stopPresenting() {
        // The store's subscriptions are released first, then every presenter subscription, and app
        // indexing is stopped last.
        store.clearSubscriptions()
        compositeDisposable.clear()
        AppIndexUtils.stopAppIndex()
    }

    private fun trackAddToCartEvent(productDetail: ECProductDetail?) {
        // The Splunk event is sent only when id, title, formatted price and first image URL are
        // all non-empty; if any is missing, nothing is logged.
        productDetail?.run {
            val productId = id
            if (productId.isNullOrEmpty()) return
            val productTitle = title
            if (productTitle.isNullOrEmpty()) return
            val productPrice = currentPrice.getPrice()
            if (productPrice.isNullOrEmpty()) return
            val productImageUrl = firstImageUrl
            if (productImageUrl.isNullOrEmpty()) return
            SplunkTracker.logAddToCartEvent(productId, productPrice, productTitle, productImageUrl)
        }
    }

    /**
     * Returns true only for a non-null, successful response. Otherwise it shows the common error
     * (no response) or the handled error (failed response) and returns false, so callers run their
     * success step only on true.
     */
    private fun withoutResponseErrors(responseInfo: PostResponseInfo?): Boolean {
        val postResponseBase = responseInfo?.response
        return when {
            postResponseBase == null -> {
                view?.showWithCommonError()
                false
            }
            !postResponseBase.isSuccessful() -> {
                // The single error is wrapped in a one-item list; when the response has no error
                // object, null is passed to the view.
                view?.showWithHandledError(postResponseBase.error?.let { listOf(ECError.from(it)) })
                false
            }
            else -> true
        }
    }

    fun onMenuSellerOptionClicked(@IdRes menuId: Int) {
        val type: Int
        val actionString: String

        // Edit maps to type 2, copy to 3 and repost to 4; the type goes to showMainPostFragment
        // and the string to tracking. Other menu ids return before any tracking or request.
        when (menuId) {
            R.id.menu_edit -> {
                type = 2
                actionString = "edit"
            }
            R.id.menu_copy -> {
                type = 3
                actionString = "copy"
            }
            R.id.menu_repost -> {
                type = 4
                actionString = "repost"
            }
            else -> return
        }

        tracker.onMenuSellerOptionsClicked(actionString)

        // Fetches the signed-in user's seller info on the io scheduler, then compares the
        // listing's image count with the seller's photo limit on the main thread.
        compositeDisposable.add(
                rxSingle { ApiClient.getInstance().getSellerInfo(ECAccountManager.getInstance().ecid) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ sellerInfo: ECSellerInfo ->
                            view?.let { view ->
                                val productDetail = store.productDetail ?: return@let
                                val productImagesCount = productDetail.images?.count() ?: 0
                                // Equal counts pass: with a limit of 10, a listing with 10 images
                                // opens the post page and one with 11 shows the exceed dialog. A
                                // null image list counts as 0.
                                if (productImagesCount <= sellerInfo.photosLimit) {
                                    view.showMainPostFragment(type, productDetail)
                                } else {
                                    view.showImagesExceedLimitDialog(store.listingId, sellerInfo.photosLimit)
                                }
                            }
                        }, { throwable: Throwable ->
                            view?.let {
                                // API errors show their handled messages; any other throwable
                                // shows the common error.
                                if (throwable is ApiRequestException) {
                                    it.showWithHandledError(throwable.errors)
                                } else {
                                    it.showWithCommonError()
                                }
                            }
                        })
        )
    }

    fun onMenuOffShelfClicked() {
        tracker.onMenuOffShelfClicked()
        compositeDisposable.add(
                rxSingle { store.changeListingOffShelf(store.listingId) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { responseInfo: PostResponseInfo? ->
                            view?.let {
                                if (withoutResponseErrors(responseInfo)) {
                                    // After a successful off-shelf call, only the local status is
                                    // set to 3 instead of refetching; the toast confirms it.
                                    store.updateProductDetailStatus(3)
                                    it.showToast(R.string.auc_product_item_off_shelf_success)
                                }
                            }
                        })
    }

    fun onMenuOnShelfClicked() {
        tracker.onMenuOnShelfClicked()
        compositeDisposable.add(
                rxSingle { ApiClient.getInstance().getSellerInfo(ECAccountManager.getInstance().ecid) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap { sellerInfo: ECSellerInfo ->
                            store.productDetail?.run {
                                if ((images?.count() ?: 0) <= sellerInfo.photosLimit) {
                                    return@flatMap rxSingle { store.changeListingOnShelf(store.listingId) }
                                }
                            }
                            view?.showImagesExceedLimitDialog(store.listingId, sellerInfo.photosLimit)
                            Single.error(RuntimeException(MSG_PHOTO_LIMIT_EXCEED))
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ responseInfo: PostResponseInfo? ->
                            view?.let {
                                if (withoutResponseErrors(responseInfo)) {
                                    // After a successful on-shelf call, the local status is set to
                                    // 2 and a toast is shown.
                                    store.updateProductDetailStatus(2)
                                    it.showToast(R.string.auc_product_item_on_shelf_success)
                                }
                            }
                        }, { throwable: Throwable ->
                            if (throwable is RuntimeException && MSG_PHOTO_LIMIT_EXCEED == throwable.message) return@subscribe
                            view?.let {
                                if (throwable is ApiRequestException) {
                                    it.showWithHandledError(throwable.errors)
                                } else {
                                    it.showWithCommonError()
                                }
                            }
                        })
        )
    }

    fun onMenuDeleteClicked() {
        tracker.onMenuDeleteClicked()
        // Only asks for confirmation; the delete request is made from the dialog's positive-button
        // callback.
        view?.showOnMenuDeleteClickedConfirmDialog()
    }

    fun onMenuDeleteConfirmDialogPositiveButtonClicked() {
        // On success, a toast is shown and the confirm dialog closed. On failure,
        // withoutResponseErrors shows the error and the dialog stays open.
        compositeDisposable.add(
                rxSingle { store.deleteListing(store.listingId) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { responseInfo ->
                            view?.let {
                                if (withoutResponseErrors(responseInfo)) {
                                    it.showToast(R.string.auc_product_item_delete_success)
                                    it.closeOnMenuDeleteClickedConfirmDialog()
                                }
                            }
                        })
    }

    fun postBid(bidWay: ECProductHelper.BidWay, listingId: String, buyNowPrice: Int) {
        compositeDisposable.add(
                rxSingle { store.postBid(bidWay, listingId, buyNowPrice) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { info: ECPostResponseBase ->
                            if (info.isPostSuccess && view != null) {
                                // Live-sales performance tracking is sent without waiting for it,
                                // and onErrorComplete keeps its failure from surfacing. The
                                // listing is then refetched so the new bid shows.
                                rxCompletable { ECLiveUtils.postLiveListingSalesPerformanceTracking(TAG, store.listingId) }.onErrorComplete().subscribe()
                                store.fetchData(true)
                                view?.showToast(R.string.auc_product_item_add_to_cart_successful)
                            } else {
                                // The failure branch attaches the listing id as pid to the
                                // tracking data passed to the shared error handler.
                                val eventData = JSONObject()
                                try {
                                    // JSONObject.put declares JSONException, so it is caught and
                                    // the error handling below still runs, even without pid.
                                    eventData.put("pid", store.listingId)
                                } catch (e: JSONException) {
                                    val message = "Failed to put pid parameter: $e"
                                }
                                val trackData = ErrorHandleUtils.getTrackData("Bidding unknown track", eventData)
                                ErrorHandleUtils.errorHandling(info.errors,
                                        null, TAG, trackData)
                            }
                        }
        )
    }

    fun setVideoWatchedForTracking() {
        // Marks the video as watched in the tracker for later tracking calls.
        tracker.setVideoWatched()
    }

    override fun getNotificationTypeFilter(): List<NotificationType> {
        // Only these four buyer-side bidding notification types are delivered to onNotify.
        return listOf(
                NotificationType.BIDDING_BUYER_OUT_BID,
                NotificationType.BIDDING_BUYER_RECEIVE_CANCEL,
                NotificationType.BIDDING_BUYER_UPCOMING_ENDED,
                NotificationType.BIDDING_BUYER_WON
        )
    }

    override fun onNotify(type: NotificationType, model: NotificationModel): Boolean {
        // Refetches only for a bidding notification whose listing id matches the current product's
        // non-empty id. Every path returns false.
        if (model != null
                && store.productDetail?.id?.isNotEmpty() == true
                && model is NotificationBidding
                && store.productDetail?.id == model.listingId) {
            store.fetchData(true)
        }
        return false
    }

    override fun onClicked(view: ScaleAnimSelectorImageView, isLike: Boolean, data: ECProductDetail) {
        data?.apply {
            // Tracks the like click with the product id and title, using empty strings when either
            // is null.
            tracker.onListingLikeButtonClicked(id ?: "", title ?: "", isLike)
        }
    }

    override fun onPayNowButtonClicked() {

    }

    override fun onAddToCartButtonClicked() {

    }
}
