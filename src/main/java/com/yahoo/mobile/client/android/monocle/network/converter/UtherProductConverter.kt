/*
 * Turns raw product records from the network, whose fields are mostly strings, into MNCProduct
 * models. convertProduct is the entry point: it calls the smaller convert helpers for the nested
 * parts (ads, seller, images, status, coupons, videos) and passes their results into one
 * MNCProduct builder. convertProducts sends a page of records through convertProduct and numbers
 * each one by offset plus its position. Numeric strings that are missing or fail to parse mostly
 * become 0, and most string flags are true only for the exact value "1". The only shared state is
 * the constructor's predicted category list, which every built product receives unchanged.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCAd
import com.yahoo.mobile.client.android.monocle.model.MNCCampaign
import com.yahoo.mobile.client.android.monocle.model.MNCCoupon
import com.yahoo.mobile.client.android.monocle.model.MNCCouponType
import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.model.MNCExtra
import com.yahoo.mobile.client.android.monocle.model.MNCImage
import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions
import com.yahoo.mobile.client.android.monocle.model.MNCMultiImage
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCProductStatus
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.MNCSellerEvent
import com.yahoo.mobile.client.android.monocle.model.MNCShippingInfo
import com.yahoo.mobile.client.android.monocle.model.MNCShippingInfoFee
import com.yahoo.mobile.client.android.monocle.model.MNCVideo
import com.yahoo.mobile.client.android.monocle.model.uther.UtherCommonItem
import com.yahoo.mobile.client.android.monocle.model.uther.UtherProduct
import com.yahoo.mobile.client.android.monocle.model.uther.UtherVideo

/**
 * predictedCategoryIds defaults to an empty list and is set on every product built, whatever its
 * own categories are.
 */
class UtherProductConverter(
    private val predictedCategoryIds: List<String> = emptyList()
) {
    /**
     * Each string flag is true only when it equals "1", so null, "0" or any other value gives
     * false; isDynamicAd is passed through as it is.
     */
    internal fun convertAds(product: UtherProduct) =
        MNCAd.Builder().setIsHighlight(product.mobileHighlight == "1")
            .setIsTopAd(product.mobileHighPriority == "1").setIsAd(product.mobilePriority == "1")
            .setIsDynamicAD(product.isDynamicAd)
            .build()

    /**
     * Returns null when the product has no redeemable campaigns; campaigns without an id are
     * dropped, so the result can be empty.
     */
    internal fun convertCampaigns(product: UtherProduct): List<MNCCampaign>? =
        product.redeemableCampaigns?.mapNotNull { campaign ->
            campaign.id?.let { id -> MNCCampaign.buildCampaign { setId(id) } }
        }

    internal fun convertCategoryIds(product: UtherProduct): List<String> {
        // Levels cat0 to cat6 keep their order, but null levels are skipped, so a position does
        // not always match a level: cat0="1", cat1=null, cat2="3" gives ["1", "3"].
        return listOfNotNull(
            product.cat0,
            product.cat1,
            product.cat2,
            product.cat3,
            product.cat4,
            product.cat5,
            product.cat6
        )
    }

    /**
     * Works on events that have already been converted rather than on the product, so
     * convertProduct sets coupons only when an eventConverter is given; a null events list yields
     * null.
     */
    internal fun convertCoupons(events: List<MNCEvent>?) =
        events?.mapNotNull { event ->
            if (!event.isCoupon())
                return@mapNotNull null
            // removePrefix strips a leading "coupon:" before lookup and leaves a type without that
            // prefix unchanged.
            val couponType = MNCCouponType.fromValue(event.type.removePrefix("coupon:"))
            // Types that fromValue cannot match come back as None and are dropped instead of
            // becoming coupons.
            if (couponType == MNCCouponType.None)
                return@mapNotNull null
            MNCCoupon.buildCoupon {
                setId(event.id)
                setTitle(event.title)
                setType(couponType)
                setUrl(event.url)
                setDescription(event.description)
                setShortDescription(event.shortDescription)
                setStartTime(event.startTime)
                setEndTime(event.endTime)
                setGroupId(event.groupId)
            }
        }

    /**
     * Bid count, type and shipping fee fall back to 0 when missing or unparsable; for example,
     * shipPrice "abc" gives 0f. The seller may be null (see convertSeller).
     */
    internal fun convertExtra(product: UtherProduct) =
        MNCExtra.Builder().setBidCount(product.numBids?.toIntOrNull() ?: 0)
            .setLocation(product.location).setType(product.gdTypeNew?.toIntOrNull() ?: 0)
            .setSeller(convertSeller(product)).setShippingFee(product.shipPrice?.toFloatOrNull() ?: 0f)
            .build()

    /**
     * A null list stays null, and entries whose item is null are removed.
     */
    internal fun convertItems(items: List<UtherCommonItem>?) = items?.mapNotNull { it.item }

    // Keeps only images whose large and small "WxH" sizes are both positive
    private fun convertMultiImages(product: UtherProduct): MNCMultiImage {
        val imageDimensions = product.multiImages?.mapNotNull {
            // "800x600" gives [800, 600]; "800" gives one part, fails takeIf, and the image is
            // skipped; "axb" parses to [0, 0] and is rejected below. With more than two parts,
            // only the first two are used.
            val (w1, h1) = it.xyLarge?.split("x")?.map { it.toIntOrNull() ?: 0 }?.takeIf { it.size >= 2 } ?: return@mapNotNull null
            if (w1 <= 0 || h1 <= 0) {
                return@mapNotNull null
            }
            val (w2, h2) = it.xySmall?.split("x")?.map { it.toIntOrNull() ?: 0 }?.takeIf { it.size >= 2 } ?: return@mapNotNull null
            if (w2 <= 0 || h2 <= 0) {
                return@mapNotNull null
            }
            // Each kept entry becomes one dimension set with the large image added before the
            // small one, and both carry the product's adult flag.
            MNCImageDimensions.Builder()
                .addImageDimension(MNCImage.buildImage {
                    setUrl(it.urlLarge)
                    setWidth(w1)
                    setHeight(h1)
                })
                .addImageDimension(MNCImage.buildImage {
                    setUrl(it.urlSmall)
                    setWidth(w2)
                    setHeight(h2)
                })
                .setIsAdultImage(product.isAdultProduct).build()
        } ?: listOf()
        // A null multiImages list gives an empty image list rather than null.
        return MNCMultiImage.Builder().setImages(imageDimensions).build()
    }

    /**
     * The property value decides which status field is read. Property "4" with stockStatus "0"
     * gives OnlineNoStock; property "5" with exposureStatus "80" gives Discontinued; an unlisted
     * property gives Online.
     */
    internal fun convertProductStatus(product: UtherProduct) =
        when (product.property) {
            "3", "12" -> {
                // Any other status, including null, counts as out of stock for these properties.
                when (product.status) {
                    "1", "2" -> MNCProductStatus.Online
                    else -> MNCProductStatus.OnlineNoStock
                }
            }
            "4" -> {
                when (product.stockStatus) {
                    "0" -> MNCProductStatus.OnlineNoStock
                    else -> MNCProductStatus.Online
                }
            }
            "5" -> {
                when (product.exposureStatus) {
                    "60" -> MNCProductStatus.OnlineNoSell
                    "70" -> MNCProductStatus.OnlineNoStock
                    "80" -> MNCProductStatus.Discontinued
                    else -> MNCProductStatus.Online
                }
            }
            else -> MNCProductStatus.Online
        }

    private fun convertSeller(product: UtherProduct): MNCSeller? {
        // auid is preferred over seller for the id; when both are null there is no seller, and
        // Extra gets null.
        val id = product.auid ?: product.seller ?: return null
        // A non-empty storeName is preferred and auid is the fallback. So when the id came from
        // seller, auid is null and storeName is empty or null, the whole seller is dropped.
        val name = product.storeName?.takeIf { it.isNotEmpty() } ?: product.auid ?: return null
        return MNCSeller.buildSeller {
            setId(id)
            setName(name)
            // Negative values are clamped: a rating of "-2.5" becomes 0f and a count of "-3"
            // becomes 0.
            setRatingAvg(product.newRatingAvg?.toFloatOrNull()?.coerceAtLeast(0f) ?: 0f)
            setRatingCount(product.ratingPeople?.toIntOrNull()?.coerceAtLeast(0) ?: 0)
            setUrl(product.sellerUrl)
        }
    }

    /**
     * An event is kept only if it has a tag, both times and a non-empty icon. Times that are
     * present but not numeric become 0L and do not cause the event to be dropped.
     */
    internal fun convertSellerEvents(product: UtherProduct): List<MNCSellerEvent>? =
        product.sellerEventTags?.mapNotNull { event ->
            if (event.tag == null || event.startTime == null || event.endTime == null ||
                event.icon.isNullOrEmpty()
            ) null else {
                MNCSellerEvent.buildSellerEvent {
                    setTag(event.tag)
                    setIcon(event.icon)
                    setStartTime(event.startTime.toLongOrNull() ?: 0L)
                    setEndTime(event.endTime.toLongOrNull() ?: 0L)
                }
            }
        }

    /**
     * Returns null without shippingInfo; the fee object is built only when info.fee exists.
     */
    internal fun convertShippingInfo(product: UtherProduct) =
        product.shippingInfo?.let { info ->
            MNCShippingInfo(
                info.name,
                info.fee?.let { fee -> MNCShippingInfoFee(fee.amount, fee.condition) },
                info.feeType
            )
        }

    /**
     * Gives up to three taxonomy levels, skipping nulls.
     */
    internal fun convertTaxonomyCategories(product: UtherProduct) =
        listOfNotNull(product.taxonomyCat0, product.taxonomyCat1, product.taxonomyCat2)

    /**
     * All five fields are required: a missing value, or a width or height that is not an integer,
     * makes the early return inside the argument list yield null.
     */
    private fun convertVideo(video: UtherVideo): MNCVideo? {
        return MNCVideo(
            url = video.url ?: return null,
            width = video.width?.toIntOrNull() ?: return null,
            height = video.height?.toIntOrNull() ?: return null,
            thumbnailUrl = video.thumbnail ?: return null,
            type = video.type ?: return null
        )
    }

    /**
     * Gives a list holding at most one video; it is null when the input is null or incomplete.
     */
    internal fun convertVideos(video: UtherVideo?) =
        video?.let { convertVideo(it)?.let { videoList -> listOf(videoList) } }

    fun convertProduct(
        product: UtherProduct,
        index: Int,
        offset: Int,
        crossStorePromotionConverter: UtherCrossStorePromotionConverter? = null,
        eventConverter: UtherEventConverter? = null
    ): MNCProduct {
        // Built once because it feeds both setMultiImages and setImages below.
        val monocleMultiImages = convertMultiImages(product)
        return MNCProduct.buildProduct {
            setId(product.productId)
            setTitle(product.title)
            setFilterCluster(product.filterCluster)
            setShortDesc(product.hotSaleTitle)
            setDescription(product.description)
            setCategoryIds(convertCategoryIds(product))
            // Prices that are missing or unparsable become 0.0, so 0.0 cannot be told apart from
            // an absent price.
            setBuyPrice(product.buyPrice?.toDoubleOrNull() ?: 0.0)
            setListPrice(product.listPrice?.toDoubleOrNull() ?: 0.0)
            setCurrentPrice(product.price?.toDoubleOrNull() ?: 0.0)
            setMinPrice(product.minPrice?.toDoubleOrNull() ?: 0.0)
            setMaxPrice(product.maxPrice?.toDoubleOrNull() ?: 0.0)
            setDiscountWording(product.discountWording)
            setDiscountPercent(product.discountPercent ?: 0)
            setOptions(convertItems(product.options))
            setDeliveryTypes(convertItems(product.deliverType))
            setShippingInfo(convertShippingInfo(product))
            setCityCodes(convertItems(product.cityCode))
            setZipCodes(convertItems(product.zipCode))
            setStatus(convertProductStatus(product))
            // The voucher flag depends only on whether the top-level category equals this fixed
            // id.
            setIsVoucher(product.cat0 == "152984510")
            setMultiImages(monocleMultiImages)
            setImages(monocleMultiImages.images)
            setImageUrl(product.image)
            setImgUri(product.imgUri)
            setCampaigns(convertCampaigns(product))
            setStartTime(product.startTime?.toLongOrNull() ?: 0L)
            setEndTime(product.endTime?.toLongOrNull() ?: 0L)
            setDuplicateItem(product.isDuplicateItem)
            setDuplicateGroupId(product.groupId)
            setLikeCount(product.likeCount)
            setBidCount(product.numBids?.toIntOrNull() ?: 0)
            setBuyCount(product.buyCount?.toIntOrNull() ?: 0)
            setItemUrl(product.itemUrl)
            setAds(convertAds(product))
            setExtra(convertExtra(product))
            setProperty(product.property.toProperty())
            setMidasRating(product.midasRating?.toFloatOrNull() ?: 0f)
            setMidasRatingCount(product.midasRatingCount?.toIntOrNull() ?: 0)
            setIsVoucher(product.cat0 == "152984510")
            setFilterTags(convertItems(product.filterTags))
            // Gives the absolute position across pages: offset 20 and index 3 give 23.
            setIndexOfProducts(offset + index)
            // Promotions and cross-store promotions are set only when a promotion converter is
            // passed; otherwise the builder leaves them unset.
            crossStorePromotionConverter?.let {
                setPromotions(product.convertPromotionList(crossStorePromotionConverter))
                setCrossStorePromotions(crossStorePromotionConverter.convertCrossStorePromotions(product.crossPromoActIds))
            }
            setTaxonomyCategories(convertTaxonomyCategories(product))
            setMetroExpressCity(product.metroExpressCity)
            setMetroExpressDistrict(product.metroExpressDistrict)
            // Events and coupons are set together only with an event converter, and the coupons
            // are taken from the converted events, not from the raw tags.
            eventConverter?.let { converter ->
                converter.convertEvents(product.events, product.eventTags).let {
                    setEvents(it)
                    setCoupons(convertCoupons(it))
                }
            }
            setSellerEvents(convertSellerEvents(product))
            setPredictedCategoryIds(predictedCategoryIds)
            setCustomFields(product.customFields)
            setProductTags(convertItems(product.productTags))
            setVideos(convertVideos(product.video))
            setHasStoreCampaign(product.hasStoreCampaign == "1")
            setIsAdultProduct(product.isAdultProduct)
            setIsFuzzySearch(product.isFuzzy == "1")
        }
    }

    /**
     * Both converters are required here, so every product gets promotions and events; indexes
     * start at 0 and offset defaults to 0.
     */
    fun convertProducts(
        products: List<UtherProduct>,
        offset: Int = 0,
        crossStorePromotionConverter: UtherCrossStorePromotionConverter,
        eventConverter: UtherEventConverter
    ) =
        products.mapIndexed { idx, product ->
            convertProduct(
                product,
                idx,
                offset,
                crossStorePromotionConverter,
                eventConverter
            )
        }
}
