package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.adapters.PhotoViewUiModel
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageFragmentV2
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing
import com.yahoo.mobile.client.android.ecauction.models.RatingInfo
import com.yahoo.mobile.client.android.ecauction.models.repositories.BestSellingProductsDbRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucAddToListingsButtonUiState
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucBidInfoMyStatusUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucBidInfoUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucBidTimerUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucBoothPanelInfoUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucNotionMessageUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPriceInfoUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucProductSpecAndStatusUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPromotionInfoUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucSellerRank
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucSharingInfoUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucSoldQuantityAndRewardDescriptionUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BestSellingProductUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.ItemDetailPageUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.ItemShippingPaymentUiModel
import com.yahoo.mobile.client.android.ecauction.repository.ItemPageContainerRepository
import com.yahoo.mobile.client.android.ecauction.repository.ItemPageRepository
import com.yahoo.mobile.client.android.ecauction.tracking.ProductItemTracker
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn

/**
 * Only a readability alias for Int; no range is enforced, so any Int value is accepted as a
 * progress value.
 */
private typealias ProductItemDetailLoadingProgress = Int

/**
 * Holds the UI state for one listing's item page. The listing is fixed by listingId for the life
 * of this ViewModel, and the init block starts fetching as soon as it is constructed.
 */
class AucItemPageViewModelV2(
    private val listingId: String,
    private val tracker: ProductItemTracker,
    private val itemPageRepository: ItemPageRepository,
    internal val itemPageContainerRepository: ItemPageContainerRepository,
    private val bestSellingProductsRepository: BestSellingProductsDbRepository
) : ViewModel() {

    companion object {
        const val TAG = "AucItemPageViewModelV2"
    }

    /**
     * Stays null until a listing has been assigned. Readers have to handle the not-yet-loaded
     * case.
     */
    var listingItem: AucListingItem? = null

    var productItemEventListener: AucItemPageFragmentV2.ProductItemEventListener? = null

    //Data
    private val boothRelatedListings: MutableList<MNCProduct> = arrayListOf()

    private val viewAlsoViewListings: MutableList<MNCProduct> = arrayListOf()

    private val _productDescriptionLoadingProgress = MutableLiveData<ProductItemDetailLoadingProgress>()
    val productDescriptionLoadingProgress =
        _productDescriptionLoadingProgress as LiveData<ProductItemDetailLoadingProgress>

    //Busy Resources
    private val isLoadingProductDetailNotification = MutableLiveData<Boolean>()

    /**
     * asFlow emits nothing while a LiveData has no value, so combine below waits until every one
     * of these twelve flags has been set at least once. Until then the busy state stays at its
     * initial false. WhileSubscribed(5000) keeps the combined upstream running for 5 s after the
     * last collector leaves.
     */
    private val isLoadingHashtags = MutableLiveData<Boolean>()
    private val isLoadingPagerItems = MutableLiveData<Boolean>()
    private val isLoadingBoothInfo = MutableLiveData<Boolean>()
    private val isLoadingCupidCampaigns = MutableLiveData<Boolean>()
    private val isLoadingPriceModule = MutableLiveData<Boolean>()
    private val isLoadingSellerPromotions = MutableLiveData<Boolean>()
    private val isLoadingSellerRatingInfo = MutableLiveData<Boolean>()
    private val isLoadingSellerBoothRelatedListings = MutableLiveData<Boolean>()
    private val isLoadingLiveRooms = MutableLiveData<Boolean>()
    private val isLoadingHistoryBrowsingListings = MutableLiveData<Boolean>()
    private val isLoadingBuyee = MutableLiveData<Boolean>()

    // Busy while any of the loading flags above is set
    private val isLoadingStateFlow: StateFlow<Boolean> = combine(
        isLoadingProductDetailNotification.asFlow(), isLoadingHashtags.asFlow(),
        isLoadingPagerItems.asFlow(), isLoadingBoothInfo.asFlow(), isLoadingCupidCampaigns.asFlow(),
        isLoadingPriceModule.asFlow(), isLoadingSellerPromotions.asFlow(), isLoadingSellerRatingInfo.asFlow(),
        isLoadingSellerBoothRelatedListings.asFlow(), isLoadingLiveRooms.asFlow(),
        isLoadingHistoryBrowsingListings.asFlow(), isLoadingBuyee.asFlow()
    ) { states -> states.any { it } }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), false)

    /**
     * A mutable, publicly exposed list. It is separate from pagerItemsFlow, so changing it does
     * not emit anything by itself.
     */
    val pagerItems: MutableList<PhotoViewUiModel> = arrayListOf()
    val hashtags: MutableList<String> = arrayListOf()
    /**
     * Replay of 1 lets a late collector get the latest hashtag list at once. There is no initial
     * value, so collectors wait for the first emit.
     */
    private val hashtagsFlow = MutableSharedFlow<List<String>>(1)
    /**
     * Same replay-1 rule as hashtagsFlow: a new collector sees only the latest pager list, or
     * nothing until one is emitted.
     */
    private val pagerItemsFlow = MutableSharedFlow<List<PhotoViewUiModel>>(1)

    private val _photoViewUiModel = MutableLiveData<List<PhotoViewUiModel>>()

    private val _hashtagsChanged = MutableLiveData<Unit>()
    /**
     * A Unit payload only signals that the hashtags changed. Readers take the data from hashtags.
     */
    private val hashtagsChanged = _hashtagsChanged as LiveData<Unit>

    private val _productName = MutableLiveData<CharSequence>()
    val productName = _productName as LiveData<CharSequence>

    private val _priceInfo = MutableLiveData<AucPriceInfoUiModel>()
    val priceInfo = _priceInfo as LiveData<AucPriceInfoUiModel>

    private val _soldQuantityAndRewardDescription = MutableLiveData<AucSoldQuantityAndRewardDescriptionUiModel>()
    val soldQuantity = _soldQuantityAndRewardDescription as LiveData<AucSoldQuantityAndRewardDescriptionUiModel>

    private val _bidTimer = MutableLiveData<AucBidTimerUiModel>()
    val bidTimer = _bidTimer as LiveData<AucBidTimerUiModel>

    private val _buyMorePromotionInfo = MutableLiveData<AucPromotionInfoUiModel.BuyMore>()
    val buyMorePromotionInfo = _buyMorePromotionInfo as LiveData<AucPromotionInfoUiModel.BuyMore>

    private val _campaignPromotionInfo = MutableLiveData<AucPromotionInfoUiModel.CupidCampaigns>()
    val campaignPromotionInfo = _campaignPromotionInfo as LiveData<AucPromotionInfoUiModel.CupidCampaigns>

    private val _shipmentPromotionInfo = MutableLiveData<AucPromotionInfoUiModel.ShipmentCampaigns>()
    val shipmentPromotionInfo = _shipmentPromotionInfo as LiveData<AucPromotionInfoUiModel.ShipmentCampaigns>

    private val _sellerPromotionInfo = MutableLiveData<AucPromotionInfoUiModel.Seller>()
    val sellerPromotionInfo = _sellerPromotionInfo as LiveData<AucPromotionInfoUiModel.Seller>

    private val _bidInfo = MutableLiveData<AucBidInfoUiModel>()
    val bidInfo = _bidInfo as LiveData<AucBidInfoUiModel>

    private val _bidInfoMyStatus = MutableLiveData<AucBidInfoMyStatusUiModel>()
    val bidInfoMyStatus = _bidInfoMyStatus as LiveData<AucBidInfoMyStatusUiModel>

    private val _boothPanelInfo = MutableLiveData<AucBoothPanelInfoUiModel>()
    val boothPanelInfo = _boothPanelInfo as LiveData<AucBoothPanelInfoUiModel>

    private val _sellerRatingInfo = MutableLiveData<RatingInfo>()
    val sellerRatingInfo = _sellerRatingInfo as LiveData<RatingInfo>

    /**
     * Lazy, so the spans are built on first use instead of during construction.
     */
    private val rewardText by lazy { AucItemPageV2Data.RewardTextInit() }
    private val rewardColorSpan by lazy { AucItemPageV2Data.RewardColorSpanInit() }
    /**
     * onClick refers to _navigationToWebPromotion, which is declared below. This works because the
     * click can only happen after the ViewModel is fully constructed.
     */
    private val rewardClickableSpan by lazy {
        object : ClickableSpan() {
            override fun onClick(widget: View) {
                // setValue has to run on the main thread. A ClickableSpan click is delivered
                // there.
                _navigationToWebPromotion.value = Event(Unit)
            }
        }
    }

    /**
     * Each click posts a new Event instance, so two clicks in a row are still two distinct values.
     */
    private val _navigationToWebPromotion = MutableLiveData<Event<Unit>>()
    val navigationToWebPromotion = _navigationToWebPromotion as LiveData<Event<Unit>>

    private val _shippingPaymentUiModel = MutableLiveData<ItemShippingPaymentUiModel>()
    val shippingPaymentUiModel = _shippingPaymentUiModel as LiveData<ItemShippingPaymentUiModel>

    private val _isEscrowPanelVisible = MutableLiveData<Boolean>()
    val isEscrowPanelVisible = _isEscrowPanelVisible as LiveData<Boolean>

    private val _productDetail = MutableLiveData<ItemDetailPageUiModel>()
    val productDetail = _productDetail as LiveData<ItemDetailPageUiModel>

    private val _isProductRelativeViewsVisible = MutableLiveData<Boolean>()
    val isProductRelativeViewsVisible = _isProductRelativeViewsVisible as LiveData<Boolean>

    private val _specAndStatus = MutableLiveData<AucProductSpecAndStatusUiModel>()
    val specAndStatus = _specAndStatus as LiveData<AucProductSpecAndStatusUiModel>

    private val _sharingInfo = MutableLiveData<AucSharingInfoUiModel>()
    val sharingInfo = _sharingInfo as LiveData<AucSharingInfoUiModel>

    private val _liveRooms = MutableLiveData<ECLiveRooms>()

    private val _viewAlsoViewListingsLiveData = MutableLiveData<List<MNCProduct>>()
    val viewAlsoViewListingsLiveData = _viewAlsoViewListingsLiveData as LiveData<List<MNCProduct>>

    private val _boothRelatedListingsLiveData = MutableLiveData<List<MNCProduct>>()
    val boothRelatedListingsLiveData = _boothRelatedListingsLiveData as LiveData<List<MNCProduct>>

    private val _buyeeListings = MutableLiveData<List<BuyeeItem>>()
    val buyeeListings = _buyeeListings as LiveData<List<BuyeeItem>>

    private val _browsingHistoryListings = MutableLiveData<List<PrismBrowsingListing>>()
    val browsingHistoryListings = _browsingHistoryListings as LiveData<List<PrismBrowsingListing>>

    private val _notionMessage = MutableLiveData<AucNotionMessageUiModel>()
    val notionMessage = _notionMessage as LiveData<AucNotionMessageUiModel>

    private val _topAlertMessage = MutableLiveData<Int>()
    val topAlertMessage = _topAlertMessage as LiveData<Int>

    private val _isSoldOut = MutableLiveData<Boolean>()
    val isSoldOut = _isSoldOut as LiveData<Boolean>

    private val _addToListingButtonUiState = MutableLiveData<AucAddToListingsButtonUiState>()
    val addToListingButtonUiState = _addToListingButtonUiState as LiveData<AucAddToListingsButtonUiState>

    /**
     * The type is nullable, so the event can be set to null as well as to a new Event.
     */
    private val _addToCartClickEvent = MutableLiveData<Event<AucListingItem>?>()
    val addToCartClickEvent = _addToCartClickEvent as LiveData<Event<AucListingItem>?>

    private val _sellerRank = MutableLiveData<AucSellerRank>()
    val sellerRank = _sellerRank as LiveData<AucSellerRank>

    private val _bestSellingProduct = MutableLiveData<BestSellingProductUiModel>()
    val bestSellingProduct = _bestSellingProduct as LiveData<BestSellingProductUiModel>
    //End Of Data

    init {
        // Property initializers run in declaration order before this init block, so every LiveData
        // and flow above already exists when these calls run. Moving this block above those
        // declarations would leave them null. configBusyResource runs before startToFetchData.
        configBusyResource()
        startToFetchData()
    }

}
