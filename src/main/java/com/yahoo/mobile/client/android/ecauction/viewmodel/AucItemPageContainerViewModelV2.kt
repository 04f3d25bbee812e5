/*
 * Drives the auction item page for one listing id: it fetches the listing through
 * ItemPageContainerRepository, caches it in listingItem and turns it into one-shot UI events,
 * replayed flows, and seller or bidding actions. The init block starts the listing fetch, then
 * several coroutines. Each waits for the first value of the repository's listingItemFlow before
 * loading booth info, campaigns, promotions or view-also-view items, and pushes its result back
 * through the repository's emit methods. Only the first listing result is checked for errors and
 * violations; later refreshes from bids, shelf changes or bidding notifications just re-emit the
 * item. Screen tracking fires once, when the first view-also-view value arrives.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.annotation.SuppressLint
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager
import com.yahoo.mobile.client.android.ecauction.datamanager.KycVerifyManager
import com.yahoo.mobile.client.android.ecauction.error.AucShelveItemError
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.event.AucStickyEventType
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.fragments.AucFragment
import com.yahoo.mobile.client.android.ecauction.models.AucBidRecord
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.AucShelveListingResult
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.LikeEventPayload
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.models.PostResponseInfo
import com.yahoo.mobile.client.android.ecauction.models.isSuccessful
import com.yahoo.mobile.client.android.ecauction.models.repositories.PermissionRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucImagesExceedLimitUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucMainPostArgumentUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostError
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucSharingInfoUiModel
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationBidding
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.repository.ItemPageContainerRepository
import com.yahoo.mobile.client.android.ecauction.tracking.AucCriteoTracker
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ProductItemContainerTracker
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.getFirstImageUrl
import com.yahoo.mobile.client.android.ecauction.util.extension.isCancelled
import com.yahoo.mobile.client.android.ecauction.util.extension.isRestricted
import com.yahoo.mobile.client.android.ecauction.util.extension.isSellerNotExisted
import com.yahoo.mobile.client.android.ecauction.util.extension.isSellerProduct
import com.yahoo.mobile.client.android.ecauction.util.extension.isUsedCar
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceUtil
import com.yahoo.mobile.client.android.libs.ecmix.r18.RestrictedContentPolicyDelegate
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName
import com.yahoo.mobile.client.android.libs.ecmix.utils.getThousandCountString
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import com.yahoo.mobile.client.android.ecauction.models.AucStoreSuspendStatus

/**
 * Callers must supply only delegate and listingId; the other collaborators have defaults, which
 * Factory relies on. The class delegates RestrictedContentPolicyDelegate to delegate and also
 * overrides its three members to forward to that same object.
 */
@SuppressLint("LongLogTag")
class AucItemPageContainerViewModelV2(
    private val delegate: RestrictedContentPolicyDelegate,
    val listingId: String,
    private val tracker: ProductItemContainerTracker = ProductItemContainerTracker(),
    private val permissionRepository: PermissionRepository = PermissionRepository(),
    private val accountManager: AucAccountManager = AucAccountManager.getInstance(),
    val itemPageContainerRepository: ItemPageContainerRepository = ItemPageContainerRepository()
) : ViewModel(),
    ECNotificationManager.NotificationSubscriber,
    RestrictedContentPolicyDelegate by delegate {

    /**
     * Set by setWaitForR18Response and never cleared here; once it is true,
     * shouldAgeVerificationPage returns false for the rest of this view model's life.
     */
    private var isWaitForR18Response = false

    /**
     * Replays the last value to new collectors. handleListingItemFetched emits true on every fetch
     * or refresh unless the current account sells this item.
     */
    private val _isCartMenuVisibleFlow = MutableSharedFlow<Boolean>(replay = 1)
    val isCartMenuVisibleFlow = _isCartMenuVisibleFlow.asSharedFlow()

    /**
     * Emits only for a logged-in user whose registration status fetch succeeds, and is true only
     * when the status equals "active" exactly.
     */
    private val _isLiveCandidateListVisibleFlow = MutableSharedFlow<Boolean>(replay = 1)
    val isLiveCandidateListVisibleFlow: SharedFlow<Boolean> = _isLiveCandidateListVisibleFlow.asSharedFlow()

    // Listing Item Data
    var listingItem: AucListingItem? = null
        /**
         * Assigned only inside this class, by handleListingItemFetched, collectListingItemFlow and
         * updateListingItemStatus; once it is non-null, fetchListingItem(false) does nothing.
         */
        private set
    /**
     * Mirrors the repository's listingItemFlow rather than the listingItem field; asLiveData
     * collects only while the LiveData has active observers.
     */
    val listingItemLiveData: LiveData<AucListingItem?> = itemPageContainerRepository
        .listingItemFlow
        .asLiveData()

    // UI state
    private val _nonExistentItemMessage = MutableLiveData<Event<Unit>>()
    /**
     * Raised from handleFailureIfNeeded when an HTTP failure carries an item-not-found error.
     */
    val nonExistentItemMessage: LiveData<Event<Unit>>
        get() = _nonExistentItemMessage
    private val _illegalMessage = MutableLiveData<Event<Unit>>()
    /**
     * Raised when the first fetched item is null or cancelled.
     */
    val illegalMessage: LiveData<Event<Unit>>
        get() = _illegalMessage
    private val _nonExistentSellerMessage = MutableLiveData<Event<Unit>>()
    /**
     * Raised when the seller account no longer exists; the rest of the page setup for that item is
     * then skipped.
     */
    val nonExistentSellerMessage: LiveData<Event<Unit>>
        get() = _nonExistentSellerMessage
    private val _restrictedContentWarning = MutableLiveData<Event<Unit>>()
    /**
     * Raised for restricted items, while the rest of the setup continues.
     */
    val restrictedContentWarning: LiveData<Event<Unit>>
        get() = _restrictedContentWarning
    private val _sellerFooterPanelSetup = MutableLiveData<Pair<Boolean, AucListingItem?>>()
    /**
     * The first value is whether the current account sells the item and the second is the item;
     * after a shelf change the first is forced to true.
     */
    val sellerFooterPanelSetup: LiveData<Pair<Boolean, AucListingItem?>>
        get() = _sellerFooterPanelSetup
    private val _productLikeStatus = MutableLiveData<Pair<Boolean, String?>>()
    /**
     * The first value is the liked state and the second is the favorite count formatted by
     * getThousandCountString.
     */
    val productLikeStatus: LiveData<Pair<Boolean, String?>>
        get() = _productLikeStatus
    private val _recentOrdersCount = MutableLiveData<Int?>()
    /**
     * Posted only after a successful count fetch for a BASIC listing sold by the current account.
     */
    val recentOrdersCount: LiveData<Int?>
        get() = _recentOrdersCount
    private val _deleteConfirmWarnings = MutableLiveData<Event<Unit>>()
    val deleteConfirmWarnings: LiveData<Event<Unit>> = _deleteConfirmWarnings
    /**
     * Has no replay and no buffer, so a warning emitted while nothing collects is dropped.
     */
    private val _offShelfConfirmWarnings = MutableSharedFlow<OffShelfWarningMessage>()
    val offShelfConfirmWarnings = _offShelfConfirmWarnings.asSharedFlow()
    private val _navigation = MutableLiveData<Event<AucFragment>>()
    val navigation: LiveData<Event<AucFragment>>
        get() = _navigation

    /**
     * True only while the recent orders count request runs; functional tests watch it as a busy
     * resource.
     */
    private val isLoadingRecentOrdersCount = MutableLiveData<Boolean>()

    private val _buyerFooterActionSuspended = MutableLiveData<Unit>()
    /**
     * Posted when the booth's status is either of the two suspension states.
     */
    val buyerFooterActionSuspended: LiveData<Unit>
        get() = _buyerFooterActionSuspended


    /**
     * Launches in viewModelScope and does nothing if no item is cached. With at most
     * LISTING_PHOTOS_LIMIT images it runs onSuccess with the launched scope as receiver, so
     * onSuccess can start child coroutines; with more images it raises imagesExceedLimitDialog
     * instead. Example: 15 images proceed, while 16 show the dialog.
     */
    private fun checkPostImageLimitation(onSuccess: CoroutineScope.() -> Unit) {
        viewModelScope.launch {
            listingItem?.run {
                val images = this.images.orEmpty()
                when (images.size <= LISTING_PHOTOS_LIMIT) {
                    true -> onSuccess()
                    else -> _imagesExceedLimitDialog.value =
                        Event(AucImagesExceedLimitUiModel(this@AucItemPageContainerViewModelV2.listingId, LISTING_PHOTOS_LIMIT))
                }
            }
        }
    }

    /**
     * Uses postValue, so the value reaches observers through the main thread even when this is
     * called from elsewhere.
     */
    private fun checkStoreSuspendedStatus(boothInfo: BoothInfo) {
        if (boothInfo.isStoreSuspended()) {
            _buyerFooterActionSuspended.postValue(Unit)
        }
    }

    /**
     * Reads only the first booth info emitted into the repository, normally by fetchBoothInfo.
     * Later emissions are not checked, and errors are swallowed.
     */
    private fun collectBoothInfo() {
        viewModelScope.launch {
            runCatching {
                itemPageContainerRepository.boothInfoFlow.first()
            }.onSuccess { boothInfo ->
                checkStoreSuspendedStatus(boothInfo)
            }
        }
    }

    /**
     * Takes only the first listing result, so error screens, the seller footer, the like status
     * and the recent orders count are set up once; results from later refreshes are not
     * re-examined here. The steps run in order: failure handling, caching, violation check,
     * missing seller check, then the page setup.
     */
    private fun collectListingItemFlow() {
        viewModelScope.launch {
            val listingItemResult = try {
                itemPageContainerRepository.listingItemResultFlow.first()
            } catch (t: Throwable) {
                // Any error from the flow ends the setup silently.
                return@launch
            }

            // A failure becomes exactly one of nonExistentItemMessage, ecErrors or commonError,
            // and it stops the setup.
            if (listingItemResult.handleFailureIfNeeded()) return@launch

            listingItemResult.getOrNull()?.let { listingItem ->
                this@AucItemPageContainerViewModelV2.listingItem = listingItem

                // The item is cached before this check, so a cancelled item still ends up in
                // listingItem.
                if (listingItem.handleViolationIfNeeded()) return@launch

                // if account is not existed set event and return
                if (listingItem.isSellerNotExisted) {
                    _nonExistentSellerMessage.value = Event(Unit)
                    return@launch
                }

                // handle UIs and necessary data that need listing item data to display
                if (listingItem.isRestricted) _restrictedContentWarning.value = Event(Unit)
                // May start a separate request; the footer and like status below do not wait for
                // it.
                fetchRecentOrdersCountForBasicListing(listingItem)
                _sellerFooterPanelSetup.value =
                    listingItem.isSellerProduct(accountManager) to listingItem
                // The liked state comes from the local FollowedItemsManager, not from the item.
                _productLikeStatus.value = FollowedItemsManager.hasItem(listingItem.id) to
                        listingItem.statistic?.favorite.getThousandCountString()
            }
        }
    }

    /**
     * Waits for the first listing item and skips the request when the seller ecid is empty. On
     * success the info is cached in boothInfo and emitted, which releases collectBoothInfo.
     * Failures are only printed and reported to the crash manager as handled exceptions.
     */
    private fun fetchBoothInfo() {
        viewModelScope.launch {
            val storeId = itemPageContainerRepository
                .listingItemFlow
                .first()
                .seller
                .ecid
            if (storeId.isEmpty()) return@launch

            runCatching {
                itemPageContainerRepository.fetchBoothInfo(storeId)
            }.onSuccess { boothInfo ->
                this@AucItemPageContainerViewModelV2.boothInfo = boothInfo
                itemPageContainerRepository.emitBoothInfo(boothInfo)
            }.onFailure { throwable ->
                throwable.printStackTrace()
                YCrashManager.logHandledException(throwable)
            }
        }
    }

    /**
     * For used-car listings it emits an empty ECCupidCampaigns and clears the cache without making
     * a request. Otherwise the selling price string is parsed as a double and truncated, so
     * "1299.9" becomes 1299, and a missing or unparsable price becomes 0.
     */
    private fun fetchCupidCampaign() {
        viewModelScope.launch {
            val listingItem = itemPageContainerRepository.listingItemFlow.first()
            if (listingItem.isUsedCar) {
                cupidCampaigns = null
                // An empty value is still emitted, so consumers of the campaigns also get a value
                // for used cars.
                itemPageContainerRepository.emitCupidCampaigns(ECCupidCampaigns())
                return@launch
            }

            runCatching {
                itemPageContainerRepository.fetchCupidCampaigns(
                    listingItem.seller.ecid,
                    listingItem.price.selling
                        ?.toDoubleOrNull()
                        ?.toInt()
                        ?: 0,
                    listingItem.category.customId,
                    listingItem
                )
            }.onSuccess { campaigns ->
                cupidCampaigns = campaigns
                itemPageContainerRepository.emitCupidCampaigns(campaigns)
            }.onFailure {
                // On failure nothing is emitted and cupidCampaigns keeps its previous value, which
                // logScreen then passes on.
                it.printStackTrace()
            }
        }
    }

    /**
     * Refetches regardless of the cache. The BuyNowAndDirectToCheckout sticky event is removed
     * only after a successful fetch, so a failed fetch leaves it in place; the failure is emitted
     * as a failed result.
     */
    private fun fetchDataFromBuyNow() {
        viewModelScope.launch {
            runCatching {
                itemPageContainerRepository.fetchListingItem(listingId)
            }.onSuccess { listingItem ->
                handleListingItemFetched(listingItem)
                AucEventManager.removeStickyEvent(AucStickyEventType.BuyNowAndDirectToCheckout)
            }.onFailure { throwable ->
                itemPageContainerRepository.emitListingItemResult(Result.failure<Nothing>(throwable))
            }
        }
    }

    /**
     * Without isRefresh, a cached item ends the call early. Init passes false and every other
     * caller passes true. Failures are emitted as Result.failure, but collectListingItemFlow
     * handles only the first result, so a failed refresh is not turned into an error event here.
     */
    private fun fetchListingItem(isRefresh: Boolean) {
        if (!isRefresh && listingItem != null) {
            return
        }

        viewModelScope.launch {
            runCatching {
                itemPageContainerRepository.fetchListingItem(listingId)
            }.onSuccess { listingItem ->
                handleListingItemFetched(listingItem)
            }.onFailure { throwable ->
                itemPageContainerRepository.emitListingItemResult(Result.failure<Nothing>(throwable))
            }
        }
    }

    /**
     * Only BASIC listings sold by the current account trigger a request; every other case just
     * clears the loading flag. A failed request leaves recentOrdersCount unchanged, and the flag
     * is cleared either way because runCatching absorbs the error.
     */
    private fun fetchRecentOrdersCountForBasicListing(listingItem: AucListingItem) {
        if (listingItem.type != AucListingType.BASIC) {
            isLoadingRecentOrdersCount.value = false
            return
        }

        if (listingItem.isSellerProduct(accountManager)) {
            viewModelScope.launch {
                isLoadingRecentOrdersCount.value = true
                runCatching {
                    itemPageContainerRepository.fetchRecentOrdersCount(listingId)
                }.onSuccess { recentOrdersCount ->
                    _recentOrdersCount.postValue(recentOrdersCount)
                }
                isLoadingRecentOrdersCount.value = false
            }
        } else {
            isLoadingRecentOrdersCount.value = false
        }
    }

    /**
     * For used cars it emits an empty list and clears the cache. On success the cache keeps the
     * raw, possibly null list, while the repository gets an empty list in place of null; on
     * failure neither changes.
     */
    private fun fetchSellerPromotions() {
        viewModelScope.launch {
            val listingItem = itemPageContainerRepository.listingItemFlow.first()
            if (listingItem.isUsedCar) {
                storePromotions = null
                itemPageContainerRepository.emitStorePromotions(listOf())
                return@launch
            }
            runCatching {
                itemPageContainerRepository.fetchStorePromotions(listingItem.seller.ecid)
            }.onSuccess { promotions ->
                storePromotions = promotions
                itemPageContainerRepository.emitStorePromotions(promotions.orEmpty())
            }
        }
    }

    /**
     * This emission is also what completes getTrackingDataReadyEvent, so if this request fails,
     * the init block never calls logScreen.
     */
    private fun fetchViewAlsoViewRecommendationItems() {
        viewModelScope.launch {
            val categoryId = itemPageContainerRepository.listingItemFlow.first().category.id
            runCatching {
                itemPageContainerRepository.fetchViewAlsoViewItem(categoryId, listingId)
            }.onSuccess {
                itemPageContainerRepository.emitViewAlsoView(it)
            }
        }
    }

    /**
     * Does nothing for logged-out users, so isLiveCandidateListVisibleFlow then never emits. It
     * runs after every fetch, refreshes included.
     */
    private fun getLiveCandidateList() {
        if (accountManager.isLogin()) {
            viewModelScope.launch {
                runCatching {
                    itemPageContainerRepository.fetchLiveRegStatus()
                }.onFailure {
                    Log.d(TAG, "getLiveCandidateList error: $it")
                }.onSuccess { data ->
                    val isLiveCandidate: Boolean = "active" == data.regStatus
                    _isLiveCandidateListVisibleFlow.emit(isLiveCandidate)
                }
            }
        }
    }

    // nullable
    private fun getProductCategoryPathIds(): List<String>? =
        itemPageContainerRepository.categoryPathIds

    // nullable
    private fun getScreenName(): ECSuperScreenName? {
        val listingItem = listingItem ?: return null

        // Maps the listing type codes 0, 1 and 2 from ECProductHelper to the three item screen
        // names; any other code gives null, which makes logScreen skip logging.
        return when (
            ECProductHelper.getListingType(ECProductHelper.ListingTypeArgument.from(listingItem))
        ) {
            0 -> FlurryTracker.SCREEN_NAME_ITEM_BUYNOW
            1 -> FlurryTracker.SCREEN_NAME_ITEM_BIDDINGNOW
            2 -> FlurryTracker.SCREEN_NAME_ITEM_BIDDING
            else -> null
        }
    }

    /**
     * take(1) limits this to the first view-also-view value, mapped to Unit, so the init collector
     * logs the screen at most once.
     */
    private fun getTrackingDataReadyEvent(): Flow<Unit> {
        val viewAlsoView = itemPageContainerRepository.viewAlsoViewFlow.take(1)
        return viewAlsoView.map { }
    }

    /**
     * Returns false for a success. For a failure it raises one event and returns true:
     * nonExistentItemMessage for an HTTP error whose body parses to an item-not-found AucError,
     * ecErrors for any other parsed AucError, and commonError when the failure is not HTTP or has
     * no parsable error. The returns inside onFailure leave this function because onFailure is
     * inline.
     */
    private fun Result<Any?>.handleFailureIfNeeded(): Boolean {
        onFailure { throwable ->
            if (throwable is HttpException) {
                val aucError = throwable.response()?.let { with(ApiClient) { it.getAucError() } }
                if (aucError != null) {
                    if (ErrorHandleUtils.isItemNotFound(aucError)) {
                        _nonExistentItemMessage.value = Event(Unit)
                    } else {
                        _ecErrors.value = Event(listOf(ECError.from(aucError)))
                    }
                    return true
                }
            }

            _commonError.value = Event(Unit)
            return true
        }

        return false
    }

    /**
     * Shared by the initial fetch, every refresh and the buy-now path. It emits the result into
     * the repository, where collectListingItemFlow reads the first one, then updates cart
     * visibility and the live candidate state.
     */
    private suspend fun handleListingItemFetched(listingItem: AucListingItem) {
        this.listingItem = listingItem
        itemPageContainerRepository.emitListingItemResult(Result.success(listingItem))

        _isCartMenuVisibleFlow.emit(!listingItem.isSellerProduct(accountManager))
        getLiveCandidateList()
    }

    /**
     * A null receiver counts as a violation, just as a cancelled item does.
     */
    private fun AucListingItem?.handleViolationIfNeeded(): Boolean {
        if (this == null || isCancelled) {
            _illegalMessage.value = Event(Unit)
            return true
        }

        return false
    }

    /**
     * Does nothing when no item is cached. The copied item replaces the cache and updates the
     * footer at once, while its repository emission runs in a new coroutine.
     */
    private fun updateListingItemStatus(status: AucListingItemStatus) {
        listingItem?.copy(status = status)?.let { item ->
            viewModelScope.launch {
                itemPageContainerRepository.emitListingItemResult(Result.success(item))
            }
            _sellerFooterPanelSetup.value = true to item
            listingItem = item
        }
    }

    /**
     * Returns true on success; otherwise it maps the result's error to an AucShelveItemError,
     * raises shelveItemError and returns false.
     */
    private fun AucShelveListingResult.verifyAndHandleResultError(): Boolean {
        if (!isSuccessful()) {
            AucShelveItemError.from(error).run {
                _shelveItemError.value = Event(this)
                return false
            }
        }

        return true
    }

    /**
     * Raises commonError and returns false when there is no info or no response. Raises
     * handledError and returns false when an unsuccessful response carries an error. Returns true
     * for a successful response.
     */
    private fun PostResponseInfo?.withoutResponseErrors(): Boolean {
        val result = this?.response ?: run {
            _commonError.value = Event(Unit)
            return false
        }

        if (!result.isSuccessful()) {
            val errors = result.error
            if (errors != null) {
                _handledError.value = Event(listOf(ECError.from(errors)))
                return false
            }
        }

        return true
    }

    /**
     * The category path ids may be null if the repository has none.
     */
    fun actionBidClicked(item: AucListingItem) {
        tracker.actionBidClicked(item, getProductCategoryPathIds())
    }

    /**
     * Only these four buyer-side bidding notifications reach onNotify.
     */
    override fun getNotificationTypeFilter(): List<NotificationType> = listOf(
        NotificationType.BIDDING_BUYER_OUT_BID,
        NotificationType.BIDDING_BUYER_RECEIVE_CANCEL,
        NotificationType.BIDDING_BUYER_UPCOMING_ENDED,
        NotificationType.BIDDING_BUYER_WON
    )

    /**
     * False when there is no active account guid.
     */
    val isUnlockedRestrictedContent: Boolean
        get() = delegate.activeAccountGuid?.let {
            PreferenceUtil.isUnlockedRestrictedContent(it)
        } ?: false

    /**
     * Returns without logging unless an item is cached, category path ids exist and getScreenName
     * resolves; a null cupidCampaigns is passed through as is. It reports the view to Flurry,
     * Y13N, Firebase and Criteo in that order, and adds a hashtag display event when the item has
     * hashtags. Init calls it once tracking data is ready.
     */
    fun logScreen() {
        val listingItem = listingItem ?: return
        val categoryIds = getProductCategoryPathIds() ?: return
        val cupidCampaigns = cupidCampaigns
        val screenName = getScreenName() ?: return
        val eventParams = ECEventParams().apply {
            contentId = listingItem.id
            // Example: path ids ["1", "23"] become "1,23".
            contentCatPath = categoryIds.joinToString(",")
            contentSeller = listingItem.seller.ecid
        }
        FlurryTracker.logScreen(screenName, "item_view_classic", eventParams)
        listingItem.hashtags?.run {
            if (!isNullOrEmpty()) {
                FlurryTracker.logEvent(
                    "item_hashtag_display",
                    ECEventParams().apply { num = size }
                )
            }
        }
        Y13NTracker.logScreen(
            ECY13NParams.Y13N_TITLE_ITEM_MAIN,
            ECY13NParams().apply {
                setItemTarget("view")
                setItemDefault(ECY13NParams.ItemDefault.from(listingItem))
                itmId = listingItem.id
                itmName = listingItem.title
                setItemSubtype(listingItem)
                setItemPrice(listingItem, cupidCampaigns)
                setItemPromotion(cupidCampaigns)
            }
        )

        val isBasicType = listingItem.type == AucListingType.BASIC
        AucFirebaseTracker.logScreenItemPage(
            isBasicType,
            listingItem.seller.ecid
        )
        AucFirebaseTracker.logItemPageEvent(
            "view_item",
            listingItem.seller.ecid,
            isBasicType,
            listingItem.title,
            listingItem.id
        )

        AucCriteoTracker.logViewProduct(listingItem.id)
    }

    /**
     * Returns when the item has no bid. A DIRECT bidder type maps to MANUAL, and anything else,
     * null included, maps to AUTO_BID. A buy-now price of "350.5" becomes 350, and a missing one
     * becomes 0.
     */
    fun onBidImmediateConfirmOk(listingItem: AucListingItem) {
        listingItem.bid ?: return
        val bidType = listingItem.bid.bidder?.bidType
        val bidWay = when (bidType) {
            AucBidRecord.Type.DIRECT -> ECProductHelper.BidWay.MANUAL
            else -> ECProductHelper.BidWay.AUTO_BID
        }
        val buyNowPrice = listingItem.bid.price.buyNow?.toDoubleOrNull()?.toInt() ?: 0

        postBid(bidWay, listingItem.id, buyNowPrice)
    }

    fun onBiddingPanelPostSuccess() {
        fetchListingItem(true)
    }

    fun onBuyNowAndDirectToCheckout() {
        fetchDataFromBuyNow()
    }

    fun onLikeClicked(id: String, title: String, isProposedToLike: Boolean) {
        tracker.onListingLikeButtonClicked(id, title, isProposedToLike)
    }

    /**
     * When the request succeeded, a LikeUpdate event carries the item's unchanged favorite count.
     * When it failed, the count on data itself is adjusted: liking adds 1, and unliking subtracts
     * 1 but never goes below 0, so 0 stays 0. Without statistic nothing is stored and the count
     * string is built from null. In every case productLikeStatus receives the liked state.
     */
    fun onLikeStatusChanged(
        isLiked: Boolean,
        requestAPISuccess: Boolean,
        data: AucListingItem
    ) {
        if (requestAPISuccess) {
            AucEventManager.post(
                AucEvent.LikeUpdate(
                    LikeEventPayload(
                        data.id,
                        data.statistic?.favorite,
                        isLiked
                    )
                )
            )
        } else {
            var favorite: Int = data.statistic?.favorite ?: 0
            if (isLiked) {
                favorite += 1
            } else {
                favorite -= 1
                favorite = favorite.coerceAtLeast(0)
            }
            data.statistic?.favorite = favorite
        }

        _productLikeStatus.value =
            isLiked to data.statistic?.favorite.getThousandCountString()
    }

    /**
     * Tracks the tap, then asks the UI for confirmation.
     */
    fun onMenuDeleteClicked(): Unit = tracker.onMenuDeleteClicked().also {
        _deleteConfirmWarnings.value = Event(Unit)
    }

    /**
     * On a response without errors it shows the success toast and closes the dialog; a thrown
     * request error is dropped.
     */
    fun onMenuDeleteConfirmDialogPositiveButtonClicked() {
        viewModelScope.launch {
            runCatching {
                itemPageContainerRepository.deleteListing(listingId)
            }.onSuccess {
                if (it.withoutResponseErrors()) {
                    _toastMessage.postValue(Event(R.string.auc_product_item_delete_success))
                    _closeDialog.postValue(Event(Unit))
                }
            }
        }
    }

    /**
     * Nothing happens when OffShelfWarningMessage.of returns null; otherwise the tap is tracked
     * and the warning is emitted on offShelfConfirmWarnings.
     */
    fun onMenuOffShelfClicked() {
        OffShelfWarningMessage.of(listingItem)?.run {
            tracker.onMenuOffShelfClicked()
            viewModelScope.launch {
                _offShelfConfirmWarnings.emit(this@run)
            }
        }
    }

    /**
     * Unshelves through ApiClient directly, and on success the cached status becomes CLOSE. A
     * thrown request error is dropped.
     */
    fun onMenuOffShelfConfirmDialogPositiveButtonClicked() {
        viewModelScope.launch {
            runCatching {
                ApiClient.unshelveItem(listingId)
            }.onSuccess {
                if (it.verifyAndHandleResultError()) {
                    updateListingItemStatus(status = AucListingItemStatus.CLOSE)
                    _toastMessage.value = Event(R.string.auc_product_item_off_shelf_success)
                }
            }
        }
    }

    /**
     * Checks submit permissions first. If there are errors, a KYC error in first place raises
     * kycVerifyReminder, otherwise the whole set goes to permissionErrors, and the coroutine ends.
     * Shelving then needs a cached item with at most LISTING_PHOTOS_LIMIT images. Otherwise the
     * dialog is raised and a RuntimeException with MSG_PHOTO_LIMIT_EXCEED is thrown, so onSuccess
     * is skipped.
     */
    fun onMenuOnShelfClicked() {
        tracker.onMenuOnShelfClicked()
        viewModelScope.launch {
            runCatching {
                val errors = permissionRepository.performSubmitPermissionCheck()
                if (errors.isNotEmpty()) {
                    errors.first().run {
                        if (KycVerifyManager.isKycVerifyError(this)) {
                            _kycVerifyReminder.value = Event(this)
                        } else {
                            _permissionErrors.value = Event(errors)
                        }
                    }
                    // Returns from the launched coroutine, because runCatching is inline, so
                    // neither onSuccess nor onFailure runs.
                    return@launch
                }

                val images = listingItem?.images.orEmpty()
                when (listingItem != null && images.size <= LISTING_PHOTOS_LIMIT) {
                    true -> ApiClient.shelveItem(listingId)
                    else -> {
                        _imagesExceedLimitDialog.value = Event(
                            AucImagesExceedLimitUiModel(listingId, LISTING_PHOTOS_LIMIT)
                        )
                        throw RuntimeException(MSG_PHOTO_LIMIT_EXCEED)
                    }
                }

            }.onSuccess {
                if (it.verifyAndHandleResultError()) {
                    updateListingItemStatus(status = AucListingItemStatus.SHELVE)
                    _toastMessage.value = Event(R.string.auc_product_item_on_shelf_success)
                }
            }.onFailure { throwable ->
                if (throwable is RuntimeException
                    && throwable.message == MSG_PHOTO_LIMIT_EXCEED) {
                    return@launch
                }

                // API errors carry their own list; any other failure becomes commonError.
                if (throwable is ApiRequestException) {
                    _handledError.value = Event(throwable.errors.orEmpty())
                    return@launch
                }

                _commonError.value = Event(Unit)
            }
        }
    }

    // for menu seller options click; the second value is the main post type
    fun onMenuSellerOptionClicked(menuId: Int) {
        // Unknown menu ids return before any tracking. Example: R.id.menu_edit gives action "edit"
        // and post mode 2.
        val (action, postMode) = when (menuId) {
            R.id.menu_copy -> "copy" to 3
            R.id.menu_edit -> "edit" to 2
            R.id.menu_repost -> "repost" to 4
            else -> return
        }

        tracker.onMenuSellerOptionsClicked(action)
        // The fetch runs only when the image count check passes, as a child of that check's
        // coroutine.
        checkPostImageLimitation {
            launch {
                // The post page gets the item fetched afresh for editing; a failed fetch posts
                // nothing.
                runCatching {
                    itemPageContainerRepository.fetchListingItem(listingId, true)
                }.onSuccess {
                    _mainPost.value = Event(AucMainPostArgumentUiModel(postMode, it))
                }
            }
        }
    }

    /**
     * Always returns false. With no cached item or an empty id it ignores everything; a bidding
     * notification for this listing triggers a refresh.
     */
    override fun onNotify(type: NotificationType, model: NotificationModel): Boolean {
        val listingItem = listingItem ?: return false
        val pid = listingItem.id.takeIf { it.isNotEmpty() } ?: return false

        if (model is NotificationBidding && pid == model.listingId) {
            fetchListingItem(true)
        }

        return false
    }

    /**
     * Only an explicit isPostSuccess of true counts as success; it logs live sales tracking,
     * refetches the item and shows a toast. A null response or a false flag raises
     * postResponseError with the response's errors, possibly null, and tracking data that carries
     * the pid. A thrown request error is dropped.
     */
    fun postBid(lastBidWay: ECProductHelper.BidWay, id: String, buyNowPrice: Int) {
        viewModelScope.launch {
            runCatching {
                itemPageContainerRepository.postBid(lastBidWay, id, buyNowPrice)
            }.onSuccess { response ->
                (response?.isPostSuccess == true).let { isPostSuccess ->
                    if (isPostSuccess) {
                        ECLiveUtils.postLiveListingSalesPerformanceTracking(
                            "AucItemPageContainerViewModelV2",
                            listingId
                        )
                        fetchListingItem(true)
                        _toastMessage.postValue(
                            Event(R.string.auc_product_item_add_to_cart_successful)
                        )
                    } else {
                        val pInfo = JSONObject()
                        try {
                            pInfo.put("pid", listingId)
                        } catch (e: JSONException) {
                            Log.e(TAG, "Failed to put pid parameter: $e")
                        }
                        val trackingData = ErrorHandleUtils.getTrackData(
                            "Bidding unknown track",
                            pInfo
                        )
                        _postResponseError.value = Event(
                            AucPostError(response?.errors, trackingData)
                        )
                    }
                }
            }
        }
    }

    fun setVideoWatchedForTracking() {
        tracker.setVideoWatched()
    }

    /**
     * True only when no R18 response is awaited and restricted content is not unlocked for the
     * active account.
     */
    fun shouldAgeVerificationPage(): Boolean =
        !isWaitForR18Response && !isUnlockedRestrictedContent

    /**
     * Splunk tracking: Someone add to cart
     */
    fun trackAddToCartEvent(item: AucListingItem) {
        val id = item.id.takeIf { it.isNotEmpty() } ?: return
        val title = item.title.takeIf { it.isNotEmpty() } ?: return
        val original = item.price.original?.takeIf { it.isNotEmpty() } ?: return
        val imageUrl = item.getFirstImageUrl() ?: ""

        SplunkTracker.logAddToCartEvent(id, original, title, imageUrl)
    }

    fun setWaitForR18Response() {
        isWaitForR18Response = true
    }

    // region delegate
    override val activeAccountGuid: String?
        get() = delegate.activeAccountGuid

    override suspend fun isMemberComeOfAge(guid: String): Boolean =
        delegate.isMemberComeOfAge(guid)

    override fun requestLogin(onSuccess: (guid: String) -> Unit, onFailure: () -> Unit) {
        delegate.requestLogin(onSuccess, onFailure)
    }
    // endregion

    // region UI state releated
    internal val _mainPost =
        MutableLiveData<Event<AucMainPostArgumentUiModel>>()
    /**
     * _mainPost is internal rather than private, so MenuSellerOptionPoster can set it as well as
     * onMenuSellerOptionClicked.
     */
    val mainPost: LiveData<Event<AucMainPostArgumentUiModel>>
        get() = _mainPost
    private val _postResponseError = MutableLiveData<Event<AucPostError>>()
    val postResponseError: LiveData<Event<AucPostError>>
        get() = _postResponseError
    private val _sharingInfo = MutableLiveData<AucSharingInfoUiModel?>()
    val sharingInfo: LiveData<AucSharingInfoUiModel?>
        get() = _sharingInfo

    fun setSharingInfo(info: AucSharingInfoUiModel) {
        _sharingInfo.value = info
    }

    /**
     * Set when the first permission error is a KYC verification error; other permission errors go
     * to _permissionErrors.
     */
    private val _kycVerifyReminder = MutableLiveData<Event<PermissionError>>()
    val kycVerifyReminder: LiveData<Event<PermissionError>>
        get() = _kycVerifyReminder
    private val _permissionErrors = MutableLiveData<Event<Set<PermissionError>>>()
    val permissionErrors: LiveData<Event<Set<PermissionError>>>
        get() = _permissionErrors
    /**
     * Raised by verifyAndHandleResultError for failed shelve or unshelve results.
     */
    private val _shelveItemError = MutableLiveData<Event<AucShelveItemError>>()
    val shelveItemError: LiveData<Event<AucShelveItemError>>
        get() = _shelveItemError

    // region EC Error
    private val _imagesExceedLimitDialog = MutableLiveData<Event<AucImagesExceedLimitUiModel>>()
    val imagesExceedLimitDialog: LiveData<Event<AucImagesExceedLimitUiModel>>
        get() = _imagesExceedLimitDialog
    /**
     * Holds string resource ids for toasts.
     */
    private val _toastMessage = MutableLiveData<Event<Int>>()
    val toastMessage: LiveData<Event<Int>>
        get() = _toastMessage
    /**
     * Fed by response errors from delete and by ApiRequestException from putting an item on shelf;
     * ecErrors below is fed only by HTTP errors from the first listing load.
     */
    private val _handledError = MutableLiveData<Event<List<ECError>>>()
    val handledError: LiveData<Event<List<ECError>>>
        get() = _handledError
    private val _ecErrors = MutableLiveData<Event<List<ECError>>>()
    val ecErrors: LiveData<Event<List<ECError>>>
        get() = _ecErrors
    /**
     * Fallback for failures that have no specific error.
     */
    private val _commonError = MutableLiveData<Event<Unit>>()
    val commonError: LiveData<Event<Unit>>
        get() = _commonError
    /**
     * Raised only after a successful delete.
     */
    private val _closeDialog = MutableLiveData<Event<Unit>>()
    val closeDialog: LiveData<Event<Unit>>
        get() = _closeDialog
    // endregion
    // endregion

    // region View Also View / You May Also Like
    var cupidCampaigns: ECCupidCampaigns? = null
        /**
         * Read by logScreen; it is null for used cars and holds the fetched campaigns after a
         * success.
         */
        private set
    var boothInfo: BoothInfo? = null
        private set
    /**
     * Null for used cars; after a success it holds the fetched list, which may itself be null.
     */
    var storePromotions: List<AucPromotion>? = null
        private set
    // endregion

    init {
        // The tracking collector is launched before any fetch starts; errors in it are only
        // printed.
        viewModelScope.launch {
            getTrackingDataReadyEvent()
                .catch { it.printStackTrace() }
                .collect { logScreen() }
        }

        // Registers isLoadingRecentOrdersCount as a busy resource only in functional tests, before
        // the fetches can change it.
        if (AucEnvironment.isFunctionalTest) {
            BusyResourceConfig.configBusyResource("AucItemPageContainerViewModelV2") {
                register("isLoadingRecentOrdersCount")
                    .busyOn(isLoadingRecentOrdersCount, true)
            }
        }
        // Only this call loads the listing; the following calls wait on the repository's
        // listingItemFlow, so their work starts after it emits.
        fetchListingItem(false)
        collectListingItemFlow()
        fetchViewAlsoViewRecommendationItems()
        fetchCupidCampaign()
        fetchBoothInfo()
        collectBoothInfo()
        fetchSellerPromotions()
    }

    companion object {
        /**
         * The limit is inclusive: 15 images pass and 16 fail.
         */
        private const val LISTING_PHOTOS_LIMIT = 15
        /**
         * Used as the marker message that onMenuOnShelfClicked throws and then filters out.
         */
        private const val MSG_PHOTO_LIMIT_EXCEED = "Photo limit exceed"
        private const val TAG = "AucItemPageContainerViewModelV2"
    }

    /**
     * Builds the view model with a new repository and default collaborators.
     */
    class Factory(
        private val delegate: RestrictedContentPolicyDelegate,
        private val listingId: String
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            // Any other requested class throws IllegalArgumentException.
            if (modelClass.isAssignableFrom(AucItemPageContainerViewModelV2::class.java)) {
                return AucItemPageContainerViewModelV2(
                    delegate,
                    listingId,
                    itemPageContainerRepository = ItemPageContainerRepository(),
                ) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}

/**
 * True only for the Suspension and PermanentSuspension statuses.
 */
fun BoothInfo.isStoreSuspended(): Boolean {
    return status == AucStoreSuspendStatus.Suspension || status == AucStoreSuspendStatus.PermanentSuspension
}
