/*
 * Builds one analytics event as a map of string arguments and forwards it to the tracking
 * delegate. Each with* method writes one key, and a later write to the same key replaces the
 * earlier one. Each with* returns the same instance, so callers chain them and finish with send().
 * The file-level currentSpaceId is shared by all instances. Only screen-view sends change it, and
 * every plain event reports the last screen's space id rather than its own trackingParams.
 */
package com.yahoo.mobile.client.android.monocle.tracking

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.fragment.MNCSimilarProductsSortType
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.model.MNCAd
import com.yahoo.mobile.client.android.monocle.model.MNCCampaign
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCFilterType
import com.yahoo.mobile.client.android.monocle.model.MNCMetroLocation
import com.yahoo.mobile.client.android.monocle.model.MNCMoreButtonAction
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCProductSuggestion
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCQueryCountType
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.MNCSmartCollection
import com.yahoo.mobile.client.android.monocle.model.getI13nTags
import com.yahoo.mobile.client.android.monocle.model.getI13nThemeIds
import com.yahoo.mobile.client.android.monocle.model.isLowPrice
import com.yahoo.mobile.client.android.monocle.model.isMultiPrice
import com.yahoo.mobile.client.android.monocle.model.isPriceDown
import com.yahoo.mobile.client.android.monocle.model.isUsed
import com.yahoo.mobile.client.android.monocle.model.isV3PriceDown
import com.yahoo.mobile.client.android.monocle.network.converter.getI13NTrackingValue
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.getI13nSortName
import com.yahoo.mobile.client.android.monocle.uimodel.hasFilter
import com.yahoo.mobile.client.android.monocle.uimodel.isFilterChangedExceptSortType
import com.yahoo.mobile.client.android.monocle.uimodel.stringFilters
import java.util.Locale

/**
 * Starts at 0, so events sent before any screen view report space id 0.
 */
private var currentSpaceId: Long = 0L

/**
 * Matches the three booth listing prefixes. withScreenName(type) uses it to pick the booth variant
 * of the no-result screen name.
 */
internal fun MNCTrackingParams?.isInBooth() =
    this?.eventPrefix == TrackEventPrefix.BoothSearchListing.value ||
            this?.eventPrefix == TrackEventPrefix.BoothHashtagListing.value ||
            this?.eventPrefix == TrackEventPrefix.BoothCategoryListing.value


internal class TrackEvent(
    val eventName: String,
    private val type: MNCTrackEventType,
    private val conditionData: MNCSearchConditionData,
    private val trackingParams: MNCTrackingParams,
    private val appProperty: MNCAppProperty,
    private val trackingDelegate: MonocleEnvironment.IMNCTrackingDelegate,
) {

    companion object {
        const val TAG = "MNCTracker"
    }

    private val gson: Gson by lazy {
        GsonBuilder().setPrettyPrinting().create()
    }

    /**
     * Holds this event's arguments until send(). Later writes to the same key overwrite earlier
     * ones.
     */
    private val args: MutableMap<String, String> = mutableMapOf()

    /**
     * Read once, on first use, from the active "emo_bucket" experiment. It is an empty string when
     * no bucket is active.
     */
    private val defaultBucketName: String by lazy {
        MNCConfigManager.getActiveBucket("emo_bucket")?.experimentName ?: ""
    }

    /**
     * Reports the shared currentSpaceId, not trackingParams.spaceId. A plain event therefore
     * carries the space id of the most recent screen view.
     */
    private fun sendAsEvent(trackingDelegate: MonocleEnvironment.IMNCTrackingDelegate) {
        trackingDelegate.logEvent(
            eventName,
            currentSpaceId,
            true,
            args,
            null,
            null,
        )
    }

    private fun sendAsScreenView(trackingDelegate: MonocleEnvironment.IMNCTrackingDelegate) {
        // Updated before logging so the screen view, and the events that follow it, carry this
        // screen's space id.
        currentSpaceId = trackingParams.spaceId
        trackingDelegate.logScreenView(
            eventName,
            currentSpaceId,
            true,
            args,
            null,
            null,
        )
    }

    /**
     * 依據事件類型送出 event 或 screen view
     */
    fun send() {
        // When the condition data's uiSpec disallows logging, nothing is sent and the shared space
        // id stays unchanged.
        if (!conditionData.uiSpec.shouldLogI13n) return

        when (type) {
            MNCTrackEventType.Event -> {
                sendAsEvent(trackingDelegate)
            }

            // A screen view is logged first and then an event with the same name and arguments.
            // The order matters because the screen view sets the space id that the event then
            // reuses.
            MNCTrackEventType.ScreenView -> {
                currentSpaceId = trackingParams.spaceId
                sendAsScreenView(trackingDelegate)
                sendAsEvent(trackingDelegate)
            }

            else -> {
                // nothing to do
            }
        }
    }

    // region new api
    private fun isValidCategory(categoryID: String?): Boolean {
        // Null, empty and "0" count as no category. For example, "0" is rejected and "15" is
        // accepted.
        return !categoryID.isNullOrEmpty() && categoryID != "0"
    }

    fun withAdvance(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult?): TrackEvent {
        if (searchResult == null) return this

        // The first matching branch wins. Under relevance sort, "advance" is set only for an
        // all-fuzzy result, and backfill is not checked even when present.
        when {
            conditionData.filterSet.sorts.hasFilter(MNCUiFilter.buildUiFilter { id = R.id.ymnc_filter_sort_relevant }) -> {
                if (searchResult.isAllFuzzy) {
                    args["advance"] = "rs_no_precision"
                }
            }

            searchResult.backFill.isNullOrEmpty().not() -> {
                args["advance"] = "os_all_semantic"
            }

            else -> {}
        }

        return this
    }

    fun withAdvance(advance: String?): TrackEvent {
        if (advance == null) return this

        args["advance"] = advance

        return this
    }

    fun withBackfill(searchResult: MNCSearchResult?): TrackEvent {
        // Uses the first backfill entry's status, lowercased with the English locale so the value
        // does not depend on the device language. It becomes "0" when the result, the list or the
        // status is missing.
        val status = searchResult?.backFill?.firstOrNull()?.status?.name?.lowercase(Locale.ENGLISH) ?: "0"
        args["backfill"] = status

        return this
    }

    fun withBackfill(hasCrossPropertyBackfill: Boolean, hasMerchantBackfill: Boolean): TrackEvent {
        // Both flags give "cross&dd", only cross-property gives "cross", only merchant gives
        // "storedd", and neither gives "0".
        val backfill = when {
            hasCrossPropertyBackfill && hasMerchantBackfill -> "cross&dd"
            hasCrossPropertyBackfill -> "cross"
            hasMerchantBackfill -> "storedd"
            else -> "0"
        }
        args["backfill"] = backfill

        return this
    }

    /**
     * @param bucket 該事件所在的 bucket name 若無指定預設送出目前正在執行的 experiment name
     */
    fun withBucket(bucket: String = defaultBucketName): TrackEvent {
        args["bucket"] = bucket

        return this
    }

    fun withCardType(product: MNCProduct?): TrackEvent {
        if (product == null) return this

        // Checked in priority order: a product that is both price-down and a shopping ad is tagged
        // PRICE_ADJUST. When no case matches, card_type is not written.
        when {
            product.isPriceDown || product.isV3PriceDown -> {
                args["card_type"] = "PRICE_ADJUST"
            }

            product.isLowPrice -> {
                args["card_type"] = "PRICE_LOWER"
            }

            product.ad?.isShoppingAd == true -> {
                args["card_type"] = "ProAds"
            }
        }

        return this
    }

    fun withCcode(code: String?): TrackEvent {
        args["ccode"] = code ?: "na"

        return this
    }

    fun withCluster(product: MNCProduct?): TrackEvent {
        if (product == null) return this

        val cluster = product.filterCluster
        // Written only when the product has a non-empty cluster.
        if (cluster.isNullOrEmpty().not()) {
            args["cluster"] = cluster.toString()
        }

        return this
    }

    // endregion

    // region search

    /**
     * search_keyword 規則：<p/>
     * 1. 有 nddGroupId 時送 dedup <p/>
     * 2. 其他送搜尋 keyword <p/>
     */
    fun withSearchKeyword(): TrackEvent {
        // A non-empty nddGroupId wins over the keyword. A null keyword is sent as an empty string.
        args["search_keyword"] = if (conditionData.nddGroupId.isNullOrEmpty().not()) {
            "dedup"
        } else {
            conditionData.keyword ?: ""
        }

        return this
    }

    fun withSearchKeyword(value: String): TrackEvent {
        args["search_keyword"] = value

        return this
    }

    fun withTime(value: Long): TrackEvent {
        args["time"] = value.toString()

        return this
    }

    fun withTargetStatus(status: MNCTrackTargetStatus): TrackEvent {
        args["target_status"] = status.i13nValue

        return this
    }

    fun withTargetId(promotion: MNCPromotion): TrackEvent {
        args["target_id"] = promotion.url ?: "na"

        return this
    }

    fun withTargetName(promotion: MNCPromotion): TrackEvent {
        args["target_name"] = promotion.title ?: "na"

        return this
    }

    fun withContentId(value: String): TrackEvent {
        args["content_id"] = value

        return this
    }

    fun withContentId(product: MNCProduct): TrackEvent {
        args["content_id"] = product.id

        return this
    }

    fun withContentId(category: MNCCategory?): TrackEvent {
        args["content_id"] = category?.id ?: "all"

        return this
    }

    fun withContentId(smartCollection: MNCSmartCollection?): TrackEvent {
        args["content_id"] = smartCollection?.getI13nThemeIds() ?: ""

        return this
    }

    fun withContentName(value: String): TrackEvent {
        args["content_name"] = value

        return this
    }

    fun withContentName(category: MNCCategory?): TrackEvent {
        // Writes one of two fixed literals, depending on whether a category is given.
        args["content_name"] = if (category != null) "分類" else "全店"

        return this
    }

    fun withContentName(item: MNCSuggestionItemData): TrackEvent {
        val displaySecondaryText = item.displaySecondaryText ?: ""
        // trim drops the trailing space left when there is no secondary text. For example, "abc"
        // with null secondary text gives "abc".
        args["content_name"] = "${item.displayPrimaryText} $displaySecondaryText".trim()

        return this
    }

    fun withContentType(value: String): TrackEvent {
        args["content_type"] = value

        return this
    }

    fun withContentType(item: MNCSuggestionItemData): TrackEvent {
        args["content_type"] = item.displaySecondaryText ?: ""

        return this
    }

    fun withSeller(seller: MNCSeller?): TrackEvent {
        // Without a seller id, the Sas property reports "shopping" and every other property
        // reports "na".
        val id = seller?.id
            ?: when (appProperty) {
                MNCAppProperty.Sas -> "shopping"
                else -> "na"
            }
        args["seller"] = id

        return this
    }

    fun withSeller(value: String): TrackEvent {
        args["seller"] = value

        return this
    }

    fun withSortType(sortType: String): TrackEvent {
        args["sort_type"] = sortType

        return this
    }

    fun withContentType(): TrackEvent {
        // Cluster is checked before category, so a condition with both reports "cluster".
        val type = when {
            conditionData.hasCluster -> "cluster"
            conditionData.hasCategory -> "category"
            else -> "all"
        }
        args["content_type"] = type

        return this
    }

    fun withContentId(): TrackEvent {
        // Priority is seller, then cluster, then category. Each branch falls back to "na" or "all"
        // when its object is missing.
        val contentID = when {
            conditionData.hasSeller -> conditionData.seller?.id ?: "na"
            conditionData.hasCluster -> conditionData.cluster ?: "na"
            conditionData.hasCategory -> conditionData.category?.id ?: "all"
            else -> "all"
        }
        args["content_id"] = contentID

        return this
    }

    // endregion

    // region protection
    fun withContentCatPath(value: String): TrackEvent {
        args["content_catpath"] = value

        return this
    }

    fun withContentIdByCidClv(): TrackEvent {
        conditionData.category?.let {
            // Writes "level_id", for example level 2 and id "123" give "2_123". Nothing is written
            // without a category.
            args["content_id"] = "${it.level}_${it.id}"
        }

        return this
    }

    fun withContentIdByTaxonomy(product: MNCProduct): TrackEvent {
        // Sas reads taxonomy categories and other properties read category ids. Invalid ids are
        // dropped and the rest are joined with "_": ["12", "0", "", "34"] gives "12_34", and an
        // empty list gives "".
        val contentID = when {
            (appProperty == MNCAppProperty.Sas) -> {
                product.taxonomyCategories.filter {
                    isValidCategory(it)
                }.joinToString("_")
            }
            else -> {
                product.categoryIds.filter {
                    isValidCategory(it)
                }.joinToString("_")
            }
        }

        args["content_id"] = contentID

        return this
    }

    fun withContentName(excludeSeller: Boolean = false): TrackEvent {
        val contentName = when {
            // excludeSeller skips the seller branch. A category prefers the extra display name,
            // then the category title, then "na". When nothing is selected, a fixed literal is
            // used.
            !excludeSeller && conditionData.hasSeller -> conditionData.seller?.storeName ?: "na"
            conditionData.hasCluster -> conditionData.cluster ?: "na"
            conditionData.hasCategory -> conditionData.categoryExtra?.displayName ?: (conditionData.category?.title ?: "na")
            else -> "全部分類"
        }

        args["content_name"] = contentName

        return this
    }

    fun withExcludeKeywords(value: String): TrackEvent {
        args["exclude_keywords"] = value

        return this
    }

    fun withFilters(): TrackEvent {
        args["filter"] = conditionData.filterSet.stringFilters()

        return this
    }

    fun withLinkName(value: String): TrackEvent {
        args["link_name"] = value

        return this
    }

    fun withLinkType(value: String?): TrackEvent {
        args["link_type"] = value ?: "na"

        return this
    }

    fun withLocation(metroLocation: MNCMetroLocation?): TrackEvent {
        val city = metroLocation?.city
        val district = metroLocation?.district
        // Written only when both city and district exist, as "city_district".
        if (city != null && district != null) {
            args["loccity"] = "${city}_$district"
        }

        return this
    }

    fun withMaxPrice(value: String): TrackEvent {
        args["max_price"] = value

        return this
    }

    fun withMinPrice(value: String): TrackEvent {
        args["min_price"] = value

        return this
    }

    fun withNum(code: String, itemCount: Int): TrackEvent {
        args["num"] = "$code,$itemCount"

        return this
    }

    fun withNum(value: Int): TrackEvent {
        args["num"] = value.toString()

        return this
    }

    fun withPrice(): TrackEvent {
        // Only the price-range filters of the current filter set are serialized.
        args["price"] = conditionData.filterSet.stringFilters(MNCUiFilter.Type.PriceRange)

        return this
    }

    fun withPrice(product: MNCProduct): TrackEvent {
        args["price"] = product.currentPrice.toString()

        return this
    }

    fun withProperty(): TrackEvent {
        // Lowercased with the English locale so the value is stable on every device.
        args["property"] = appProperty.name.lowercase(Locale.ENGLISH)

        return this
    }

    fun withProperty(product: MNCProduct?): TrackEvent {
        args["property"] = product?.property?.getI13NTrackingValue() ?: "na"

        return this
    }

    /**
     * screen name 取自 trackingParams
     *
     * @see MNCTrackingParams
     */
    fun withScreenName(): TrackEvent {
        args["screen_name"] = trackingParams.screenName

        return this
    }

    /**
     * 依 query count 類型送出對應的 screen name
     *
     * @see MNCQueryCountType
     */
    fun withScreenName(type: MNCQueryCountType): TrackEvent {
        // Listing types append "query_count" to the event prefix. No-result screens depend on
        // isInBooth(), errors use a fixed name, and any other type gives "none".
        args["screen_name"] = when (type) {
            MNCQueryCountType.SearchListing, MNCQueryCountType.CategoryListing, MNCQueryCountType.HashtagListing -> {
                "${trackingParams.eventPrefix}query_count"
            }

            MNCQueryCountType.NoResult -> {
                if (trackingParams.isInBooth()) {
                    "ssdk_booth_searchnoresult_query_count"
                } else {
                    "ssdk_searchnoresult_query_count"
                }
            }

            MNCQueryCountType.Error -> {
                "ssdk_searcherror_query_count"
            }

            else -> {
                "none"
            }
        }

        return this
    }

    fun withSearchKeyword(item: MNCSuggestionItemData): TrackEvent {
        args["search_keyword"] = item.displayPrimaryText

        return this
    }

    fun withSeller(): TrackEvent {
        // Only the Sas property writes a seller. Every other property leaves the key untouched.
        if (appProperty == MNCAppProperty.Sas) {
            args["seller"] = if (conditionData.hasSeller) {
                conditionData.seller?.id ?: "na"
            } else {
                "shopping"
            }
        }

        return this
    }

    fun withSeller(promotion: MNCPromotion): TrackEvent {
        // Only the Auction property writes a seller, using an empty string when the promotion has
        // none.
        when (appProperty) {
            MNCAppProperty.Auction -> {
                args["seller"] = promotion.seller?.id ?: ""
            }
            else -> {
                // nothing to do
            }
        }

        return this
    }

    fun withSeller(product: MNCPriceCompareProduct): TrackEvent {
        args["seller"] = product.providerId ?: "na"

        return this
    }

    fun withSortType(): TrackEvent {
        args["sort_type"] = conditionData.getI13nSortName()

        return this
    }

    fun withSortTypeByHasFilter(): TrackEvent {
        args["sort_type"] = if (conditionData.isFilterChangedExceptSortType()) "true" else "false"

        return this
    }

    fun withSpaceId(): TrackEvent {
        args["space_id"] = trackingParams.spaceId.toString()

        return this
    }

    fun withStructureData(): TrackEvent {
        args["ST_data"] = if (conditionData.filterSet.attributes.isNotEmpty()) "true" else "false"

        return this
    }

    fun withSubtype(product: MNCProduct?): TrackEvent {
        if (product == null) return this

        val subType = mutableListOf<String>()
        // Flags are joined with ".", for example "multiprice.used". Unlike withCardType, an empty
        // string is still written when neither flag applies.
        if (product.isMultiPrice) subType.add("multiprice")
        if (product.isUsed) subType.add("used")
        args["subtype"] = subType.joinToString(".")

        return this
    }

    fun withTargetId(category: MNCCategory?): TrackEvent {
        args["target_id"] = category?.id ?: "all"

        return this
    }

    fun withTargetId(product: MNCProduct): TrackEvent {
        args["target_id"] = product.id

        return this
    }

    fun withTargetId(product: MNCPriceCompareProduct): TrackEvent {
        args["target_id"] = product.hashedTitle ?: "na"

        return this
    }

    fun withTargetId(id: String): TrackEvent {
        args["target_id"] = id

        return this
    }

    fun withTargetId(campaign: MNCCampaign): TrackEvent {
        args["target_id"] = campaign.id

        return this
    }

    fun withTargetId(merchant: MNCSeller): TrackEvent {
        args["target_id"] = merchant.id

        return this
    }

    fun withTargetId(suggestion: MNCProductSuggestion): TrackEvent {
        // The product ids are joined with commas. An empty product list writes "".
        args["target_id"] = suggestion.products.joinToString(",") { it.id }

        return this
    }

    fun withTargetName(category: MNCCategory?): TrackEvent {
        args["target_name"] = category?.title ?: "全部分類"

        return this
    }

    fun withTargetName(merchant: MNCSeller): TrackEvent {
        args["target_name"] = merchant.storeName

        return this
    }

    fun withTargetName(product: MNCProduct): TrackEvent {
        args["target_name"] = product.getTitle() ?: "na"

        return this
    }

    fun withTargetName(product: MNCPriceCompareProduct): TrackEvent {
        args["target_name"] = product.title ?: "na"

        return this
    }

    fun withTargetName(campaign: MNCCampaign): TrackEvent {
        args["target_name"] = campaign.title ?: "na"

        return this
    }

    fun withTargetName(value: String): TrackEvent {
        args["target_name"] = value

        return this
    }

    fun withTargetName(smartCollection: MNCSmartCollection?): TrackEvent {
        args["target_name"] = smartCollection?.getI13nTags() ?: ""

        return this
    }

    fun withTargetName(targetName: MNCTrackTargetName): TrackEvent {
        args["target_name"] = targetName.i13nValue

        return this
    }

    fun withTargetStatus(status: String): TrackEvent {
        args["target_status"] = status

        return this
    }

    fun withTargetType(type: String): TrackEvent {
        args["target_type"] = type

        return this
    }

    fun withTargetType(type: MNCTrackTargetType?): TrackEvent {
        args["target_type"] = type?.i13nValue ?: "na"

        return this
    }

    fun withTargetType(ads: MNCAd?): TrackEvent {
        if (ads == null) return this

        // Each ad flag adds its own code, joined with commas. For example, a top ad that is also
        // highlighted gives "mpsf,mbf", and no flags give "".
        val type = mutableListOf<String>()
        if (ads.isTopAD) type.add("mpsf")
        if (ads.isAD) type.add("msrf")
        if (ads.isHighlight) type.add("mbf")
        if (ads.isDynamicAD) type.add("mds")
        args["target_type"] = type.joinToString(",")

        return this
    }

    fun withUrl(product: MNCProduct): TrackEvent {
        args["url"] = product.itemUrl ?: "na"

        return this
    }

    fun withUrl(product: MNCPriceCompareProduct): TrackEvent {
        args["url"] = product.itemUrl ?: "na"

        return this
    }

    // region new presenter
    fun withLinkName(type: MNCFilterType): TrackEvent {
        args["link_name"] = type.i13nValue

        return this
    }

    fun withViewPercentage(percent: Int): TrackEvent {
        args["view_percentage"] = percent.toString()

        return this
    }

    fun withLinkName(displayMode: MNCDisplayMode): TrackEvent {
        args["link_name"] = displayMode.name.lowercase(Locale.ENGLISH)

        return this
    }

    fun withLinkName(action: MNCMoreButtonAction): TrackEvent {
        args["link_name"] = action.name.lowercase(Locale.ENGLISH)

        return this
    }

    fun withLinkPosition(value: String): TrackEvent {
        args["link_position"] = value

        return this
    }

    fun withLinkPosition(position: Int): TrackEvent {
        args["link_position"] = position.toString()

        return this
    }

    fun withLinkPosition(position: Int, total: Int): TrackEvent {
        // Turns a zero-based position into one-based: position 0 of 10 gives "1,10".
        args["link_position"] = "${position + 1},$total"

        return this
    }

    fun withTargetType(): TrackEvent {
        // Inside a store or seller, the value depends on whether a category or cluster is
        // selected. Outside one, a third fixed value is used.
        val type = if (conditionData.isInStoreOrSeller) {
            if (conditionData.isInCategoryOrCluster) "搜尋分類" else "搜尋全店"
        } else {
            "搜尋全站"
        }
        args["target_type"] = type

        return this
    }

    fun withPrice(product: MNCPriceCompareProduct): TrackEvent {
        // Writes the "current_price" key, not the "price" key used by the other withPrice
        // overloads.
        args["current_price"] = product.price ?: "na"

        return this
    }

    fun withLinkName(type: MNCSimilarProductsSortType): TrackEvent {
        // Relevant, Image and ViewAlsoView share one label. Because the when is exhaustive over
        // the enum, a new sort type will not compile until it gets a branch here.
        args["link_name"] = when (type) {
            MNCSimilarProductsSortType.Relevant, MNCSimilarProductsSortType.Image, MNCSimilarProductsSortType.ViewAlsoView -> {
                "排序_相關度"
            }
            MNCSimilarProductsSortType.PriceAsc -> {
                "排序_價格低到高"
            }
            MNCSimilarProductsSortType.PriceDesc -> {
                "排序_價格高到低"
            }
        }

        return this
    }
    // endregion

    // endregion
}
