/*
 * Holds the state of one product search (keyword, category or cluster, seller, campaign, filters,
 * location and paging) and derives from it the hint text, the keyword sent to search and whether
 * the search is inside a category or store. Raw keyword and cluster sit in private backing fields,
 * and the public properties add fallbacks: a barcode replaces the keyword, and an unset cluster
 * falls back to the cluster chosen in filterSet. Deep copies go through a Parcel round trip, so
 * every constructor field must stay parcelable. The top-level extensions compare filterSet with a
 * freshly reset default, merge custom filters built from search results into uiSpec, and map the
 * active sort to an analytics name.
 */
package com.yahoo.mobile.client.android.monocle.uimodel

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.criteria.MNCExtraCriteria
import com.yahoo.mobile.client.android.monocle.model.MNCCampaign
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCMetroLocation
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import kotlinx.parcelize.Parcelize
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult

/**
 * 搜寻条件资料
 */
@Parcelize
data class MNCSearchConditionData @JvmOverloads constructor(
    /**
     * 关键字
     */
    private var _keyword: String? = "",

    /**
     * 分类 or 俗称 镭射目录
     */
    private var _cluster: String? = null,

    /**
     * 产品独立ids
     */
    var productIds: List<String>? = null,

    /**
     * 本体分类
     */
    var category: MNCCategory? = null,

    /**
     * 分类扩充
     */
    var categoryExtra: MNCCategoryExtra? = null,

    /**
     * 进阶搜寻过滤条件
     */
    val filterSet: MNCUiFilterSet = MNCUiFilterSet(),

    /**
     * 进入 SRP 的入口
     */
    var srpEntry: SrpEntry = SrpEntry.None,

    /**
     * 热门搜寻群组 Id
     */
    var nddGroupId: String? = null,
    var barCode: String? = null,

    /**
     * 商家
     */
    var seller: MNCSeller? = null,

    /**
     * 商家分类
     */
    var gname: String? = null,

    /**
     * 活动
     */
    var campaign: MNCCampaign? = null,

    /**
     * 活动iSPU.
     */
    var promotion: MNCPromotion? = null,

    /**
     * UI 元件的控制项目
     */
    var uiSpec: MNCSearchUiSpec = MNCSearchUiSpec(),

    /**
     * Customized Default Filter Set
     */
    var customDefaultFilterSet: MNCCustomDefaultFilterSet? = null,

    /**
     * Extra criteria setting
     */
    var extraCriteria: MNCExtraCriteria? = null,

    /**
     * GPS location
     */
    var gpsLocation: Location? = null,

    /**
     * Metro Location
     */
    var metroLocation: MNCMetroLocation? = null,

    // For paging
    private var _offset: Int = 0,
    private var _limit: Int = 20,

    /**
     * Backfill type, one of the BACKFILL_TYPE_ constants
     */
    var backfill: Int = MNCSearchConditionData.BACKFILL_TYPE_DEFAULT,

    /**
     * is searching target: product/merchant
     */
    var searchTarget: SearchTarget = SearchTarget.Product,

    /**
     * space id
     */
    var spaceId: String? = null,

    /**
     * If keyword refine is allowed
     */
    internal var isKeywordRefineEnabled: Boolean = false,

    ) : MNCConditionData(), Parcelable {

    /**
     * Sets the default sort on [filterSet] when none of the configured left, price or right sort ids is set.
     */
    fun applyAvailableSort(
        property: MNCAppProperty
    ) {
        // Each of the three flags is true when no id of its group is active in filterSet, despite
        // the names. The default sort is set only when the left, price and right groups are all
        // inactive, so a sort the user already picked is kept.
        val filterBarConfig = property.filterBarConfig
        val hasSort = !filterBarConfig.getLeftSortIds(this)
            .any { sortId -> filterSet.hasSort(sortId) }

        val hasPriceSort = !filterBarConfig.getPriceSortIds()
            .any { sortId -> filterSet.hasSort(sortId) }

        val hasRightFilter = !filterBarConfig.getRightSortIds(this)
            .any { sortId -> filterSet.hasSort(sortId) }

        if (hasSort && hasPriceSort && hasRightFilter) {
            // getDefaultSort receives this object, so the chosen default can vary with the current
            // search state.
            filterSet.setSort(
                property.filterManager
                    .dialogInitializer
                    .getDefaultSort(this)
            )
        }
    }

    /**
     * Resets [filterSet] to its default for this search data.
     */
    fun applyDefaultFilterSet(): MNCUiFilterSet {
        // The default depends on this search data; isFilterChanged builds the same default on a
        // new set so it can compare against it.
        return filterSet.resetToDefault(this)
    }

    /**
     * 得到分类或者分类名称
     */
    fun getCategoryOrClusterName(): String? {
        // Outside any category or cluster, the global-search label is returned. Inside one, a
        // non-empty categoryExtra display name comes first, then the category title, then cluster,
        // which may itself come from filterSet.
        if (!isInCategoryOrCluster) {
            return string(R.string.ymnc_search_global)
        }
        categoryExtra?.displayName?.takeIf { it.isNotEmpty() }?.let {
            return it
        }
        val category = this.category
        // Example: category null, _cluster empty and filterSet cluster named "Shoes" gives
        // "Shoes".
        return if (category != null) category.title else cluster
    }

    /**
     * 搜寻分类
     * 未设定时取 filterSet 中不是「全部」的 cluster 名称
     */
    var cluster: String?
        get() = _cluster.let {
            // A non-empty _cluster always wins. Otherwise the filterSet cluster name is used
            // unless it equals CLUSTER_ALL_TEXT, so picking the catch-all entry reads as no
            // cluster and makes hasCluster false.
            val clusterFilter = filterSet.cluster
            if (it.isNullOrEmpty()) {
                if (clusterFilter != null && clusterFilter.name != CLUSTER_ALL_TEXT) {
                    clusterFilter.name
                } else {
                    null
                }
            } else {
                _cluster
            }
        }
        set(value) {
            // Only the raw value is stored; setting null or "" turns the filterSet fallback in the
            // getter back on.
            _cluster = value
        }

    /**
     * 已设定关键字
     */
    val hasKeyword: Boolean
        get() = !keyword.isNullOrEmpty()

    /**
     * 已设定分类
     */
    val hasCategory: Boolean
        get() = category != null

    /**
     * 已有有效且有层级的分类
     */
    val hasCategoryWithLevel: Boolean
        get() = category?.isValidCategory() == true && category?.level != null

    /**
     * 已有有效分类
     */
    val hasValidCategory: Boolean
        get() = categoryExtra != null || category?.isValidCategory() == true

    /**
     * 已设定商家
     */
    val hasSeller: Boolean
        get() = seller != null

    /**
     * 取得商家名
     *
     * 如果没有 hasSeller: 传回空字串
     * 有 hasSeller 但是没有 storeName: 传回 sellerId
     * 有 hasSeller 但是没有 storeName 和 sellerId: 传回空字串
     */
    val sellerName: String
        get() {
            // Example: storeName "" and id "s1" gives "s1"; a null seller gives "".
            var name = seller?.storeName
            if (name.isNullOrEmpty()) {
                name = seller?.id ?: ""
            }
            return name
        }

    /**
     * 已设定镭射
     */
    val hasCluster: Boolean
        get() = cluster?.isNotEmpty() == true

    /**
     * 已设定活动
     */
    val hasCampaign: Boolean
        get() = campaign?.isValid() ?: false

    /**
     * 在卖场或分类页面
     */
    val isInCategoryOrCluster: Boolean
        get() {
            // True when a category, cluster or categoryExtra is present. A category that is set
            // but not valid gives false, even if a cluster or categoryExtra is also present.
            if (hasCategory || hasCluster || categoryExtra != null) {
                if (!hasCategory) {
                    return true
                } else {
                    return category?.isValidCategory() == true
                }
            } else {
                return false
            }
        }

    /**
     * 在原卖场页面或分类页面
     */
    val isInStoreOrSeller: Boolean
        get() = hasSeller

    /**
     * 得到提示文字
     */
    override val hintText: String? get() {
        // A non-null campaign takes precedence, even one that hasCampaign would call invalid. The
        // seller name is used only when the search is not also inside a category or cluster;
        // otherwise the category or cluster name is used, which falls back to the global label.
        val text =
            if (campaign != null) string(R.string.ymnc_campaign_srp_header)
            else if (isInStoreOrSeller && !isInCategoryOrCluster) sellerName
            else getCategoryOrClusterName()
        // Empty text yields "" rather than a hint formatted around an empty name.
        return if (text.isNullOrEmpty()) "" else
            string(R.string.ymnc_search_category_hint, text)
    }

    /**
     * 以深层复制的方式建立一份自己的副本
     */
    override fun cloneData(): MNCSearchConditionData = clone()

    /**
     * Deep copy: this object is written into a Parcel and read back with this class's loader, so
     * nested values are rebuilt by their own Parcelable code rather than shared.
     */
    fun clone(): MNCSearchConditionData {
        val parcel = Parcel.obtain()
        parcel.writeValue(this)
        // Reading must start at the beginning of the written data, so the position is rewound
        // before readValue.
        parcel.setDataPosition(0)

        return (parcel.readValue(MNCSearchConditionData::class.java.classLoader)
            as MNCSearchConditionData)
            .also {
                // Recycling happens inside also, after the read has produced the copy.
                parcel.recycle()
            }
    }

    /**
     * limit: partial of paging
     */
    var limit: Int
        get() = _limit
        /**
         * The setter is internal; code outside the module changes paging through the public
         * setLimit and setOffset extensions.
         */
        internal set(value) {
            _limit = value
        }

    /**
     * offset: partial of paging
     */
    var offset: Int
        get() = _offset
        internal set(value) {
            _offset = value
        }

    /**
     * CLUSTER_ALL_TEXT must match the name the filter set gives its catch-all cluster, or the
     * cluster getter would treat that entry as a real cluster. The BACKFILL_TYPE_ values are the
     * only ones the backfill field is documented to hold.
     */
    companion object {
        /**
         * Cluster all text
         */
        const val CLUSTER_ALL_TEXT = "全部"

        /**
         * Backfill type - default value.
         */
        const val BACKFILL_TYPE_DEFAULT = -1

        /**
         * Backfill type - enable backfill.
         */
        const val BACKFILL_TYPE_ENABLE = 1

        /**
         * Backfill type - disable backfill.
         */
        const val BACKFILL_TYPE_DISABLE = 0
    }

    /**
     * 关键字
     */
    override var keyword: String?
        get() {
            // A set barCode takes the place of the keyword
            return if (barCode.isNullOrEmpty()) {
                _keyword
            } else barCode
        }
        set(value) {
            // Null is stored as "", so after setting null the getter returns "" (or the barcode),
            // not null.
            _keyword = value.orEmpty()
        }

    /**
     * 待搜寻关键字
     */
    val searchableKeyword: String
        get() {
            // Priority: a non-empty nddGroupId is returned as it is, a non-empty barcode yields
            // "", and otherwise the keyword and categoryExtra's keyword are joined.
            nddGroupId.takeIf { !it.isNullOrEmpty() }?.let {
                return it
            }

            barCode.takeIf { !it.isNullOrEmpty() }?.let {
                return ""
            }

            return StringBuilder()
                .also { builder ->
                    keyword.takeIf { !it.isNullOrEmpty() }
                        ?.also { nonEmptyKeyword -> builder.append(nonEmptyKeyword) }
                    // The extra keyword is appended after a single space only when the builder
                    // already holds text. Example: "shoes" and "red" give "shoes red"; an empty
                    // keyword with "red" gives "red".
                    categoryExtra?.also { extra ->
                        extra.keyword.takeIf { extendKeyword -> !extendKeyword.isNullOrEmpty() }
                            ?.also { extendKeyword ->
                                if (builder.length > 0) builder.append(' ')
                                builder.append(extendKeyword)
                            }
                    }
                }
                .toString()
        }

    /**
     * Search target: product or merchant
     */
    enum class SearchTarget {
        /**
         * Explore is a third target besides the product and merchant named in the searchTarget
         * field's doc.
         */
        Product,
        Merchant,
        Explore
    }

    /**
     * SRP entry
     */
    enum class SrpEntry {
        /**
         * None is the constructor default for srpEntry.
         */
        None,
        CategoryNarrowDown,
        CategoryNarrowDownFromDialog,
        CategoryExpand
    }
}


val MNCSearchConditionData.metroLocationDistrict: String?
    get() = metroLocation?.district

val MNCSearchConditionData.metroLocationCity: String?
    get() = metroLocation?.city

/**
 * Needs both a raw GPS fix and a resolved metro location; either one alone counts as no user
 * location.
 */
val MNCSearchConditionData.hasUserGpsLocation
    get() = gpsLocation != null && metroLocation != null

/**
 * Metro express filtering is read from the shipment filters, not from metroLocation.
 */
val MNCSearchConditionData.isFilterByMetroExpress: Boolean
    get() = filterSet.hasShipment(R.id.ymnc_filter_shipment_metro)

val MNCSearchConditionData.isTimeLeftAsc: Boolean
    get() = filterSet.hasSort(R.id.ymnc_filter_sort_end_time)

/**
 * Public wrappers around the internal setters of offset and limit.
 */
fun MNCSearchConditionData.setOffset(offset: Int) {
    this.offset = offset
}

fun MNCSearchConditionData.setLimit(limit: Int) {
    this.limit = limit
}

fun MNCSearchConditionData.addCustomFiltersForFilterDialog(searchResult: MNCSearchResult) {
    // Starts from the current custom options and appends filters built from the result, skipping
    // any already in the list by equals, so calling again with the same result does not add them
    // twice. The merged list then replaces uiSpec.customFilterOptions.
    val customFilters = uiSpec.customFilterOptions.toMutableList()

    // 1. the first ship-code event
    searchResult.events.filter { it.isShipCode() }
        .firstOrNull()
        ?.let { selectedShipTag ->
            val selectedShipCode = MNCUiFilter.buildUiFilter {
                customField(
                    selectedShipTag.tag,
                    selectedShipTag.filterValue
                )
            }
            if (!customFilters.contains(selectedShipCode)) {
                customFilters.add(selectedShipCode)
            }
        }

    // 2. the activated ship-code event, if it differs from the first one
    searchResult.events.filter { it.isShipCode() && it.isActivated }.firstOrNull()?.let { shipTag ->
        if (shipTag != (searchResult.events.filter { it.isShipCode() }.firstOrNull())) {
            val shipCode = MNCUiFilter.buildUiFilter {
                customField(
                    shipTag.tag,
                    shipTag.filterValue
                )
            }
            if (!customFilters.contains(shipCode)) {
                customFilters.add(shipCode)
            }
        }
    }

    // 3. cross-store promotion tag, only when no seller is set
    searchResult.crossStorePromotionWeightZero?.let { tag ->
        if (tag.isNotEmpty() && !hasSeller) {
            val customFilter = MNCUiFilter.buildUiFilter {
                // The shown label is a formatted string around the tag, the tag itself is the
                // value, and the field is marked PromotionTag.
                customField(
                    string(
                        R.string.ymnc_filter_custom_item,
                        tag
                    ), tag,
                    MNCUiFilter.CustomField.PromotionTag
                )
            }
            if (!customFilters.contains(customFilter)) {
                customFilters.add(customFilter)
            }
        }
    }

    // 4. active shipment promotion filters
    val availablePromotions = searchResult.shipmentPromotionFilters.filter { it.isActive }
    // Every active shipment promotion is added, in the order of the result's list.
    availablePromotions.forEach {
        val promotionFilter = MNCUiFilter.buildUiFilter {
            customField(it.name, it.value)
        }
        if (!customFilters.contains(promotionFilter)) {
            customFilters.add(promotionFilter)
        }
    }
    uiSpec.customFilterOptions = customFilters
}

fun MNCSearchConditionData.isFilterChanged(): Boolean {
    // Builds a fresh default set for this data and compares the string forms of the whole sets, so
    // a change of sort alone counts as a change.
    val originFilterSet = MNCUiFilterSet().apply { resetToDefault(this@isFilterChanged) }
    return originFilterSet.stringFilters() != filterSet.stringFilters()
}

fun MNCSearchConditionData.isFilterChangedExceptSortType(): Boolean {
    val originFilterSet = MNCUiFilterSet().apply { resetToDefault(this@isFilterChangedExceptSortType) }

    val originSortFilters = originFilterSet.stringFilters(MNCUiFilter.Type.Sort)
    // The sort part is cut out of the full string by text replacement, so only non-sort filters
    // are compared and a change of sort alone returns false.
    val originNormalFilters = originFilterSet.stringFilters().replace(originSortFilters, "")

    val currentSortFilters = filterSet.stringFilters(MNCUiFilter.Type.Sort)
    val currentNormalFilters = filterSet.stringFilters().replace(currentSortFilters, "")

    return originNormalFilters != currentNormalFilters
}

/**
 * Only the first active sort is named, as "排序_" plus its label, checking left, price and right ids
 * in that order. No sort, or an id found in none of the groups, gives "na". Because let and
 * forEachIndexed are inline, each return inside them leaves getI13nSortName itself.
 */
fun MNCSearchConditionData.getI13nSortName(): String =
    ContextRegistry.applicationContext.let { context ->
        if (filterSet.sorts.isEmpty()) {
            "na"
        } else {
            val parameterItem = filterSet.sorts[0]
            val parameterId = parameterItem.id

            val filterBarConfig = MonocleEnvironment.appProperty.filterBarConfig

            // 左邊的sort item
            val ids = filterBarConfig.getLeftSortIds(this)
            // Labels are looked up by the same index as the id, so each string list must be at
            // least as long as its id list.
            val summaryList = filterBarConfig.getLeftSortStrings(this, context)
            ids.forEachIndexed { i, id ->
                if (parameterId == id) {
                    return "排序_" + summaryList[i]
                }
            }

            // price sort item(價格低到高)
            filterBarConfig.getPriceSortIds().forEachIndexed { i, id ->
                if (parameterId == id) {
                    // Price sorts are named by position: index 0 is low-to-high, any other index
                    // is high-to-low.
                    return "排序_" + when (i) {
                        0 -> {
                            "價格低到高"
                        }
                        else -> {
                            "價格高到低"
                        }
                    }
                }
            }

            // 右邊的sort item
            val ids2 = filterBarConfig.getRightSortIds(this)
            val summaryList2 = filterBarConfig.getRightSortStrings(this, context)
            ids2.forEachIndexed { i, id ->
                if (parameterId == id) {
                    return "排序_" + summaryList2[i]
                }
            }
            "na"
        }
    }

val MNCSearchConditionData.isActivatedDefaultSort: Boolean
    get() {
        // The default merchant sort id is taken from the global app property rather than from a
        // property passed in.
        val defaultId = MonocleEnvironment.appProperty.filterBarConfig.getDefaultMerchantSortId()
        return filterSet.hasSort(defaultId)
    }

/**
 * Builds a filter with only the id set and asks the sort list whether it holds it, so the match
 * depends on hasFilter's comparison.
 */
fun MNCSearchConditionData.isActiveSort(sortId: Int) = filterSet.sorts.hasFilter(MNCUiFilter.buildUiFilter { id = sortId })

/**
 * The cluster selector is displayed when
 *      1. a specific category is selected, or
 *      2. no cluster is set, or
 *      3. there is a keyword search
 */
fun MNCSearchConditionData.shouldDisplayClusterSelector(): Boolean = hasCategory || !hasCluster || hasKeyword

/**
 * The category label is displayed when the ui spec allows it and
 *      1. a specific category is selected, or
 *      2. a cluster is set without a keyword search
 */
fun MNCSearchConditionData.shouldDisplayCategoryLabel(): Boolean = uiSpec.showCategoryLabel && (hasCategory || (hasCluster && !hasKeyword))
