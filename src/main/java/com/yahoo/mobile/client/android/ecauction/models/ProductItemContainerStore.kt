/*
 * Loads and holds everything a listing-detail screen shows for one listing id: the product detail
 * plus follow-up data about the seller, booth, campaigns, Q&A, bids, live rooms, recommendations,
 * browsing history, Buyee items and category notices. Construction runs init(), which starts the
 * detail request and launches coroutines on the given scope. Most of those coroutines suspend on
 * productDetailFlow.first(), so they run once, after the first successful detail. Each result goes
 * to a replay-1 MutableSharedFlow so late collectors get the latest value, and some are also kept
 * in properties with private setters. All launched jobs are added to compositeJob, which
 * clearSubscriptions() clears.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.net.Uri
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.adapters.AucListingQAAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.PhotoViewUiModel
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.event.AucStickyEventType
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.campaignComparator
import com.yahoo.mobile.client.android.ecauction.util.CupidCampaignsStatus
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.hasNoMatchedProductShippingType
import com.yahoo.mobile.client.android.ecauction.util.extension.toMNCProduct
import com.yahoo.mobile.client.android.ecauction.util.extension.shouldShowNoticeMessage
import com.yahoo.mobile.client.android.ecauction.util.extension.toNoticeMessageType
import com.yahoo.mobile.client.android.ecauction.util.extension.NoticeMessageType
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.take
import java.util.Random

/**
 * viewModelScope runs every coroutine this store launches; listingId drives the detail, question,
 * live-room and bid-info requests directly, while other requests use ids taken from the fetched
 * detail.
 */
@StabilityInferred(parameters = 0)
class ProductItemContainerStore(
    private val viewModelScope: CoroutineScope,
    val listingId: String
) {
    /**
     * Caps applied with take(), so each section shows at most this many entries and fewer when the
     * source has fewer.
     */
    companion object {
        private const val TAG = "ProductItemContainerStore"
        private const val MAX_DISPLAY_RELATED_PRODUCTS_IN_SELLER_BOOTH = 6
        private const val MAX_DISPLAY_VIEW_ALSO_VIEWS = 10
        private const val MAX_DISPLAY_BROWSING_LISTINGS = 10
        private const val MAX_DISPLAY_BUYEE_PICK_ITEMS = 4

        /**
         * Applied in getAdvertisements before conversion, so advertisementListingsSize ends up
         * between 0 and 2.
         */
        private const val MAX_DISPLAY_ADVERTISEMENTS = 2
    }

    /**
     * The same list instance is emitted on _pagerItemsFlow and cleared and refilled by
     * initPagerItemList on each later fetch.
     */
    private val pagerItems = mutableListOf<PhotoViewUiModel>()
    private val _hashtags = mutableListOf<String>()

    private val compositeJob = CompositeJob()
    /**
     * Every flow below uses replay = 1 with no initial value: a collector waits until the first
     * emit, then always gets the latest value first.
     */
    private val _showCartMenuFlow = MutableSharedFlow<Boolean>(replay = 1)
    val showCartMenuFlow: Flow<Boolean> = _showCartMenuFlow

    private val _showLiveCandidateListFlow = MutableSharedFlow<Boolean>(replay = 1)
    val showLiveCandidateListFlow: Flow<Boolean> = _showLiveCandidateListFlow

    /**
     * Wrapping the detail in Result lets failed fetches reach the screen; productDetailFlow drops
     * the failures for the dependent requests.
     */
    private val _productDetailResultFlow = MutableSharedFlow<Result<ECProductDetail>>(replay = 1)
    val productDetailResultFlow: Flow<Result<ECProductDetail>> = _productDetailResultFlow
    private val _cupidCampaignsFlow = MutableSharedFlow<ECCupidCampaigns>(replay = 1)
    val cupidCampaignsFlow: Flow<ECCupidCampaigns> = _cupidCampaignsFlow
    private val _sellerPromotionsFlow = MutableSharedFlow<ECUserListingsPromotions>(replay = 1)
    val sellerPromotionsFlow: Flow<ECUserListingsPromotions> = _sellerPromotionsFlow
    private val _top3QuizAndAnswersFlow = MutableSharedFlow<ECListingQAQuestions>(replay = 1)
    val quizAndAnswersFlow: Flow<ECListingQAQuestions> = _top3QuizAndAnswersFlow
    private val _bidInfoFlow = MutableSharedFlow<ECListingBidInfo>(replay = 1)
    val listingBidInfoFlow: Flow<ECListingBidInfo> = _bidInfoFlow
    private val _liveRoomsFlow = MutableSharedFlow<ECLiveRooms>(replay = 1)
    val liveRoomsFlow: Flow<ECLiveRooms> = _liveRoomsFlow
    private val _sellerRatingInfoFlow = MutableSharedFlow<RatingInfo>(replay = 1)
    val sellerRatingInfoFlow: Flow<RatingInfo> = _sellerRatingInfoFlow
    /**
     * Internal rather than private, so code elsewhere in the module can emit to it;
     * trackingDataReadyEvent depends on its first value.
     */
    internal val _viewAlsoViewFlow = MutableSharedFlow<List<MNCProduct>>(replay = 1)
    val viewAlsoViewFlow: Flow<List<MNCProduct>> = _viewAlsoViewFlow
    private val _boothAboutMeFlow = MutableSharedFlow<BoothAboutMe>(replay = 1)
    val boothAboutMeFlow: Flow<BoothAboutMe> = _boothAboutMeFlow
    private val _boothInfoFlow = MutableSharedFlow<BoothInfo>(replay = 1)
    val boothInfoFlow: Flow<BoothInfo> = _boothInfoFlow
    private val _sellerBoothsRelatedListingsFlow = MutableSharedFlow<List<ECProduct>>(replay = 1)
    val sellerBoothsRelatedListingsFlow: Flow<List<ECProduct>> = _sellerBoothsRelatedListingsFlow
    private val _sellerInfoFlow = MutableSharedFlow<ECSellerInfo>(replay = 1)
    val sellerInfoFlow: Flow<ECSellerInfo> = _sellerInfoFlow
    private val _buyeeFlow = MutableSharedFlow<List<BuyeeItem>>(replay = 1)
    val buyeeFlow: Flow<List<BuyeeItem>> = _buyeeFlow
    private val _browsingListingsFlow = MutableSharedFlow<List<PrismBrowsingListing>>(replay = 1)
    val historyBrowsingListingsFlow: Flow<List<PrismBrowsingListing>> = _browsingListingsFlow
    private val _noticeMessageFlow = MutableSharedFlow<NoticeMessageType>(replay = 1)
    val noticeMessageFlow: Flow<NoticeMessageType> = _noticeMessageFlow
    private val _hashtagsFlow = MutableSharedFlow<List<String>>(replay = 1)
    val hashtagsFlow: Flow<List<String>> = _hashtagsFlow
    private val _pagerItemsFlow = MutableSharedFlow<List<PhotoViewUiModel>>(replay = 1)
    val pagerItemsFlow: Flow<List<PhotoViewUiModel>> = _pagerItemsFlow

    /**
     * Filled only by the reset* methods; the public getters return these same mutable instances
     * typed as read-only List, so readers see each reset.
     */
    private val _viewAlsoViewListings = mutableListOf<MNCProduct>()
    private val _boothRelatedListings = mutableListOf<ECProduct>()
    private val _qnaItems = mutableListOf<AucListingQAAdapter.ListingQnaAdapterItem>()
    private val _buyeeItems = mutableListOf<BuyeeItem>()
    private val _browsingListings = mutableListOf<PrismBrowsingListing>()
    private var prismRecommendedItems: MNCPrismResult? = null
    /**
     * True while the Buyee request runs; in functional tests it is registered as a busy resource
     * so tests wait for it.
     */
    private val isLoadingBuyee = MutableLiveData<Boolean>()

    /**
     * Set by the suspend fetchData() on every successful request, before
     * handleProductDetailFetched runs; updateProductDetailStatus changes its status in place.
     */
    var productDetail: ECProductDetail? = null
        private set
    var sellerInfo: ECSellerInfo? = null
        private set
    var listingsPromotions: ECUserListingsPromotions? = null
        private set
    var productCategories: ECCategories? = null
        private set
    var cupidCampaigns: ECCupidCampaigns? = null
        private set
    val hashtags: List<String>
        get() = _hashtags
    val boothRelatedListings: List<ECProduct>
        get() = _boothRelatedListings
    val browsingListings: List<PrismBrowsingListing>
        get() = _browsingListings
    val buyeeItems: List<BuyeeItem>
        get() = _buyeeItems
    val top3Qna: List<AucListingQAAdapter.ListingQnaAdapterItem>
        get() = _qnaItems
    val viewAlsoViewListings: List<MNCProduct>
        get() = _viewAlsoViewListings

    /**
     * Changed only when getAdvertisements reaches the ad request; a missing category or a failure
     * leaves the previous value.
     */
    var advertisementListingsSize: Int = 0
        private set

    /**
     * Emits one Unit when viewAlsoViewFlow has its first value (at once if one is already
     * replayed), then completes.
     */
    val trackingDataReadyEvent: Flow<Unit> get() = viewAlsoViewFlow.take(1).map { }

    /**
     * Storing the result here comes before handleProductDetailFetched, which relies on
     * productDetail being set when getRelatedInBoothListings reads it.
     */
    private suspend fun fetchData(): ECProductDetail =
        ApiClient.getProductDetail(listingId, true, true).also {
            productDetail = it
        }

    /**
     * Resolves the category path, takes the first category id, and only when that id is non-empty
     * fetches ads and converts up to two to MNCProduct; any exception becomes null through
     * runCatching and getOrNull. Example: five ads come back, two are returned and
     * advertisementListingsSize becomes 2.
     */
    suspend fun getAdvertisements(productDetail: ECProductDetail): List<MNCProduct>? = kotlin.runCatching {
        productCategories = ApiClient.getCategoryPath(productDetail.catId.orEmpty())
        // takeIf treats an empty id like a missing one, and orEmpty turns both into "", which the
        // check below maps to a null result.
        val catId =
            productCategories?.categories?.firstOrNull()?.id.takeIf { !it.isNullOrEmpty() }.orEmpty()

        if (catId.isNotEmpty()) {
            val advertisements = ApiClient.getAdvertisements(catId)
            advertisements.advertisements.take(MAX_DISPLAY_ADVERTISEMENTS)
                .map { ad -> ad.toMNCProduct() }
                .also {
                    advertisementListingsSize = it.size
                }
        } else {
            null
        }
    }.onFailure {
        "Advertisement listings failed: error = [$it]"
    }.getOrNull()

    /**
     * A null list in the response becomes an empty list.
     */
    private suspend fun getBuyeeList(catId: String) = ApiClient.getBuyeeListByCatId(catId).list.orEmpty()

    /**
     * The whole result is kept for the ccode and position lookups, but only the first ten products
     * are returned; with fifteen products, ten are shown and five are kept only in
     * prismRecommendedItems.
     */
    suspend fun getPrismRelatedListings(productDetail: ECProductDetail): List<MNCProduct> =
        ApiClient.getPrismRelatedListings(productDetail.id.orEmpty()).also {
            prismRecommendedItems = it
        }.products.take(MAX_DISPLAY_VIEW_ALSO_VIEWS)

    /**
     * Prefers the spaceId of this listing's screen name; when there is none it uses the current
     * screen's, and a null there becomes the text "null" through Kotlin's nullable toString().
     */
    private fun getSpaceId() =
        getScreenName()?.spaceId?.toString() ?: FlurryTracker.getCurrentScreen()?.spaceId.toString()

    /**
     * Runs after each successful fetch: the result and cart-menu flag are emitted from a
     * coroutine, while hashtags and pager items are rebuilt at once on the calling thread. The
     * first emitted success releases the init() coroutines waiting on productDetailFlow.first();
     * later fetches re-emit but do not rerun them.
     */
    private fun handleProductDetailFetched(productDetail: ECProductDetail) {
        viewModelScope.launch {
            _productDetailResultFlow.emit(Result.success(productDetail))
            // The cart menu is hidden when the signed-in user sells this listing.
            _showCartMenuFlow.emit(!isSeller(productDetail))
        }

        initHashtags(productDetail)
        initPagerItemList(productDetail)

        // in-booth related listings
        getRelatedInBoothListings()

        // Live registration status is asked only for a signed-in user; otherwise
        // _showLiveCandidateListFlow never emits.
        if (AucAccountManager.getInstance().isLogin()) {
            compositeJob += viewModelScope.launch {
                runCatching {
                    withContext(Dispatchers.IO) {
                        ApiClient.getLiveRegStatus()
                    }
                }.onFailure {
                    "handleProductDetailFetched: $it"
                }.onSuccess {
                    // Only the exact status "active" shows the candidate list; any other value
                    // emits false.
                    _showLiveCandidateListFlow.emit(it.regStatus == "active")
                }
            }
        }
    }

    /**
     * Because productDetail is still null at construction, fetchData(false) always starts a
     * request here.
     */
    private fun init() {
        fetchData(false)

        // The question and live-room requests need only listingId, so they run alongside the
        // detail fetch; their failures are dropped and their flows then never emit.
        compositeJob += viewModelScope.launch {
            try {
                val result = ApiClient.getListingQuestions(listingId, 0, 3, true)
                _top3QuizAndAnswersFlow.emit(result)
            } catch (e: Throwable) { }
        }

        compositeJob += viewModelScope.launch {
            try {
                val liveRooms = ApiClient.getLiveRoomsWithListing("live,finished", listingId)
                _liveRoomsFlow.emit(liveRooms)
            } catch (e: Throwable) { }
        }

        // A failed history request becomes an empty list, so the flow still emits. Up to 20 items
        // are fetched, kept if ProductItemContainerStoreListingsFilter accepts them, then capped
        // at ten: 20 fetched and 14 accepted gives 10.
        if (FeatureControlUtils.isEnableBrowsingHistory()) {
            compositeJob += viewModelScope.launch {
                runCatching {
                    ApiClient.getPrismBrowsingHistory(0, 20)
                }.getOrNull()?.items
                    .orEmpty()
                    .asSequence()
                    .filter { ProductItemContainerStoreListingsFilter(it) }
                    .take(MAX_DISPLAY_BROWSING_LISTINGS)
                    .toList()
                    .apply {
                        _browsingListingsFlow.emit(this)
                    }
            }
        }

        // Campaign lookup waits for the first detail and passes the seller id, price converted
        // with toInt(), and the first custom category id. A null response or an empty campaign
        // list ends the job without emitting, leaving cupidCampaigns null.
        compositeJob += viewModelScope.launch {
            try {
                val listingDetail = productDetailFlow.first()
                val sellerId = listingDetail.sellerId
                val listingPrice = listingDetail.currentPrice?.toInt()
                val categoryId = listingDetail.custCatId?.firstOrNull()
                val campaigns = ApiClient.getCupidCampaigns(sellerId, null, null, CupidCampaignsStatus.PROCESSING, listingPrice, categoryId, true, true, 0, 50)
                    ?: return@launch
                val campaignList = campaigns.campaign
                if (campaignList.isNullOrEmpty()) return@launch
                campaignList.toMutableList().apply {
                    // drop campaigns whose shipping types don't fit this listing
                    removeAll { it.hasNoMatchedProductShippingType(listingDetail) }
                    sortWith(campaignComparator)
                }.let {
                    // copy keeps the response's other fields and swaps in the filtered, sorted
                    // list, which may be empty if every campaign was dropped.
                    campaigns.copy(campaign = it)
                }.also {
                    cupidCampaigns = it
                    _cupidCampaignsFlow.emit(it)
                }
            } catch (e: Throwable) { e.printStackTrace() }
        }

        compositeJob += viewModelScope.launch {
            try {
                val listingDetail = productDetailFlow.first()
                // Falls back to the nested seller id and then to "", so the request is still made
                // without any id.
                val sellerId = listingDetail.sellerId ?: listingDetail.seller?.id.orEmpty()
                FlurryTracker.leaveBreadcrumb("get seller's promotions from referred product ${listingDetail.id} where seller id = $sellerId")
                ApiClient.getUserPromotions(sellerId).also {
                    listingsPromotions = it
                    _sellerPromotionsFlow.emit(it)
                }
            } catch (e: Throwable) { }
        }
        compositeJob += viewModelScope.launch {
            try {
                // Uses sellerId or "", without the nested seller fallback used for promotions.
                ApiClient.getRatingInfo(productDetailFlow.first().sellerId.orEmpty()).let {
                    _sellerRatingInfoFlow.emit(it)
                }
            } catch (e: Throwable) { e.printStackTrace() }
        }
        compositeJob += viewModelScope.launch {
            try {
                // Bid info is requested only for bidding listings; for others the flow never
                // emits.
                if (productDetailFlow.first().isBidding) {
                    ApiClient.getListingBidInfo(listingId, true, 0, 20).let {
                        _bidInfoFlow.emit(it)
                    }
                }
            } catch (e: Throwable) { e.printStackTrace() }
        }
        compositeJob += viewModelScope.launch {
            try {
                val listingDetail = productDetailFlow.first()
                // Seller info is fetched only for a non-empty seller id, and is stored before it
                // is emitted.
                listingDetail.seller?.id
                    .takeIf { !it.isNullOrEmpty() }
                    ?.run {
                        ApiClient.getSellerInfo(
                            listingDetail.seller?.id.orEmpty()
                        ).let {
                            sellerInfo = it
                            _sellerInfoFlow.emit(it)
                        }
                    }
            } catch (e: Throwable) { }
        }
        // Emits only when the seller id is non-empty and the booth response is non-null; failures
        // go to the crash log.
        compositeJob += viewModelScope.launch {
            try {
                productDetailFlow.first().seller?.id.takeIf { !it.isNullOrEmpty() }?.run {
                    ApiClient.getBoothInfo(this)
                }?.let {
                    _boothInfoFlow.emit(it)
                }
            } catch (e: Throwable) {
                /* just skip the booth info view.*/
                e.printStackTrace()
                YCrashManager.logHandledException(e)
            }
        }
        // Waits for the first booth info, so nothing is emitted here if booth info never arrives;
        // a null ecid makes requireNotNull throw, which the catch below drops.
        compositeJob += viewModelScope.launch {
            try {
                boothInfoFlow.first().run {
                    val ecid = requireNotNull(this.ecid)
                    // a failed about-me request still emits the booth's own about-me
                    val aboutMe = runCatching { ApiClient.getBoothAboutMe(ecid) }.getOrNull()
                    getBoothAboutMe(aboutMe?.aboutme)
                }.let {
                    _boothAboutMeFlow.emit(it)
                }
            } catch (e: Throwable) {
                /* just skip the booth about me view.*/
            }
        }

        // The result of runCatching is discarded, so a failure in loadCombinedListings ends this
        // job without emitting anything.
        compositeJob += viewModelScope.launch {
            runCatching {
                val listingDetail = productDetailFlow.first()
                // coroutineScope waits for all children launched by loadCombinedListings.
                // runCatching then absorbs any of their failures.
                coroutineScope {
                    loadCombinedListings(this@ProductItemContainerStore, listingDetail)
                }
            }
        }

        if (FeatureControlUtils.isEnableBuyee) {
            // Set before launch on the calling thread, so the busy state is visible as soon as the
            // Buyee work is scheduled.
            isLoadingBuyee.value = true
            compositeJob += viewModelScope.launch {
                try {
                    loadBuyeeItems()
                } catch (e: Throwable) {
                    // Errors isKnownError accepts are dropped without printing or crash logging.
                    if (!isKnownError(e)) {
                        e.printStackTrace()
                        YCrashManager.logHandledException(e)
                    }
                }
                // Reached after success or any caught Throwable, cancellation included, so the
                // busy flag is always reset.
                isLoadingBuyee.value = false
            }
        }

        // The category is fetched by catId (or "" when absent); a notice is emitted only if
        // shouldShowNoticeMessage accepts the category.
        compositeJob += viewModelScope.launch {
            try {
                productDetailFlow.first().catId.orEmpty().run {
                    ApiClient.getCategory(this)
                }.takeIf {
                    it.shouldShowNoticeMessage()
                }?.let {
                    it.toNoticeMessageType()
                }?.let {
                    _noticeMessageFlow.emit(it)
                }
            } catch (e: Throwable) { }
        }
    }

    /**
     * Replaces the stored hashtags with the detail's (empty when null) and emits the same list
     * instance.
     */
    private fun initHashtags(productDetail: ECProductDetail) {
        _hashtags.clear()
        _hashtags.addAll(productDetail.hashtags.orEmpty())
        viewModelScope.launch {
            _hashtagsFlow.emit(_hashtags)
        }
    }

    /**
     * Each image entry adds at most one page, from the first URL of its first image; null entries
     * and missing URLs are skipped. A valid video is appended after all images, and an unknown
     * source type becomes a null source. Example: three entries, one without a URL, plus a valid
     * YouTube video gives two image pages then one video page.
     */
    private fun initPagerItemList(productDetail: ECProductDetail?) {
        pagerItems.clear()
        val imageList = productDetail?.images
        val video = productDetail?.video
        // image(s)
        if (!imageList.isNullOrEmpty()) {
            imageList.forEach {
                it?.images?.firstOrNull()?.url?.let { url ->
                    val imageUri = Uri.parse(url)
                    pagerItems.add(PhotoViewUiModel.Image(imageUri))
                }
            }
        }

        // video
        if (video != null && video.isValid()) {
            pagerItems.add(
                PhotoViewUiModel.Video(
                    AucListingItem.Video(
                        source = when (video.videoTypeEnum) {
                            ECAuctionVideo.VideoSourceType.YOUTUBE -> AucListingItem.Video.Source.YOUTUBE
                            ECAuctionVideo.VideoSourceType.TUMBLR -> AucListingItem.Video.Source.TUMBLR
                            ECAuctionVideo.VideoSourceType.UNKNOWN -> null
                        },
                        url = video.url,
                        embeddedUrl = video.urlEmbedded,
                        thumbnail = video.thumbnail,
                    )
                )
            )
        }
        viewModelScope.launch {
            _pagerItemsFlow.emit(pagerItems)
        }
    }

    /**
     * Only an ApiRequestException whose first error code equals the listed code counts as known;
     * any other Throwable returns false.
     */
    private fun isKnownError(e: Throwable): Boolean {
        if (e is ApiRequestException) {
            return ErrorHandleUtils.getFirstErrorCode(e.errors) == "81140401"
        }
        return false
    }

    /**
     * Returns without emitting when the detail has no category id, so _buyeeFlow stays empty in
     * that case.
     */
    private suspend fun loadBuyeeItems() {
        val catId =
            productDetailFlow.first().catId.takeIf { !it.isNullOrEmpty() }
                ?: return

        getBuyeeList(catId)
            .toMutableList()
            .pickRandomElementsFromList(MAX_DISPLAY_BUYEE_PICK_ITEMS)
            .apply {
                _buyeeFlow.emit(this)
            }
    }

    /**
     * Lists no longer than number come back unchanged and in order; longer ones yield exactly
     * number random picks. Example: ten items and number 4 gives four distinct items.
     */
    private fun <E> MutableList<E>.pickRandomElementsFromList(number: Int): MutableList<E> {
        return if (this.size > number) pickRandomElementsFromList(this, mutableListOf(), number)
        else this
    }

    /**
     * Each pick is removed from srcList, so no element is chosen twice and srcList is changed. The
     * caller passes only lists larger than number, so srcList is never empty when nextInt is
     * called; tailrec turns the recursion into a loop.
     */
    private tailrec fun <E> pickRandomElementsFromList(
        srcList: MutableList<E>,
        destList: MutableList<E>,
        number: Int
    ): MutableList<E> {
        val index = Random().nextInt(srcList.size)
        destList.add(srcList[index])
        srcList.removeAt(index)
        return if (destList.size < number) pickRandomElementsFromList(srcList, destList, number) else destList
    }

    /**
     * The shelf and delete calls pair the listing id with the API response in a PostResponseInfo.
     */
    suspend fun changeListingOffShelf(productId: String) =
        ApiClient.unshelveItem(productId).let { PostResponseInfo(productId, it) }

    suspend fun changeListingOnShelf(productId: String) =
        ApiClient.shelveItem(productId).let { PostResponseInfo(productId, it) }

    suspend fun deleteListing(productId: String) =
        ApiClient.deleteSellingItem(productId).let { PostResponseInfo(productId, it) }

    /**
     * renewAccountWssid completes before the cart call; its own result is discarded.
     */
    suspend fun forceAddToCart(listingId: String, price: String?, quantity: String?) =
        ApiClient.renewAccountWssid().run {
            ApiClient.forceAddToCart(listingId, price, quantity)
        }

    /**
     * Null until getPrismRelatedListings has succeeded at least once.
     */
    fun getPrismRelatedListingsCcode() = prismRecommendedItems?.ccode

    /**
     * A getter, so every access builds a new filtered flow over the shared result flow; first() on
     * it suspends past failures until a success arrives.
     */
    val productDetailFlow: Flow<ECProductDetail>
        get() = productDetailFlow()

    private fun productDetailFlow() = _productDetailResultFlow.filter { it.isSuccess }
        .mapNotNull { it.getOrNull() }

    /**
     * Listing types 0, 1 and 2 map to the buy-now, bidding-now and bidding screen names; no detail
     * or any other type gives null.
     */
    fun getScreenName(): ECSuperScreenName? {
        return productDetail?.let { product ->
            when (ECProductHelper.getListingType(product.type, product.bid)) {
                0 -> FlurryTracker.SCREEN_NAME_ITEM_BUYNOW
                1 -> FlurryTracker.SCREEN_NAME_ITEM_BIDDINGNOW
                2 -> FlurryTracker.SCREEN_NAME_ITEM_BIDDING
                else -> null
            }
        }
    }

    /**
     * Same check as isSeller, but on the stored detail; false until a detail has been fetched.
     */
    fun isSellerProduct(): Boolean {
        return productDetail?.let { product ->
            AucAccountManager.getInstance().isCurrentUser(product.sellerId)
        } == true
    }

    /**
     * Like forceAddToCart, the bid is posted only after renewAccountWssid returns.
     */
    suspend fun postBid(bidWay: ECProductHelper.BidWay, listingId: String, bidPrice: Int) =
        ApiClient.renewAccountWssid().run {
            ApiClient.postBid(listingId, bidWay, 1, bidPrice)
        }

    /**
     * Each reset replaces the list's contents rather than the list, keeping the instance exposed
     * by the matching getter.
     */
    fun resetBoothRelatedListings(listings: List<ECProduct>) {
        _boothRelatedListings.clear()
        _boothRelatedListings.addAll(listings)
    }

    fun resetBrowsingListings(browsingListings: List<PrismBrowsingListing>) {
        _browsingListings.clear()
        _browsingListings.addAll(browsingListings)
    }

    fun resetBuyeeItems(buyeeItems: List<BuyeeItem>) {
        _buyeeItems.clear()
        _buyeeItems.addAll(buyeeItems)
    }

    fun resetTop3QnaItems(qnaItems: List<AucListingQAAdapter.ListingQnaAdapterItem>) {
        _qnaItems.clear()
        _qnaItems.addAll(qnaItems)
    }

    fun resetViewAlsoViewListings(listings: List<MNCProduct>) {
        _viewAlsoViewListings.clear()
        _viewAlsoViewListings.addAll(listings)
    }

    /**
     * Changes the stored detail in place and re-emits it, which does not recompute the cart flag,
     * hashtags or pager items; with no detail it does nothing.
     */
    fun updateProductDetailStatus(status: Int) {
        productDetail?.apply {
            this.status = status
        }?.let { updatedListingDetail ->
            viewModelScope.launch {
                _productDetailResultFlow.emit(Result.success(updatedListingDetail))
            }
        }
    }

    /**
     * Without fetchAnyway, an existing detail skips the request. A failure emits Result.failure,
     * which replaces the replayed success for direct collectors while productDetailFlow ignores
     * it.
     */
    fun fetchData(fetchAnyway: Boolean) {
        if ((!fetchAnyway) && productDetail != null) return
        compositeJob += viewModelScope.launch {
            runCatching {
                fetchData()
            }.onSuccess { handleProductDetailFetched(it) }.onFailure { errorThrowable ->
                _productDetailResultFlow.emit(Result.failure(errorThrowable))
            }
        }
    }

    /**
     * Reads the stored productDetail, which fetchData() has set before this runs. A missing seller
     * id or hashtag list emits an empty list without a request, and a failure also emits an empty
     * list, so the section always gets a value.
     */
    private fun getRelatedInBoothListings() {
        compositeJob += viewModelScope.launch {
            runCatching {
                val sellerId = productDetail?.sellerId
                val hashtags = productDetail?.hashtags
                if (sellerId.isNullOrEmpty() || hashtags.isNullOrEmpty()) {
                    return@runCatching emptyList<ECProduct>()
                } else {
                    ApiClient.getInBoothRelatedListings(
                        sellerEcId = sellerId,
                        hashTags = hashtags,
                        spaceId = getSpaceId()
                    )?.products.orEmpty()
                        .asSequence()
                        .filter { RelatedInBoothListingFilter(this@ProductItemContainerStore)(it) }
                        .map { RelatedListingToECProduct(it) }
                        .take(MAX_DISPLAY_RELATED_PRODUCTS_IN_SELLER_BOOTH)
                        .toList()
                }
            }.onSuccess {
                _sellerBoothsRelatedListingsFlow.emit(it)
            }.onFailure {
                _sellerBoothsRelatedListingsFlow.emit(emptyList())
            }
        }
    }

    /**
     * A null detail counts as not the seller.
     */
    private fun isSeller(productDetail: ECProductDetail?): Boolean {
        return productDetail != null && AucAccountManager.getInstance().isCurrentUser(productDetail.sellerId)
    }

    fun clearSubscriptions() {
        compositeJob.clear()
    }

    /**
     * Always refetches, like fetchData(true); the sticky buy-now event is removed only after a
     * successful fetch, so it stays when the request fails.
     */
    fun fetchDataFromBuyNow() {
        compositeJob += viewModelScope.launch {
            runCatching { fetchData() }
                .onSuccess {
                    handleProductDetailFetched(it)
                    AucEventManager.removeStickyEvent(AucStickyEventType.BuyNowAndDirectToCheckout)
                }
                .onFailure { errorThrowable ->
                _productDetailResultFlow.emit(Result.failure(errorThrowable))
                }
        }
    }

    /**
     * Calls the API each time without storing the result.
     */
    suspend fun getBoothAboutMe(ecid: String): BoothAboutMe = ApiClient.getBoothAboutMe(ecid)

    /**
     * The listing's index among the recommended listings; -1 when there is no tracking id, no
     * recommendation result or no such listing.
     */
    fun getPrismRelatedListingPosition(trackingId: String?): Int {
        if (trackingId.isNullOrEmpty()) return -1
        // Searches the full stored result, not the ten listings returned by
        // getPrismRelatedListings, so the index can be 10 or more.
        return prismRecommendedItems?.products?.indexOfFirst { it.id == trackingId } ?: -1
    }

    /**
     * This block comes after every property initializer, and Kotlin runs initializers in
     * declaration order, so all flows and lists exist before init() launches work that uses them.
     */
    init {
        // The busy-resource hook is installed only in functional-test runs.
        if (AucEnvironment.isFunctionalTest) {
            BusyResourceConfig.configBusyResource(TAG) {
                register("isLoadingBuyee").busyOn(isLoadingBuyee, true)
            }
        }
        init()
    }
}
