/*
 * Wraps one mutable posting model and exposes its fields as properties, so every getter reads the
 * held model and every setter writes into it. The constructor's model is held by reference, so
 * edits, including the init step that drops a spec-less product, reach the caller's object too.
 * update swaps in a new model and carries the chosen photos across. getPostDataUiModel fills in
 * photo URLs before handing the model back.
 */
package com.yahoo.mobile.client.android.ecauction.repository

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucCategory
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucPayment
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.ECCategoryPickerItem
import com.yahoo.mobile.client.android.ecauction.models.ECDeliveryPickerItem
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.models.ECPaymentPickerItem
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.LocationType
import com.yahoo.mobile.client.android.ecauction.validator.IntroOptionValidator
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

@StabilityInferred(parameters = 0)
class AucPostMainScreenRepository(
    source: AucPostDataUiModel,
) : IntroOptionValidator.Fields {
    /**
     * Single source for every property below; only update reassigns it, so getters reflect the new
     * model after a swap.
     */
    private var data: AucPostDataUiModel = source

    var title: String? = source.productName
        get() = data.productName
        set(value) {
            data.productName = value
            field = value
        }
    override val description: String? get() = data.productDesc

    var price: String? = data.currentPrice
        get() = data.currentPrice
        set(value) {
            data.currentPrice = value
            field = value
        }

    var quantity: Int? = data.productQuantity
        get() = data.productQuantity
        set(value) {
            // A null quantity is stored as 0, so setting null and then reading quantity yields 0,
            // not null.
            data.productQuantity = value ?: 0
            field = value
        }

    val product: AucPostDataModel.Product? get() = data.product

    val images get() = data.chosenPhotos
    val video get() = data.videoPath

    val listingCategory: AucCategory? get() = data.category

    var categoryPickerItem: ECCategoryPickerItem?
        get() = data.categoryPickerItem
        set(value) {
            data.categoryPickerItem = value
        }

    var customCategoryId: String?
        get() = data.customCategoryId
        set(value) { data.customCategoryId = value }

    /**
     * Each available payment goes through AucPayment.of; results mapped to null are dropped and
     * duplicates collapse. The property is null when there is no picker item or no payment list.
     */
    val payments: Set<AucPayment>?
        get() = data.paymentPickerItem?.availablePayment?.mapNotNull { AucPayment.of(it) }?.toSet()
    val shipment: ECDeliveryPickerItem?
        get() = data.deliveryPickerItem

    val location: LocationType? get() = data.location

    /**
     * Any status other than NEW or USED, including null, gives null rather than a label.
     */
    override val useStatus: String?
        get() = when (data.useStatus) {
            AucListingItem.UseStatus.NEW -> {
                string(R.string.auc_mainpost_product_status_new)
            }

            AucListingItem.UseStatus.USED -> {
                string(R.string.auc_mainpost_product_status_secondhand)
            }

            else -> {
                null
            }
        }

    fun getPostDataUiModel(): AucPostDataUiModel {
        val data = this.data
        // Writes into the held model itself, not a copy. There is one entry per chosen photo, in
        // order, with an empty string where a photo has no upload URL: two photos with only the
        // first uploaded give [url, ""].
        data.photoUrls = mapUrls(images).toMutableList()
        return data
    }

    var hasAgreedPolicyAndRules: Boolean = data.policyAgreement
        get() = data.policyAgreement
        set(value) {
            data.policyAgreement = value
            field = value
        }

    init {
        // a product without specs is dropped from the model
        if (product?.specs.isNullOrEmpty()) {
            data.product = null
        }
    }

    val bidPrice: AucPostDataModel.Bid.Price? get() = data.bid?.price

    var bidBuyNowPrice: String?
        get() = data.bid?.price?.buyNow
        set(value) {
            // getOrCreateBid first stores an empty Bid if there is none, and the copy below
            // replaces it. With an existing price, null becomes ""; when no price exists yet, the
            // new Price keeps buyNow null.
            val bid = getOrCreateBid(data)
            val price = bid.price
            data.bid =
                bid.copy(
                    price =
                        price?.copy(buyNow = value ?: "") ?: AucPostDataModel.Bid.Price(
                            buyNow = value,
                        ),
                )
        }

    var bidStartPrice: String?
        get() = data.bid?.price?.start
        set(value) {
            // Start is turned from null into "" on both paths, whether or not a price already
            // exists.
            val bid = getOrCreateBid(data)
            val price = bid.price
            data.bid =
                bid.copy(
                    price =
                        price?.copy(start = value ?: "") ?: AucPostDataModel.Bid.Price(
                            start = value ?: "",
                        ),
                )
        }

    var bidReservePrice: String?
        get() = data.bid?.price?.reserve
        set(value) {
            val bid = getOrCreateBid(data)
            val price = bid.price
            // As with buy-now, null becomes "" only when a price already exists.
            data.bid =
                bid.copy(
                    price =
                        price?.copy(reserve = value ?: "") ?: AucPostDataModel.Bid.Price(
                            reserve = value,
                        ),
                )
        }

    var bidQuantity: Int?
        get() = data.bid?.quantity
        set(value) {
            val bid = getOrCreateBid(data)
            // Only quantity changes; an existing price survives the copy.
            data.bid = bid.copy(quantity = value)
        }

    var additionalQuantity: Int?
        get() = data.additionalQuantity
        set(value) { data.additionalQuantity = value }

    val buyMorePromotions: List<AucListingItem.BuyMorePromotion>?
        get() = data.buyMorePromotions

    /**
     * Hashtag
     *
     * @return space separated hashtag or null if the listing does not have any
     */
    fun getHashtags(): String? = data.hashTags?.takeIf { it.isNotEmpty() }?.joinToString(separator = " ") { "#$it" }

    fun clearBuyMorePromotions() {
        data.buyMorePromotions = null
    }

    fun markCategoryOutOfDate() {
        data.isCategoryOutOfDate = true
    }

    fun isEditableBidOption(): Boolean {
        // False only when all three hold: the listing is an on-shelf bid listing, editType is 2
        // and it has been bid on. Any one failing keeps the bid options editable.
        return data.isNotOnShelveBidListing() || (
            data.editType != 2 || !data.hasBeenBidOn
        )
    }

    /**
     * copies the current images into [data] and keeps it as the held model
     */
    fun update(data: AucPostDataUiModel) {
        // Must come before the reassignment, since images reads the current model. In reverse
        // order, the new model would just get its own photos back.
        data.chosenPhotos = images
        this.data = data
    }

    /**
     * Never returns null: a missing bid is created empty and stored on the model before being
     * returned.
     */
    private fun getOrCreateBid(model: AucPostDataUiModel): AucPostDataModel.Bid =
        model.bid ?: AucPostDataModel.Bid().also { model.bid = it }

    private fun mapUrls(images: List<ECEditPhoto>): List<String> = images.map { it.uploadUrl.orEmpty() }
}
