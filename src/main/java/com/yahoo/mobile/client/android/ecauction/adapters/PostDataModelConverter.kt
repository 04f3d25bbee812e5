/*
 * Turns a UI listing draft (AucPostDataUiModel) into the field values the AucPostDataModelAdapter
 * base class exposes. Every override is a getter that reads source each time it is accessed, so
 * nothing is cached and the result reflects source as it is at that moment. A postActionType of 2
 * changes several getters: the description, empty-string bid prices, bid quantity and presale.
 * Missing required data makes title, location, useStatus, postCategory, models, payments and
 * shipments throw, so they should be read only once source is filled in. A listing counts as a bid
 * listing whenever source.bid is non-null, and that choice also decides type and product.
 */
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

    override val type: AucListingType get() {
        return if (isBidListing()) {
            AucListingType.BID
        } else {
            AucListingType.BASIC
        }
    }

    override val images: List<String>? get() {
        return source.photoUrls
            .takeIf { it.isNotEmpty() }
            ?.mapNotNull { url ->
                ALLOWED_IMAGE_PATTERN.find(url)?.groupValues?.firstOrNull()
            }
            ?.takeIf { it.isNotEmpty() }
    }

    override val title: String get() {
        return source.productName?.takeIf { it.isNotEmpty() }
            ?: throw IllegalStateException("title is not allowed to be null or empty")
    }

    override val description: AucListingItem.Description get() {
        // The appended description replaces productDesc only when all three conditions hold:
        // action type 2, an on-shelve bid listing and existing bids.
        val text = when {
            postActionType == 2 &&
                    source.isOnShelveBidListing() &&
                    source.hasBeenBidOn -> AucStringUtils.escapeNewLineAndSpace(source.appendProductDesc)
            else -> AucStringUtils.escapeNewLineAndSpace(source.productDesc)
        }
        return AucListingItem.Description(detail = text)
    }

    override val video: AucListingItem.Video? get() {
        // A null path gives no video, while an empty path gives Video.EMPTY. Any other path is
        // treated as a YouTube source.
        return source.videoPath?.let { path ->
            if (path.isEmpty()) {
                AucListingItem.Video.EMPTY
            } else {
                AucListingItem.Video(AucListingItem.Video.Source.YOUTUBE, path)
            }
        }
    }

    override val location: String get() {
        // The location's resource id is resolved to a localized string. Throws when the location
        // or its id is missing.
        return source.location
            ?.resourceId
            ?.let { id -> string(id) }
            ?: throw IllegalStateException("location is not allowed to be null or empty")
    }

    override val useStatus: AucListingItem.UseStatus get() {
        // Only NEW and USED pass through. Any other value, null included, throws.
        return when (val useStatus = source.useStatus) {
            AucListingItem.UseStatus.NEW -> AucListingItem.UseStatus.NEW
            AucListingItem.UseStatus.USED -> AucListingItem.UseStatus.USED
            else -> throw IllegalStateException("unknown use status: $useStatus")
        }
    }

    override val postCategory: AucPostCategory get() {
        // checkNotNull throws IllegalStateException with this message when no category was picked.
        // A missing category id becomes "".
        val categoryPickerItem = checkNotNull(source.categoryPickerItem) {
            "selected category not found!"
        }
        // Only required attributes are sent, and attributes is null rather than an empty list when
        // none are required.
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

    override val product: Product? get() {
        // Bid listings carry no product block.
        return if (!isBidListing()) {
            Product(
                specs = specs,
                models = models
            )
        } else {
            null
        }
    }

    override val specs: List<Product.Spec>? get() {
        return source.product?.specs
    }

    override val models: List<Product.Model> get() {
        val models = source.product?.models
        // Each model's selling price is formatted, and a price that format cannot handle throws.
        // An empty models list stays an empty result and does not fall back to the single-model
        // path below.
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

        // With no product models, a single model is built from productQuantity and currentPrice.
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

    override val bid: Bid? get() {
        // Under action type 2, a reserve or buy-now value that formats to null becomes "". Other
        // action types keep the null.
        fun formatAgainstPostAction(value: String?): String? {
            if (postActionType != 2) {
                return value.format()
            }

            return value.format().orEmpty()
        }

        return source.bid?.run {
            // start always uses plain format and can be null. Only reserve and buyNow follow the
            // action-type rule.
            val formattedPrice = price?.run {
                copy(
                    start = start.format(),
                    reserve = formatAgainstPostAction(reserve),
                    buyNow = formatAgainstPostAction(buyNow)
                )
            }
            // withoutBuyNowPrice is true for a null or empty buyNow. Under action type 2 a missing
            // buyNow has already become "", so it also counts as missing.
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

    override val payments: List<String> get() {
        // Throws NullPointerException when no payment picker item is set.
        return source.paymentPickerItem!!
            .availablePayment.orEmpty().toList()
    }

    override val shipments: Shipments get() {
        // Both the delivery picker item and its isAllStoreSetting flag must be non-null, or this
        // throws NullPointerException.
        val deliveryPickerItem = source.deliveryPickerItem!!
        val isAllStoreSetting = deliveryPickerItem.isAllStoreSetting!!
        val condition =
            if (!isAllStoreSetting) {
                // Each key is a company code. Codes that AucShipment.of does not recognise are
                // dropped, and a fee that format returns null for becomes "".
                deliveryPickerItem.singleTimeSettingId
                    ?.mapNotNullTo(
                        mutableListOf<Shipments.Condition>(), { (key, value) ->
                            key.let { companyCode ->
                                AucShipment.of(MapiValue(companyCode))
                                    ?.let { aucShipment ->
                                        Shipments.Condition(
                                            name = aucShipment.value,
                                            fee = value.format() ?: ""
                                        )
                                    }
                            }
                        }
                    )
            } else null

        // When the store-wide setting applies, conditions is null and isApplyShippingRule is true.
        return Shipments(
            isApplyShippingRule = isAllStoreSetting,
            conditions = condition
        )

    }

    override val purchaseLimit: AucListingItem.PurchaseLimit? get() {
        return source.purchaseLimit
    }

    override val buyMorePromotions: List<AucListingItem.BuyMorePromotion>? get() {
        // A missing list is sent as an empty list, never null.
        return source.buyMorePromotions.orEmpty()
    }

    override val hashTags: List<String>? get() {
        return source.hashTags
    }

    override val presale: AucPresale? get() {
        val presale = source.presale ?: return null

        if (postActionType != 2) {
            return presale
        }

        // If either presale lacks a type or an expected time, they cannot be compared, so the
        // current presale is returned.
        val originalPresale = source.originalPresale ?: return presale
        val presaleType = presale.type ?: return presale
        val originalPresaleType = originalPresale.type ?: return presale
        val presaleExpectedDatetime = presale.expectedDateTime ?: return presale
        val originalPresaleExpectedDateTime = originalPresale.expectedDateTime ?: return presale

        // When type and expected time both equal the original values, null is returned and the
        // presale fields are omitted.
        if (presaleType == originalPresaleType &&
            presaleExpectedDatetime == originalPresaleExpectedDateTime
        ) {
            return null
        }

        return presale
    }

    override val listing: AucPostDataModel.Listing? get() {
        return source.listing
    }

    private fun isBidListing(): Boolean {
        return source.bid != null
    }

    /**
     * The postActionType parameter shadows the class field. The call in bid passes source.editType
     * here, not the field.
     */
    private fun getBidQuantity(
        postActionType: Int,
        isOnShelveBidListing: Boolean,
        hasBeenBidOn: Boolean,
        withoutBuyNowPrice: Boolean
    ): Int? {
        return if (postActionType == 2) {
            // For example, under type 2 an on-shelve listing that has bids and no buy-now price
            // uses additionalQuantity. Any other combination uses bid.quantity.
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
