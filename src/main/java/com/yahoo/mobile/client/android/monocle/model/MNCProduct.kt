/*
 * Holds one product record that can be passed between Android components as a Parcelable, and
 * answers questions about it from its stored fields. Most yes/no checks look for exact strings in
 * the options list, and there are two separate spellings: lowercase ones and uppercase ones whose
 * method names carry V3. Title, short description and description are kept raw and HTML-decoded
 * through StringUtils on every read. Image choice is handed to ImageSelector. Products are usually
 * assembled through Builder or the buildProduct block, which requires an id before build returns
 * an instance.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.uimodel.MNCIntentNativeAds
import com.yahoo.mobile.client.android.monocle.util.JsonObjectParceler
import com.yahoo.mobile.client.android.monocle.util.StringUtils
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler

/**
 * Parcelize generates the parcel code from the constructor properties; customFields needs
 * JsonObjectParceler because Gson's JsonObject is not Parcelable. The var properties
 * (primaryProductId, ccode, imageSearchRequestId, imageSearchRoi, isSelected, targetType) can
 * change after construction, and because this is a data class they take part in equals and
 * hashCode, so changing one alters equality and the hash of an instance already stored in a
 * hash-based collection. targetType has no Builder counterpart and is only set through the
 * constructor or afterwards.
 */
@Parcelize
data class MNCProduct(
    val id: String,
    private val _title: String? = null,
    val itemUrl: String? = null,
    private val _shortDesc: String? = null,
    val listPrice: Double = 0.0,
    val currentPrice: Double = 0.0,
    val biddingPrice: Double = 0.0,
    val minPrice: Double = 0.0,
    val maxPrice: Double = 0.0,
    internal val _images: List<MNCImageDimensions> = emptyList(),
    internal val imgUri: String? = null,
    val property: MNCProperty? = null,
    val startTime: Long = 0L,
    val endTime: Long = 0L,
    val extra: MNCExtra? = null,
    val multiImages: MNCMultiImage? = null,
    private val _description: String? = null,
    val filterTags: List<String> = emptyList(),
    var primaryProductId: String? = null,
    var ccode: String? = null,
    val options: List<String> = emptyList(),
    val discountWording: String? = null,
    val discountPercent: Int = 0,
    val salesVolume: Int = 0,
    val promotions: List<MNCPromotion> = emptyList(),
    val deliveryTypes: List<String> = emptyList(),
    val shippingInfo: MNCShippingInfo? = null,
    val videos: List<MNCVideo>? = null,
    val ad: MNCAd? = null,
    val campaigns: List<MNCCampaign> = emptyList(),
    val cityCodes: List<String> = emptyList(),
    val zipCodes: List<String> = emptyList(),
    val status: String? = null,
    val isVoucher: Boolean = false,
    val midasRating: Float = 0f,
    val midasRatingCount: Int = 0,
    val crossStorePromotions: List<MNCPromotion> = emptyList(),
    val shipCodePromotions: List<MNCPromotion> = emptyList(),
    val customTags: List<String> = emptyList(),
    val likeCount: Int = 0,
    val hashtags: List<String> = emptyList(),
    val categoryIds: List<String> = emptyList(),
    val buyPrice: Double = 0.0,
    val isDuplicateItem: Boolean = false,
    val duplicateGroupId: String? = null,
    val bidCount: Int = 0,
    val buyCount: Int = 0,
    val metroExpressCity: String? = null,
    val metroExpressDistrict: String? = null,
    val events: List<MNCEvent> = emptyList(),
    val sellerEvents: List<MNCSellerEvent> = emptyList(),
    val coupons: List<MNCCoupon> = emptyList(),
    val shipmentPromotions: List<MNCShipmentPromotion> = emptyList(),
    val imageUrl: String? = null,
    var imageSearchRequestId: String? = null,
    var imageSearchRoi: String? = null,
    val isBackfill: Boolean = false,
    val indexOfProducts: Int = 0,
    val intentNativeAds: MNCIntentNativeAds? = null,
    val smartCollection: MNCSmartCollection? = null,
    val keywordSuggestion: MNCKeywordSuggestion? = null,
    val attributeSuggestion: MNCAttributeSuggestion? = null,
    val productSuggestion: MNCProductSuggestion? = null,
    val taxonomyCategories: List<String> = emptyList(),
    var isSelected: Boolean = false,
    val predictedCategoryIds: List<String> = emptyList(),
    @TypeParceler<JsonObject?, JsonObjectParceler>()
    val customFields: JsonObject? = null,
    val productTags: List<String> = emptyList(),
    var targetType: String? = null,
    val isAdultProduct: Boolean = false,
    val hasStoreCampaign: Boolean = false,
    val dynamicCoupon: MNCDynamicCoupon? = null,
    val filterCluster: String? = null,
    val isFuzzySearch: Boolean = false,
) : Parcelable {
    // Passes the whole product to ImageSelector, so which URL comes back depends on the selector's
    // rules over the stored fields, not on imageUrl alone.
    fun getDefaultImageUrl(): String? = ImageSelector.getImageUrl(this)
    // Decodes on every call and caches nothing, so callers reading this repeatedly in a bound list
    // view pay the decoding cost each time.
    fun getDescription(): String? = StringUtils.decodeHtmlText(_description)

    // Same delegation as the default URL: the list returned is the selector's choice, which need
    // not be _images as stored.
    fun getImages(): List<MNCImageDimensions> = ImageSelector.getImages(this)
    // The limit is handed straight to ImageSelector; this method does no range check on it.
    fun getImages(limit: Int): List<MNCImageDimensions> = ImageSelector.getImages(this, limit)
    // Lowest promotion price, or -1f when there is none. Null prices rank as Float.MAX_VALUE, so
    // for prices [null, 120, 80] the result is 80. An empty list gives null from minByOrNull and
    // so -1f. If every price is null, the first promotion wins with a null price, which also ends
    // as -1f. Callers must treat -1f as "no promotion price", not as a real amount.
    fun getPromotionPrice(): Float = promotions.minByOrNull { it.price ?: Float.MAX_VALUE }?.price ?: -1f
    // Decoded on each read, like the title and the description.
    fun getShortDesc(): String? = StringUtils.decodeHtmlText(_shortDesc)
    // The return type is inferred from StringUtils.decodeHtmlText and is nullable, as for the
    // other decoded texts.
    fun getTitle() = StringUtils.decodeHtmlText(_title)

    // Looks only at the coupons list; the HAS_COUPON option is ignored here, unlike hasV3Coupon.
    fun hasCoupon() = coupons.isNotEmpty()
    // True if at least one coupon has exactly this type; an empty list gives false.
    fun hasCoupon(type: MNCCouponType) = coupons.any { it.type == type }
    // Maps each delivery type to its own test: Fast reads options in both spellings, Home and
    // Store read the deliveryTypes codes, and any other enum value is false.
    fun hasDeliveryType(deliveryType: MNCDeliveryType): Boolean = when (deliveryType) {
        // Express delivery only applies to shopping and SAS products
        MNCDeliveryType.Fast -> (isShopping() || isSas()) &&
                (options.contains("is_express") || options.contains("IS_EXPRESS"))
        // deliveryTypes holds codes as strings, so matching is on text: "1" means home delivery
        // here, and the number 1 written any other way, such as "01", would not match.
        MNCDeliveryType.Home -> deliveryTypes.contains("1")
        // Store pickup is the code "2" in the same list; a product may carry both codes and then
        // passes both checks.
        MNCDeliveryType.Store -> deliveryTypes.contains("2")
        else -> false
    }

    // True only for the statuses Available, Processing and Given. A missing dynamic coupon falls
    // through the elvis to false, and so does any other status.
    fun hasDynamicCoupon() = dynamicCoupon?.let { dynamicCoupon ->
        dynamicCoupon.status == MNCDynamicCoupon.Status.Available ||
                dynamicCoupon.status == MNCDynamicCoupon.Status.Processing ||
                dynamicCoupon.status == MNCDynamicCoupon.Status.Given
    } ?: false

    // These checks match whole, case-sensitive list entries. For options ["IS_STORE"],
    // isAdvertisedStore is false while isV3AdvertisedStore is true, so callers must call the
    // variant that fits the spelling of the source that filled options.
    fun isAdvertisedStore() = options.contains("is_store")
    fun isBid() = options.contains("isbid")
    fun isCallForPrice() = options.contains("is_call_for_price")
    // Decided from the id prefix alone, not from options; the test is case-sensitive, so "c102"
    // counts as a combo pack and "C102" does not.
    fun isComboPack() = id.startsWith("c")
    fun isETicket() = options.contains("is_eticket")
    fun isFeaturedSeller() = options.contains("is_featured_seller")
    // Unlike most lowercase flags, this one and istodayfinal carry no underscores, so a new check
    // must copy the exact string rather than follow the pattern.
    fun isHideSoldQuantity() = options.contains("ishidesoldquantity")
    fun isHotSeller() = options.contains("is_hot_seller")
    fun isMetroExpress() = options.contains("has_metro_express")
    fun isSuperHotSeller() = options.contains("is_super_hot_seller")
    fun isTodayFinal() = options.contains("istodayfinal")
    fun isUsedCar() = options.contains("is_used_car")
    // From here on come the uppercase counterparts of the flags above; each reads only its own
    // spelling and never falls back to the lowercase one.
    fun isV3AdvertisedStore() = options.contains("IS_STORE")
    fun isV3Bid() = options.contains("IS_BIDDING")
    fun isV3CallForPrice() = options.contains("IS_CALL_FOR_PRICE")
    // Named with V3 at the end rather than after "is", but it checks the uppercase spelling like
    // the other V3 methods.
    fun isETicketV3() = options.contains("IS_ETICKET")
    fun isV3FeaturedSeller() = options.contains("IS_FEATURED_SELLER")
    fun isV3HotSeller() = options.contains("IS_HOT_SELLER")
    fun isV3MetroExpress() = options.contains("HAS_METRO_EXPRESS")
    fun isV3SuperHotSeller() = options.contains("IS_SUPER_HOT_SELLER")
    fun isV3UsedCar() = options.contains("IS_USED_CAR")

    // The lowercase and uppercase gift flags are separate entries, so hasGift and hasV3Gift can
    // disagree on the same product.
    fun hasGift() = options.contains("has_gift")
    fun hasGiftWithPurchase() = options.contains("gift_with_purchase")
    // The only V3 check that also looks beyond options: a non-empty coupons list makes it true
    // even without HAS_COUPON.
    fun hasV3Coupon() = options.contains("HAS_COUPON") || coupons.isNotEmpty()
    fun hasV3Gift() = options.contains("HAS_GIFT")
    fun hasV3GiftWithPurchase() = options.contains("HAS_GIFT_WITH_PURCHASE")
    fun hasV3Video() = options.contains("HAS_VIDEO")
    fun hasVideo() = options.contains("has_video")
    // Cart visibility follows the same split: show_cart for this method and SHOW_CART for the V3
    // one.
    fun shouldShowCart() = options.contains("show_cart")
    fun shouldShowCartV3() = options.contains("SHOW_CART")

    // Mutable staging area for a product. Some properties are public vars that a buildProduct
    // block can assign directly; the rest are private and are set only through the set methods,
    // which return the builder so calls can be chained. Lists start empty and are filled in place
    // rather than replaced.
    class Builder {
        // Nullable while the builder is being filled; build refuses to run until it holds a value.
        var id: String? = null
        // Stored raw and passed to _title; decoding happens only when the built product's getTitle
        // is called.
        var title: String? = null
        var itemUrl: String? = null
        var shortDesc: String? = null
        var listPrice: Double = 0.0
        var currentPrice: Double = 0.0
        var biddingPrice: Double = 0.0
        var minPrice: Double = 0.0
        var maxPrice: Double = 0.0
        // Filled by addImage, which appends, or setImages, which replaces the whole list; the
        // order of those calls decides the final content.
        private val images = mutableListOf<MNCImageDimensions>()
        private var imgUri: String? = null
        var property: MNCProperty? = null
        private var startTime: Long = 0L
        var endTime: Long = 0L
        var extra: MNCExtra? = null
        var multiImages: MNCMultiImage? = null
        // Becomes _description, so it stays raw until getDescription decodes it.
        private var description: String? = null
        private val filterTags = mutableListOf<String>()
        private var primaryProductId: String? = null
        private var ccode: String? = null
        // These strings drive every is and has flag on the product, so their exact spelling and
        // case matter.
        private val options = mutableListOf<String>()
        private var discountWording: String? = null
        private var discountPercent: Int = 0
        private var salesVolume: Int = 0
        private val promotions = mutableListOf<MNCPromotion>()
        private val deliveryTypes = mutableListOf<String>()
        private var shippingInfo: MNCShippingInfo? = null
        private val videos = mutableListOf<MNCVideo>()
        private var ad: MNCAd? = null
        private val campaigns = mutableListOf<MNCCampaign>()
        private val cityCodes = mutableListOf<String>()
        private val zipCodes = mutableListOf<String>()
        // Public and also reachable through the two setStatus overloads; all three paths write
        // this one field.
        var status: String? = null
        private var isVoucher: Boolean = false
        var midasRating: Float = 0f
        var midasRatingCount: Int = 0
        private val crossStorePromotions = mutableListOf<MNCPromotion>()
        private val shipCodePromotions = mutableListOf<MNCPromotion>()
        private val customTags = mutableListOf<String>()
        var likeCount: Int = 0
        private val hashtags = mutableListOf<String>()
        private val categoryIds = mutableListOf<String>()
        private var buyPrice: Double = 0.0
        private var isDuplicateItem: Boolean = false
        private var duplicateGroupId: String? = null
        var bidCount: Int = 0
        var buyCount: Int = 0
        var metroExpressCity: String? = null
        private var metroExpressDistrict: String? = null
        private val events = mutableListOf<MNCEvent>()
        private val sellerEvents = mutableListOf<MNCSellerEvent>()
        private val coupons = mutableListOf<MNCCoupon>()
        private val shipmentPromotions = mutableListOf<MNCShipmentPromotion>()
        var imageUrl: String? = null
        private var imageSearchRequestId: String? = null
        private var imageSearchRoi: String? = null
        private var isBackfill: Boolean = false
        var indexOfProducts: Int = 0
        private var intentNativeAds: MNCIntentNativeAds? = null
        private var smartCollection: MNCSmartCollection? = null
        private var keywordSuggestion: MNCKeywordSuggestion? = null
        private var attributeSuggestion: MNCAttributeSuggestion? = null
        private var productSuggestion: MNCProductSuggestion? = null
        private val taxonomyCategories = mutableListOf<String>()
        private var isSelected: Boolean = false
        private val predictedCategoryIds = mutableListOf<String>()
        private var customFields: JsonObject? = null
        private val productTags = mutableListOf<String>()
        private var isAdultProduct: Boolean = false
        private var hasStoreCampaign: Boolean = false
        // Public, so a buildProduct block can assign it directly or through setDynamicCoupon with
        // the same effect.
        var dynamicCoupon: MNCDynamicCoupon? = null
        private var filterCluster: String? = null
        private var isFuzzySearch: Boolean = false

        // Appends without clearing, so a second call adds a second image; use setImages to start
        // over.
        fun addImage(image: MNCImageDimensions): Builder = apply { images.add(image) }

        // Checks for an id, then copies every staged value into the constructor. The list fields
        // are passed as the builder's own MutableList objects, with no copy made, so the product
        // and the builder share them. A set method called on this builder after build therefore
        // clears or refills lists the product already holds.
        fun build(): MNCProduct {
            // checkNotNull throws IllegalStateException with the message "id is missing" when
            // setId was never called, or was called with null.
            val id = checkNotNull(this.id) { "id is missing" }
            return MNCProduct(
                id = id,
                _title = title,
                itemUrl = itemUrl,
                _shortDesc = shortDesc,
                listPrice = listPrice,
                currentPrice = currentPrice,
                biddingPrice = biddingPrice,
                minPrice = minPrice,
                maxPrice = maxPrice,
                _images = images,
                imgUri = imgUri,
                property = property,
                startTime = startTime,
                endTime = endTime,
                extra = extra,
                multiImages = multiImages,
                _description = description,
                filterTags = filterTags,
                primaryProductId = primaryProductId,
                ccode = ccode,
                options = options,
                discountWording = discountWording,
                discountPercent = discountPercent,
                salesVolume = salesVolume,
                promotions = promotions,
                deliveryTypes = deliveryTypes,
                shippingInfo = shippingInfo,
                videos = videos,
                ad = ad,
                campaigns = campaigns,
                cityCodes = cityCodes,
                zipCodes = zipCodes,
                status = status,
                isVoucher = isVoucher,
                midasRating = midasRating,
                midasRatingCount = midasRatingCount,
                crossStorePromotions = crossStorePromotions,
                shipCodePromotions = shipCodePromotions,
                customTags = customTags,
                likeCount = likeCount,
                hashtags = hashtags,
                categoryIds = categoryIds,
                buyPrice = buyPrice,
                isDuplicateItem = isDuplicateItem,
                duplicateGroupId = duplicateGroupId,
                bidCount = bidCount,
                buyCount = buyCount,
                metroExpressCity = metroExpressCity,
                metroExpressDistrict = metroExpressDistrict,
                events = events,
                sellerEvents = sellerEvents,
                coupons = coupons,
                shipmentPromotions = shipmentPromotions,
                imageUrl = imageUrl,
                imageSearchRequestId = imageSearchRequestId,
                imageSearchRoi = imageSearchRoi,
                isBackfill = isBackfill,
                indexOfProducts = indexOfProducts,
                intentNativeAds = intentNativeAds,
                smartCollection = smartCollection,
                keywordSuggestion = keywordSuggestion,
                attributeSuggestion = attributeSuggestion,
                productSuggestion = productSuggestion,
                taxonomyCategories = taxonomyCategories,
                isSelected = isSelected,
                predictedCategoryIds = predictedCategoryIds,
                customFields = customFields,
                productTags = productTags,
                isAdultProduct = isAdultProduct,
                hasStoreCampaign = hasStoreCampaign,
                dynamicCoupon = dynamicCoupon,
                filterCluster = filterCluster,
                isFuzzySearch = isFuzzySearch,
            )
        }

        // Every list setter below follows this pattern: clear first, then add the new items.
        // Passing null leaves the list empty rather than keeping the old items, and calling twice
        // keeps only the second list.
        fun setCampaigns(campaigns: List<MNCCampaign>?): Builder = apply {
            this.campaigns.clear()
            this.campaigns += campaigns ?: emptyList()
        }

        fun setCategoryIds(categoryIds: List<String>?): Builder = apply {
            this.categoryIds.clear()
            this.categoryIds += categoryIds ?: emptyList()
        }

        fun setCityCodes(cityCodes: List<String>?): Builder = apply {
            this.cityCodes.clear()
            this.cityCodes += cityCodes ?: emptyList()
        }

        fun setCoupons(coupons: List<MNCCoupon>?): Builder = apply {
            this.coupons.clear()
            this.coupons += coupons ?: emptyList()
        }

        fun setCrossStorePromotions(crossStorePromotions: List<MNCPromotion>?): Builder = apply {
            this.crossStorePromotions.clear()
            this.crossStorePromotions += crossStorePromotions ?: emptyList()
        }

        fun setCustomTags(customTags: List<String>?): Builder = apply {
            this.customTags.clear()
            this.customTags += customTags ?: emptyList()
        }

        fun setDeliveryTypes(deliveryTypes: List<String>?): Builder = apply {
            this.deliveryTypes.clear()
            this.deliveryTypes += deliveryTypes ?: emptyList()
        }

        fun setEvents(events: List<MNCEvent>?): Builder = apply {
            this.events.clear()
            this.events += events ?: emptyList()
        }

        fun setFilterTags(filterTags: List<String>?): Builder = apply {
            this.filterTags.clear()
            this.filterTags += filterTags ?: emptyList()
        }

        fun setHashtags(hashtags: List<String>?): Builder = apply {
            this.hashtags.clear()
            this.hashtags += hashtags ?: emptyList()
        }

        // Replaces any images added earlier by addImage; a null argument removes them all.
        fun setImages(images: List<MNCImageDimensions>?): Builder = apply {
            this.images.clear()
            this.images += images ?: emptyList()
        }

        // Drops every earlier option, so flags must be given in one call rather than spread over
        // several setOptions calls.
        fun setOptions(options: List<String>?): Builder = apply {
            this.options.clear()
            this.options += options ?: emptyList()
        }

        // Unlike its neighbours, this one takes a non-null list, so a caller with a nullable
        // source must supply an empty list itself.
        fun setPredictedCategoryIds(ids: List<String>): Builder = apply {
            predictedCategoryIds.clear()
            predictedCategoryIds += ids
        }

        fun setProductTags(tags: List<String>?): Builder = apply {
            productTags.clear()
            productTags += tags ?: emptyList()
        }

        fun setPromotions(promotions: List<MNCPromotion>?): Builder = apply {
            this.promotions.clear()
            this.promotions += promotions ?: emptyList()
        }

        fun setSellerEvents(sellerEvents: List<MNCSellerEvent>?): Builder = apply {
            this.sellerEvents.clear()
            this.sellerEvents += sellerEvents ?: emptyList()
        }

        fun setShipCodePromotions(shipCodePromotions: List<MNCPromotion>?): Builder = apply {
            this.shipCodePromotions.clear()
            this.shipCodePromotions += shipCodePromotions ?: emptyList()
        }

        fun setShipmentPromotions(shipmentPromotions: List<MNCShipmentPromotion>?): Builder = apply {
            this.shipmentPromotions.clear()
            this.shipmentPromotions += shipmentPromotions ?: emptyList()
        }

        // Stores the raw status string as given, null included.
        fun setStatus(status: String?): Builder = apply { this.status = status }

        fun setTaxonomyCategories(taxonomyCategories: List<String>?): Builder = apply {
            this.taxonomyCategories.clear()
            this.taxonomyCategories += taxonomyCategories ?: emptyList()
        }

        // The product declares videos as nullable, but through the builder it is always a list,
        // empty when nothing or null was set.
        fun setVideos(videos: List<MNCVideo>?): Builder = apply {
            this.videos.clear()
            this.videos += videos ?: emptyList()
        }

        fun setZipCodes(zipCodes: List<String>?): Builder = apply {
            this.zipCodes.clear()
            this.zipCodes += zipCodes ?: emptyList()
        }

        // Stores the enum's value text, so both overloads produce the same kind of string field; a
        // null status stores null.
        fun setStatus(status: MNCProductStatus?): Builder = apply { this.status = status?.value }

        // setAd and setAds write the same field, so whichever is called last decides the ad.
        fun setAd(ad: MNCAd?): Builder = apply { this.ad = ad }

        fun setAds(ads: MNCAd?): Builder = apply { ad = ads }

        fun setAttributeSuggestion(attributeSuggestion: MNCAttributeSuggestion?): Builder =
            apply { this.attributeSuggestion = attributeSuggestion }

        fun setBidCount(bidCount: Int): Builder = apply { this.bidCount = bidCount }

        // The price setters store values as given; there is no check on sign or on the order of
        // min, max and current price.
        fun setBiddingPrice(price: Double): Builder = apply { biddingPrice = price }

        fun setBuyCount(buyCount: Int): Builder = apply { this.buyCount = buyCount }

        fun setBuyPrice(buyPrice: Double): Builder = apply { this.buyPrice = buyPrice }

        fun setCcode(ccode: String?): Builder = apply { this.ccode = ccode }

        fun setCurrentPrice(price: Double): Builder = apply { currentPrice = price }

        // The object is kept by reference, and the product later writes it to a parcel through
        // JsonObjectParceler.
        fun setCustomFields(fields: JsonObject?): Builder = apply { customFields = fields }

        fun setDescription(description: String?): Builder = apply { this.description = description }

        fun setDiscountPercent(discountPercent: Int): Builder = apply { this.discountPercent = discountPercent }

        fun setDiscountWording(discountWording: String?): Builder = apply { this.discountWording = discountWording }

        fun setDuplicateGroupId(duplicateGroupId: String?): Builder = apply { this.duplicateGroupId = duplicateGroupId }

        // Sets isDuplicateItem, which is then paired with duplicateGroupId on the product.
        fun setDuplicateItem(duplicateItem: Boolean): Builder = apply { isDuplicateItem = duplicateItem }

        fun setDynamicCoupon(coupon: MNCDynamicCoupon?): Builder = apply { dynamicCoupon = coupon }

        fun setEndTime(endTime: Long): Builder = apply { this.endTime = endTime }

        fun setExtra(extra: MNCExtra?): Builder = apply { this.extra = extra }

        fun setFilterCluster(filterCluster: String?): Builder = apply { this.filterCluster = filterCluster }

        fun setHasStoreCampaign(hasStoreCampaign: Boolean): Builder = apply { this.hasStoreCampaign = hasStoreCampaign }

        // Accepts null, which only delays the failure: build will throw until a non-null id is
        // set.
        fun setId(id: String?): Builder = apply { this.id = id }

        fun setImageUrl(imageUrl: String?): Builder = apply { this.imageUrl = imageUrl }

        // imgUri is internal on the product, so its only way in from outside this module is
        // through this setter.
        fun setImgUri(imageUri: String?): Builder = apply { imgUri = imageUri }

        fun setIndexOfProducts(index: Int): Builder = apply { indexOfProducts = index }

        fun setIntentNativeAds(ads: MNCIntentNativeAds?): Builder = apply { intentNativeAds = ads }

        fun setIsAdultProduct(isAdult: Boolean): Builder = apply { isAdultProduct = isAdult }

        fun setIsBackfill(isBackfill: Boolean): Builder = apply { this.isBackfill = isBackfill }

        fun setIsFuzzySearch(isFuzzy: Boolean): Builder = apply { isFuzzySearch = isFuzzy }

        fun setIsSelected(isSelected: Boolean): Builder = apply { this.isSelected = isSelected }

        fun setIsVoucher(isVoucher: Boolean): Builder = apply { this.isVoucher = isVoucher }

        fun setItemUrl(itemUrl: String?): Builder = apply { this.itemUrl = itemUrl }

        fun setKeywordSuggestion(keywordSuggestion: MNCKeywordSuggestion?): Builder =
            apply { this.keywordSuggestion = keywordSuggestion }

        fun setLikeCount(likeCount: Int): Builder = apply { this.likeCount = likeCount }

        fun setListPrice(price: Double): Builder = apply { listPrice = price }

        fun setMaxPrice(price: Double): Builder = apply { maxPrice = price }

        fun setMetroExpressCity(city: String?): Builder = apply { metroExpressCity = city }

        fun setMetroExpressDistrict(district: String?): Builder = apply { metroExpressDistrict = district }

        // Rating and rating count are stored separately; nothing here derives one from the other.
        fun setMidasRating(avgRating: Float): Builder = apply { midasRating = avgRating }

        fun setMidasRatingCount(ratingCount: Int): Builder = apply { midasRatingCount = ratingCount }

        fun setMinPrice(price: Double): Builder = apply { minPrice = price }

        fun setMultiImages(multiImages: MNCMultiImage?): Builder = apply { this.multiImages = multiImages }

        fun setProductSuggestion(productSuggestion: MNCProductSuggestion?): Builder =
            apply { this.productSuggestion = productSuggestion }

        fun setProperty(property: MNCProperty?): Builder = apply { this.property = property }

        fun setSalesVolume(salesVolume: Int): Builder = apply { this.salesVolume = salesVolume }

        fun setShippingInfo(shippingInfo: MNCShippingInfo?): Builder = apply { this.shippingInfo = shippingInfo }

        fun setShortDesc(shortDesc: String?): Builder = apply { this.shortDesc = shortDesc }

        fun setSmartCollection(smartCollection: MNCSmartCollection?): Builder =
            apply { this.smartCollection = smartCollection }

        fun setStartTime(startTime: Long): Builder = apply { this.startTime = startTime }

        fun setTitle(title: String?): Builder = apply { this.title = title }
    }

    // Offers a block-style alternative to chaining set calls on a Builder.
    companion object {
        /**
         * Creates a fresh Builder, runs init on it as the receiver, then calls build. For example,
         * buildProduct { setId("p1"); setTitle("Lamp") } returns a product with id "p1", while a
         * block that never sets an id makes build throw IllegalStateException. The builder is not
         * returned, so no caller can reach it after build to change the lists it shares with the
         * product.
         */
        fun buildProduct(init: Builder.() -> Unit): MNCProduct {
            val builder = Builder()
            builder.init()
            return builder.build()
        }
    }
}
