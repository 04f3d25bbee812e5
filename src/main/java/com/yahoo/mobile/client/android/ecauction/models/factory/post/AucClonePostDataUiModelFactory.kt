/*
 * Builds the editable post form model from an existing listing so that a listing can be copied,
 * edited or reopened. create() copies the listing's fields into an AucPostDataUiModel. It also
 * reshapes several of them: it decodes the description, reformats the prices, sets a floor on the
 * quantity, pairs up the photo URLs and rebuilds the product specs and models. Subclasses supply
 * the bid state, the bid block and postType, and may override how the listing, product and
 * quantity are built. formatPrice at the bottom turns price strings into numbers with a fixed
 * count of decimals.
 */
package com.yahoo.mobile.client.android.ecauction.models.factory.post

import com.yahoo.mobile.client.android.ecauction.models.AucImage
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel.Product
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel.Product.Spec
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.LocationType
import com.yahoo.mobile.client.android.ecauction.util.extension.toDeliveryPickerItem
import com.yahoo.mobile.client.android.ecauction.util.extension.toPaymentPickerItem
import com.yahoo.mobile.client.android.ecauction.util.extension.toPostListing

/**
 * Subclasses must implement hasBeenBidOn, createBid and postType. listingItem is protected so
 * their overrides can read the same listing.
 */
abstract class AucClonePostDataUiModelFactory(
    protected val listingItem: AucListingItem,
    private val outputFilePathGenerator: MediaOutputFilePathGenerator
) : AucPostDataUiModelFactory {

    override fun create(): AucPostDataUiModel = with(listingItem) {
        // Photos and URLs come from one pass, so chosenPhotos and photoUrls stay aligned index for
        // index.
        val (editPhotos, urls) = extractPhotosAndUrls(listingItem)
        AucPostDataUiModel(
            // AucPostData
            type = type,
            id = id,
            status = status,
            category = category,
            hasSpecsPosted = product?.hasSpecs ?: false,
            hasBeenBidOn = hasBeenBidOn(),
            presale = presale,
            customCategoryId = category.customId,
            // AucPostInfo
            paymentPickerItem = toPaymentPickerItem(),
            deliveryPickerItem = toDeliveryPickerItem(postType),
            location = createLocation(),
            useStatus = useStatus,
            hashTags = hashtags.orEmpty().toMutableList(),
            productName = title,
            productDesc = description.detail.decodeNewLineAndSpace(),
            marketPrice = price.original.formatPrice(),
            currentPrice = price.selling.formatPrice(),
            productQuantity = createQuantity(),
            editType = postType,
            // video
            videoPath = video?.url,
            product = createProduct(),
            buyMorePromotions = buyMorePromotions.orEmpty().toMutableList(),
            originalPresale = presale,
            listing = createListing(),
            purchaseLimit = purchaseLimit,
            // bid
            bid = createBid(),
        ).apply {
            // photo data
            chosenPhotos = editPhotos.toMutableList()
            photoUrls = urls.toMutableList()
        }
    }

    /**
     * Open so that a subclass can change how the listing block is built.
     */
    protected open fun createListing(): AucPostDataModel.Listing {
        return listingItem.toPostListing()
    }

    /**
     * Turns "<br>" and "<br/>" into the platform line separator and "&nbsp;" into a space. Null
     * stays null.
     */
    private fun String?.decodeNewLineAndSpace(): String? = this?.replace("<br/?>".toRegex(), System.lineSeparator())?.replace("&nbsp;", " ")

    /**
     * Each entry of images is one photo given as several renditions. The last ORIGIN URL becomes
     * the upload URL and the last RESIZE00 URL becomes the display URL. The local path comes from
     * the entry's own index, so skipped entries leave gaps: if entries 0 and 2 are complete and
     * entry 1 lacks a resize, you get two photos with paths generate(0) and generate(2).
     */
    private fun extractPhotosAndUrls(listingItem: AucListingItem): Pair<List<ECEditPhoto>, List<String>> {
        val photos = mutableListOf<ECEditPhoto>()
        val urls = mutableListOf<String>()
        listingItem.images?.forEachIndexed { index, images ->
            var origin: String? = null
            var resize: String? = null
            images.forEach { image ->
                when (image.rule) {
                    AucImage.Rule.ORIGIN -> {
                        origin = image.url
                    }
                    AucImage.Rule.RESIZE00 -> {
                        resize = image.url
                    }
                    else -> {}
                }
            }
            // Works as a continue: a photo missing either rendition is dropped from both lists.
            if (origin.isNullOrEmpty() || resize.isNullOrEmpty()) return@forEachIndexed
            photos.add(
                ECEditPhoto(
                    uploadUrl = origin,
                    displayUrl = resize,
                    path = outputFilePathGenerator.generate(index),
                    // The listing's photos are already on the server (uploadUrl).
                    uploadingState = ECEditPhoto.UPLOAD_SUCCEED
                )
            )
            // origin is non-null here because the check above already skipped null or empty
            // values.
            urls.add(origin!!)
        }
        return photos to urls
    }

    /**
     * Open so that a subclass can change or suppress the product block. With no product on the
     * listing, the result is null.
     */
    protected open fun createProduct(): AucPostDataModel.Product? = if (listingItem.product != null) {
        buildPostProduct(listingItem.product)
    } else {
        null
    }

    /**
     * There are two shapes. With specs, each spec keeps only enabled values whose title is not
     * "---", and only enabled models are kept, with their id and spec-value combinations. Without
     * specs, every model is kept, but only with its quantity and selling price.
     */
    private fun buildPostProduct(product: AucListingItem.Product): Product {
        if (product.hasSpecs == true) {
            val specs = product.specs?.map { spec ->
                val specValues = mutableListOf<Spec.Value>()
                spec.values.forEach { value ->
                    if (value.title != "---" && value.enable) {
                        specValues.add(
                            Spec.Value(
                                id = value.id,
                                value = value.title,
                                iconUrl = value.icons?.firstOrNull()?.url,
                                imageUrl = value.images?.firstOrNull()?.url,
                                enable = value.enable
                            )
                        )
                    }
                }
                Spec(
                    id = spec.id,
                    name = spec.title,
                    values = specValues
                )
            }
            val models = product.models?.filter { it.enable }?.map { model ->
                Product.Model(
                    id = model.id,
                    combinations = model.combinations?.map { it.specValueId },
                    quantity = model.quantity,
                    price = Product.Model.Price(selling = model.selling)
                )
            }
            return Product(
                specs = specs,
                models = models
            )
        } else {
            // Models here get no id or combinations, so they describe only stock and price.
            val models = product.models?.map { model ->
                Product.Model(
                    quantity = model.quantity,
                    price = Product.Model.Price(selling = model.selling)
                )
            }
            return Product(
                specs = null,
                models = models
            )
        }
    }

    /**
     * A stock that is null, zero or negative becomes 1. For example, a stock of 5 stays 5, while
     * -2 or null gives 1.
     */
    protected open fun createQuantity(): Int = (listingItem.quantity?.stock ?: 0).let { if (it > 0) it else 1 }

    private fun createLocation(): LocationType {
        // Falls back to LOC_ANOTHER when the listing has no location or locationTypeByName yields
        // null.
        return listingItem?.location?.let { locationTypeByName(it) } ?: LocationType.LOC_ANOTHER
    }

    /**
     * Decides the hasBeenBidOn field of the model.
     */
    protected abstract fun hasBeenBidOn(): Boolean
    /**
     * A null result leaves the model without a bid block.
     */
    protected abstract fun createBid(): AucPostDataModel.Bid?
    protected abstract val postType: Int
}

/**
 * Returns null when the receiver is null or not a number. Otherwise it rounds to scale decimals,
 * so "99.5" with scale 2 gives "99.50". The decimal separator follows the default locale.
 */
internal fun String?.formatPrice(scale: Int = 0): String? {
    val numericValue = this?.toDoubleOrNull()
    return numericValue?.let { "%.${scale}f".format(it) }
}
