package com.yahoo.mobile.client.android.ecauction.adapters

import com.yahoo.mobile.client.android.ecauction.models.AucCategory
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel.AucPostCategory
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel.Bid
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel.Product
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel.Shipments
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.AucPresale
import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import com.yahoo.mobile.client.android.ecauction.models.MapiValue
import com.yahoo.mobile.client.android.ecauction.util.AucStringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class PostDataModelConverter(
    private val source: AucPostDataUiModel,
    private val postActionType: Int
) : AucPostDataModelAdapter() {

    override fun getType(): AucListingType {
        return if (isBidListing()) {
            AucListingType.BID
        } else {
            AucListingType.BASIC
        }
    }

    override fun getImages(): List<String>? {
        return source.photoUrls
            .takeIf { it.isNotEmpty() }
            ?.mapNotNull { url ->
                ALLOWED_IMAGE_PATTERN.find(url)?.groupValues?.firstOrNull()
            }
            ?.takeIf { it.isNotEmpty() }
    }

    override fun getTitle(): String {
        return source.productName?.takeIf { it.isNotEmpty() }
            ?: throw IllegalStateException("title is not allowed to be null or empty")
    }

    override fun getDescription(): AucListingItem.Description {
        val text = when {
            // An on-shelf bid listing that already has bids sends appendProductDesc instead of
            // productDesc under postActionType 2.
            postActionType == 2 &&
                    source.isOnShelveBidListing() &&
                    source.hasBeenBidOn -> AucStringUtils.escapeNewLineAndSpace(source.appendProductDesc)
            else -> AucStringUtils.escapeNewLineAndSpace(source.productDesc)
        }
        return AucListingItem.Description(body = text)
    }

    override fun getVideo(): AucListingItem.Video? {
        // A null path omits the video, while an empty path sends Video.EMPTY, so the two are not
        // interchangeable.
        return source.videoPath?.let { path ->
            if (path.isEmpty()) {
                AucListingItem.Video.EMPTY
            } else {
                AucListingItem.Video(AucListingItem.Video.Source.YOUTUBE, path)
            }
        }
    }

    override fun getLocation(): String {
        return source.location
            ?.resourceId
            ?.let { id -> string(id) }
            ?: throw IllegalStateException("location is not allowed to be null or empty")
    }

    override fun getUseStatus(): AucListingItem.UseStatus {
        return when (val useStatus = source.useStatus) {
            AucListingItem.UseStatus.NEW -> AucListingItem.UseStatus.NEW
            AucListingItem.UseStatus.USED -> AucListingItem.UseStatus.USED
            else -> throw IllegalStateException("unknown use status: $useStatus")
        }
    }

    override fun getPostCategory(): AucPostCategory {
        val categoryPickerItem = checkNotNull(source.categoryPickerItem) {
            "selected category not found!"
        }
        return AucPostCategory(
            id = categoryPickerItem.category?.id ?: "",
            customId = source.customCategoryId,
            attributes = categoryPickerItem.categoryAttributeResult
                ?.filter { it.isRequired == true }
                ?.map { attr -> AucCategory.Attribute(attr.title, attr.values) }
                ?.toList()
                ?.takeIf { it.isNotEmpty() }
        )
    }

    override fun getProduct(): Product? {
        // Bid listings carry no Product; presence of source.bid decides this here and in getType.
        return if (!isBidListing()) {
            Product(
                specs = getSpecs(),
                models = getModels()
            )
        } else {
            null
        }
    }

    override fun getSpecs(): List<Product.Spec>? {
        return source.product?.specs
    }

    override fun getModels(): List<Product.Model> {
        val models = source.product?.models
        // Every model price must be formattable or this throws. Without source models, a single
        // model is built from productQuantity and currentPrice.
        val modelsResult = if (models == null) null else models.mapTo(
            mutableListOf<Product.Model>(),
            { src ->
                val price = checkNotNull(src.price.selling.format()) {
                    "can't format price: \"${src.price.selling}\""
                }
                src.copy(price = src.price.copy(selling = price))
            }
        )

        if (modelsResult != null) return modelsResult

        val productQuantity = source.productQuantity
        val price = checkNotNull(source.currentPrice.format()) {
            "can't format price: \"${source.currentPrice}\""
        }
        return listOf(
            Product.Model(
                quantity = productQuantity,
                price = Product.Model.Price(price)
            )
        )
    }

    override fun getBid(): Bid? {
        // With postActionType 2, a null or unformattable reserve or buy-now price becomes ""
        // rather than null. The start price never gets this treatment.
        fun formatAgainstPostAction(value: String?): String? {
            if (postActionType != 2) {
                return value.format()
            }

            return value.format().orEmpty()
        }

        return source.bid?.run {
            val formattedPrice = price?.run {
                copy(
                    start = start.format(),
                    reserve = formatAgainstPostAction(reserve),
                    buyNow = formatAgainstPostAction(buyNow)
                )
            }
            copy(
                price = formattedPrice,
                quantity = getBidQuantity(
                    source.editType,
                    source.isOnShelveBidListing(),
                    source.hasBeenBidOn,
                    withoutBuyNowPrice = formattedPrice?.buyNow.isNullOrEmpty()
                )
            )
        }
    }

    override fun getPayments(): List<String> {
        // This throws when no payment picker item is set.
        return source.paymentPickerItem!!
            .availablePayment.orEmpty().toList()
    }

    override fun getShipments(): Shipments {
        // These `!!` calls throw when the delivery picker or its store-setting flag is null.
        val deliveryPickerItem = source.deliveryPickerItem!!
        val isAllStoreSetting = deliveryPickerItem.isAllStoreSetting!!
        val condition =
            if (!isAllStoreSetting) {
                // Conditions are only built when the store setting is off. Company codes unknown
                // to AucShipment.of are skipped, and an unformattable fee is sent as "".
                deliveryPickerItem.singleTimeSettingId
                    ?.mapNotNullTo(
                        mutableListOf<Shipments.Condition>(), { (key, value) ->
                            key.let { companyCode ->
                                AucShipment.of(MapiValue(companyCode))
                                    ?.let { aucShipment ->
                                        Shipments.Condition(
                                            id = aucShipment.value,
                                            fee = value.format() ?: ""
                                        )
                                    }
                            }
                        }
                    )
            } else null

        return Shipments(
            storeSetting = isAllStoreSetting,
            condition = condition
        )
    }

    override fun getPurchaseLimit(): AucListingItem.PurchaseLimit? {
        return source.purchaseLimit
    }

    override fun getBuyMorePromotions(): List<AucListingItem.BuyMorePromotion>? {
        // This never returns null despite the nullable type, so absent promotions are sent as an
        // empty list.
        return source.buyMorePromotions.orEmpty()
    }

    override fun getHashTags(): List<String>? {
        return source.hashTags
    }

    override fun getPresale(): AucPresale? {
        val presale = source.presale ?: return null

        if (postActionType != 2) {
            return presale
        }

        // Under postActionType 2, presale is dropped only when type and expected time both equal
        // the original. If any of those four values is null, presale is sent unchanged.
        val originalPresale = source.originalPresale ?: return presale
        val presaleType = presale.type ?: return presale
        val originalPresaleType = originalPresale.type ?: return presale
        val presaleExpectedDatetime = presale.expectedDateTime ?: return presale
        val originalPresaleExpectedDateTime = originalPresale.expectedDateTime ?: return presale

        if (presaleType == originalPresaleType &&
            presaleExpectedDatetime == originalPresaleExpectedDateTime
        ) {
            return null
        }

        return presale
    }

    override fun getListing(): AucPostDataModel.Listing? {
        return source.listing
    }

    private fun isBidListing(): Boolean {
        return source.bid != null
    }

    private fun getBidQuantity(
        postActionType: Int,
        isOnShelveBidListing: Boolean,
        hasBeenBidOn: Boolean,
        withoutBuyNowPrice: Boolean
    ): Int? {
        // The first argument receives source.editType at the call site. With 2, an on-shelf bid
        // listing that has bids and no buy-now price reports additionalQuantity instead of the bid
        // quantity.
        return if (postActionType == 2) {
            if (isOnShelveBidListing && hasBeenBidOn && withoutBuyNowPrice) {
                source.additionalQuantity
            } else {
                source.bid?.quantity
            }
        } else {
            source.bid?.quantity
        }
    }

    companion object {
        private val ALLOWED_IMAGE_PATTERN =
            Regex("""https://s\.yimg\.com([/\w-])*?\.jpg""")
    }
}
