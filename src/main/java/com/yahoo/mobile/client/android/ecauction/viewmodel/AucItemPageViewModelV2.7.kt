package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.text.SpannableStringBuilder
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucBidTimerUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucBoothPanelInfoUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPromotionInfoUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucSoldQuantityAndRewardDescriptionUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BestSellingProductUiModel
import com.yahoo.mobile.client.android.ecauction.repository.ItemPageContainerRepository
import com.yahoo.mobile.client.android.ecauction.tracking.ProductItemTracker
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.getDiscountDescription
import com.yahoo.mobile.client.android.ecauction.util.extension.isOutOfStock
import com.yahoo.mobile.client.android.ecauction.util.extension.isScheduled
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.ecauction.core.R
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class AucItemPageViewModelV2 : ViewModel() {

    /**
     * The lateinit fields below must be assigned before any method touches them, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private var listingItem: AucListingItem? = null
    private lateinit var tracker: ProductItemTracker
    internal lateinit var itemPageContainerRepository: ItemPageContainerRepository
    private lateinit var _productDescriptionLoadingProgress: MutableLiveData<Int>
    private lateinit var _soldQuantityAndRewardDescription: MutableLiveData<AucSoldQuantityAndRewardDescriptionUiModel>
    private lateinit var _bidTimer: MutableLiveData<AucBidTimerUiModel>
    private lateinit var _sellerPromotionInfo: MutableLiveData<AucPromotionInfoUiModel.Seller>
    private lateinit var boothPanelInfo: LiveData<AucBoothPanelInfoUiModel>
    private lateinit var _isSoldOut: MutableLiveData<Boolean>
    private lateinit var _addToCartClickEvent: MutableLiveData<Event<AucListingItem>>
    lateinit var bestSellingProduct: LiveData<BestSellingProductUiModel>
        private set

    companion object

    /**
     * 更新全店折扣促銷資訊
     */
    private fun updateStorePromotion(storePromotions: List<AucPromotion>) {
        // 取得促銷描述內容
        val descriptions = mutableListOf<String>()
        storePromotions.forEach { promotion ->
            val description: String? = promotion.takeIf {
                // 促銷設定不為空，且設定內容不為空陣列
                val conditions = it.discountInfo?.conditions
                // Promotions whose discount conditions are null or empty are skipped, and so are
                // those that yield a null description.
                conditions.isNullOrEmpty() != true
            }?.getDiscountDescription()
            description?.let {
                descriptions.add(it)
            }
        }

        // 將描述內容傳遞到畫面
        _sellerPromotionInfo.value = AucPromotionInfoUiModel.Seller(descriptions)
    }

    private fun updateTimerSoldQuantityAndReward(listingItem: AucListingItem) {
        // Listing types 1 and 2 update only the bid timer, and type 0 updates only the
        // sold-quantity/reward text. Any other type leaves both LiveData values untouched.
        when (ECProductHelper.getListingType(ECProductHelper.ListingTypeArgument.from(listingItem))) {
            1, 2 -> {
                val startDateTimeDesc = listingItem.listing.onDateTime
                    ?.let { isoDateTime ->
                        ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(
                            isoDateTime = isoDateTime,
                            dateTimeFormat = "yyyy/MM/dd HH:mm"
                        )
                    }
                    ?.takeIf {
                        // The start-bid text is kept only for a scheduled listing whose formatted
                        // date is non-empty. In every other case startDateTimeDesc stays null.
                        isScheduled(listingItem) && it.isNotEmpty()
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
                _bidTimer.value = AucBidTimerUiModel(
                    startDateTimeDesc = startDateTimeDesc,
                    epochEndTime = if (!isScheduled(listingItem)) actualEndTime ?: 0 else null,
                    rewardPointsDesc = rewardPointsDescForBidItem
                )
            }

            0 -> {
                val descriptionSpan = SpannableStringBuilder().apply {
                    // 已售出數量
                    val quantity: Int = listingItem.quantity?.sold ?: 0
                    // When nothing is sold, or the sold count is missing, nothing is appended, so
                    // the span may hold only the reward text or be empty.
                    if (quantity > 0) {
                        append(string(R.string.auc_product_item_sold_quantity, quantity))
                    }
                }
                // 商品售價
                val price = listingItem.price.selling?.toDoubleOrNull()?.toInt() ?: 0
                val sellerId = listingItem.seller.ecid
                val hasMultipleSpecAndPriceCombination = listingItem.price.isMultiplePrice
                // The price, seller and multi-price flag are read before launching, so the
                // coroutine works from these captured values.
                viewModelScope.launch {
                    descriptionSpan.appendRewardDescription(
                        priceUnit = price,
                        sellerId = sellerId,
                        hasMultipleSpecAndPriceCombination = hasMultipleSpecAndPriceCombination
                    )

                    // The description is published only after the reward text has been appended.
                    // viewModelScope runs on the main dispatcher, which keeps this setValue on the
                    // main thread.
                    _soldQuantityAndRewardDescription.value =
                        AucSoldQuantityAndRewardDescriptionUiModel(
                            description = descriptionSpan
                        )
                }
            }
        }
    }

    fun getAdvertisementListingsSize(): Int =
        itemPageContainerRepository.getAdvertisementListingsSize()

    /**
     * This re-emits whenever boothPanelInfo emits, carrying only the premium-seller flag.
     */
    fun isPremiumSellerBadgeVisible(): LiveData<Boolean> =
        boothPanelInfo.map { it.isPremiumSeller }

    /**
     * This is true only when the user is logged in and the host preference is active.
     */
    fun isValidLiveHost(): Boolean =
        AucAccountManager.getInstance().isLogin && PreferenceUtils.isHostActive()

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

    /**
     * Unlike the other panel clicks, this sends no tracker event of its own before opening the
     * info content.
     */
    fun onEscrowPanelClicked() {
        onProductsInfoClicked(contentType = 10)
    }

    /**
     * 商品照片輪播被觸發
     */
    fun onItemImageSlideShow() {
        // This does nothing until a listing item has been set.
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
        // An empty product id returns early without fetching.
        val listingId = mncProduct.id.takeIf { it.isNotEmpty() } ?: return
        viewModelScope.launch {
            // If the fetch fails, the error is swallowed and no add-to-cart event is emitted.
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
     * 點擊看此賣場/賣家其他上架商品最小單位的愛心按鈕
     */
    fun onViewAlsoViewItemLikeClicked(mncProduct: MNCProduct) {
        val listingId = mncProduct.id.takeIf { it.isNotEmpty() } ?: return
        // Without a related-listings ccode, nothing is tracked.
        val prismCcode = itemPageContainerRepository.getPrismRelatedListingsCcode() ?: return
        val rrec = itemPageContainerRepository.getPrismRelatedListingPosition(listingId)
        tracker.onViewAlsoViewItemClicked(mncProduct, prismCcode, rrec)
    }

    /**
     * 更新商品描述載入進度
     * @param progress 進度
     */
    fun updateProductDescriptionLoadingProgress(progress: Int) {
        _productDescriptionLoadingProgress.value = progress
    }

    /**
     * 更新商品的售完狀態
     */
    fun updateSoldOutState() {
        // This does nothing until a listing item has been set; otherwise it mirrors the item's
        // out-of-stock flag.
        listingItem?.let { listingItem ->
            _isSoldOut.value = listingItem.isOutOfStock
        }
    }
}
