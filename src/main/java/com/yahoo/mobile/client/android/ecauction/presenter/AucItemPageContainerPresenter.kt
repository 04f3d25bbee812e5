/*
 * Runs an item page: it reads product detail, seller info, Q&A totals and menu flags from a
 * ProductItemContainerStore and pushes them into an attached ProductItemContainerView. It also
 * turns footer, seller-footer, menu, like and spec-chooser callbacks into store calls, fragment
 * pushes and tracking. Every handler reads the nullable view field and drops UI work when it is
 * null, so attachView must come before results arrive. startPresenting launches the loading
 * coroutines. Those coroutines and every action coroutine go into one CompositeJob, which
 * stopPresenting clears. Detail, categories and campaigns are read through getters on the store,
 * so they always reflect what the store holds at the moment of the read.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import androidx.annotation.IdRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.database.ECLiveStorage
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager
import com.yahoo.mobile.client.android.ecauction.datamanager.KycVerifyManager
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractLikeEventDelegate
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.fragments.AucBiddingPanelDialogFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucCheckOutFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageSpecChooserFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyOrderDetailFragment
import com.yahoo.mobile.client.android.ecauction.models.ECCategories
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotions
import com.yahoo.mobile.client.android.ecauction.models.LikeEventPayload
import com.yahoo.mobile.client.android.ecauction.models.PostResponseInfo
import com.yahoo.mobile.client.android.ecauction.models.ProductItemContainerStore
import com.yahoo.mobile.client.android.ecauction.models.isSuccessful
import com.yahoo.mobile.client.android.ecauction.models.repositories.PermissionRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucItemPageSpecChooserUiModel
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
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
import com.yahoo.mobile.client.android.ecauction.ui.ProductSellerFooterView
import com.yahoo.mobile.client.android.ecauction.ui.ProductSellerFooterView.SellerFooterButtonAction
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.isRestrictedProduct
import com.yahoo.mobile.client.android.ecauction.view.ProductItemContainerView
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.getThousandCountString
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * The listingId parameter is only used to build the store; every later reference goes through
 * store.listingId.
 */
@StabilityInferred(parameters = 0)
class AucItemPageContainerPresenter(
    private val viewModelScope: CoroutineScope,
    listingId: String,
) : AucPresenter<ProductItemContainerView>, ECNotificationManager.NotificationSubscriber,
    ProductFooterView.OnProductFooterButtonClickListener, ProductSellerFooterView.OnProductSellerFooterButtonClickListener,
    AucItemPageSpecChooserFragment.OnSpecChooserListener, AbstractLikeEventDelegate.OnLikeEventListener<ECProductDetail> {
    companion object {
        /**
         * Serves as the busy-resource config key and as the tag passed to error handling and live
         * sales tracking.
         */
        private const val TAG: String = "ProductItemContainerPresenter"
        /**
         * Message of the exception thrown inside onMenuOnShelfClicked's mapCatching. onFailure
         * uses it to tell the photo-limit case, already shown as a dialog, apart from real errors.
         */
        private const val MSG_PHOTO_LIMIT_EXCEED: String = "Photo limit exceed"
    }

    /**
     * Null between detachView and attachView; handlers either return early or use a safe call when
     * it is null.
     */
    @JvmField
    var view: ProductItemContainerView? = null
    /**
     * Holds fetched data and performs the network calls; the read-only getters at the bottom of
     * the class delegate to it.
     */
    val store = ProductItemContainerStore(viewModelScope, listingId)
    private val tracker: ProductItemContainerTracker = ProductItemContainerTracker()
    /**
     * Every coroutine launched in this class is added here, so stopPresenting can clear them all
     * in one call.
     */
    private val compositeJob: CompositeJob = CompositeJob()
    private val permissionRepository = PermissionRepository()

    /**
     * These flags mark the seller-info and Q&A loads as in flight; in this class only the
     * functional-test busy-resource registration observes them.
     */
    private val isLoadingSellerInfo = MutableLiveData<Boolean>()
    private val isLoadingQuizAndAnswers = MutableLiveData<Boolean>()

    init {
        // logScreen runs on each tracking-ready event. Errors from the flow are swallowed so they
        // end collection without reaching the scope. logScreen itself still returns early until
        // all the data it needs is present.
        viewModelScope.launch {
            store.trackingDataReadyEvent
                .catch { }
                .collect { logScreen() }
        }
        // Each LiveData counts as busy while it holds true; this registration happens only in
        // functional tests.
        if (AucEnvironment.isFunctionalTest) {
            BusyResourceConfig.configBusyResource(TAG) {
                register("isLoadingSellerInfo").busyOn(isLoadingSellerInfo, true)
                register("isLoadingQuizAndAnswers").busyOn(isLoadingQuizAndAnswers, true)
            }
        }
    }

    /**
     * Launches five independent coroutines. Two take the first value of the detail and seller
     * flows, one takes the first value of the Q&A flow, and two keep collecting menu flags until
     * cleared.
     */
    override fun startPresenting() {
        compositeJob += viewModelScope.launch {
            runCatching {
                // runCatching only catches exceptions thrown while waiting for the first value,
                // and those produce no UI update. A failure carried inside the Result itself is
                // handled below.
                store.productDetailResultFlow.first()
            }.onSuccess { itemResult ->
                val view = view ?: return@launch
                // For an HTTP failure with a parsed error list, the target code "14200008" shows
                // the non-existent item message and other codes go to general error handling. An
                // empty list or a non-HTTP exception gets the common error.
                if (itemResult.isFailure) {
                    val e = itemResult.exceptionOrNull()
                    if (e is HttpException) {
                        val errors = e.response()?.let {
                            ApiClient.getErrors(it)
                        }
                        if (!errors.isNullOrEmpty()) {
                            val isIllegalErrorTarget = ErrorHandleUtils.isErrorTarget(errors, "14200008")
                            if (isIllegalErrorTarget) {
                                view.showNonExistentItemMessage()
                            } else {
                                ErrorHandleUtils.errorHandling(errors, null, TAG)
                            }
                        } else {
                            ErrorHandleUtils.errorHandlingWithCommonError()
                        }
                    } else {
                        ErrorHandleUtils.errorHandlingWithCommonError()
                    }
                    return@onSuccess
                }
                val productDetail = itemResult.getOrNull()
                if (productDetail == null) {
                    view.showIllegalMessage()
                    return@onSuccess
                }
                // A detail with status 4 is treated the same as a missing detail and shows the
                // illegal message.
                if (productDetail.status == 4) {
                    view.showIllegalMessage()
                    return@onSuccess
                }
                // When sellerId is null or empty, both branches show the non-existent seller
                // message and stop, whether or not a seller object is present.
                if (productDetail.sellerId.isNullOrEmpty()) {
                    if (productDetail.seller != null) {
                        view.showNonExistentSellerMessage()
                        return@onSuccess
                    } else if (productDetail.seller?.id.isNullOrEmpty()) {
                        view.showNonExistentSellerMessage()
                        return@onSuccess
                    }
                }
                // The restricted-content warning comes before footer setup. The owner of the
                // listing gets the seller footer, and the buyer footer is hidden for them.
                showRestrictedContentWarningIfRequired(productDetail)
                val isSeller = store.isSellerProduct()
                view.setupSellerFooterPanel(isSeller, productDetail)
                view.setStatusOfProductFooter(productDetail)
                view.setProductFooterVisibility(!isSeller)
                // The liked state is looked up by id, using an empty string when id is null. The
                // watchlist count is shown through getThousandCountString.
                view.setProductLikeStatus(
                    FollowedItemsManager.hasItem(productDetail.id ?: ""),
                    productDetail.watchlistCount.getThousandCountString()
                )
                view.setProductLikeEventListener(productDetail)
                // App indexing uses the title, short description and product URL; stopPresenting
                // stops it.
                view.sendAppIndex(
                    productDetail.title ?: "",
                    productDetail.shortDesc,
                    AucEndpointManager.getProductDetailsUrl(productDetail.id ?: "")
                )
            }
        }
        // Menu flags keep updating for as long as the job lives. view? is used because the view
        // can detach while collection is still running.
        compositeJob += viewModelScope.launch {
            store.showCartMenuFlow
                .catch { }
                .collect { view?.setCartMenuItemVisibility(it) }
        }
        compositeJob += viewModelScope.launch {
            store.showLiveCandidateListFlow
                .catch { }
                .collect { view?.setLiveCandidateListMenuItemActivatedState(it) }
        }
        compositeJob += viewModelScope.launch {
            runCatching {
                isLoadingSellerInfo.value = true
                store.sellerInfoFlow.first()
            }.onSuccess { sellerInfo ->
                isLoadingSellerInfo.value = false
                // Only a seller status of 3 suspends the footer actions.
                if (sellerInfo.status == 3) {
                    view?.setFooterActionSuspended()
                }
            }
        }
        compositeJob += viewModelScope.launch {
            // The flag is set before runCatching and cleared after it, so it returns to false
            // whether the fetch succeeded or failed. A null total is shown as 0.
            isLoadingQuizAndAnswers.value = true
            runCatching {
                store.quizAndAnswersFlow.first().total
            }.onSuccess { totalQuantity ->
                view?.setQuizAndAnswersNumber(totalQuantity ?: 0)
            }
            isLoadingQuizAndAnswers.value = false
        }
    }

    /**
     * The view stays attached here; only detachView clears it.
     */
    override fun stopPresenting() {
        compositeJob.clear()
        view?.stopAppIndex()
    }

    override fun attachView(view: ProductItemContainerView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    /**
     * Only these four buyer bidding notification types are delivered to onNotify.
     */
    override fun getNotificationTypeFilter(): List<NotificationType> {
        return listOf(
            NotificationType.BIDDING_BUYER_OUT_BID,
            NotificationType.BIDDING_BUYER_RECEIVE_CANCEL,
            NotificationType.BIDDING_BUYER_UPCOMING_ENDED,
            NotificationType.BIDDING_BUYER_WON
        )
    }

    /**
     * Refetches the page when a bidding notification's listingId equals the current product id.
     * For example, product "A1" with notification "A1" refetches, while notification "B2" does
     * nothing. Returns false in every case.
     */
    override fun onNotify(type: NotificationType, model: NotificationModel): Boolean {
        val productDetail = productDetail ?: return false
        val listingId = productDetail.id
        val bidTarget = model is NotificationBidding
        if (!listingId.isNullOrEmpty() && bidTarget) {
            model as NotificationBidding
            if (listingId == model.listingId) {
                store.fetchData(true)
            }
        }
        return false
    }

    /**
     * Logs nothing unless the detail, a categories object with a non-null list, and a screen name
     * are all present; campaigns may be null. It logs a Flurry screen, then a hashtag event only
     * for a non-empty list (3 hashtags gives num = 3), then a Y13N screen.
     */
    fun logScreen() {
        val productDetail = productDetail ?: return
        val categories = productCategories ?: return
        val campaigns = cupidCampaigns
        if (categories.categories == null) return
        val screenName = store.getScreenName() ?: return
        FlurryTracker.logScreen(screenName, "item_view_classic", ECEventParams().apply {
            contentId = productDetail.id
            contentCatPath = categories.getCategoryPathString()
            contentSeller = productDetail.sellerId
        })
        productDetail.hashtags?.let {
            if (it.isNotEmpty()) {
                FlurryTracker.logEvent("item_hashtag_display", ECEventParams().apply {
                    num = it.size
                })
            }
        }
        Y13NTracker.logScreen(ECY13NParams.Y13N_TITLE_ITEM_MAIN, ECY13NParams().apply {
            setItemTarget("view")
            setItemDefault(ECY13NParams.ItemDefault.from(productDetail))
            itmId = productDetail.id
            itmName = productDetail.title
            setItemSubtype(productDetail)
            setItemPrice(productDetail, campaigns)
            setItemPromotion(campaigns)
        })
    }

    override fun onAddToCartButtonClicked() {
    }

    override fun onPayNowButtonClicked() {
    }

    /**
     * Drops the click when the view or the detail is missing. Categories may still be null; they
     * are passed to the bid tracker as they are.
     */
    override fun onFooterButtonClick(action: ProductFooterView.FooterButtonAction) {
        val view = view ?: return
        val productDetail = productDetail ?: return
        val productCategories = productCategories
        when (action) {
            // ADD_TO_CART and BUY_NOW open the same spec chooser with different action types. This
            // presenter is registered as its listener so that onSpecChooserOK receives the result.
            ProductFooterView.FooterButtonAction.ADD_TO_CART -> {
                view.showFragmentWithinChildFragmentManager(
                    AucItemPageSpecChooserFragment.newInstance(productDetail, AucItemPageSpecChooserFragment.ActionType.ADD_TO_CART)
                        .apply { onSpecChooserListener = this@AucItemPageContainerPresenter }
                )
            }
            ProductFooterView.FooterButtonAction.BUY_NOW -> {
                view.showFragmentWithinChildFragmentManager(
                    AucItemPageSpecChooserFragment.newInstance(productDetail, AucItemPageSpecChooserFragment.ActionType.BUY_NOW)
                        .apply { onSpecChooserListener = this@AucItemPageContainerPresenter }
                )
            }
            ProductFooterView.FooterButtonAction.BID -> {
                tracker.actionBidClicked(productDetail, productCategories)
                view.showFragmentWithinChildFragmentManager(AucBiddingPanelDialogFragment.newInstance(productDetail))
            }
            // The add-to-cart event is logged before the confirm dialog opens, so it is sent
            // whether or not the user confirms.
            ProductFooterView.FooterButtonAction.BID_IMMEDIATE -> {
                trackAddToCartEvent(productDetail)
                view.showBidImmediateConfirmDialog(productDetail)
            }
            ProductFooterView.FooterButtonAction.CHECKOUT -> {
                forceAddToCart(productDetail)
            }
            // The buyer's order detail opens only for a non-empty order id on the bid's
            // transaction status. newInstance may return null, in which case nothing is pushed.
            ProductFooterView.FooterButtonAction.PAYMENT,
            ProductFooterView.FooterButtonAction.CHECK_ORDER -> {
                val orderId = productDetail.bid?.transactionStatus?.orderId ?: return
                if (orderId.isNotEmpty()) {
                    AucMyOrderDetailFragment.newInstance(
                        AucMyOrderDetailFragment.PageType.ORDER_LIST,
                        ECConstants.OrderViewType.BUYER,
                        orderId
                    )?.let { view.pushFragment(it) }
                }
            }
            // An empty seller id does nothing. Otherwise the chat flow is delegated to
            // AucItemPageContainerPresenterFooterButtonClick, invoked inside a tracked coroutine.
            ProductFooterView.FooterButtonAction.CHAT -> {
                val detail = this.productDetail ?: return
                val sellerId = detail.sellerId
                if (!sellerId.isNullOrEmpty()) {
                    compositeJob += viewModelScope.launch {
                        AucItemPageContainerPresenterFooterButtonClick(sellerId, detail, view)()
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onSellerFooterButtonClick(action: SellerFooterButtonAction) {
        when (action) {
            // The Q&A click is tracked before the null checks, so it is recorded even when no
            // dialog can be shown.
            SellerFooterButtonAction.QA -> {
                tracker.onSellerFooterQuizAndAnswersClicked()
                val view = this.view ?: return
                val productDetail = productDetail ?: return
                view.showQuizAndAnswersDialogFragment(productDetail)
            }
            SellerFooterButtonAction.MANAGE -> {
                view?.onSellerActionClicked()
            }
            else -> {
            }
        }
    }

    /**
     * The Splunk add-to-cart event is sent only when the model's id, title, price string and first
     * image are all non-empty.
     */
    override fun onSpecChooserOK(isAddToCartMode: Boolean, model: AucItemPageSpecChooserUiModel) {
        tracker.trackSpecChosenOK(isAddToCartMode, model.listingId, model.title, model.sellerId, null, model.isVideoSupported, isMultiPrice = false)
        trackAddToCartEvent(model)
    }

    /**
     * Needs both a listing id and a seller screen name; the live room ids from ECLiveStorage may
     * be null. A post with isPostSuccess opens checkout for the seller alias. An HTTP failure with
     * target code "16310005" also opens checkout, and any other failure goes to error handling
     * with a possibly null error list.
     */
    private fun forceAddToCart(productDetail: ECProductDetail) {
        val listingId = productDetail.id
        val sellerScreenName = productDetail.seller?.screenName
        if (listingId.isNullOrEmpty() || sellerScreenName.isNullOrEmpty()) return
        val sellerAlias = sellerScreenName
        val liveSalesPerformanceTracking = ECLiveStorage.instance.getLiveSalesPerformanceTracking(listingId)
        val liveListingUUID = liveSalesPerformanceTracking?.roomListingId
        val liveRoomId = liveSalesPerformanceTracking?.roomId
        compositeJob += viewModelScope.launch {
            runCatching {
                store.forceAddToCart(listingId, liveListingUUID, liveRoomId)
            }.onSuccess { baseResponse ->
                if (baseResponse.isPostSuccess) {
                    view?.pushFragment(AucCheckOutFragment.newInstance(sellerAlias))
                } else {
                    ErrorHandleUtils.errorHandling(baseResponse.errors, null, TAG)
                }
            }.onFailure { e ->
                val errors = (e as? HttpException)?.response()?.let { ApiClient.getErrors(it) }
                val errorTarget = ErrorHandleUtils.isErrorTarget(errors, "16310005")
                if (errorTarget) {
                    view?.pushFragment(AucCheckOutFragment.newInstance(sellerAlias))
                } else {
                    ErrorHandleUtils.errorHandling(errors, null, TAG)
                }
            }
        }
    }

    /**
     * When shouldPostUpdate is true, it broadcasts a LikeUpdate with the count unchanged.
     * Otherwise it adjusts the count locally with a floor of 0: 5 liked becomes 6, and null
     * unliked becomes max(0, -1) = 0. Either way the view then shows the resulting count.
     */
    override fun onLikeStatusChanged(view: ScaleAnimSelectorImageView, isLiked: Boolean, shouldPostUpdate: Boolean, data: ECProductDetail) {
        if (shouldPostUpdate) {
            AucEventManager.post(AucEvent.LikeUpdate(LikeEventPayload(data.id, data.watchlistCount, isLiked)))
        } else {
            // Update the watchlist count locally
            data.watchlistCount =
                if (isLiked) (data.watchlistCount ?: 0).plus(1)
                else 0.coerceAtLeast((data.watchlistCount ?: 0).minus(1))
        }
        this.view?.setProductLikeStatus(isLiked, data.watchlistCount.getThousandCountString())
    }

    override fun onClicked(view: ScaleAnimSelectorImageView, isLiked: Boolean, data: ECProductDetail) {
        // Only tracks the click; a null id or title is sent as an empty string.
        tracker.onListingLikeButtonClicked(data.id ?: "", data.title ?: "", isLiked)
    }

    /**
     * Edit, repost and copy map to post types 2, 4 and 3; any other id returns without tracking.
     * Seller info is fetched on the IO dispatcher. With a limit of 10, 8 images open the post page
     * and 12 show the exceed dialog; null images count as 0.
     */
    fun onMenuSellerOptionClicked(@IdRes menuItemId: Int) {
        val mainPostType: Int
        val action: String
        when (menuItemId) {
            R.id.menu_edit -> {
                mainPostType = 2
                action = "edit"
            }
            R.id.menu_repost -> {
                mainPostType = 4
                action = "repost"
            }
            R.id.menu_copy -> {
                mainPostType = 3
                action = "copy"
            }
            else -> {
                return
            }
        }
        tracker.onMenuSellerOptionsClicked(action)
        compositeJob += viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    ApiClient.getSellerInfo(AucAccountManager.getInstance().ecid)
                }
            }.onSuccess { sellerInfo ->
                val view = view ?: return@launch
                val detail = productDetail ?: return@launch
                if ((detail.images ?: emptyList()).size <= sellerInfo.photosLimit) {
                    view.showMainPostFragment(mainPostType, detail)
                } else {
                    view.showImagesExceedLimitDialog(store.listingId, sellerInfo.photosLimit)
                }
            }.onFailure { e ->
                val view = view ?: return@launch
                // An ApiRequestException carries its own errors for the handled-error display; any
                // other failure shows the common error.
                if (e is ApiRequestException) {
                    view.showWithHandledError(e.errors)
                } else {
                    view.showWithCommonError()
                }
            }
        }
    }

    /**
     * Runs a three-step chain. First, a KYC error from the permission check shows a reminder for
     * the first error and returns from the whole launch. Then seller info is fetched. Finally,
     * within the photo limit the listing goes on shelf and the status becomes 2; otherwise the
     * limit dialog is shown.
     */
    fun onMenuOnShelfClicked() {
        tracker.onMenuOnShelfClicked()
        compositeJob += viewModelScope.launch {
            runCatching {
                // No mandatory/reminder flags carry the KYC state any more: as on the current item
                // page, the submit permission check runs and its KYC errors are kept.
                run {
                    val permissions = permissionRepository.performSubmitPermissionCheck()
                        .filter { KycVerifyManager.isKycVerifyError(it) }
                    if (permissions.isNotEmpty()) {
                        view?.showKycVerifyReminder(permissions.first())
                        return@launch
                    }
                }
                ApiClient.getSellerInfo(AucAccountManager.getInstance().ecid)
            }.mapCatching { sellerInfo ->
                val detail = productDetail
                // A null detail takes the same path as too many images: the dialog is shown and
                // the marker exception is thrown.
                if (detail != null && (detail.images ?: emptyList()).size <= sellerInfo.photosLimit) {
                    store.changeListingOnShelf(store.listingId)
                } else {
                    view?.showImagesExceedLimitDialog(store.listingId, sellerInfo.photosLimit)
                    throw RuntimeException(MSG_PHOTO_LIMIT_EXCEED)
                }
            }.onSuccess { response ->
                val view = view ?: return@launch
                if (!withoutResponseErrors(response)) {
                    return@launch
                }
                store.updateProductDetailStatus(2)
                view.showToast(R.string.auc_product_item_on_shelf_success)
            }.onFailure { e ->
                if (e is RuntimeException && e.message == MSG_PHOTO_LIMIT_EXCEED) {
                    return@launch
                }
                val view = view ?: return@launch
                if (e is ApiRequestException) {
                    view.showWithHandledError(e.errors)
                } else {
                    view.showWithCommonError()
                }
            }
        }
    }

    /**
     * A successful response sets the detail status to 3 and shows the off-shelf toast.
     */
    fun onMenuOffShelfClicked() {
        tracker.onMenuOffShelfClicked()
        compositeJob += viewModelScope.launch {
            runCatching {
                store.changeListingOffShelf(store.listingId)
            }.onSuccess { response ->
                val view = view ?: return@launch
                if (!withoutResponseErrors(response)) {
                    return@launch
                }
                store.updateProductDetailStatus(3)
                view.showToast(R.string.auc_product_item_off_shelf_success)
            }
        }
    }

    /**
     * Only asks for confirmation; the deletion itself happens in
     * onMenuDeleteConfirmDialogPositiveButtonClicked.
     */
    fun onMenuDeleteClicked() {
        tracker.onMenuDeleteClicked()
        view?.showOnMenuDeleteClickedConfirmDialog()
    }

    /**
     * On a response without errors, it shows the success toast and then closes the confirm dialog.
     */
    fun onMenuDeleteConfirmDialogPositiveButtonClicked() {
        compositeJob += viewModelScope.launch {
            runCatching {
                store.deleteListing(store.listingId)
            }.onSuccess { response ->
                val view = view ?: return@launch
                if (!withoutResponseErrors(response)) {
                    return@launch
                }
                view.showToast(R.string.auc_product_item_delete_success)
                view.closeOnMenuDeleteClickedConfirmDialog()
            }
        }
    }

    fun onMenuBuyAdClicked() {
        view?.showValueAddedAdShopWebPage(store.listingId)
    }

    fun onBuyNowAndDirectToCheckout() = store.fetchDataFromBuyNow()

    /**
     * Forces a full refetch, the same call onNotify uses.
     */
    fun onBiddingPanelPostSuccess() = store.fetchData(true)

    /**
     * On a successful post it records live sales tracking, refetches the page and shows a toast.
     * Otherwise the errors are handled with track data carrying the listing id as "pid".
     */
    fun postBid(bidWay: ECProductHelper.BidWay, listingId: String, buyNowPrice: Int) {
        compositeJob += viewModelScope.launch {
            runCatching {
                store.postBid(bidWay, listingId, buyNowPrice)
            }.onSuccess { response ->
                val view = view
                if (response.isPostSuccess && view != null) {
                    ECLiveUtils.postLiveListingSalesPerformanceTracking(TAG, store.listingId)
                    // Refresh the whole content on PDP
                    store.fetchData(true)
                    view.showToast(R.string.auc_product_item_add_to_cart_successful)
                } else {
                    val trackData = JSONObject()
                    try {
                        trackData.put("pid", store.listingId)
                    } catch (e: JSONException) {
                        // Tracking data stays without pid
                    }
                    ErrorHandleUtils.errorHandling(
                        response.errors, null, TAG,
                        ErrorHandleUtils.getTrackData("Bidding unknown track", trackData)
                    )
                }
            }
        }
    }

    private fun showRestrictedContentWarningIfRequired(productDetail: ECProductDetail) {
        if (productDetail.isRestrictedProduct()) {
            view?.showRestrictedContentPolicyFragment()
        }
    }

    private fun isSeller(productDetail: ECProductDetail): Boolean {
        return AucAccountManager.getInstance().isCurrentUser(productDetail.sellerId)
    }

    /**
     * These getters read the store on every access, so they return null until it has the data and
     * follow later refetches.
     */
    val productDetail: ECProductDetail?
        get() = store.productDetail

    val cupidCampaigns: ECCupidCampaigns?
        get() = store.cupidCampaigns

    private val productCategories: ECCategories?
        get() = store.productCategories

    val userListingsPromotions: ECUserListingsPromotions?
        get() = store.listingsPromotions

    /**
     * Logs nothing unless the id, title, formatted current price and first image are all
     * non-empty. For example, a priced item with no image sends nothing.
     */
    private fun trackAddToCartEvent(productDetail: ECProductDetail) {
        val listingId = productDetail.id
        if (listingId.isNullOrEmpty()) return
        val listingTitle = productDetail.title
        if (listingTitle.isNullOrEmpty()) return
        val salePrices = productDetail.currentPrice.price()
        if (salePrices.isNullOrEmpty()) return
        val firstImageUrl = productDetail.firstImageUrl
        if (firstImageUrl.isNullOrEmpty()) return
        SplunkTracker.logAddToCartEvent(listingId, salePrices, listingTitle, firstImageUrl)
    }

    /**
     * Same checks as the detail overload, but the price comes from the chooser model's
     * sellingPrices.
     */
    private fun trackAddToCartEvent(uiModel: AucItemPageSpecChooserUiModel) {
        val listingId = uiModel.listingId
        if (listingId.isNullOrEmpty()) return
        val listingTitle = uiModel.title
        if (listingTitle.isNullOrEmpty()) return
        val salePrices = uiModel.sellingPrices.price()
        if (salePrices.isNullOrEmpty()) return
        val firstImageUrl = uiModel.firstImageUrl
        if (firstImageUrl.isNullOrEmpty()) return
        SplunkTracker.logAddToCartEvent(listingId, salePrices, listingTitle, firstImageUrl)
    }

    fun setVideoWatchedForTracking() {
        tracker.setVideoWatched()
    }

    /**
     * Returns true only when the wrapped response exists and isSuccessful. A missing response
     * shows the common error. A failed response shows its single error, or a null list when it has
     * none. Callers change status or show toasts only on true.
     */
    private fun withoutResponseErrors(response: PostResponseInfo?): Boolean {
        val baseResponse = response?.response
        if (baseResponse == null) {
            view?.showWithCommonError()
            return false
        }
        if (!baseResponse.isSuccessful()) {
            view?.showWithHandledError(baseResponse.error?.let { listOf(ECError.from(it)) })
            return false
        }
        return true
    }
}
