package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.BoothAboutMe
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms
import com.yahoo.mobile.client.android.ecauction.models.RatingInfo
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucBidInfoMyStatusUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucBidInfoUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucBoothPanelInfoUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPriceInfoUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucProductSpecAndStatusUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPromotionInfoUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucSellerRank
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucSharingInfoUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.ItemDetailPageUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.ItemShippingPaymentUiModel
import com.yahoo.mobile.client.android.ecauction.util.CampaignDesc
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.extension.getPriceSet
import com.yahoo.mobile.client.android.ecauction.util.extension.isCallForPrice
import com.yahoo.mobile.client.android.ecauction.util.extension.isSellerProduct
import com.yahoo.mobile.client.android.ecauction.util.getGroupCampaigns
import com.yahoo.mobile.client.android.ecauction.util.getOfferDescription
import com.yahoo.mobile.client.android.ecauction.util.getRuleDescription
import com.yahoo.mobile.client.android.ecauction.util.isForAllStores
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import timber.log.Timber

internal class AucItemPageViewModelV2 : ViewModel() {

    /* Privates */
    private var listingItem: AucListingItem? = null

    private val _priceInfo = MutableLiveData<AucPriceInfoUiModel>()
    private val _buyMorePromotionInfo = MutableLiveData<AucPromotionInfoUiModel.BuyMore>()
    private val _campaignPromotionInfo = MutableLiveData<AucPromotionInfoUiModel.CupidCampaigns>()
    private val _shipmentPromotionInfo = MutableLiveData<AucPromotionInfoUiModel.ShipmentCampaigns>()
    private val _bidInfo = MutableLiveData<AucBidInfoUiModel>()
    private val _bidInfoMyStatus = MutableLiveData<AucBidInfoMyStatusUiModel>()
    private val _boothPanelInfo = MutableLiveData<AucBoothPanelInfoUiModel>()
    private val _sellerRatingInfo = MutableLiveData<RatingInfo?>()
    private val _shippingPaymentUiModel = MutableLiveData<ItemShippingPaymentUiModel>()
    private val _productDetail = MutableLiveData<ItemDetailPageUiModel>()
    private val _specAndStatus = MutableLiveData<AucProductSpecAndStatusUiModel>()
    private val _sharingInfo = MutableLiveData<AucSharingInfoUiModel>()
    private val _liveRooms = MutableLiveData<ECLiveRooms?>()

    private val _topAlertMessage = MutableLiveData<Int?>() // 賣場暫停等
    private val _sellerRank = MutableLiveData<AucSellerRank?>()

    /* Interface */

    fun getListingItemInfo(): AucListingItem? = listingItem
    fun getPriceInfo(): LiveData<AucPriceInfoUiModel> = _priceInfo
    fun getBuyMorePromotionInfo(): LiveData<AucPromotionInfoUiModel.BuyMore> = _buyMorePromotionInfo
    fun getCampaignPromotionInfo(): LiveData<AucPromotionInfoUiModel.CupidCampaigns> = _campaignPromotionInfo
    fun getShipmentPromotionInfo(): LiveData<AucPromotionInfoUiModel.ShipmentCampaigns> = _shipmentPromotionInfo
    fun getBidInfo(): LiveData<AucBidInfoUiModel> = _bidInfo
    fun getBidInfoMyStatus(): LiveData<AucBidInfoMyStatusUiModel> = _bidInfoMyStatus
    fun getBoothPanelInfo(): LiveData<AucBoothPanelInfoUiModel> = _boothPanelInfo
    fun getSellerRatingInfo(): LiveData<RatingInfo?> = _sellerRatingInfo

    fun getShippingPaymentUiModel(): LiveData<ItemShippingPaymentUiModel> = _shippingPaymentUiModel
    fun getProductDetail(): LiveData<ItemDetailPageUiModel> = _productDetail
    fun getSpecAndStatus(): LiveData<AucProductSpecAndStatusUiModel> = _specAndStatus
    fun getSharingInfo(): LiveData<AucSharingInfoUiModel> = _sharingInfo
    fun getLiveRooms(): LiveData<ECLiveRooms?> = _liveRooms

    fun getTopAlertMessage(): LiveData<Int?> = _topAlertMessage
    fun getSellerRank(): LiveData<AucSellerRank?> = _sellerRank

    /**
     * The LiveData value setter must run on the main thread, so call this from there. Each step
     * writes its own LiveData, and a step that returns early keeps that module's previous value.
     */
    fun updateModules(listingItem: AucListingItem, cupidCampaigns: ECCupidCampaigns) {
        updateAlertMessage(listingItem)
        updatePriceModule(listingItem, cupidCampaigns)
        updateBuyMorePromotion(listingItem)
        updateCupidCampaign(cupidCampaigns)
        updateBiddingInfoMyStatus(listingItem)
        updateProductBidInfo(listingItem)
        updateLiveReplayList(listingItem.liveRooms)
        updateShippingRuleAndPaymentMethod(listingItem)
        updateSpecAndStatus(listingItem)
        updateDescription(listingItem)
        updateShareModule(listingItem)
    }


    /**
     * A seller viewing their own item gets no alert. A zero result also returns early, so an alert
     * that was already posted is not cleared.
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
        // Without a seller ecid on the stored item, the booth panel is left unchanged.
        val ecid = listingItem?.seller?.ecid ?: return
        _boothPanelInfo.value = AucBoothPanelInfoUiModel(ecid, boothInfo, aboutMe)
    }

    /**
     * 更新[AucBidInfoMyStatusUiModel]
     */
    private fun updateBiddingInfoMyStatus(listingItem: AucListingItem) {
        // When of returns null, nothing is posted and the previous status stays.
        _bidInfoMyStatus.value =
            AucBidInfoMyStatusUiModel.of(listingItem) ?: return
    }

    /**
     * 更新多件折優惠資訊
     */
    private fun updateBuyMorePromotion(listingItem: AucListingItem) {
        val descriptions: List<String> =
            (listingItem.buyMorePromotions ?: emptyList())
                .mapNotNull { promotion ->
                    // quantity <= 0 不顯示
                    val quantity = promotion.quantity ?: 0
                    // A null quantity counts as 0 and is dropped. The price is truncated toward
                    // zero, so "199.9" shows as 199.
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

        // An empty list is still posted, so the section's contents are replaced rather than left
        // stale.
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
                    getRuleDescription(campaign, false) +
                    getOfferDescription(campaign, false)
                // SHIPPING is tested first, so a shipping campaign that also applies to all stores
                // is listed as shipment, not discount.
                if (campaign.type == "SHIPPING") {
                    CampaignDesc(
                        "SHIPPING",
                        campaignStepDescAndOfferDesc,
                        campaign
                    )
                } else if (campaign.isForAllStores()) {
                    // All-store campaigns show their own description instead of the first-step
                    // rule and offer text.
                    CampaignDesc("ALL_STORES", campaign.description)
                } else {
                    CampaignDesc(
                        "STORE",
                        campaignStepDescAndOfferDesc
                    )
                }
            }

        // Both lists keep the grouping order and are limited by the 20-group cap taken above.
        val discountCampaignDescs =
            campaignDescsGrouped.filter {
                it.type == "STORE" || it.type == "ALL_STORES"
            }
        val shipmentCampaignDescs =
            campaignDescsGrouped.filter {
                it.type == "SHIPPING"
            }

        Timber.d("更新折扣碼優惠: descriptions=$discountCampaignDescs")
        // Both LiveData values are always posted, even when their list is empty, so hasContent can
        // hide the section.
        _campaignPromotionInfo.value =
            AucPromotionInfoUiModel.CupidCampaigns(
                hasContent = discountCampaignDescs.isNotEmpty(),
                descs = discountCampaignDescs
            )


        Timber.d("更新運費抵用券: descriptions=$shipmentCampaignDescs")
        _shipmentPromotionInfo.value =
            AucPromotionInfoUiModel.ShipmentCampaigns(
                hasContent = shipmentCampaignDescs.isNotEmpty(),
                descs = shipmentCampaignDescs
            )
    }

    /**
     * 更新商品介紹
     */
    private fun updateDescription(listingItem: AucListingItem) {
        _productDetail.value = ItemDetailPageUiModel.from(listingItem)
    }

    private suspend fun updateSellerTag(listingItem: AucListingItem) {
        // Any failure thrown by getStores is caught and dropped, and the rank keeps its previous
        // value.
        ApiClient.runCatching {
            getStores(
                ecids = listOf(listingItem.seller.ecid),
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

        // Call-for-price is checked before the listing type, so it wins over every price layout
        // below.
        if (listingItem.isCallForPrice) {
            _priceInfo.value = AucPriceInfoUiModel.CallForPrice
            return
        }

        // A listing type other than 0 to 3 matches no branch and leaves the previous price info in
        // place.
        when (ECProductHelper.getListingType(ECProductHelper.ListingTypeArgument.from(listingItem))) {
            // 競標
            2 -> {
                val bidType = getBidTagRes(listingItem.bid)
                // A missing or unparseable current bid shows as 0.0 rather than skipping the
                // update.
                _priceInfo.value = AucPriceInfoUiModel.Bid(
                    bidType = bidType,
                    bidPrice = listingItem.bid?.price?.current?.toDoubleOrNull() ?: 0.0
                )
            }
            // 競標可直購
            1 -> {
                val bidType = getBidTagRes(listingItem.bid)
                _priceInfo.value = AucPriceInfoUiModel.ImmediateBid(
                    bidType = bidType,
                    bidPrice = listingItem.bid?.price?.current?.toDoubleOrNull() ?: 0.0,
                    purchasePrice = listingItem.bid?.price?.buyNow?.toDoubleOrNull() ?: 0.0
                )
            }
            // 直購
            0 -> {
                val hasMultiplePrice = listingItem.price.isMultiplePrice
                val priceSet = listingItem.priceSet
                // Both checks are needed: min() and max() throw on an empty collection, so an
                // empty price set falls through to the single-price branch.
                if (hasMultiplePrice &&
                    priceSet.isNotEmpty()
                ) {
                    _priceInfo.value = AucPriceInfoUiModel.MultiSpecMultiPrice(
                        decodeHtmlText(
                            string(
                                R.string.auc_product_item_emphasized_multi_price_range,
                                priceSet.min().price(),
                                priceSet.max().price()
                            )
                        )
                    )
                } else {
                    val discount: Double = cupidCampaigns?.bestCampaign?.discount?.toDoubleOrNull() ?: 0.0
                    val price: Double = listingItem.price.selling?.toDoubleOrNull() ?: 0.0
                    val marketPrice: Double = listingItem.price.original?.toDoubleOrNull() ?: 0.0

                    // A positive best-campaign discount overrides the original price. For example,
                    // selling 500 with discount 50 shows 450, with 500 as the struck price.
                    if (discount > 0.0) {
                        _priceInfo.value = AucPriceInfoUiModel.DirectBuy(
                            hasDiscount = true,
                            isPriceEmphasized = true,
                            price = price - discount,
                            marketPrice = price
                        )
                    } else {
                        // The price is emphasized only when the original price is positive and
                        // above the selling price. For example, 450 against 500 is emphasized,
                        // while a missing original parses to 0.0 and is not.
                        _priceInfo.value = AucPriceInfoUiModel.DirectBuy(
                            hasDiscount = false,
                            isPriceEmphasized = withSpecialPrice(
                                price = price,
                                marketPrice = marketPrice
                            ),
                            price = price,
                            marketPrice = marketPrice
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
        // An item without bid data posts nothing, so the previous bid info stays.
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
        // A null location is reported as a handled exception, but the model is still published.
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
        // A suspended store overwrites any alert already set, including one from
        // updateAlertMessage.
        if (boothInfo.isStoreSuspended()) {
            _topAlertMessage.value = R.string.auc_myauction_seller_suspend
        }
    }

    private fun updateShareModule(listingItem: AucListingItem) {
        _sharingInfo.value = AucSharingInfoUiModel.from(listingItem)
    }

    companion object
}
