/*
 * Maps search-response products into MNCProduct objects, parsing string prices, counts and ratings
 * with zero fallbacks and converting nested images, categories, stock status, coupons and seller
 * events. The overloads that take converter objects wrap each optional converter in a lambda and
 * delegate to the lambda-based convertProduct, so a missing converter gives null for that part.
 * convertProducts numbers each product as offset plus its index, which lets paged results continue
 * the numbering. The top-level convertImage helper is also used by the event converter for its
 * images.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCImage
import com.yahoo.mobile.client.android.monocle.model.uther3.UtherImage
import com.yahoo.mobile.client.android.monocle.model.MNCCoupon
import com.yahoo.mobile.client.android.monocle.model.MNCDynamicCoupon
import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.model.MNCExtra
import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions
import com.yahoo.mobile.client.android.monocle.model.MNCMultiImage
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCProductStatus
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.MNCSellerEvent
import com.yahoo.mobile.client.android.monocle.model.uther3.UtherProduct
import com.yahoo.mobile.client.android.monocle.util.DateTimeUtils
import java.util.concurrent.TimeUnit

/**
 * Returns null unless url is present and both width and height parse as integers. For example,
 * "640" and "480" give a 640 by 480 image, while a width of "auto" drops the image. Callers skip
 * null results instead of adding them.
 */
internal fun UtherImage.convertImage(): MNCImage? {
    val url = this.url ?: return null
    val width = this.width?.toIntOrNull() ?: return null
    val height = this.height?.toIntOrNull() ?: return null

    return MNCImage.buildImage {
        setUrl(url)
        setWidth(width)
        setHeight(height)
    }
}


class UtherProductConverterV3 {
    /**
     * Each lambda reads the matching field of this product, so one shared converter instance can
     * serve every product in a list.
     */
    fun convertProduct(
        product: UtherProduct,
        index: Int,
        offset: Int,
        eventConverter: UtherEventConverterV3? = null,
        shipCodePromotionConverter: UtherShipCodePromotionConverter? = null,
        crossStorePromotionConverter: UtherBigCrossStorePromotionConverter? = null,
        couponConverter: UtherCouponConverterV3? = null,
        sellerConverter: UtherSellerConverterV3? = null
    ): MNCProduct = convertProduct(
        product, index, offset,
        convertEvents =  { eventConverter?.convertEvents(product.eventTags) },
        convertShipCodePromotions = { shipCodePromotionConverter?.convertPromotions(product.shipCodePromotions) },
        convertBigCrossStorePromotions = { crossStorePromotionConverter?.convertPromotions(product.bigCrossStorePromotions) },
        convertCoupons = { couponConverter?.convertCoupons(product.coupons) },
        convertSeller = { sellerConverter?.getSeller(product.sellerId) }
    )

    fun convertProducts(
        products: List<UtherProduct>,
        offset: Int = 0,
        eventConverter: UtherEventConverterV3? = null,
        shipCodePromotionConverter: UtherShipCodePromotionConverter? = null,
        crossStorePromotionConverter: UtherBigCrossStorePromotionConverter? = null,
        couponConverter: UtherCouponConverterV3? = null,
        sellerConverter: UtherSellerConverterV3? = null
    ): List<MNCProduct> {
        // The index restarts at zero on each call, so offset should count the products placed
        // before this list. For example, with offset 20 the third product here gets
        // indexOfProducts 22.
        return products.mapIndexed { index, product ->
            convertProduct(
                product,
                index,
                offset,
                eventConverter,
                shipCodePromotionConverter,
                crossStorePromotionConverter,
                couponConverter,
                sellerConverter
            )
        }
    }

    /**
     * The lambdas are invoked during building in this order: events, coupons, ship-code
     * promotions, cross-store promotions, then seller inside the extra. Each is called once per
     * product.
     */
    fun convertProduct(
        product: UtherProduct,
        index: Int,
        offset: Int,
        convertEvents: () -> List<MNCEvent>?,
        convertShipCodePromotions: () -> List<MNCPromotion>?,
        convertBigCrossStorePromotions: () -> List<MNCPromotion>?,
        convertCoupons: () -> List<MNCCoupon>?,
        convertSeller: () -> MNCSeller?
    ): MNCProduct {
        // Built before the product builder so that the same object can set both multiImages and
        // the flat image list.
        val multiImage = convertMultiImages(product)

        return MNCProduct.buildProduct {
            id = product.productId
            title = product.title
            shortDesc = product.subtitle
            setCategoryIds(convertCategoryIds(product))
            // A missing or unparsable price becomes 0.0, so a zero here cannot be told apart from
            // an absent value.
            currentPrice = product.currentPrice?.toDoubleOrNull() ?: 0.0
            listPrice = product.marketPrice?.toDoubleOrNull() ?: 0.0
            biddingPrice = product.biddingPrice?.toDoubleOrNull() ?: 0.0
            minPrice = product.minPrice?.toDoubleOrNull() ?: 0.0
            maxPrice = product.maxPrice?.toDoubleOrNull() ?: 0.0
            setOptions(product.flags)
            setDeliveryTypes(product.deliveryTypes)
            status = convertProductStatus(product).value
            likeCount = product.likeCount?.toIntOrNull() ?: 0
            bidCount = product.numberOfBiddings?.toIntOrNull() ?: 0
            buyCount = product.salesVolume?.toIntOrNull() ?: 0
            this.multiImages = multiImage
            setImages(multiImage.images)
            imageUrl = product.mainImageURL
            itemUrl = product.productURL
            property = product.propertyCode.toProperty()
            indexOfProducts = offset + index
            setTaxonomyCategories(convertTaxonomyCategories(product))
            setIsAdultProduct(product.isAdultProduct)
            setCustomTags(product.customTags)
            dynamicCoupon = convertDynamicCoupon(product)
            setEvents(convertEvents())
            setSellerEvents(convertSellerEvents(product))
            setCoupons(convertCoupons())
            setShipCodePromotions(convertShipCodePromotions())
            setCrossStorePromotions(convertBigCrossStorePromotions())
            extra = convertExtra(product, convertSeller())
            metroExpressCity = product.metroExpressCity
            midasRating = product.ratingScore?.toFloatOrNull() ?: 0f
            midasRatingCount = product.ratingCount?.toIntOrNull() ?: 0
            // endTs is ISO 8601 text, converted to milliseconds and then truncated to whole
            // seconds. When endTs is null, endTime is left unset.
            product.endTs?.let {
                endTime = TimeUnit.MILLISECONDS.toSeconds(DateTimeUtils.getTimeForISO8601(it))
            }
        }
    }

    /**
     * Adds small before large within each dimension, which is the reverse of the event image
     * order. A dimension whose images all fail conversion still contributes an entry.
     */
    private fun convertMultiImages(product: UtherProduct): MNCMultiImage {
        val images = (product.productImages ?: emptyList()).map { dimensions ->
            MNCImageDimensions.buildImageDimensions {
                dimensions.small?.let { image ->
                    image.convertImage()?.let { mncImage ->
                        addImageDimension(mncImage)
                    }
                }
                dimensions.large?.let { image ->
                    image.convertImage()?.let { mncImage ->
                        addImageDimension(mncImage)
                    }
                }
            }
        }

        return MNCMultiImage.buildMultiImage {
            setImages(images)
        }
    }

    private fun convertCategoryIds(product: UtherProduct): List<String> {
        return (product.categories ?: emptyList()).mapNotNull {
            it.id
        }
    }

    private fun convertTaxonomyCategories(product: UtherProduct): List<String> {
        return (product.taxonomies ?: emptyList()).mapNotNull { it.id }
    }

    /**
     * An unknown or null stock status falls back to Discontinued, the same as NO_LONGER_BE_SOLD.
     */
    private fun convertProductStatus(product: UtherProduct): MNCProductStatus {
        val status = when (product.stockStatus) {
            "NORMAL" -> MNCProductStatus.Online
            "OUT_OF_STOCK" -> MNCProductStatus.OnlineNoStock
            "NO_LONGER_BE_SOLD" -> MNCProductStatus.Discontinued
            "PRIORITY_DISPLAY" -> MNCProductStatus.OnlineNoSell
            else -> MNCProductStatus.Discontinued
        }
        return status
    }

    /**
     * bidCount is parsed the same way as the product's own bidCount, so both hold the same value.
     */
    private fun convertExtra(product: UtherProduct, seller: MNCSeller?) = MNCExtra.buildExtra {
        bidCount = product.numberOfBiddings?.toIntOrNull() ?: 0
        location = product.location
        this.seller = seller
        setShippingFee(product.shipFee?.toFloatOrNull() ?: 0f)
    }

    private fun convertDynamicCoupon(product: UtherProduct): MNCDynamicCoupon? {
        if (product.dynamicCoupon == null) return null

        val uncastDynamicCoupon = product.dynamicCoupon
        // A coupon is returned only when it is available and has both a productId and a title. Any
        // couponGivenStatus other than "success", including null, counts as Available.
        if (uncastDynamicCoupon.isCouponAvailable) {
            val productId = uncastDynamicCoupon.productId ?: return null
            val couponTitle = uncastDynamicCoupon.couponTitle ?: return null

            val status = when (uncastDynamicCoupon.couponGivenStatus) {
                "success" -> MNCDynamicCoupon.Status.Given
                else -> MNCDynamicCoupon.Status.Available
            }

            return MNCDynamicCoupon(productId, couponTitle, status)
        }
        return null
    }


    /**
     * Unlike events, seller-event times are parsed as plain long numbers, not ISO 8601, and a
     * present but non-numeric value becomes 0. Entries missing a tag or times, or with an empty
     * icon, are skipped. A null list gives null.
     */
    private fun convertSellerEvents(product: UtherProduct): List<MNCSellerEvent>? {
        return product.sellerEventTags?.mapNotNull {
            if(it.tag != null && it.startTs != null && it.endTs != null && !it.icon.isNullOrEmpty()) {
                MNCSellerEvent.buildSellerEvent {
                    tag = it.tag
                    icon = it.icon
                    startTime = it.startTs?.toLongOrNull() ?: 0
                    endTime = it.endTs?.toLongOrNull() ?: 0
                }
            } else null
        }
    }
}
