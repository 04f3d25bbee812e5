/*
 * Drives an auction item page. On creation it reads the listing item, Cupid campaigns, store
 * promotions, booth info, live rooms, browsing history and other data from the container
 * repository and the item page repository, turns each into a UI model, and publishes it through a
 * private MutableLiveData behind a read-only LiveData. Each fetch runs in its own viewModelScope
 * coroutine that sets one loading flag before it waits and clears that flag afterward;
 * isLoadingStateFlow merges those flags into one busy signal, and configBusyResource exposes them
 * to functional tests. Hashtags and pager items are held in public lists and also emitted to
 * replay-one shared flows that other coroutines wait on. updateModules refreshes most modules from
 * a newer item and campaigns, getBestSellingProduct resolves a ranking through four fallbacks, and
 * the click and display handlers forward to ProductItemTracker or to the fragment's event
 * listener.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.CheckResult
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.adapters.PhotoViewUiModel
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.BestSellingManager
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageFragmentV2
import com.yahoo.mobile.client.android.ecauction.models.AucBid
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.BoothAboutMe
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms
import com.yahoo.mobile.client.android.ecauction.models.NoticeMessageType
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
import com.yahoo.mobile.client.android.ecauction.util.AucStringUtils
import com.yahoo.mobile.client.android.ecauction.util.CampaignDesc
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.priceSet
import com.yahoo.mobile.client.android.ecauction.util.extension.sellerId
import com.yahoo.mobile.client.android.ecauction.util.extension.isCallForPrice
import com.yahoo.mobile.client.android.ecauction.util.extension.isEscrowSupported
import com.yahoo.mobile.client.android.ecauction.util.extension.isOutOfStock
import com.yahoo.mobile.client.android.ecauction.util.extension.isScheduled
import com.yahoo.mobile.client.android.ecauction.util.extension.isBidEditable
import com.yahoo.mobile.client.android.ecauction.util.extension.isBidReadyForBid
import com.yahoo.mobile.client.android.ecauction.util.extension.isSellerProduct
import com.yahoo.mobile.client.android.ecauction.util.getDiscountDescription
import com.yahoo.mobile.client.android.ecauction.util.getGroupCampaigns
import com.yahoo.mobile.client.android.ecauction.util.getOfferDescription
import com.yahoo.mobile.client.android.ecauction.util.getRuleDescription
import com.yahoo.mobile.client.android.ecauction.util.isForAllStores
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.manager.MNCSearchHistorySuggestionDataManager
import com.yahoo.mobile.client.android.monocle.model.MNCBestSellingRanking
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Progress values for the product description load; the functional-test busy resource treats any
 * value other than 100 as still loading.
 */
private typealias ProductItemDetailLoadingProgress = Int

/**
 * The listingId given here is used for live rooms, buyee-independent lookups and the best-selling
 * database and ranking calls, while most modules take ids from the listing item that the container
 * repository supplies. init starts every fetch during construction, so the repositories must be
 * able to serve their flows as soon as the ViewModel is created.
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
     * Assigned from the first listing item result in startToFetchData and null until then, so
     * updateSellerModule, updateSoldOutState and onItemImageSlideShow do nothing before the item
     * arrives; updateModules does not replace it.
     */
    var listingItem: AucListingItem? = null

    /**
     * Set by the fragment; onProductsInfoClicked forwards content types to it and does nothing
     * while it is null.
     */
    var productItemEventListener: AucItemPageFragmentV2.ProductItemEventListener? = null

    //Data
    private val boothRelatedListings: MutableList<MNCProduct> = arrayListOf()

    /**
     * Backing list that startToFetchData first publishes as the view-also-view LiveData value;
     * resetViewAlsoViewListings refills it in place, while viewAlsoViewFlow later publishes its
     * own list objects to the LiveData directly.
     */
    private val viewAlsoViewListings: MutableList<MNCProduct> = arrayListOf()

    /**
     * Written only through updateProductDescriptionLoadingProgress; within this class it is read
     * only by the functional-test busy check.
     */
    private val _productDescriptionLoadingProgress = MutableLiveData<ProductItemDetailLoadingProgress>()
    val productDescriptionLoadingProgress =
        _productDescriptionLoadingProgress as LiveData<ProductItemDetailLoadingProgress>

    //Busy Resources
    private val isLoadingProductDetailNotification = MutableLiveData<Boolean>()

    /**
     * Each flag here is set to true when its coroutine in startToFetchData starts and back to
     * false after the fetch ends, whether it succeeded or failed; none holds a value before that.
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
    /**
     * The combined busy flow below reads every flag through LiveData.asFlow, which emits only once
     * a LiveData holds a value, so combine produces nothing, and the StateFlow keeps its initial
     * false, until all twelve flags have been set at least once; sharing stops five seconds after
     * the last collector leaves.
     */
    private val isLoadingBuyee = MutableLiveData<Boolean>()

    // Busy while any of the loading flags above is set
    internal val isLoadingStateFlow: StateFlow<Boolean> = combine(
        isLoadingProductDetailNotification.asFlow(), isLoadingHashtags.asFlow(),
        isLoadingPagerItems.asFlow(), isLoadingBoothInfo.asFlow(), isLoadingCupidCampaigns.asFlow(),
        isLoadingPriceModule.asFlow(), isLoadingSellerPromotions.asFlow(), isLoadingSellerRatingInfo.asFlow(),
        isLoadingSellerBoothRelatedListings.asFlow(), isLoadingLiveRooms.asFlow(),
        isLoadingHistoryBrowsingListings.asFlow(), isLoadingBuyee.asFlow()
    ) { states -> states.any { it } }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), false)

    /**
     * Public lists rebuilt in place by initPagerItemList and initHashtags; the same list objects
     * are emitted to the shared flows, so a later rebuild also changes any list a collector
     * already received.
     */
    val pagerItems: MutableList<PhotoViewUiModel> = arrayListOf()
    val hashtags: MutableList<String> = arrayListOf()
    /**
     * A replay of one lets a coroutine that calls first() after the emission still get the latest
     * list; the hashtag coroutine and getRelatedInBoothListings both wait on it.
     */
    private val hashtagsFlow = MutableSharedFlow<List<String>>(1)
    /**
     * Same replay-one arrangement for the carousel items, read once by the pager coroutine in
     * startToFetchData.
     */
    private val pagerItemsFlow = MutableSharedFlow<List<PhotoViewUiModel>>(1)

    /**
     * Exposed read-only through photoViewUiModel near the end of the class.
     */
    private val _photoViewUiModel = MutableLiveData<List<PhotoViewUiModel>>()

    /**
     * Carries no data: it fires once the hashtags list has been filled, and observers read the
     * public hashtags list itself.
     */
    private val _hashtagsChanged = MutableLiveData<Unit>()
    val hashtagsChanged = _hashtagsChanged as LiveData<Unit>

    /**
     * Besides the title display, getBestSellingProduct's last fallback reads this value as the
     * text to match against search-history keywords.
     */
    private val _productName = MutableLiveData<CharSequence>()
    val productName = _productName as LiveData<CharSequence>

    private val _priceInfo = MutableLiveData<AucPriceInfoUiModel>()
    val priceInfo = _priceInfo as LiveData<AucPriceInfoUiModel>

    /**
     * Holds both the sold count and the reward text for direct-buy items; it is posted only after
     * the suspending reward lookup in updateTimerSoldQuantityAndReward has finished.
     */
    private val _soldQuantityAndRewardDescription = MutableLiveData<AucSoldQuantityAndRewardDescriptionUiModel>()
    val soldQuantity = _soldQuantityAndRewardDescription as LiveData<AucSoldQuantityAndRewardDescriptionUiModel>

    /**
     * Posted only for listing types 1 and 2, the two bid types.
     */
    private val _bidTimer = MutableLiveData<AucBidTimerUiModel>()
    val bidTimer = _bidTimer as LiveData<AucBidTimerUiModel>

    private val _buyMorePromotionInfo = MutableLiveData<AucPromotionInfoUiModel.BuyMore>()
    val buyMorePromotionInfo = _buyMorePromotionInfo as LiveData<AucPromotionInfoUiModel.BuyMore>

    /**
     * This and the shipment info below are both posted by updateCupidCampaign from the same
     * grouped campaign list.
     */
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
     * Marker text that markRewardText looks for inside each reward string; only its first
     * occurrence gets the spans.
     */
    private val rewardText by lazy { String(Character.toChars(0x1F43B)) + " " }
    /**
     * One span instance shared by every reward text; lazy, so it is created on the first reward
     * text.
     */
    private val rewardColorSpan by lazy { ForegroundColorSpan(0xffd70000.toInt()) }
    /**
     * Tapping the marked reward text posts a one-shot Event to navigationToWebPromotion; it sets
     * .value, which LiveData requires on the main thread, where click callbacks run.
     */
    private val rewardClickableSpan by lazy {
        object : ClickableSpan() {
            override fun onClick(widget: View) {
                _navigationToWebPromotion.value = Event(Unit)
            }
        }
    }

    private val _navigationToWebPromotion = MutableLiveData<Event<Unit>>()
    val navigationToWebPromotion = _navigationToWebPromotion as LiveData<Event<Unit>>

    private val _shippingPaymentUiModel = MutableLiveData<ItemShippingPaymentUiModel>()
    val shippingPaymentUiModel = _shippingPaymentUiModel as LiveData<ItemShippingPaymentUiModel>

    /**
     * True when the listing item supports escrow; set once the first item loads.
     */
    private val _isEscrowPanelVisible = MutableLiveData<Boolean>()
    val isEscrowPanelVisible = _isEscrowPanelVisible as LiveData<Boolean>

    private val _productDetail = MutableLiveData<ItemDetailPageUiModel>()
    val productDetail = _productDetail as LiveData<ItemDetailPageUiModel>

    /**
     * Only ever set to true, once the first listing item has loaded; a failed load never sets it.
     */
    private val _isProductRelativeViewsVisible = MutableLiveData<Boolean>()
    val isProductRelativeViewsVisible = _isProductRelativeViewsVisible as LiveData<Boolean>

    private val _specAndStatus = MutableLiveData<AucProductSpecAndStatusUiModel>()
    val specAndStatus = _specAndStatus as LiveData<AucProductSpecAndStatusUiModel>

    private val _sharingInfo = MutableLiveData<AucSharingInfoUiModel>()
    val sharingInfo = _sharingInfo as LiveData<AucSharingInfoUiModel>

    /**
     * Nullable because updateModules posts null here when its live-room fetch fails.
     */
    private val _liveRooms = MutableLiveData<ECLiveRooms?>()

    /**
     * Visible within the module; startToFetchData seeds it with the backing list and then
     * republishes every list emitted by viewAlsoViewFlow.
     */
    internal val _viewAlsoViewListingsLiveData = MutableLiveData<List<MNCProduct>>()
    val viewAlsoViewListingsLiveData = _viewAlsoViewListingsLiveData as LiveData<List<MNCProduct>>

    private val _boothRelatedListingsLiveData = MutableLiveData<List<MNCProduct>>()
    val boothRelatedListingsLiveData = _boothRelatedListingsLiveData as LiveData<List<MNCProduct>>

    private val _buyeeListings = MutableLiveData<List<BuyeeItem>>()
    val buyeeListings = _buyeeListings as LiveData<List<BuyeeItem>>

    private val _browsingHistoryListings = MutableLiveData<List<PrismBrowsingListing>>()
    val browsingHistoryListings = _browsingHistoryListings as LiveData<List<PrismBrowsingListing>>

    private val _notionMessage = MutableLiveData<AucNotionMessageUiModel>()
    val notionMessage = _notionMessage as LiveData<AucNotionMessageUiModel>

    /**
     * Holds a string resource id; updateAlertMessage and updateSellerSuspendStatus both write
     * here, so whichever runs last decides the shown message.
     */
    private val _topAlertMessage = MutableLiveData<Int>()
    val topAlertMessage = _topAlertMessage as LiveData<Int>

    private val _isSoldOut = MutableLiveData<Boolean>()
    val isSoldOut = _isSoldOut as LiveData<Boolean>

    /**
     * Posted only for a logged-in active live host and a listing with a non-empty id.
     */
    private val _addToListingButtonUiState = MutableLiveData<AucAddToListingsButtonUiState>()
    val addToListingButtonUiState = _addToListingButtonUiState as LiveData<AucAddToListingsButtonUiState>

    /**
     * Each value wraps a fully fetched listing item for the tapped recommendation.
     */
    private val _addToCartClickEvent = MutableLiveData<Event<AucListingItem>?>()
    val addToCartClickEvent = _addToCartClickEvent as LiveData<Event<AucListingItem>?>

    private val _viewAlsoViewItemClickEvent = MutableLiveData<Event<String>>()
    val viewAlsoViewItemClickEvent = _viewAlsoViewItemClickEvent as LiveData<Event<String>>

    private val _sellerRank = MutableLiveData<AucSellerRank>()
    val sellerRank = _sellerRank as LiveData<AucSellerRank>

    /**
     * Once this holds a non-null value, getBestSellingProduct returns at once; its database step
     * can post null, which lets a later call search again.
     */
    private val _bestSellingProduct = MutableLiveData<BestSellingProductUiModel>()
    val bestSellingProduct = _bestSellingProduct as LiveData<BestSellingProductUiModel>
    //End Of Data

    init {
        // Registering the busy resources first means the flags are already watched when
        // startToFetchData sets them.
        configBusyResource()
        startToFetchData()
    }

    /**
     * Adds nothing when the amount is zero or negative, which is also what appendRewardDescription
     * passes when the reward lookup fails. Otherwise adds the divider if text already precedes it
     * and replaces the first '#' of the decoded string with the amount, e.g. amount 35 turns that
     * one character into "35"; the decoded text is cast to SpannableStringBuilder so it can be
     * edited in place.
     */
    private fun appendDynamicRewardPointDesc(
        desc: SpannableStringBuilder,
        amount: Int,
    ) {
        if (amount > 0) {
            if (desc.isNotEmpty()) {
                desc.append(" / ")
            }

            val strFormat =
                string(R.string.auc_product_item_reward_point_dynamic).decodeHtmlText()
            // '#' in the resource text is the placeholder for the reward amount
            val index = strFormat.indexOf('#')
            desc.markRewardText(
                (strFormat as SpannableStringBuilder).replace(index, index + 1, amount.toString()),
            )
        }
    }

    /**
     * Appends the fixed reward message formatted with the current threshold. isEnableDivider
     * forces the " / " divider even into an empty builder, which getRewardPointsDescForBidItem
     * relies on.
     */
    private fun appendFixedRewardPointsDesc(
        desc: SpannableStringBuilder,
        isEnableDivider: Boolean = false,
    ) {
        if (isEnableDivider || desc.isNotEmpty()) {
            desc.append(" / ")
        }

        // The threshold is read from FeatureControlUtils on each call, not cached here.
        val rewardPointPriceThreshold = FeatureControlUtils.rewardPointPriceThreshold
        val content =
            string(
                R.string.auc_product_item_reward_point_fixed,
                rewardPointPriceThreshold,
            ).decodeHtmlText()

        desc.markRewardText(
            content,
        )
    }

    /**
     * Produces the same fixed threshold message as appendFixedRewardPointsDesc, with the divider
     * only when text precedes it; it is chosen for items with several spec and price combinations,
     * where no single price is looked up.
     */
    private fun appendMultiSpecAndPriceRewardPointDesc(desc: SpannableStringBuilder) {
        if (desc.isNotEmpty()) {
            desc.append(" / ")
        }

        val rewardPointPriceThreshold = FeatureControlUtils.rewardPointPriceThreshold
        val content =
            string(
                R.string.auc_product_item_reward_point_fixed,
                rewardPointPriceThreshold,
            ).decodeHtmlText()

        desc.markRewardText(
            content,
        )
    }

    /**
     * Picks one of three outcomes: items with several spec and price combinations get the fixed
     * threshold text, single-price items at or above the threshold get a looked-up amount, and
     * cheaper items get nothing. E.g. with a threshold of 100, price 250 asks the repository for
     * the amount at 250, while price 80 adds no reward text.
     */
    private suspend fun appendRewardDescription(
        desc: SpannableStringBuilder,
        priceUnit: Int,
        sellerId: String,
        hasMultipleSpecAndPriceCombination: Boolean,
    ) {
        val rewardPointPriceThreshold = FeatureControlUtils.rewardPointPriceThreshold

        if (hasMultipleSpecAndPriceCombination) {
            appendMultiSpecAndPriceRewardPointDesc(desc)
            return
        }

        // Prices at or above the threshold get a dynamically calculated reward amount
        if (priceUnit >= rewardPointPriceThreshold) {
            // Any failure in the lookup counts as 0, which appendDynamicRewardPointDesc then
            // skips, so the sold-count text is still posted.
            val amount =
                runCatching {
                    getRewardAmount(
                        priceUnit,
                        sellerId,
                    )
                }.getOrDefault(0)

            appendDynamicRewardPointDesc(desc, amount)
        }
    }

    /**
     * configure the product page busy resources for functional test
     */
    private fun configBusyResource() {
        // Applies only in functional test runs. Each register call ties a named resource to a
        // LiveData and the value that means busy; the description progress counts as busy at any
        // value but 100.
        if (AucEnvironment.isFunctionalTest) {
            BusyResourceConfig.configBusyResource("ProductItemPresenter") {
                register("productDescriptionLoadingProgress")
                    .busyOn(productDescriptionLoadingProgress) { progress -> progress != 100 }
                register("isLoadingProductDetailNotification").busyOn(isLoadingProductDetailNotification, true)
                register("isLoadingHistoryBrowsingListings").busyOn(isLoadingHistoryBrowsingListings, true)
                register("isLoadingHashtags").busyOn(isLoadingHashtags, true)
                register("isLoadingSellerRatingInfo").busyOn(isLoadingSellerRatingInfo, true)
                register("isLoadingBoothInfo").busyOn(isLoadingBoothInfo, true)
                register("isLoadingCupidCampaigns").busyOn(isLoadingCupidCampaigns, true)
                register("isLoadingPriceModule").busyOn(isLoadingPriceModule, true)
                register("isLoadingSellerPromotions").busyOn(isLoadingSellerPromotions, true)
                register("isLoadingLiveRooms").busyOn(isLoadingLiveRooms, true)
                register("isLoadingPagerItems").busyOn(isLoadingPagerItems, true)
                register("isLoadingSellerBoothRelatedListings").busyOn(isLoadingSellerBoothRelatedListings, true)
                register("isLoadingBuyee").busyOn(isLoadingBuyee, true)
            }
        }
    }

    /**
     * Returns the keyword itself on a match, otherwise null. Three checks run in order: a
     * case-insensitive equality, a case-insensitive containment after escapeNewLineAndSpace on
     * both strings (skipped when either result is null or empty), and a word-by-word check.
     */
    private fun findMatchedKeyword(
        productName: String,
        keyword: String,
    ): String? {
        if (keyword.equals(other = productName, ignoreCase = true)) {
            return keyword
        }

        val escapedProductName = AucStringUtils.escapeNewLineAndSpace(productName) ?: ""
        val escapedKeyword = AucStringUtils.escapeNewLineAndSpace(keyword) ?: ""

        if (escapedProductName.isNotEmpty() && escapedKeyword.isNotEmpty() &&
            escapedProductName.contains(
                escapedKeyword,
                ignoreCase = true,
            )
        ) {
            return keyword
        }

        // Split both by whitespace; matches when every keyword part is found in some product name part
        val whitespaceRegex = "\\s+".toRegex()
        // E.g. keyword "red shoe" against "Red Shoes XL": part "Red" removes "red", part "Shoes"
        // removes "shoe", the list empties and the keyword matches; "red boot" leaves "boot"
        // behind and the result is null.
        val splitKeywords: MutableList<String> =
            keyword.split(whitespaceRegex).toMutableList()

        val splitProductNames = productName.split(whitespaceRegex)
        for (productNamePart in splitProductNames) {
            // Matches are collected first and removed after the inner loop, because removing from
            // splitKeywords while iterating over it would throw ConcurrentModificationException.
            val removeItems: MutableList<String> = ArrayList()
            for (splitKeyword in splitKeywords) {
                if (productNamePart.contains(splitKeyword, ignoreCase = true)) {
                    removeItems.add(splitKeyword)
                }
            }
            // One product word can satisfy several keyword parts in the same pass, and keyword
            // order does not matter.
            splitKeywords.removeAll(removeItems)
        }

        if (splitKeywords.isEmpty()) {
            return keyword
        }

        return null
    }

    /**
     * @return alert message resource Id or 0 (no alert message needed)
     */
    @CheckResult
    private fun getAlertMessageTextResourceId(listingItem: AucListingItem): Int {
        // In updatePriceModule, type 0 is direct buy, 1 is bid with buy-now and 2 is plain bid;
        // any other type gets no message in the NEW and CLOSE branches.
        val listingType =
            ECProductHelper.getListingType(ECProductHelper.ListingTypeArgument.from(listingItem))
        return when (listingItem.status) {
            AucListingItemStatus.NEW -> {
                // A NEW item gets a message only while it is scheduled.
                if (listingItem.isScheduled.not()) return 0

                when (listingType) {
                    0 -> R.string.auc_product_item_status_off_shelf
                    1, 2 -> {
                        // For scheduled bid items the message appears only when the user is a
                        // bidder who has not won and the bid can be neither edited nor placed;
                        // without bid data there is no message.
                        val aucBid = listingItem.bid ?: return 0
                        val isEndUserBidder = aucBid.bidder != null && !aucBid.bidder!!.isWinner

                        if (!isEndUserBidder || aucBid.isBidEditable || aucBid.isBidReadyForBid) {
                            0
                        } else {
                            R.string.auc_product_item_status_off_shelf_bid
                        }
                    }
                    else -> 0
                }
            }
            // A closed direct-buy item shows the discontinued message, while the bid types show
            // the closed-with-winners message.
            AucListingItemStatus.CLOSE ->
                when (listingType) {
                    0 -> R.string.auc_product_item_status_discontinued
                    1, 2 ->
                        R.string.auc_product_item_status_closed_with_winners
                    else -> 0
                }
            // DELETE and END choose their message without looking at the listing type.
            AucListingItemStatus.DELETE -> R.string.auc_product_item_status_off_shelf
            AucListingItemStatus.END -> R.string.auc_product_item_status_closed_with_winners
            else -> 0
        }
    }

    /**
     * Gets the best matched keyword.
     * @param productName the product name that user is reviewing
     * @return the best matched keyword in search history or null if it does not match any data
     */
    private fun getBestSellingKeywordFromSearchHistory(productName: String): String? {
        // Reads suggestion data with a null first argument and default search conditions, keeps
        // only History entries, and returns the first display text that findMatchedKeyword
        // accepts, in the order the manager returns them. Because onSuccess is inline, the return
        // inside it leaves this whole function. A throwing manager or an empty history gives null.
        runCatching {
            MNCSearchHistorySuggestionDataManager.getSuggestionData(
                null,
                MNCSearchConditionData(),
            )
        }.onSuccess { suggestionData ->
            val filteredSuggestionResult =
                suggestionData.filter { it.type == MNCSuggestionType.History }
                    .map { resultItem ->
                        resultItem.displayPrimaryText
                    }

            for (result in filteredSuggestionResult) {
                val foundKeyword = findMatchedKeyword(productName, result)

                if (foundKeyword != null) {
                    return foundKeyword
                }
            }
        }
        return null
    }

    /**
     * Fetches up to 100 best-selling products for the keyword and returns a model only when the
     * buy-count check passes, at least 20 products remain after sanitizing, and this ViewModel's
     * listingId is among them; e.g. the listing at index 4 gives ranking 5.
     */
    private suspend fun getBestSellingProductByKeyword(keyword: String): BestSellingProductUiModel? {
        val result = runCatching {
            // When no screen name is set, spaceId is null and toString() sends the text "null".
            val spaceId = ECSuperFlurryTracker.currentScreenName?.spaceId
            ApiClient.getBestSellingProducts(
                categoryId = null,
                keyword = keyword,
                bestSellingRanking = null,
                offset = 0,
                count = 100,
                spaceId = spaceId.toString()
            )
        }.getOrNull() ?: return null
        val items = result.products ?: return null
        if (!BestSellingManager.buyCountCheck(items)) {
            return null
        }
        val finalItems = BestSellingManager.sanitizeBestSellingResult(items, false)
        if (finalItems.size < 20) {
            return null
        }
        val position = finalItems.indexOfFirst { it.id == listingId }
        if (position == -1) {
            return null
        }
        // The unsanitized result list is cached under the keyword; a failing insert is ignored and
        // the model is still returned.
        runCatching {
            bestSellingProductsRepository.insertProducts(keyword, items)
        }
        return BestSellingProductUiModel(position + 1, keyword, keyword, products = finalItems)
    }

    /**
     * Null when there is no bid; otherwise the current-price label once at least one bid was
     * placed, else the starting bid-price label.
     */
    private fun getBidTagRes(bid: AucBid?): Int? {
        return if (bid == null) {
            null
        } else if (bid.bidTimes > 0) {
            R.string.auc_product_item_current_price
        } else {
            R.string.auc_product_item_bid_price
        }
    }

    /**
     * While live, the on-air map is used; while not live, the workspace map. The result is null
     * when the matching flag is false, and an empty string when the flag is true but the map holds
     * no value for the product.
     */
    private fun getLiveListingId(
        isNowLive: Boolean,
        isAddedToOnAir: Boolean,
        productId: String,
        isAddedToWorkspace: Boolean
    ): String? {
        return if (isNowLive && isAddedToOnAir) {
            LiveAccountManager.onAirAppToLiveListingIdMap[productId] ?: ""
        } else if (!isNowLive && isAddedToWorkspace) {
            LiveAccountManager.workspaceAppToLiveListingIdMap[productId] ?: ""
        } else {
            null
        }
    }

    /**
     * An empty room id is treated the same as no room.
     */
    private fun getLiveRoomId(): String? {
        return LiveAccountManager.onAirLiveRoomId.let {
            if (it.isNullOrEmpty()) null else it
        }
    }

    /**
     * Get the related listings in booth
     */
    private suspend fun getRelatedInBoothListings(
        itemPageContainerRepository: ItemPageContainerRepository
    ): List<MNCProduct> {
        // Waits for the first listing item and the first hashtag list; with an empty seller ecid
        // or no hashtags it makes no network call. Every throwable is caught and turned into an
        // empty list, and a null repository result becomes an empty list too. The parameter
        // shadows the property of the same name, and the one call site passes that property.
        return try {
            val listingItem = itemPageContainerRepository.listingItemFlow.first()
            val hashtags = hashtagsFlow.first()
            val sellerId = listingItem.seller.ecid
            if (sellerId.isEmpty() || hashtags.isEmpty()) {
                emptyList()
            } else {
                itemPageRepository.fetchInBoothRelatedListing(
                    listingId = listingItem.id,
                    sellerId = sellerId,
                    hashtags = hashtags,
                    listingItem = listingItem
                ) ?: emptyList()
            }
        } catch (e: Throwable) {
            emptyList()
        }
    }

    private suspend fun getRewardAmount(unit: Int, sellerId: String): Int {
        return itemPageRepository.getRewardAmount(unit, sellerId)
    }

    /**
     * Always starts with the " / " divider, because isEnableDivider is true on a new empty
     * builder.
     */
    private fun getRewardPointsDescForBidItem(): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        appendFixedRewardPointsDesc(builder, isEnableDivider = true)
        return builder
    }

    private fun getWorkspaceRoom(): String? {
        return LiveAccountManager.workspaceRoomId.let {
            if (it.isNullOrEmpty()) null else it
        }
    }

    /**
     * Refills the public list in place and emits that same list; a null hashtags field still emits
     * an empty list, which lets the coroutines waiting on hashtagsFlow continue.
     */
    private fun initHashtags(listingItem: AucListingItem) {
        hashtags.clear()
        hashtags.addAll(listingItem.hashtags ?: emptyList())
        viewModelScope.launch {
            hashtagsFlow.emit(hashtags)
        }
    }

    /**
     * === Carousel ===
     */
    private fun initPagerItemList(listingItem: AucListingItem) {
        // Takes the first entry of each image group and its url, skipping groups that are empty or
        // have no url, then appends the video last if present and valid; e.g. three image groups,
        // one without a url, plus a valid video give two images followed by the video.
        pagerItems.clear()
        listingItem.images?.asSequence()
            ?.mapNotNull { it.firstOrNull() }
            ?.mapNotNull { it.url }
            ?.map { PhotoViewUiModel.Image(Uri.parse(it)) }
            ?.let(pagerItems::addAll)
        val video = listingItem.video
        if (video != null && video.isValid()) {
            pagerItems.add(PhotoViewUiModel.Video(video))
        }
        // Emitted in a coroutine because emit suspends; the replay slot keeps this list for the
        // pager coroutine.
        viewModelScope.launch { pagerItemsFlow.emit(pagerItems) }
    }

    /**
     * Membership is by key only, so a key mapped to any value counts as added.
     */
    private fun isAddedToOnAirLiveListing(productId: String) =
        LiveAccountManager.getOnAirAppToLiveListingIdMap().containsKey(productId)

    private fun isAddedToWorkspaceLiveListing(productId: String) =
        LiveAccountManager.getWorkspaceAppToLiveListingIdMap().containsKey(productId)

    private fun isLiveOnAir(liveRoomId: String?): Boolean {
        return !liveRoomId.isNullOrEmpty()
    }

    /**
     * Appends desc and spans the first rewardText occurrence in it. start is computed before the
     * append, from the builder's current length plus the marker's index in desc; e.g. builder
     * length 10 and marker index 3 give a span from 13 to 13 plus the marker length.
     */
    private fun SpannableStringBuilder.markRewardText(desc: Spanned) {
        val start = length + desc.indexOf(rewardText)
        val end = start + rewardText.length
        append(desc)
        setSpan(rewardClickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setSpan(rewardColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Does nothing until the fragment has set productItemEventListener.
     */
    private fun onProductsInfoClicked(contentType: Int) {
        productItemEventListener?.onProductInfoClicked(contentType)
    }

    /**
     * Replaces the contents of the backing list in place, keeping the same list object.
     */
    private fun resetBoothRelatedListings(products: List<MNCProduct>) {
        boothRelatedListings.clear()
        boothRelatedListings.addAll(products)
    }

    internal fun resetViewAlsoViewListings(mncProducts: List<MNCProduct>) {
        viewAlsoViewListings.clear()
        viewAlsoViewListings.addAll(mncProducts)
    }

    private fun setEscrowPanelVisibility(listingItem: AucListingItem) {
        _isEscrowPanelVisible.value = listingItem.isEscrowSupported
    }

    private fun setProductName(title: CharSequence) {
        _productName.value = title
    }

    /**
     * Returns without posting for an empty id or when the user is not a logged-in active host.
     * While on air the workspace room is left null; otherwise the workspace room id is read.
     */
    private fun setupAddToListingsButton(listingItem: AucListingItem) {
        val productId = listingItem.id.takeIf { it.isNotEmpty() } ?: return

        if (!isValidLiveHost()) return

        val liveRoomId = getLiveRoomId()
        val isOnAirLive = isLiveOnAir(liveRoomId)
        val workspaceRoom = if (isOnAirLive) null else getWorkspaceRoom()
        val isInOnAirLiveListing = isAddedToOnAirLiveListing(productId)
        val isInAnyLiveListing = isAddedToWorkspaceLiveListing(productId)
        val liveListingId = getLiveListingId(
            isNowLive = isOnAirLive,
            isAddedToOnAir = isInOnAirLiveListing,
            productId = productId,
            isAddedToWorkspace = isInAnyLiveListing
        )
        // Membership is taken from whichever map matches the current live state.
        val isInterchangeableOnLive = if (isOnAirLive) isInOnAirLiveListing else isInAnyLiveListing

        // E.g. on air with the product already in the on-air listing gives 2 or 1 = 3; off air
        // with the product in the workspace listing gives 1.
        _addToListingButtonUiState.value =
            AucAddToListingsButtonUiState(
                listingId = productId,
                liveListingId = liveListingId,
                liveRoomId = liveRoomId,
                workspaceRoomId = workspaceRoom,
                // Bit 1: room is live on air, bit 0: product is already in the current listing
                state = (if (isOnAirLive) 2 else 0) or (if (isInterchangeableOnLive) 1 else 0)
            )
    }

    /**
     * Seeds the two recommendation LiveData with their backing lists, then launches one coroutine
     * per module. Each waits for the first value of its source, updates its LiveData on success,
     * and clears its loading flag either way. The launches are independent, so modules can arrive
     * in any order, and several coroutines wait on the same listing item and booth info flows.
     */
    private fun startToFetchData() {
        _viewAlsoViewListingsLiveData.value = viewAlsoViewListings
        _boothRelatedListingsLiveData.value = boothRelatedListings
        viewModelScope.launch {
            // This flag is also set and cleared by the price coroutine below.
            isLoadingProductDetailNotification.value = true
            runCatching {
                itemPageContainerRepository.listingItemResultFlow.first()
            }.onSuccess { result ->
                val item = result.getOrNull()
                // A failed item result leaves every item-based module unset.
                if (item != null) {
                    listingItem = item
                    _isProductRelativeViewsVisible.value = true
                    initHashtags(item)
                    initPagerItemList(item)
                    setProductName(item.title.decodeHtmlText())
                    // Called with null campaigns so a price appears at once; the price coroutine
                    // calls it again with campaigns, and whichever finishes later sets the final
                    // value.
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
                    // Reads the listingItem property, so it must run after the assignment above.
                    updateSoldOutState()
                    updateAlertMessage(item)
                    setupAddToListingsButton(item)
                    // updateSellerTag suspends on a store lookup, so the loading flag below is
                    // cleared only after that lookup ends.
                    updateSellerTag(item)
                }
            }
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
                // Waits for initPagerItemList's emission through the replay slot.
                pagerItemsFlow.first()
            }.onSuccess {
                _photoViewUiModel.value = it
            }
            isLoadingPagerItems.value = false
        }
        viewModelScope.launch {
            isLoadingCupidCampaigns.value = true
            runCatching {
                // Waits for the first campaigns, then fills both the discount and shipment
                // sections.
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
                    // Both awaits run concurrently inside coroutineScope; if either throws, the
                    // other is cancelled and onFailure runs, leaving the earlier campaign-less
                    // price in place.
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
                // Booth about-me is fetched only after booth info arrives, since it takes the
                // booth info as input; a failure in either leaves the booth panel unset.
                val boothInfo = itemPageContainerRepository.boothInfoFlow.first()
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
                // An item without a seller id asks for the rating of an empty id.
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
            // Collects for the ViewModel's lifetime and republishes every emitted list; there is
            // no loading flag for it.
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
                // Keeps the backing list and the LiveData on the same contents.
                resetBoothRelatedListings(it)
                _boothRelatedListingsLiveData.value = it
            }.onFailure {
                StringBuilder().append("subscribe BoothRelatedListings failed: reason = [").append(it)
                    .append("]")
            }
            isLoadingSellerBoothRelatedListings.value = false
        }
        // The buyee coroutine is launched only when the feature flag is on.
        if (FeatureControlUtils.isEnableBuyee) {
            viewModelScope.launch {
                isLoadingBuyee.value = true
                runCatching {
                    val item = itemPageContainerRepository.listingItemFlow.first()
                    // Without a category id there is nothing to look up
                    if (item.category.id.isEmpty()) {
                        // return@launch skips the flag reset after onFailure, so the flag is
                        // cleared here first.
                        isLoadingBuyee.value = false
                        return@launch
                    }
                    itemPageRepository.fetchRandomBuyeeList(item.category.id)
                }.onSuccess {
                    _buyeeListings.value = it
                }.onFailure {
                    // This error code is expected and not reported
                    if (!ErrorHandleUtils.isErrorTarget(it, "81140401")) {
                        it.printStackTrace()
                        // Other errors are printed and also logged as handled exceptions.
                        YCrashManager.logHandledException(it)
                    }
                }
                isLoadingBuyee.value = false
            }
        }
        viewModelScope.launch {
            isLoadingLiveRooms.value = true
            runCatching {
                // Uses the constructor's listingId rather than the loaded item's id.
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
                // Only the CoaPrevention and UsedCar types produce a message; a null or other
                // result posts nothing, and this coroutine has no loading flag.
                if (it != null && (it == NoticeMessageType.CoaPrevention || it == NoticeMessageType.UsedCar)) {
                    _notionMessage.value = AucNotionMessageUiModel(it.messageImageUrl)
                }
            }.onFailure {
                StringBuilder().append("subscribe NoticeMessage failed: reason: [").append(it).append("]")
            }
        }
        viewModelScope.launch {
            runCatching {
                // Uses the same first booth info as the booth panel coroutine; a suspended store
                // overwrites any top alert set earlier.
                itemPageContainerRepository.boothInfoFlow.first()
            }.onSuccess {
                updateSellerSuspendStatus(it)
            }
        }
    }

    /* Interface */
    fun getListingItemInfo(): AucListingItem? = listingItem

    /**
     * Refreshes modules from a newer item and campaigns without replacing the stored listingItem,
     * hashtags, pager, title, escrow, timer, sold-out or add-to-listings state. Live rooms are
     * fetched again using the item's id, and a failed fetch posts null.
     */
    fun updateModules(listingItem: AucListingItem, cupidCampaigns: ECCupidCampaigns) {
        updateAlertMessage(listingItem)
        updatePriceModule(listingItem, cupidCampaigns)
        updateBuyMorePromotion(listingItem)
        updateCupidCampaign(cupidCampaigns)
        updateBiddingInfoMyStatus(listingItem)
        updateProductBidInfo(listingItem)
        viewModelScope.launch {
            updateLiveReplayList(runCatching { itemPageRepository.fetchLiveRooms(listingItem.id) }.getOrNull())
        }
        updateShippingRuleAndPaymentMethod(listingItem)
        updateSpecAndStatus(listingItem)
        updateDescription(listingItem)
        updateShareModule(listingItem)
    }

    /**
     * The seller's own products get no alert, and a zero id leaves any earlier alert in place
     * rather than clearing it.
     */
    private fun updateAlertMessage(listingItem: AucListingItem) {
        if (listingItem.isSellerProduct()) return
        val messageResId =
            getAlertMessageTextResourceId(listingItem)
        // 0 表示沒有提示訊息
        if (messageResId == 0) return
        _topAlertMessage.value = messageResId
    }

    /**
     * 更新賣場資訊
     */
    private fun updateSellerModule(boothInfo: BoothInfo?, aboutMe: BoothAboutMe?) {
        // Without a seller ecid on the stored item, or without booth info or about-me, the booth
        // panel is left unchanged.
        val ecid = listingItem?.seller?.ecid ?: return
        _boothPanelInfo.value = AucBoothPanelInfoUiModel(ecid, boothInfo ?: return, aboutMe ?: return)
    }

    /**
     * 更新[AucBidInfoMyStatusUiModel]
     */
    private fun updateBiddingInfoMyStatus(listingItem: AucListingItem) {
        // When of returns null the previous status stays in place.
        _bidInfoMyStatus.value =
            AucBidInfoMyStatusUiModel.of(listingItem) ?: return
    }

    /**
     * 更新多件折優惠資訊
     */
    private fun updateBuyMorePromotion(listingItem: AucListingItem) {
        // Each promotion with a positive quantity becomes one line with its price cut to a whole
        // number; e.g. quantity 3 and price "199.9" fill the string with "3" and "199".
        val descriptions: List<String> =
            (listingItem.buyMorePromotions ?: emptyList())
                .mapNotNull { promotion ->
                    // quantity <= 0 不顯示
                    val quantity = promotion.quantity ?: 0
                    if (quantity > 0) {
                        string(
                            R.string.auc_product_item_product_promotion_item,
                            quantity.toString(),
                            promotion.price?.toDoubleOrNull()?.toInt().toString()
                        )
                    } else {
                        null
                    }
                }

        Timber.d(
            "更新" +
                "多件折優惠: " +
                "descriptions=$descriptions, " +
                "buyMorePromotions=${listingItem.buyMorePromotions}"
        )

        // Posted even when the list is empty.
        _buyMorePromotionInfo.value =
            AucPromotionInfoUiModel.BuyMore(descriptions)
    }

    /**
     * 更新 Cupid 優惠資訊
     */
    private fun updateCupidCampaign(cupidCampaigns: ECCupidCampaigns) {
        // 只取前 20 組優惠
        val campaignDescsGrouped = cupidCampaigns.getGroupCampaigns()
            .take(20)
            .map { campaigns ->
                val campaign = campaigns.first()
                // 只取顯示第一階
                val campaignStepDescAndOfferDesc =
                    campaign.getRuleDescription(false) +
                    campaign.getOfferDescription(false)
                // Each group is represented by its first campaign. SHIPPING campaigns keep the
                // campaign object with the first-step rule plus offer text, all-store campaigns
                // use their own description, and the rest use the rule plus offer text.
                if (campaign.type == "SHIPPING") {
                    CampaignDesc(
                        "SHIPPING",
                        campaignStepDescAndOfferDesc,
                        campaign
                    )
                } else if (campaign.isForAllStores()) {
                    CampaignDesc("ALL_STORES", campaign.description)
                } else {
                    CampaignDesc(
                        "STORE",
                        campaignStepDescAndOfferDesc
                    )
                }
            }

        // Both ALL_STORES and STORE entries go to the discount section, in the order
        // getGroupCampaigns returned them.
        val discountCampaignDescs =
            campaignDescsGrouped.filter {
                it.type == "STORE" || it.type == "ALL_STORES"
            }
        val shipmentCampaignDescs =
            campaignDescsGrouped.filter {
                it.type == "SHIPPING"
            }

        Timber.d("更新折扣碼優惠: descriptions=$discountCampaignDescs")
        // Both LiveData values are always posted, even when their list is empty, so hasCampaigns can
        // hide the section.
        _campaignPromotionInfo.value =
            AucPromotionInfoUiModel.CupidCampaigns(
                hasCampaigns = discountCampaignDescs.isNotEmpty(),
                specs = discountCampaignDescs
            )


        Timber.d("更新運費抵用券: descriptions=$shipmentCampaignDescs")
        _shipmentPromotionInfo.value =
            AucPromotionInfoUiModel.ShipmentCampaigns(
                hasCampaigns = shipmentCampaignDescs.isNotEmpty(),
                specs = shipmentCampaignDescs
            )
    }

    /**
     * 更新商品介紹
     */
    private fun updateDescription(listingItem: AucListingItem) {
        _productDetail.value = ItemDetailPageUiModel.from(listingItem)
    }

    /**
     * Looks up the seller's store by ecid; without a current screen name a fixed space id is sent.
     * Only the first returned store is used, and an empty list or a failure leaves sellerRank
     * unchanged, since the return inside the inline onSuccess leaves this function.
     */
    private suspend fun updateSellerTag(listingItem: AucListingItem) {
        ApiClient.runCatching {
            getStores(
                storeIds = listOf(listingItem.seller.ecid),
                spaceId = (ECSuperFlurryTracker.currentScreenName?.spaceId ?: 964310632L).toString()
            )
        }.onSuccess { stores ->
            _sellerRank.value = AucSellerRank.from(
                stores.stores?.getOrNull(0) ?: return
            )
        }
    }

    /**
     * 更新賣場評論
     */
    private fun updateSellerRatingInfo(ratingInfo: RatingInfo?) {
        _sellerRatingInfo.value = ratingInfo
    }

    /**
     * 更新價格資訊
     */
    private fun updatePriceModule(listingItem: AucListingItem, cupidCampaigns: ECCupidCampaigns?) {
        /**
         * 更新直接購買的特殊售價
         *
         * @return 是否有特殊售價優惠
         */
        fun withSpecialPrice(price: Double, marketPrice: Double): Boolean =
            marketPrice > 0.0 && price < marketPrice

        // Call-for-price items skip every type branch. Otherwise the listing type picks the model:
        // 2 Bid, 1 ImmediateBid with a buy-now price, 0 direct buy, 3 used car; any other type
        // posts nothing.
        if (listingItem.isCallForPrice) {
            _priceInfo.value = AucPriceInfoUiModel.CallForPrice
            return
        }

        when (ECProductHelper.getListingType(ECProductHelper.ListingTypeArgument.from(listingItem))) {
            // 競標
            2 -> {
                // An unparsable or missing current price shows as 0.0.
                val bidType = getBidTagRes(listingItem.bid)
                _priceInfo.value = AucPriceInfoUiModel.Bid(
                    priceTagRes = bidType,
                    currentBidPrice = listingItem.bid?.price?.current?.toDoubleOrNull() ?: 0.0
                )
            }
            // 競標可直購
            1 -> {
                val bidType = getBidTagRes(listingItem.bid)
                _priceInfo.value = AucPriceInfoUiModel.ImmediateBid(
                    priceTagRes = bidType,
                    currentBidPrice = listingItem.bid?.price?.current?.toDoubleOrNull() ?: 0.0,
                    buyNowPrice = listingItem.bid?.price?.buyNow?.toDoubleOrNull() ?: 0.0
                )
            }
            // 直購
            0 -> {
                val hasMultiplePrice = listingItem.price.isMultiplePrice()
                val priceSet = listingItem.priceSet
                // Multi-price items with a non-empty price set show a range from the smallest to
                // the largest price set entry.
                if (hasMultiplePrice &&
                    priceSet.isNotEmpty()
                ) {
                    _priceInfo.value = AucPriceInfoUiModel.MultiSpecMultiPrice(
                        string(
                            R.string.auc_product_item_emphasized_multi_price_range,
                            priceSet.min().price().orEmpty(),
                            priceSet.max().price().orEmpty()
                        ).decodeHtmlText()
                    )
                } else {
                    val discount: Double = cupidCampaigns?.bestCampaign?.discount?.toDoubleOrNull() ?: 0.0
                    val price: Double = listingItem.price.selling?.toDoubleOrNull() ?: 0.0
                    val marketPrice: Double = listingItem.price.original?.toDoubleOrNull() ?: 0.0

                    // A best campaign discount takes priority over the market price: e.g. selling
                    // 500 with discount 50 shows 450 with 500 as the original price. Without a
                    // discount, selling 400 against market 500 flags a special price, while market
                    // 0 or selling at or above market does not.
                    if (discount > 0.0) {
                        _priceInfo.value = AucPriceInfoUiModel.DirectBuy(
                            hasBestCampaignDiscount = true,
                            hasSpecialPrice = true,
                            specialPrice = price - discount,
                            originalPrice = price
                        )
                    } else {
                        _priceInfo.value = AucPriceInfoUiModel.DirectBuy(
                            hasBestCampaignDiscount = false,
                            hasSpecialPrice = withSpecialPrice(
                                price = price,
                                marketPrice = marketPrice
                            ),
                            specialPrice = price,
                            originalPrice = marketPrice
                        )
                    }
                }
            }
            // 中古車
            3 -> {
                _priceInfo.value = AucPriceInfoUiModel.UsedCar(
                    price = listingItem.price.selling?.toDoubleOrNull() ?: 0.0
                )
            }
        }
    }

    /**
     * 更新拍賣商品資訊
     */
    private fun updateProductBidInfo(listingItem: AucListingItem) {
        // An item without a bid leaves the previous bid info in place.
        _bidInfo.value = AucBidInfoUiModel.of(listingItem.bid ?: return)
    }

    private fun updateLiveReplayList(liveRooms: ECLiveRooms?) {
        _liveRooms.value = liveRooms
    }

    /**
     * 商品出貨 office day、運費與付款方式
     */
    private fun updateShippingRuleAndPaymentMethod(listingItem: AucListingItem) {
        _shippingPaymentUiModel.value = ItemShippingPaymentUiModel.from(listingItem)
    }

    private fun updateSpecAndStatus(listingItem: AucListingItem) {
        // A null location is still posted, but it is also reported as a handled exception.
        _specAndStatus.value = AucProductSpecAndStatusUiModel.of(listingItem).also { uiModel ->
            if (uiModel.location == null) {
                ECSuperFlurryTracker.logHandledException(
                    NullPointerException(),
                    "AucItemPageViewModelV2",
                    "NullPointerException caused by invalid location (null or empty)"
                )
            }
        }
    }

    private fun updateSellerSuspendStatus(boothInfo: BoothInfo?) {
        // Only a confirmed suspended store posts; null booth info or an active store changes
        // nothing.
        if (boothInfo?.isStoreSuspended() == true) {
            _topAlertMessage.value = R.string.auc_myauction_seller_suspend
        }
    }

    private fun updateShareModule(listingItem: AucListingItem) {
        _sharingInfo.value = AucSharingInfoUiModel.from(listingItem)
    }

    /**
     * 更新全店折扣促銷資訊
     */
    private fun updateStorePromotion(storePromotions: List<AucPromotion>) {
        // 取得促銷描述內容
        val descriptions = mutableListOf<String>()
        // Promotions whose discountInfo conditions are null or empty are skipped, as are those
        // whose getDiscountDescription returns null; the list is posted even when empty.
        storePromotions.forEach { promotion ->
            val description: String? = promotion.takeIf {
                // 促銷設定不為空，且設定內容不為空陣列
                val conditions = it.discountInfo?.conditions
                conditions.isNullOrEmpty() != true
            }?.getDiscountDescription()
            description?.let {
                descriptions.add(it)
            }
        }

        // 將描述內容傳遞到畫面
        _sellerPromotionInfo.value = AucPromotionInfoUiModel.Seller(descriptions)
    }

    /**
     * Bid types post a timer, direct buy posts the sold count with reward text, and type 3 and any
     * other type post nothing.
     */
    private fun updateTimerSoldQuantityAndReward(listingItem: AucListingItem) {
        when (ECProductHelper.getListingType(ECProductHelper.ListingTypeArgument.from(listingItem))) {
            1, 2 -> {
                // A start-time text exists only for scheduled items with a non-empty formatted
                // on-date: the date formatted as yyyy/MM/dd HH:mm, a space, then the start-bid
                // label.
                val startDateTimeDesc = listingItem.listing.onDateTime
                    ?.let { isoDateTime ->
                        ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(
                            isoDateTime = isoDateTime,
                            format = "yyyy/MM/dd HH:mm"
                        )
                    }
                    ?.takeIf {
                        listingItem.isScheduled && it.isNotEmpty()
                    }
                    ?.let { formatDateTimeDesc ->
                        String.format(
                            "%s %s",
                            formatDateTimeDesc,
                            string(R.string.auc_product_item_start_bid)
                        )
                    }
                val actualEndTime = listingItem.listing.autoOffDateTime?.let {
                    ECSuperTimeUtils.getEpochSecondFromIsoInstantString(it)
                }
                // Scheduled items get no countdown; unscheduled ones count down to the auto-off
                // epoch second, or 0 when there is no auto-off time.
                _bidTimer.value = AucBidTimerUiModel(
                    timeText = startDateTimeDesc,
                    countDownEndTime = if (!listingItem.isScheduled) actualEndTime ?: 0 else null,
                    stringBuilder = getRewardPointsDescForBidItem()
                )
            }

            0 -> {
                // The sold count is added only when positive, so an unsold item may start with
                // reward text or stay empty.
                val descriptionSpan = SpannableStringBuilder().apply {
                    // 已售出數量
                    val quantity: Int = listingItem.quantity?.sold ?: 0
                    if (quantity > 0) {
                        append(string(R.string.auc_product_item_sold_quantity, quantity))
                    }
                }
                // 商品售價
                val price = listingItem.price.selling?.toDoubleOrNull()?.toInt() ?: 0
                val sellerId = listingItem.seller.ecid
                val hasMultipleSpecAndPriceCombination = listingItem.price.isMultiplePrice()
                // The builder is finished in a coroutine because the reward amount is a suspending
                // lookup; the LiveData is set only afterward.
                viewModelScope.launch {
                    appendRewardDescription(
                        desc = descriptionSpan,
                        priceUnit = price,
                        sellerId = sellerId,
                        hasMultipleSpecAndPriceCombination = hasMultipleSpecAndPriceCombination
                    )

                    _soldQuantityAndRewardDescription.value =
                        AucSoldQuantityAndRewardDescriptionUiModel(
                            stringBuilder = descriptionSpan
                        )
                }
            }
        }
    }

    val advertisementListingsSize: Int
        get() = itemPageContainerRepository.advertisementListingsSize

    /**
     * Returns a new mapped LiveData on each call; a null isPremium counts as false.
     */
    fun isPremiumSellerBadgeVisible(): LiveData<Boolean> =
        boothPanelInfo.map { it.boothInfo.isPremium == true }

    fun isValidLiveHost(): Boolean =
        AucAccountManager.getInstance().isLogin() && PreferenceUtils.isHostActive()

    /**
     * 銷售廣告上架資訊方塊顯示
     */
    fun onAdvertisementListingDisplayed() {
        tracker.onAdvertisementListingDisplayed()
    }

    /**
     * 同攤商其他商品為你推薦上架資訊方塊顯示
     */
    fun onBoothRelatedListingDisplayed() {
        tracker.onBoothRelatedListingDisplayed()
    }

    fun onEscrowPanelClicked() {
        // Only forwards a fixed content type to the listener; unlike the other info clicks it logs
        // no tracking event.
        onProductsInfoClicked(contentType = 10)
    }

    /**
     * 商品照片輪播被觸發
     */
    fun onItemImageSlideShow() {
        // Nothing is tracked before the listing item has loaded.
        tracker.onItemImageSlideShow(listingItem ?: return)
    }

    /**
     * 商品照片使用者滑動切換
     */
    fun onItemPictureSwiped() {
        tracker.logItemPictureSwipeEvent()
    }

    fun onProductsBiddingDescClicked() {
        tracker.onProductsBiddingDescClicked()
        onProductsInfoClicked(contentType = 5)
    }

    fun onProductsDetailClicked() {
        tracker.onProductsDetailClicked()
        onProductsInfoClicked(contentType = 3)
    }

    fun onProductsPromoInfoClicked() {
        tracker.onProductsPromoInfoClicked()
        onProductsInfoClicked(contentType = 4)
    }

    fun onProductsShippingPaymentClicked() {
        tracker.onProductsShippingPaymentClicked()
        onProductsInfoClicked(contentType = 2)
    }

    /**
     * 看此賣場/賣家其他上架商品上架資訊方塊(橫滑)顯示
     */
    fun onRecommendationListingDisplayed() {
        // The ccode is passed on to the tracker even when it is null.
        val prismCcode = itemPageContainerRepository.getPrismRelatedListingsCcode()
        // 看此賣場/賣家其他上架商品 onViewAlsoViewListingDisplayed
        tracker.onViewAlsoViewListingDisplayed(prismCcode)
    }

    /**
     * 賣家資訊區 view group 的點擊事件
     */
    fun onSellerModuleViewGroupClicked(data: AucBoothPanelInfoUiModel) {
        tracker.onProductSellerModuleClicked(
            sellerId = data.sellerId,
            storeName = data.boothInfo.name.orEmpty()
        )
    }

    fun onSellerRatingClicked(data: AucBoothPanelInfoUiModel) {
        tracker.onProductsSellerRatingClicked(
            sellerId = data.sellerId,
            storeName = data.boothInfo.name.orEmpty()
        )
    }

    /**
     * 點擊看此賣場/賣家其他上架商品最小單位的加入購物車按鈕
     */
    fun onViewAlsoViewItemAddToCartButtonClicked(mncProduct: MNCProduct) {
        // Fetches the full listing for the tapped product and posts it wrapped in an Event; an
        // empty id or a failed fetch posts nothing.
        val listingId = mncProduct.id.takeIf { it.isNotEmpty() } ?: return
        viewModelScope.launch {
            runCatching {
                itemPageContainerRepository.fetchListingItem(
                    listingId = listingId
                )
            }.onSuccess { listingItem ->
                // 通知[加入購物車]被點擊
                _addToCartClickEvent.value = Event(listingItem)
            }
        }
    }

    /**
     * A click on a view-also-view product opens its item page; an empty id opens nothing.
     */
    fun onViewAlsoViewItemClicked(mncProduct: MNCProduct) {
        val listingId = mncProduct.id.takeIf { it.isNotEmpty() } ?: return
        _viewAlsoViewItemClickEvent.value = Event(listingId)
    }

    /**
     * 點擊看此賣場/賣家其他上架商品最小單位的愛心按鈕
     */
    fun onViewAlsoViewItemLikeClicked(mncProduct: MNCProduct) {
        val listingId = mncProduct.id.takeIf { it.isNotEmpty() } ?: return
        // Without a ccode no tracking event is logged.
        val prismCcode = itemPageContainerRepository.getPrismRelatedListingsCcode() ?: return
        val rrec = itemPageContainerRepository.getPrismRelatedListingPosition(listingId)
        tracker.onViewAlsoViewItemClicked(mncProduct, prismCcode, rrec)
    }

    /**
     * 更新商品描述載入進度
     * @param progress 進度
     */
    fun updateProductDescriptionLoadingProgress(progress: Int) {
        // Any value but 100 keeps the functional-test busy resource active.
        _productDescriptionLoadingProgress.value = progress
    }

    /**
     * 更新商品的售完狀態
     */
    fun updateSoldOutState() {
        // Does nothing before the listing item has loaded.
        listingItem?.let { listingItem ->
            _isSoldOut.value = listingItem.isOutOfStock
        }
    }

    /**
     * Runs only until a non-null result has been posted and only for direct-buy items, type 0. It
     * tries four sources in order and stops at the first hit: the listing cache, the database, the
     * ranking API, then a search-history keyword.
     */
    fun getBestSellingProduct(listingItem: AucListingItem) {
        if (_bestSellingProduct.value != null) return
        if (ECProductHelper.getListingType(ECProductHelper.ListingTypeArgument.from(listingItem)) != 0) return

        viewModelScope.launch {
            // 1. Check if it's in the listing cache
            val mncProducts = BestSellingManager.listingCache
            // E.g. the listing at index 2 of the cached products gives ranking 3 on a copy of the
            // cached model; a null product list or a missing listing moves on to the database.
            val rankingByListing = mncProducts?.products
                ?.indexOfFirst { it.id == listingItem.id }
                .takeIf { it != -1 }
                ?.let { index ->
                    // find in listing cache
                    mncProducts?.copy(ranking = index + 1)
                }
            if (rankingByListing != null) {
                _bestSellingProduct.value = rankingByListing
                return@launch
            }

            // 2. Drop expired entries, then check the database for this listing's best selling info
            // if so map it into BestSellingProductUiModel, else proceed
            val listingBestSellingProductEntity = runCatching {
                // Expired rows are deleted before the read so that a stale ranking is not
                // returned; any database error moves on to the API step. This step uses the
                // constructor's listingId.
                bestSellingProductsRepository.deleteAllExpired()
                bestSellingProductsRepository.getBestSellingEntities(listingId).firstOrNull()
            }.getOrNull()
            if (listingBestSellingProductEntity != null) {
                // The stored index is zero-based, so it is shifted by one for the displayed
                // ranking.
                BestSellingProductUiModel(
                    ranking = listingBestSellingProductEntity.product.indexOfProducts + 1,
                    title = listingBestSellingProductEntity.keyword,
                    keyword = listingBestSellingProductEntity.keyword,
                ).run {
                    // filter valid product only for displaying
                    _bestSellingProduct.value = if (isValid()) this else null
                }
                return@launch
            }

            // 3. Check if listing contains best selling info after call API for the missing/expired from the database
            runCatching {
                ApiClient.getBestSellingRanking(
                    listingId,
                    BestSellingManager.config.bucketId,
                    ECSuperFlurryTracker.currentScreenName?.spaceId.toString()
                )
            }.getOrNull()?.let { mncProduct ->
                when (mncProduct.dataSourceType) {
                    // Category sources need that category in the container's category path to get
                    // a title; if it is not found the result is null and the search falls through
                    // to the keyword step.
                    MNCBestSellingRanking.DataSourceType.CategoryParent,
                    MNCBestSellingRanking.DataSourceType.CategoryLeaf -> {
                        itemPageContainerRepository.categoryPath
                            ?.find { it.categoryId == mncProduct.dataSourceValue }
                            ?.name
                            ?.let { name ->
                                BestSellingProductUiModel(
                                    ranking = mncProduct.ranking,
                                    title = name,
                                    data = mncProduct
                                )
                            }
                    }
                    // Any other data source type is treated as a keyword
                    else -> {
                        BestSellingProductUiModel(
                            ranking = mncProduct.ranking,
                            title = mncProduct.dataSourceValue.orEmpty(),
                            data = mncProduct
                        )
                    }
                }?.let {
                    // return@launch here skips the search-history step.
                    _bestSellingProduct.value = it
                    return@launch
                }
            }

            // 4. Use current product name for searching corresponding keyword from the search history
            productName.value?.toString()
                ?.let { getBestSellingKeywordFromSearchHistory(it) }
                ?.takeIf { it.isNotEmpty() }
                ?.let { _bestSellingProduct.value = getBestSellingProductByKeyword(it) }
        }
    }

    private fun updatePriceModuleWithSpecialPrice(salePrice: Double, retailPrice: Double): Boolean {
        return retailPrice != 0.00 && salePrice != retailPrice
    }

    /**
     * Backing LiveData is filled once by the pager coroutine in startToFetchData.
     */
    val photoViewUiModel: LiveData<List<PhotoViewUiModel>>
        get() = _photoViewUiModel

    val liveRooms: LiveData<ECLiveRooms?>
        get() = _liveRooms

    /**
     * Builds the ViewModel with a new ProductItemTracker and ItemPageRepository each time; any
     * class other than AucItemPageViewModelV2 throws IllegalArgumentException.
     */
    class Factory(
        private val listingId: String,
        private val itemPageContainerRepository: ItemPageContainerRepository,
        private val bestSellingProductsRepository: BestSellingProductsDbRepository
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            if (modelClass.isAssignableFrom(AucItemPageViewModelV2::class.java)) {
                return AucItemPageViewModelV2(
                    listingId = listingId,
                    tracker = ProductItemTracker(),
                    itemPageRepository = ItemPageRepository(),
                    itemPageContainerRepository = itemPageContainerRepository,
                    bestSellingProductsRepository = bestSellingProductsRepository,
                ) as T
            } else {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }

    private var onPageItemLoadComplete: (() -> Unit)? = null

    /**
     * Returns the same StateFlow as the internal property, for callers outside the module.
     */
    fun isLoadingStateFlow(): StateFlow<Boolean> {
        return isLoadingStateFlow
    }
}
