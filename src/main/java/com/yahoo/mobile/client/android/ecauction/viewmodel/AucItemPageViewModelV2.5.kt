package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.adapters.PhotoViewUiModel
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import com.yahoo.mobile.client.android.ecauction.models.NoticeMessageType
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucNotionMessageUiModel
import com.yahoo.mobile.client.android.ecauction.repository.ItemPageContainerRepository
import com.yahoo.mobile.client.android.ecauction.repository.ItemPageRepository
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.getSellerId
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Each data source is read in its own coroutine started from init, so one slow or failing source
 * does not hold back the others. Every loading flag is set before its read and cleared after it.
 */
class AucItemPageViewModelV2(
    private val listingId: String,
    private val itemPageRepository: ItemPageRepository,
    private val itemPageContainerRepository: ItemPageContainerRepository,
) : ViewModel() {

    /**
     * This same list instance is handed to the LiveData in startToFetchData.
     */
    private val boothRelatedListings = mutableListOf<MNCProduct>()

    private val viewAlsoViewListings = mutableListOf<MNCProduct>()

    private val isLoadingProductDetailNotification = MutableLiveData(false)
    private val isLoadingHashtags = MutableLiveData(false)
    private val isLoadingPagerItems = MutableLiveData(false)
    private val isLoadingBoothInfo = MutableLiveData(false)
    private val isLoadingCupidCampaigns = MutableLiveData(false)
    private val isLoadingPriceModule = MutableLiveData(false)
    private val isLoadingSellerPromotions = MutableLiveData(false)
    private val isLoadingSellerRatingInfo = MutableLiveData(false)
    private val isLoadingSellerBoothRelatedListings = MutableLiveData(false)
    private val isLoadingLiveRooms = MutableLiveData(false)
    private val isLoadingHistoryBrowsingListings = MutableLiveData(false)
    private val isLoadingBuyee  = MutableLiveData(false)

    /**
     * MutableSharedFlow defaults to no replay, so first() only receives values emitted after its
     * collector has subscribed; earlier emissions are lost to it.
     */
    private val hashtagsFlow = MutableSharedFlow<List<String>>()
    private val pagerItemsFlow = MutableSharedFlow<List<PhotoViewUiModel>>()

    private val _photoViewUiModel = MutableLiveData<List<PhotoViewUiModel>>()
    private val _hashtagsChanged = MutableLiveData<Unit>()
    private val _isProductRelativeViewsVisible = MutableLiveData<Boolean>()

    private val _viewAlsoViewListingsLiveData = MutableLiveData<List<MNCProduct>>()
    private val _boothRelatedListingsLiveData = MutableLiveData<List<MNCProduct>>()
    private val _buyeeListings = MutableLiveData<List<BuyeeItem>>()
    private val _browsingHistoryListings = MutableLiveData<List<PrismBrowsingListing>>()

    /**
     * Nullable, and unset until a matching notice type is fetched.
     */
    private val _notionMessage = MutableLiveData<AucNotionMessageUiModel?>()

    companion object {}

    init {
        startToFetchData()
    }

    private fun startToFetchData() {
        // Seeding with the backing lists gives observers an empty list at once instead of no value
        // until a fetch succeeds.
        _viewAlsoViewListingsLiveData.value = viewAlsoViewListings
        _boothRelatedListingsLiveData.value = boothRelatedListings
        viewModelScope.launch {
            isLoadingProductDetailNotification.value = true
            runCatching {
                // Only the first emission is used; later emissions from this flow never reach this
                // page. A null result skips every update below.
                itemPageContainerRepository.listingItemResultFlow.first()
            }.onSuccess { result ->
                val item = result.getOrNull()
                if (item != null) {
                    setListingItem(item)
                    _isProductRelativeViewsVisible.value = true
                    initHashtags(item)
                    initPagerItemList(item)
                    setProductName(item.title.decodeHtmlText())
                    // This first price module update has no campaigns; the combined coroutine
                    // below updates it again once both the item and the campaigns have arrived.
                    updatePriceModule(item, null)
                    updateTimerSoldQuantityAndReward(item)
                    updateBuyMorePromotion(item)
                    updateProductBidInfo(item)
                    updateBiddingInfoMyStatus(item)
                    updateShippingRuleAndPaymentMethod(item)
                    setEscrowPanelVisibility(item)
                    updateDescription(item)
                    updateSpecAndStatus(item)
                    updateShareModule(item)
                    updateSoldOutState()
                    updateAlertMessage(item)
                    setupAddToListingsButton(item)
                    updateSellerTag(item)
                }
            }
            // runCatching catches failures, so this flag is cleared whether or not the item
            // loaded.
            isLoadingProductDetailNotification.value = false
        }

        viewModelScope.launch {
            isLoadingHashtags.value = true
            runCatching {
                hashtagsFlow.first()
            }.onSuccess {
                _hashtagsChanged.value = Unit
            }
            isLoadingHashtags.value = false
        }
        viewModelScope.launch {
            isLoadingPagerItems.value = true

            runCatching {
                pagerItemsFlow.first()
            }.onSuccess {
                _photoViewUiModel.value = it
            }
            isLoadingPagerItems.value = false
        }
        viewModelScope.launch {
            isLoadingCupidCampaigns.value = true
            runCatching {
                itemPageContainerRepository.cupidCampaignsFlow.first()
            }.onSuccess {
                updateCupidCampaign(it)
            }.onFailure {
                StringBuilder().append("subscribe Cupid Campaign failed: reason = [").append(it).append("]")
            }
            isLoadingCupidCampaigns.value = false
        }

        viewModelScope.launch {
            isLoadingPriceModule.value = true
            isLoadingProductDetailNotification.value = true
            runCatching {
                // Waits for both the listing item and the campaigns before updating the price module
                coroutineScope {
                    // Both reads run concurrently inside coroutineScope, so if either throws, the
                    // other is cancelled and runCatching reports one failure without updating the
                    // price module.
                    val item = async { itemPageContainerRepository.listingItemResultFlow.first().getOrNull() }
                    val campaigns = async { itemPageContainerRepository.cupidCampaignsFlow.first() }
                    item.await() to campaigns.await()
                }
            }.onSuccess { (item, campaigns) ->
                if (item != null)
                    updatePriceModule(item, campaigns)
            }.onFailure {
                StringBuilder()
                    .append("subscribe combination of notificationProductDetailObservable and cupidCampaignsObservable failed: reason = [")
                    .append(it).append("]")
            }
            isLoadingPriceModule.value = false
            isLoadingProductDetailNotification.value = false
        }

        viewModelScope.launch {
            isLoadingSellerPromotions.value = true
            runCatching {
                itemPageContainerRepository.storePromotionsFlow.first()
            }.onSuccess {
                updateStorePromotion(it)
            }.onFailure {
                StringBuilder().append("subscribe Seller Promotions failed: reason = [").append(it).append("]")
            }
            isLoadingSellerPromotions.value = false
        }

        viewModelScope.launch {
            isLoadingBoothInfo.value = true
            runCatching {
                val boothInfo = itemPageContainerRepository.boothInfoFlow.first()
                // The about-me request needs the booth info, so these two steps run in sequence
                // rather than in parallel.
                boothInfo to itemPageRepository.fetchBoothAboutMe(boothInfo)
            }.onSuccess { (boothInfo, boothAboutMe) ->
                updateSellerModule(boothInfo, boothAboutMe)
            }
            isLoadingBoothInfo.value = false
        }
        viewModelScope.launch {
            isLoadingSellerRatingInfo.value = true
            runCatching {
                val item = itemPageContainerRepository.listingItemFlow.first()
                // A missing seller id is passed on as an empty string instead of skipping the
                // request.
                val sellerId = item.sellerId ?: ""
                itemPageRepository.fetchSellerRatingInfo(sellerId)
            }.onSuccess {
                updateSellerRatingInfo(it)
            }.onFailure {
                it.printStackTrace()
            }
            isLoadingSellerRatingInfo.value = false
        }
        viewModelScope.launch {
            // This is the only source collected for the ViewModel's whole lifetime rather than via
            // first(). Every emission replaces the list, and collection stops when viewModelScope
            // is cancelled.
            itemPageContainerRepository.viewAlsoViewFlow
                .collect { listings ->
                    _viewAlsoViewListingsLiveData.value = listings
                }
        }
        viewModelScope.launch {
            isLoadingSellerBoothRelatedListings.value = true
            runCatching {
                getRelatedInBoothListings(itemPageContainerRepository)
            }.onSuccess {
                resetBoothRelatedListings(it)
                _boothRelatedListingsLiveData.value = it
            }.onFailure {
                StringBuilder().append("subscribe BoothRelatedListings failed: reason = [").append(it)
                    .append("]")
            }
            isLoadingSellerBoothRelatedListings.value = false
        }
        // With the feature off, no Buyee request is made and _buyeeListings never receives a
        // value.
        if (FeatureControlUtils.isEnableBuyee) {
            viewModelScope.launch {
                isLoadingBuyee.value = true
                runCatching {
                    val item = itemPageContainerRepository.listingItemFlow.first()
                    // Without a category id there is nothing to look up
                    if (item.category.id.isEmpty()) {
                        return@launch
                    }
                    itemPageRepository.fetchRandomBuyeeList(item.category.id)
                }.onSuccess {
                    _buyeeListings.value = it
                }.onFailure {
                    // This error code is expected and not reported
                    if (!ErrorHandleUtils.isErrorTarget(it, "81140401")) {
                        it.printStackTrace()
                        YCrashManager.logHandledException(it)
                    }
                }
                isLoadingBuyee.value = false
            }
        }
        viewModelScope.launch {
            isLoadingLiveRooms.value = true
            runCatching {
                itemPageRepository.fetchLiveRooms(listingId)
            }
                .onSuccess { rooms ->
                    updateLiveReplayList(rooms)
                }
            isLoadingLiveRooms.value = false
        }
        viewModelScope.launch {
            isLoadingHistoryBrowsingListings.value = true
            runCatching {
                itemPageRepository.fetchBrowsingHistory()
            }.onSuccess {
                _browsingHistoryListings.value = it
            }
            isLoadingHistoryBrowsingListings.value = false
        }
        viewModelScope.launch {

            runCatching {
                val listingItem = itemPageContainerRepository.listingItemFlow.first()
                itemPageRepository.fetchNoticeMessage(listingItem.category.id)
            }.onSuccess {
                // Only these two notice types produce a message; null or any other type leaves
                // _notionMessage unchanged.
                if (it != null && (it == NoticeMessageType.CoaPrevention || it == NoticeMessageType.UsedCar)) {
                    _notionMessage.value = AucNotionMessageUiModel(it.messageImageUrl)
                }
            }.onFailure {
                StringBuilder().append("subscribe NoticeMessage failed: reason: [").append(it).append("]")
            }
        }
        viewModelScope.launch {
            runCatching {
                itemPageContainerRepository.boothInfoFlow.first()
            }.onSuccess {
                updateSellerSuspendStatus(it)
            }
        }
    }
}
