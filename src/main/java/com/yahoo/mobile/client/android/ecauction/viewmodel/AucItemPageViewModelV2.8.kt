package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.adapters.PhotoViewUiModel
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.BestSellingManager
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
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPromotionInfoUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucSellerRank
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucSharingInfoUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BestSellingProductUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.ItemDetailPageUiModel
import com.yahoo.mobile.client.android.ecauction.repository.ItemPageContainerRepository
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.monocle.model.MNCBestSellingRanking
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.coroutines.launch

class AucItemPageViewModelV2 : ViewModel() {

    var listingItem: AucListingItem? = null
        private set

    var productItemEventListener: AucItemPageFragmentV2.ProductItemEventListener? = null
        private set

    private val _bestSellingProduct: MutableLiveData<BestSellingProductUiModel?> = MutableLiveData()

    fun getBestSellingProduct(listingItem: AucListingItem) {
        // A value that is already set is never fetched again. A null result leaves it null, so a
        // later call runs the whole lookup again.
        if (_bestSellingProduct.value != null) return
        // Only listings whose listing type resolves to 0 are looked up. Any other type leaves the
        // value untouched.
        if (ECProductHelper.getListingType(ECProductHelper.ListingTypeArgument.from(listingItem)) != 0) return

        viewModelScope.launch {
            // 1. Check if it's in the listing cache
            val mncProducts = BestSellingManager.listingCache
            // indexOfFirst gives -1 when the id is absent, and takeIf drops that. If the cache or
            // its products are null, the chain stays null and the let is skipped. The index is
            // 0-based, so the first product becomes ranking 1.
            val rankingByListing = mncProducts?.products
                ?.indexOfFirst { it.id == listingItem.id }
                .takeIf { it != -1 }
                ?.let { index ->
                    // find in listing cache
                    mncProducts?.copy(ranking = index + 1)
                }
            // A cache hit skips the database and the network call.
            if (rankingByListing != null) {
                _bestSellingProduct.value = rankingByListing
                return@launch
            }

            // 2. Drop expired entries, then check the database for this listing's best selling info
            // if so map it into BestSellingProductUiModel, else proceed
            val listingBestSellingProductEntity = runCatching {
                // Expired rows are deleted before the query so a stale ranking is never read. Both
                // calls sit inside runCatching, so a failure in either gives null and falls
                // through to the API call.
                bestSellingProductsRepository.deleteAllExpired()
                bestSellingProductsRepository.getBestSellingEntities(listingId).firstOrNull()
            }.getOrNull()
            if (listingBestSellingProductEntity != null) {
                // indexOfProducts is 0-based, so 0 becomes ranking 1.
                BestSellingProductUiModel(
                    ranking = listingBestSellingProductEntity.product.indexOfProducts + 1,
                    keyword = listingBestSellingProductEntity.keyword,
                    searchKeywordForLinking = listingBestSellingProductEntity.keyword,
                ).run {
                    // filter valid product only for displaying
                    _bestSellingProduct.value = if (isValid) this else null
                }
                // This returns even when the stored entry is not valid, so a database hit never
                // reaches the API call or the search history.
                return@launch
            }

            // 3. Check if listing contains best selling info after call API for the missing/expired from the database
            runCatching {
                // Any exception, including access to a lateinit listingId that was never set, is
                // swallowed and gives null, which falls through to step 4.
                ApiClient.getBestSellingRanking(
                    listingId,
                    BestSellingManager.config.bucketId,
                    ECSuperFlurryTracker.currentScreenName?.spaceId.toString()
                )
            }.getOrNull()?.let { mncProduct ->
                when (mncProduct.dataSourceType) {
                    // Category sources are shown by the matching category name from the page's
                    // category path. If the path is null or has no matching id, the result is null
                    // and step 4 runs.
                    MNCBestSellingRanking.DataSourceType.CategoryParent,
                    MNCBestSellingRanking.DataSourceType.CategoryLeaf -> {
                        itemPageContainerRepository.getCategoryPath()
                            ?.find { it.categoryId == mncProduct.dataSourceValue }
                            ?.name
                            ?.let { name ->
                                BestSellingProductUiModel(
                                    ranking = mncProduct.ranking,
                                    keyword = name,
                                    bestSellingRanking = mncProduct
                                )
                            }
                    }
                    // Any other data source type is treated as a keyword
                    else -> {
                        BestSellingProductUiModel(
                            ranking = mncProduct.ranking,
                            keyword = mncProduct.dataSourceValue,
                            bestSellingRanking = mncProduct
                        )
                    }
                }?.let {
                    // Only a non-null model is posted and ends the lookup.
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

    /**
     * This, bestSellingProductsRepository and listingId must be set before getBestSellingProduct
     * runs, or steps 2 and 3 fail silently inside runCatching. productName is read outside
     * runCatching in step 4, so it must also be set or the coroutine throws.
     */
    internal lateinit var itemPageContainerRepository: ItemPageContainerRepository

    private lateinit var bestSellingProductsRepository: BestSellingProductsDbRepository
    private lateinit var listingId: String
    lateinit var productDescriptionLoadingProgress: LiveData<Int>
        private set

    /**
     * This is true only when retailPrice is non-zero and differs from salePrice, compared exactly
     * as doubles. Sale 80.0 with retail 100.0 gives true. Retail 0.0 always gives false, and equal
     * prices give false.
     */
    private fun updatePriceModuleWithSpecialPrice(salePrice: Double, retailPrice: Double): Boolean {
        return retailPrice != 0.00 && salePrice != retailPrice
    }

    /** ===============================
     *  Photos
     *  =============================== */
    private lateinit var _photoViewUiModel: MutableLiveData<List<PhotoViewUiModel>>
    /**
     * This exposes the mutable holder read-only. Reading it before _photoViewUiModel is assigned
     * throws.
     */
    val photoViewUiModel: LiveData<List<PhotoViewUiModel>>
        get() = _photoViewUiModel

    /** ===============================
     *  Hash Tags
     *  =============================== */
    lateinit var hashtags: List<String>
        private set
    lateinit var hashtagsChanged: LiveData<Unit>
        private set

    /** ===============================
     *  Product name, price, promotions
     *  =============================== */
    lateinit var productName: LiveData<CharSequence>
        private set
    lateinit var priceInfo: LiveData<AucPriceInfoUiModel>
        private set
    lateinit var bidTimer: LiveData<AucBidTimerUiModel>
        private set
    lateinit var buyMorePromotionInfo: LiveData<AucPromotionInfoUiModel.BuyMore?>
        private set
    lateinit var campaignPromotionInfo: LiveData<AucPromotionInfoUiModel.CupidCampaigns?>
        private set
    lateinit var sellerPromotionInfo: LiveData<AucPromotionInfoUiModel.Seller?>
        private set

    /** ===============================
     *  Bid info
     *  =============================== */
    lateinit var bidInfo: LiveData<AucBidInfoUiModel?>
        private set
    lateinit var bidInfoMyStatus: LiveData<AucBidInfoMyStatusUiModel?>
        private set

    /**
     * Booth booth panel
     */
    lateinit var boothPanelInfo: LiveData<AucBoothPanelInfoUiModel>
        private set

    /**
     * Seller rating info
     */
    lateinit var sellerRatingInfo: LiveData<RatingInfo?>
        private set

    /** ===============================
     *  Promotion Info: Web Promotion
     *  =============================== */
    lateinit var navigationToWebPromotion: LiveData<Event<Unit>>
        private set

    /** ===============================
     *  For item detail page
     *  =============================== */
    lateinit var productDetail: LiveData<ItemDetailPageUiModel?>
        private set

    /** ===============================
     *  Share Info
     *  =============================== */
    lateinit var sharingInfo: LiveData<AucSharingInfoUiModel>
        private set

    /** ===============================
     *  Live Info
     *  =============================== */
    private lateinit var _liveRooms: MutableLiveData<ECLiveRooms?>
    /**
     * This exposes _liveRooms read-only. Reading it before _liveRooms is assigned throws.
     */
    val liveRooms: LiveData<ECLiveRooms?>
        get() = _liveRooms

    /** ===============================
     *  Related Listings
     *  =============================== */
    lateinit var boothRelatedListingsLiveData: LiveData<List<MNCProduct>?>
        private set

    lateinit var buyeeListings: LiveData<List<BuyeeItem>?>
        private set
    lateinit var browsingHistoryListings: LiveData<List<PrismBrowsingListing>?>
        private set

    /** ===============================
     *  Notion Message
     *  =============================== */
    lateinit var notionMessage: LiveData<AucNotionMessageUiModel?>
        private set
    lateinit var addToListingButtonUiState: LiveData<AucAddToListingsButtonUiState?>
        private set
    lateinit var addToCartClickEvent: LiveData<Event<AucListingItem?>>
        private set
    lateinit var sellerRank: LiveData<AucSellerRank?>
        private set

    companion object
}
