/*
 * Turns one parsed Uther search response into the app's MNCSearchResult model. toSearchResult is
 * the only public entry point. It builds the event, cross-store promotion and product converters,
 * then calls each private convert method in turn. Each convert method reads one branch of
 * result.search (or of result), drops entries that lack required fields, and returns null when the
 * branch is absent. The filter and refined-keyword lists return empty lists instead. The top-level
 * extensions support product conversion: they choose a product's promotions, parse "WxH" image
 * sizes and map property code strings to MNCProperty.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCBackfill
import com.yahoo.mobile.client.android.monocle.model.MNCBackfillStatus
import com.yahoo.mobile.client.android.monocle.model.MNCCampaign
import com.yahoo.mobile.client.android.monocle.model.MNCCampaignDiscountRule
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCDefaultShipment
import com.yahoo.mobile.client.android.monocle.model.MNCImage
import com.yahoo.mobile.client.android.monocle.model.MNCProductTag
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.MNCSndFilter
import com.yahoo.mobile.client.android.monocle.model.MNCSndFilterItem
import com.yahoo.mobile.client.android.monocle.model.uther.UtherAttributeValueSorter
import com.yahoo.mobile.client.android.monocle.model.uther.UtherSearchResult
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.util.StringUtils
import java.util.Locale
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.uther.UtherProduct
import com.yahoo.mobile.client.android.monocle.model.uther.UtherPromotionItem

/**
 * Every convert method reads from utherSearchResult and none of them changes it. offset defaults
 * to 0 and conditionData to a fresh MNCSearchConditionData; both are only passed on to the product
 * and event converters.
 */
class UtherSearchResultConverter(private val utherSearchResult: UtherSearchResult,
                                 private val offset: Int = 0,
                                 private val conditionData: MNCSearchConditionData = MNCSearchConditionData()) {

    /**
     * Builds the secondary filters in a fixed order: at most one cluster filter first, then one
     * filter per usable attribute filter. Returns an empty list when search is absent.
     */
    private fun convertAttrFilter(): List<MNCSndFilter> {

        return utherSearchResult.result?.search?.let { search ->
            val sndFilters = mutableListOf<MNCSndFilter>()

            search.clusterFilter?.let { clusterFilters ->
                sndFilters.add(
                        MNCSndFilter.buildSndFilter {
                            isClusterAttribute = true
                            title = MNCSndFilter.clusterTitle
                            // Cluster entries without a cluster value are dropped. The filter's
                            // value is the comma-joined item names, so clusters named A and B give
                            // "A,B".
                            setClusters(clusterFilters.mapNotNull { filter ->
                                filter.cluster?.let {
                                    MNCSndFilterItem(it, filter.count)
                                }
                            }.also {
                                value = it.joinToString(",") { it.name }
                            })
                        }
                )
            }

            val supportedSorter = UtherAttributeValueSorter()

            // Resolved once per call, so each attribute is checked against the brand name with a
            // plain string comparison.
            val attributeNameOfBrand = string(R.string.ymnc_attribute_name_brand)
            val attributeNameOfCluster = MNCSndFilter.clusterTitle
            val sndFiltersFromAttributeFilters = search.attributeFilter?.let { attributeFilters ->
                attributeFilters.mapNotNull {
                    // An attribute filter missing either its name or its tags produces no filter
                    // at all.
                    val attribute = it.attribute ?: return@mapNotNull null
                    val tags: List<String> = it.tags ?: return@mapNotNull null
                    // The cluster attribute is shown under the category-layer title string instead
                    // of its raw attribute name.
                    val title = if (attribute == attributeNameOfCluster) {
                        string(R.string.ymnc_category_layer_title2)
                    } else {
                        attribute
                    }
                    // Brand keeps all of its tags; any other attribute keeps only its first 50.
                    // The cap is applied before sorting, so with 80 size tags only the first 50
                    // reach the sorter.
                    val valueTags = if (attribute == attributeNameOfBrand) {
                                        tags
                                    } else {
                                        tags.take(50)
                                    }.let {
                                        when {
                                            attribute == attributeNameOfBrand -> {
                                                // Brand tags are ordered by their lowercased form in
                                                // the default locale, so letter case does not split
                                                // the ordering.
                                                it.sortedBy { it.toLowerCase(Locale.getDefault()) }
                                            }
                                            supportedSorter.isSupported(attribute) -> {
                                                supportedSorter.sorted(it)
                                            }
                                            else -> {
                                                it
                                            }
                                        }
                                    }

                    MNCSndFilter.buildSndFilter {
                        this.title = title
                        // The chosen tags are stored as a single comma-joined string.
                        this.value = valueTags.joinToString(",") { it }
                        this.setAttributesFromValue()
                    }
                }
            } ?: emptyList()

            sndFilters.addAll(sndFiltersFromAttributeFilters)
            return@let sndFilters
        } ?: emptyList()
    }

    /**
     * Produces one MNCBackfill per backfill entry with none filtered out, or null when the
     * response has no backfill list.
     */
    private fun convertBackFill() = utherSearchResult.result?.backfill?.map {
        MNCBackfill.Builder()
                .setStatus(MNCBackfillStatus.fromValue(it.status))
                .setIsAllSiteSearch(it.isAllWebsiteSearch)
                .build()
    }

    private fun convertCampaign() = utherSearchResult.result?.search?.campaigns?.mapNotNull { campaign ->

        val id = campaign.id
        val title = campaign.title
        val discountRule = campaign.discountRule
        // The discount type is parsed only when id, title and rule all exist. If any of these is
        // null, or fromValue returns null, the campaign is dropped by the check below.
        val discountRuleType = if (
                id != null && title != null && discountRule != null
        ) {
            MNCCampaignDiscountRule.Type.fromValue(discountRule.type)
        } else {
            null
        }

        if (id == null || title == null || discountRule == null || discountRuleType == null) {
            return@mapNotNull null
        }

        return@mapNotNull MNCCampaign.buildCampaign {
            setId(id)
            setTitle(title)
            setStartTime(campaign.redeemStartTs)
            setEndTime(campaign.redeemEndTs)
            // Count, fixed and percentage arrive as strings. A missing or unparsable value becomes
            // 0.
            setCount(campaign.count?.toIntOrNull() ?: 0)
            setDiscountRule(
                MNCCampaignDiscountRule.buildCampaignDiscountRule {
                    setType(discountRuleType)
                    setFixed(discountRule.fixed?.toFloatOrNull() ?: 0f)
                    setPercentage(discountRule.percentage?.toFloatOrNull() ?: 0f)
                }
            )
            setImages(
                campaign.images?.map image@{
                    // Size comes from the "WxH" text in xy, so "300x200" gives width 300 and
                    // height 200. A missing or unmatched value gives 0 by 0. A null image entry
                    // still yields an image, with a null url.
                    val updateImageDimension = it?.xy.parseImageDimension()
                    val width = updateImageDimension.first.toInt()
                    val height = updateImageDimension.second.toInt()
                    return@image MNCImage.Builder()
                            .setUrl(it?.url)
                            .setWidth(width)
                            .setHeight(height)
                            .build()
                }
            )
        }
    }


    /**
     * Builds a map from tier index to category using the two parallel rows of the cat tree.
     */
    private fun convertCatTree(): HashMap<Int, MNCCategory>? {
        return utherSearchResult.result?.search?.catTree?.let { mapCatTree ->
            // The first entry holds the category ids, the second one the category names
            val catTags = mapCatTree[0]
            val catNames = mapCatTree[1]
            val catTreeArray = listOf(
                    catTags.value0 to catNames.value0,
                    catTags.value1 to catNames.value1,
                    catTags.value2 to catNames.value2,
                    catTags.value3 to catNames.value3,
                    catTags.value4 to catNames.value4,
                    catTags.value5 to catNames.value5
            )
            // The level advances for skipped tiers too, so keys always equal the tier position. If
            // value0 is missing and value1 is present, the map is {1: ...}, not {0: ...}.
            var level = 0
            val catTreeMap = HashMap<Int, MNCCategory>()
            for (pair in catTreeArray) {
                val catTag = pair.first
                val catName = pair.second
                if (catTag == null || catName.isNullOrBlank()) {
                    level++
                    continue
                }
                catTreeMap[level] = MNCCategory.buildCategory {
                    // Double quotes are stripped from both the name and the id.
                    title = catName.replace("\"", "")
                    id = catTag.replace("\"", "")
                    this.level = level
                }
                level++
            }
            return@let catTreeMap
        }
    }

    /**
     * Uses only the shallowest non-null cat0–cat6 list and ignores the deeper ones.
     */
    private fun convertCategory(): List<MNCCategory>? {
        val categories = utherSearchResult.result?.search?.let {
            val catsWithLevel = arrayOf(
                    it.cat0,
                    it.cat1,
                    it.cat2,
                    it.cat3,
                    it.cat4,
                    it.cat5,
                    it.cat6
            )

            val catsWithLevelFiltered = catsWithLevel.withIndex().filter { d ->
                d.value != null
            }

            val index = catsWithLevelFiltered.firstOrNull()?.index
            val categoryList = catsWithLevelFiltered.firstOrNull()?.value

            // This return exits convertCategory itself, not just the let block, so the method
            // yields null.
            if (categoryList == null || index == null) {
                return null
            }

            return@let categoryList.mapNotNull { category ->

                category.id ?: return@mapNotNull null

                MNCCategory.buildCategory {
                    title = category.catName
                    id = category.id
                    // Levels are 1-based. If cat0 is null and cat1 is the first present list,
                    // index 1 gives level 2. Categories without an id are dropped, and an
                    // unparsable count becomes 0.
                    level = index + 1
                    productCount = category.count?.toIntOrNull() ?: 0
                }
            }
        }

        return categories
    }

    private fun convertCategoryInfo(): List<MNCCategory>? {
        val search = utherSearchResult.result?.search
        // Store category info wins whenever it is non-null, even if empty; catInfo is read only
        // otherwise. A missing or unparsable level becomes 0.
        return (search?.storeCategoryInfo ?: search?.catInfo)?.mapNotNull {
            val id = it.id ?: return@mapNotNull null
            return@mapNotNull MNCCategory.buildCategory {
                this.title = it.name
                this.id = id
                this.level = it.level?.toIntOrNull() ?: 0
            }
        }
    }

    /**
     * Suggestions carry no level, so every one is fixed at level 1. Suggestions without an id are
     * dropped.
     */
    private fun convertCategorySuggestion(): List<MNCCategory>? {
        return utherSearchResult.result?.search?.catSuggestion?.mapNotNull {
            val id = it.id ?: return@mapNotNull null
            MNCCategory.buildCategory {
                title = it.name
                this.id = id
                this.level = 1
            }
        }
    }

    private fun convertCustomCategory(): List<MNCCategory>? {
        return utherSearchResult.result?.search?.storeCategory?.mapNotNull {
            val id = it.storeCategoryId ?: return@mapNotNull null
            MNCCategory.buildCategory {
                title = it.name
                this.id = id
                // A missing or unparsable level defaults to 1 here, unlike convertCategoryInfo,
                // which defaults to 0.
                level = it.level?.toIntOrNull() ?: 1
                productCount = it.count?.toIntOrNull() ?: 0
            }
        }
    }


    /**
     * Shipments without a name are dropped. The count is stored as its string form.
     */
    private fun convertDefaultShipments() = utherSearchResult.result?.search?.defaultShipments?.mapNotNull {
        val name = it.name ?: return@mapNotNull null
        MNCDefaultShipment.Builder()
                .setName(name)
                .setCount(it.count.toString())
                .build()
    }

    /**
     * A flagship store needs both a url and a name. Its merchant id is always derived from the
     * url; if extraction yields null, the store is dropped.
     */
    private fun convertFlagshipDd(): List<MNCSeller>? {
        return utherSearchResult.result?.search?.flagshipDd?.mapNotNull {
            val url = it.storeUrl ?: return@mapNotNull null
            val storeName = it.storeName ?: return@mapNotNull null
            val merchantId = url.let { return@let StringUtils.getMerchantIdFromUrl(it) } ?: return@mapNotNull null

            MNCSeller.buildSeller {
                id = merchantId
                name = storeName
                productCount = it.productCount?.toIntOrNull() ?: 0
                storeLikeCount = it.storeLikeCount?.toIntOrNull() ?: 0
                logoUrl = it.storeLogo
                this.url = url
                promotionTitle = it.promotionTitle
            }
        }
    }

    private fun convertMerchant(): List<MNCSeller>? {
        // The flagship list wins whenever it is non-null, even if empty. The store dd list is used
        // only when the flagship list is null.
        return convertFlagshipDd() ?: convertStoreDd()
    }

    /**
     * Takes the total from the first storeDd entry with a positive totalHitCount, or 0 if there is
     * none. convertStoreDd skips exactly those entries, so counting and listing read disjoint
     * entries.
     */
    private fun convertMerchantTotalCount(): Int {
        return utherSearchResult.result?.search?.storeDd?.firstOrNull {
            it.totalHitCount > 0
        }?.totalHitCount ?: 0
    }

    /**
     * A tag needs both images and a name; count is passed through as is.
     */
    private fun convertProductTags() = utherSearchResult.result?.search?.productTags?.mapNotNull {
        val images = it.images ?: return@mapNotNull null
        val name = it.name ?: return@mapNotNull null
        val count = it.count

        MNCProductTag(images, name, count)
    }

    private fun convertPromotions(): List<MNCPromotion>? {
        return utherSearchResult.result?.search?.promotions?.mapNotNull {
            // All five fields must be present. property is still mapped through toProperty, which
            // yields null for codes it does not recognise.
            if (it.id == null || it.title == null || it.shortDescription == null
                || it.url == null || it.property == null) {
                return@mapNotNull null
            }

            MNCPromotion.buildPromotion {
                id = it.id
                title = it.title
                shortDescription = it.shortDescription
                startTime = it.startTime
                endTime = it.endTime
                url = it.url
                activityType = it.activityType.toString()
                property = it.property.toProperty()
            }
        }
    }

    /**
     * Unlike the sibling lists, this returns an empty list rather than null when queryRefine is
     * absent. Entries without a keyword are dropped.
     */
    private fun convertRefinedKeywords() : List<String> {
        val queryRefine = utherSearchResult.result?.queryRefine ?: return emptyList()
        return queryRefine.mapNotNull {
            it.keyword
        }
    }

    private fun convertRelatedSearch(): List<String>? {
        // Entries without a term are dropped; the result is null when relatedSearch is absent.
        return utherSearchResult.result?.relatedSearch?.mapNotNull {
            it.term
        }
    }

    private fun convertSeller() = utherSearchResult.result?.let { result ->
        result.search?.seller?.mapNotNull {
            // A seller needs id, name and url. Product image urls keep only the non-null ones.
            // Missing tags or images become empty lists.
            if (it.id == null || it.name == null || it.url == null) {
                return@mapNotNull null
            }

            val imageUrls = it.productImages?.mapNotNull {
                return@mapNotNull it.url ?: null
            }

            MNCSeller.buildSeller {
                id = it.id
                name = it.name
                url = it.url
                productCount = it.count?.toIntOrNull() ?: 0
                logoUrl = it.logoUrl
                property = it.property.toProperty()
                setStoreTags(it.storeTag ?: emptyList())
                setProductImageUrls(imageUrls ?: emptyList())
            }
        }
    }

    private fun convertStoreDd(): List<MNCSeller>? {
        return utherSearchResult.result?.search?.storeDd?.mapNotNull {

            val url = it.storeUrl ?: return@mapNotNull null
            val name = it.name ?: return@mapNotNull null

            // Entries with a positive totalHitCount carry the total read by
            // convertMerchantTotalCount and are not listed as stores.
            if (it.totalHitCount > 0) return@mapNotNull null

            // An explicit id is preferred and the url-derived merchant id is the fallback. If
            // neither exists, the store is dropped.
            val storeId = it.id ?: StringUtils.getMerchantIdFromUrl(url) ?: return@mapNotNull null

            MNCSeller.buildSeller {
                id = storeId
                this.name = name
                this.url = url
                productCount = it.productCount?.toIntOrNull() ?: 0
                storeLikeCount = it.likeCount?.toIntOrNull() ?: 0
                logoUrl = it.logoImageUrl
                ratingAvg = it.avgRating?.toFloatOrNull() ?: 0f
                ratingCount = it.rating?.toIntOrNull() ?: 0
                property = it.property.toProperty()
                setStoreTags(it.storeTag ?: emptyList())
            }
        }
    }

    /**
     * Marks a result as clothes when the attribute filter names include all four listed names.
     * Order and extra names do not matter. Otherwise it returns an empty list.
     */
    private fun predictCategoryIds(): List<String> {
        val attributeNames = utherSearchResult.result?.search?.attributeFilter?.map { it.attribute } ?: emptyList()
        val isClothes = attributeNames.containsAll(listOf("尺寸", "款式", "版型", "主材質"))
        return if (isClothes) {
            listOf("predicted_category_clothes")
        } else {
            emptyList()
        }
    }

    fun toSearchResult(): MNCSearchResult {


        val search = utherSearchResult.result?.search

        val events = search?.events
        val eventConverter = UtherEventConverter(
                conditionData,
                events ?: emptyList()
        )

        val crossStorePromotionConverter = UtherCrossStorePromotionConverter(search?.crossStorePromotions ?: emptyList())
        // Computed once and reused for both the product converter and the final result, so the two
        // always carry the same ids.
        val predictedCategoryIds = predictCategoryIds()

        val productConverter = UtherProductConverter(predictedCategoryIds)
        // Products share the same cross-store promotion and event converter instances that the
        // builder reads below. When hits is absent, an empty list is converted.
        val products = productConverter.convertProducts(search?.hits ?: emptyList(), offset, crossStorePromotionConverter, eventConverter)

        // Each convert call reads the response independently, so their order in this chain does
        // not affect their results. isAllFuzzy is true only for the exact string "1".
        return MNCSearchResult.Builder()
                .setTotal(utherSearchResult.totalHitCount)
                .setProducts(products)
                .setBackFill(convertBackFill())
                .setCampaigns(convertCampaign())
                .setCategories(convertCategory())
                .setCatTree(convertCatTree())
                .setCategoryInfo(convertCategoryInfo())
                .setCategorySuggestions(convertCategorySuggestion())
                .setCustomCategories(convertCustomCategory())
                .setStoreDds(convertMerchant())
                .setStoreDdTotal(convertMerchantTotalCount())
                .setSellers(convertSeller())
                .setSndFilters(convertAttrFilter())
                .setRelatedKeywords(convertRelatedSearch())
                .setDefaultShipments(convertDefaultShipments())
                .setCrossStorePromotionWeighZero(crossStorePromotionConverter.weightZeroTagName)
                .setProductTags(convertProductTags())
                .setPromotions(convertPromotions())
                .setEvents(eventConverter.convertEvents(events, null))
                .setPredictedCategoryIds(predictedCategoryIds)
                .setRefinedKeywords(convertRefinedKeywords())
                .setIsAllFuzzy(search?.isAllFuzzy == "1")
                .build()
    }
}


/**
 * convert to promotion list from promotionalItem
 */
@JvmSynthetic
internal fun UtherProduct.convertPromotionList(crossStorePromotionConverter: UtherCrossStorePromotionConverter): List<MNCPromotion>? {
    // Prior: Check if [UtherProduct] has promotionalItem
    promotionalItem?.convertPromotionList()?.let {
        // Any non-null promotionalItem decides the result, even when every item lacks rules and
        // the list comes back empty. The cross-store promotion is consulted only when
        // promotionalItem is null.
        return it
    }

    // check if [UtherProduct] has promotion
    crossStorePromotionConverter.convertPromotion(promotion)?.let {
        // A single cross-store promotion is wrapped in a one-element list.
        return listOf(it)
    }

    // Reached only when promotionalItem is null and the cross-store converter returns null.
    return null
}

/**
 * convert to promotion list, skipping items without activity rules
 */
private fun List<UtherPromotionItem>.convertPromotionList(): List<MNCPromotion> {
    val list = mutableListOf<MNCPromotion>()
    this.forEach {
        // Items without activityRules are skipped. A missing rule short description becomes an
        // empty string.
        val promotion = it.activityRules?.let { rule ->
            MNCPromotion.buildPromotion {
                activityRules {
                    shortDescription = rule.shortDescription ?: ""
                    this.type = rule.type
                }
                activityType = it.activityType.toString()
                this.bannerUrl = it.imageUrl
                this.endTime = it.endTime
                this.id = it.id.toString()
                this.startTime = it.startTime
                this.title = it.title
                this.price = it.promoPrice
                this.url = it.url
            }
        }
        // Only built promotions are added, so the list keeps the input order minus the skipped
        // items.
        promotion?.let { list.add(it) }
    }
    return list
}

/**
 * convert to dimension
 */
@JvmSynthetic
internal fun String?.parseImageDimension(): Pair<Int, Int> {
    // Finds the first digits-x-digits run anywhere in the text, so "img_640x480.jpg" gives (640,
    // 480). A number too large for Int turns only that side into 0.
    val regex = Regex("(\\d+)x(\\d+)")
    val matchResult = regex.find(this ?: "")
    return matchResult?.let {
        val width = it.groupValues[1].toIntOrNull() ?: 0
        val height = it.groupValues[2].toIntOrNull() ?: 0
        width to height
    } ?: (0 to 0)
}

/**
 * get tracking value for i13n
 */
@JvmSynthetic
internal fun MNCProperty.getI13NTrackingValue(): String? {
    // Only these three properties have tracking values; every other value maps to null.
    return when (this) {
        MNCProperty.Shopping -> "shopping"
        MNCProperty.Sas -> "store"
        MNCProperty.Auction -> "auction"
        else -> null
    }
}

/**
 * convert to enum value
 */
@JvmSynthetic
internal fun String?.convertProductProperty() = this.toProperty().let {
    // Returns the mapped property's value, or an empty string for null or unrecognised codes.
    it?.value ?: ""
}

/**
 * convert to enum value
 */
@JvmSynthetic
internal fun String?.toProperty(): MNCProperty? {
    // Matching is on the exact string, so null, blank or any other code yields null.
    return when (this) {
        "12" -> MNCProperty.Sas
        "5" -> MNCProperty.Shopping
        "4" -> MNCProperty.Auction
        else -> null
    }
}
