/*
 * Turns a search deep-link URL into an MNCSearchConditionData. Plain values such as keyword,
 * product IDs, category, seller and promotion are set directly on the condition. Sort, bit-mask,
 * refine, price, location and event parameters become MNCUiFilter entries in its filter set. Every
 * parameter is read through the private get operator, which tries a property-specific alternative
 * key first and then rewrites known values through a property-specific replacement map. The
 * MNCAppProperty given at construction decides which keys count as search criteria, which bit
 * masks apply and which sort values are accepted.
 */
package com.yahoo.mobile.client.android.monocle.deeplink

import android.net.Uri
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.criteria.Biding
import com.yahoo.mobile.client.android.monocle.criteria.ExtraFilter
import com.yahoo.mobile.client.android.monocle.criteria.Payment
import com.yahoo.mobile.client.android.monocle.criteria.SellerRank
import com.yahoo.mobile.client.android.monocle.criteria.Shipment
import com.yahoo.mobile.client.android.monocle.filters.FilterDialogInitializer
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.model.MNCMetroLocation
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.createCustomFilter
import com.yahoo.mobile.client.android.monocle.model.createFilter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import java.util.regex.Pattern

/**
 * Both maps and the lazy key list depend only on property and are never changed after
 * construction, so one instance can parse any number of URLs.
 */
internal class SearchUrlParser(private val property: MNCAppProperty) {
    /**
     * For Auction this maps "sort" to "s", so get reads the sort from "s" before falling back to
     * "sort". Other properties get an empty map.
     */
    private val keyAlternativeMap: Map<String, String> = createAlternativeKeyMap(property)
    /**
     * Used by get to rewrite parameter values. For Auction, "curprice" becomes "p" and "-endtime"
     * becomes "-etime". Other properties get an empty map, so values pass through unchanged.
     */
    private val valueReplacementMap: Map<String, String> = generateValueMap(property)
    /**
     * Built on the first call to hasSearchCriteriaKeys. PARAM_FLT and PARAM_ATTRIBUTE_FILTER hold
     * the same string, so "flt" appears twice, which does not change the result of contains.
     */
    private val searchCriteriaKeys: List<String> by lazy {
        val searchCriteriaKeys: MutableList<String> = mutableListOf(
            PARAM_KEYWORD,
            PARAM_CATEGORY_ID,
            PARAM_MIN_PRICE,
            PARAM_MAX_PRICE,
            PARAM_SORT,
            PARAM_SHIPMENT,
            PARAM_CLUSTER_NAME,
            PARAM_PRODUCT_IDS,
            PARAM_REFINE,
            PARAM_ATTRIBUTE_FILTER,
            PARAM_BUCKET_ID,
            PARAM_ITEM_STATUS,
            PARAM_SELLER_ID,
            PARAM_FLT
        )
        // Auction adds its auction-only keys and Sas adds "qt" and "promotionId". Any other
        // property keeps only the shared list.
        when (property) {
            MNCAppProperty.Auction -> {

                val searchCriteriaKeysForAuction = listOf(
                    PARAM_HASHTAG,
                    PARAM_AUCTION,
                    PARAM_LATLONG,
                    PARAM_PAYMENT,
                    PARAM_EVENT,
                    PARAM_PAY_TYPE,
                    PARAM_BARGAIN,
                    PARAM_CATEGORY_LEVEL
                )
                searchCriteriaKeys.addAll(searchCriteriaKeysForAuction)
            }

            MNCAppProperty.Sas -> {
                val searchCriteriaKeysForAuction = listOf(PARAM_QUERY_TYPE, PARAM_PROMOTION_ID)
                searchCriteriaKeys.addAll(searchCriteriaKeysForAuction)
            }

            else -> Unit  /* do nothing */
        }
        // Each key is swapped for its alternative where one exists. For Auction the finished list
        // holds "s" instead of "sort".
        searchCriteriaKeys.map { keyAlternativeMap[it] ?: it }.toList()
    }

    companion object {
        /**
         * Matches ";props:" followed by letters, digits, underscores or commas and a closing ";",
         * e.g. ";props:shopping,store;". parseOneEcSource reads only the first match.
         */
        private val ONE_EC_PROPS_PATTERN: Pattern = Pattern.compile(";props:[\\w,]+;")

        private const val PARAM_SORT = "sort"
        private const val PARAM_KEYWORD = "p"
        private const val PARAM_CATEGORY_ID = "cid"
        private const val PARAM_MIN_PRICE = "minp"
        private const val PARAM_MAX_PRICE = "maxp"
        private const val PARAM_SHIPMENT = "dlv"
        private const val PARAM_FLT = "flt"
        private const val PARAM_CLUSTER_NAME = "flc"
        private const val PARAM_REFINE = "refine"
        /**
         * This is the same string as PARAM_FLT, so a single "flt" value is read by both
         * parseAttributeFilters and parseOneEcSource.
         */
        private const val PARAM_ATTRIBUTE_FILTER = "flt"
        private const val PARAM_PRODUCT_IDS = "productIds"
        private const val PARAM_ITEM_STATUS = "its"
        private const val PARAM_SELLER_ID = "seller"
        private const val PARAM_STID = "stid"
        private const val PARAM_STIDS = "stids"
        private const val PARAM_BUCKET_ID = "gname"

        private const val PARAM_EVENT_ID = "eventId"
        private const val PARAM_EVENT_TYPE = "eventType"
        private const val PARAM_LOCATION = "uloc0"
        private const val PARAM_PAYMENT = "pmt"  // bitwise value
        private const val PARAM_BARGAIN = "bgn"  // bargain, 1 for true, 0 or empty for false or nil
        private const val PARAM_AUCTION = "acu"
        private const val PARAM_EVENT = "evn"
        private const val PARAM_PAY_TYPE = "ptn"
        private const val PARAM_LATLONG = "latlong"
        private const val PARAM_HASHTAG = "ht"
        private const val PARAM_CATEGORY_LEVEL = "clv"

        // sort key
        private const val PARAM_SORT_TIME_ASC = "etime"
        private const val PARAM_SORT_TIME_DESC = "-etime"
        private const val PARAM_SORT_PUBLISH_TIME_ASC = "ptime"
        private const val PARAM_SORT_PUBLISH_TIME_DESC = "-ptime"
        private const val PARAM_SORT_PRICE_ASC = "p"
        private const val PARAM_SORT_PRICE_DESC = "-p"
        private const val PARAM_SORT_CURRENT_PRICE_ASC = "curp"
        private const val PARAM_SORT_CURRENT_PRICE_DESC = "-curp"
        private const val PARAM_SORT_RELEVANCE = "rel"
        private const val PARAM_SORT_DISTANCE = "distance"

        private const val PARAM_SORT_POPULAR = "popular"
        private const val PARAM_SORT_HOT = "hot"

        // QUERY_TYPE
        private const val PARAM_QUERY_TYPE = "qt"
        private const val PARAM_SORT_RANKING = "auc_ranking"
        private const val PARAM_SORT_SALES_COUNT_DESC = "-sales"
        private const val PARAM_SORT_SALES_VOLUME_DESC = "-sales_volume"
        private const val PARAM_SORT_TOTAL_SALES_COUNT_DESC = "-tsales"
        private const val PARAM_SORT_RATING = "-rating"
        private const val PARAM_SORT_RATING_COUNT = "-ratingcount"
        private const val PARAM_SHIPMENT_FAST = "fast"

        private const val PARAM_PROMOTION_ID = "promotionId"

        /**
         * Anchored only at the end. Group 1 is the whole "event_event_tagging_..." suffix and
         * group 2 is the text after the last fixed underscore.
         */
        private const val PATTERN_REGEX_EVENT_TAGGING = "(event_event_tagging_([\\w]*))$"
    }

    /**
     * Returns true as soon as any parameter name in params is a criteria key, after
     * alternative-key substitution. An empty set returns false.
     */
    fun hasSearchCriteriaKeys(params: Set<String>): Boolean {
        for (key in params) {
            if (searchCriteriaKeys.contains(key)) {
                return true
            }
        }
        return false
    }

    /**
     * The order of steps matters. Plain fields come first, then the default filter set, then each
     * filter source is applied through updateFilter in turn.
     */
    fun parseConditionData(url: String): MNCSearchConditionData {
        val searchCondition = MNCSearchConditionData()
        // Missing parameters come back from get as null. An opaque, non-hierarchical URL makes
        // Uri.getQueryParameter throw UnsupportedOperationException.
        val uri = Uri.parse(url)

        parseKeyword(uri)?.let {
            if (it.isNotEmpty()) {
                searchCondition.keyword = it
            }
        }
        // A present but empty productIds parameter still gives a one-element list holding "",
        // because split on an empty string returns [""].
        parseProductIds(uri)?.let {
            searchCondition.productIds = it
        }
        // Runs after the keyword step, so a non-empty "ht" overrides "p". For example,
        // p=shoes&ht=sale gives the keyword "#sale".
        parseHashtag(uri)?.let {
            if (it.isNotEmpty()) {
                searchCondition.keyword = "#$it"
            }
        }
        parseCluster(uri)?.let {
            if (it.isNotEmpty()) {
                searchCondition.cluster = it
            }
        }
        parseCategory(uri)?.let {
            searchCondition.category = it
        }
        parseSeller(uri)?.let {
            searchCondition.seller = it
        }
        parseBucketId(uri)?.let {
            if (it.isNotEmpty()) {
                searchCondition.gname = it
            }
        }
        // Defaults must be in place before the parsed filters below are applied on top of them.
        // Moving this call after them would let the defaults be applied last.
        searchCondition.applyDefaultFilterSet()

        // A missing or unrecognised sort returns null, which leaves whatever sort the default
        // filter set holds.
        parseSort(uri)?.let {
            searchCondition.filterSet.updateFilter(it)
        }

        // Attributes are handed over as a whole list and only when at least one well-formed pair
        // was parsed.
        parseAttributeFilters(uri).let {
            if (it.isNotEmpty()) {
                searchCondition.filterSet.setAttributes(it)
            }
        }
        parseTypeFilters(uri).forEach {
            searchCondition.filterSet.updateFilter(it)
        }
        // qt, fast delivery filter
        parseFastDeliveryFilter(uri)?.let {
            searchCondition.filterSet.updateFilter(it)
        }
        parseShipmentFilters(uri).forEach {
            searchCondition.filterSet.updateFilter(it)
        }
        parsePaymentFilters(uri).forEach {
            searchCondition.filterSet.updateFilter(it)
        }
        parseLocationFilters(uri).forEach {
            searchCondition.filterSet.updateFilter(it)
        }
        // Although "promotionId" is only a criteria key for Sas, it is parsed here for every
        // property.
        parsePromotion(uri)?.let {
            searchCondition.promotion = it
        }
        // acu, filter for auction types
        parseAuctionTypes(uri)?.let {
            searchCondition.filterSet.updateFilter(it)
        }
        // latlong, metro location filter
        parseMetroLocation(uri)?.let {
            searchCondition.metroLocation = it
        }
        // The result depends on "acu" as well as "bgn". See parseBargain.
        parseBargain(uri)?.let {
            searchCondition.filterSet.updateFilter(it)
        }
        parseAuctionEvent(uri)?.let {
            searchCondition.filterSet.updateFilter(it)
        }
        parsePriceRange(uri)?.let {
            searchCondition.filterSet.updateFilter(it)
        }
        parseEvent(uri)?.let {
            searchCondition.filterSet.updateFilter(it)
        }
        // Returns an empty list unless the property is Yahoo.
        val sources = parseOneEcSource(uri)
        sources.forEach {
            searchCondition.filterSet.updateFilter(it)
        }

        // Refines are applied last, after every other filter source.
        parseRefines(uri).forEach {
            searchCondition.filterSet.updateFilter(it)
        }

        return searchCondition
    }

    /**
     * Only Auction has an alternative key. An empty map makes get use the canonical key alone.
     */
    private fun createAlternativeKeyMap(property: MNCAppProperty): Map<String, String> {
        return when (property) {
            MNCAppProperty.Auction -> mapOf(
                PARAM_SORT to "s"
            )

            else -> mapOf()
        }
    }

    /**
     * Bingo URL Value Replacement Map
     */
    private fun generateValueMap(property: MNCAppProperty): Map<String, String> {
        // The replacement applies to the value of every parameter read through get, not only sort.
        // For example, s=curprice on Auction becomes "p", which parseSort maps to price ascending.
        return when (property) {
            MNCAppProperty.Auction -> mapOf(
                "curprice" to PARAM_SORT_PRICE_ASC,
                "-curprice" to PARAM_SORT_PRICE_DESC,
                "endtime" to PARAM_SORT_TIME_ASC,
                "-endtime" to PARAM_SORT_TIME_DESC,
                "numbids" to PARAM_SORT_CURRENT_PRICE_ASC,
                "-numbids" to PARAM_SORT_CURRENT_PRICE_DESC
            )

            else -> mapOf()
        }
    }

    /**
     * Get key value from bingo url.
     * @param key bingo url key
     * @return null if there is no match in bingo url
     */
    private operator fun get(uri: Uri, key: String): String? {
        // Trace for Auction and key "sort": altKey is "s". If "s" is present and non-empty, its
        // value is used; otherwise "sort" is read.
        val altKey = keyAlternativeMap[key]
        var value = if (!altKey.isNullOrEmpty()) {
            uri.getQueryParameter(altKey)
        } else {
            null
        }
        // An empty alternative value also falls back to the canonical key. The result is null only
        // when the canonical key is absent too, and "" when it is present but empty.
        if (value.isNullOrEmpty()) {
            value = uri.getQueryParameter(key)
        }
        // A null value looks up a null key, which finds nothing, so null passes through unchanged.
        val replacedValue = valueReplacementMap[value]
        if (!replacedValue.isNullOrEmpty()) {
            value = replacedValue
        }
        return value
    }

    private fun parseKeyword(uri: Uri): String? {
        return get(uri, PARAM_KEYWORD)
    }

    /**
     * bingo parameter: productIds (string),
     * multiple ids separated by `,` in single bingo parameter.
     */
    private fun parseProductIds(uri: Uri): List<String>? {
        // Empty items are kept. For example, "a,,b" gives ["a", "", "b"].
        return get(uri, PARAM_PRODUCT_IDS)?.split(",")
    }

    private fun parseHashtag(uri: Uri): String? {
        return get(uri, PARAM_HASHTAG)
    }

    private fun parseCluster(uri: Uri): String? {
        return get(uri, PARAM_CLUSTER_NAME)
    }

    /**
     * Parse Category ID from bingo url
     */
    private fun parseCategory(uri: Uri): MNCCategory? {
        // Both values are read for every property, but "clv" is needed only outside Sas.
        val cid = get(uri, PARAM_CATEGORY_ID)
        // Surrounding spaces are trimmed. A non-integer value gives null, just as a missing one
        // does.
        val clv = get(uri, PARAM_CATEGORY_LEVEL)?.trim()?.toIntOrNull()
        return when (property) {
            MNCAppProperty.Sas -> {
                // Sas needs only a non-empty cid other than "0". For example, cid=23000 gives a
                // category with that id and no level.
                if (!cid.isNullOrEmpty() && cid != "0") MNCCategory.Builder().setId(cid).build()
                else null
            }

            else -> {
                // Other properties also need a non-zero integer level. For example,
                // cid=23000&clv=2 gives level 2, while cid=23000 without clv gives null.
                if (!cid.isNullOrEmpty() && cid != "0" && (clv != null && clv != 0)) {
                    MNCCategory.Builder().setId(cid).setLevel(clv).build()
                } else {
                    null
                }
            }
        }
    }
    /**
     * Parse Seller Store ID, bingo parameters: seller, stid, stids
     */

    private fun parseSeller(uri: Uri): MNCSeller? {
        get(uri, PARAM_SELLER_ID)?.let {
            // The seller ID takes precedence. "stid" and "stids" are tried only when "seller" is
            // missing or empty.
            if (it.isNotEmpty()) {
                return MNCSeller.buildSeller { id = it }
            }
        }
        get(uri, PARAM_STID)?.let {
            if (it.isNotEmpty()) return MNCSeller.buildSeller { id = it }
        }
        get(uri, PARAM_STIDS)?.let {
            // The whole "stids" value becomes one id and is not split on commas.
            if (it.isNotEmpty()) return MNCSeller.buildSeller { id = it }
        }
        return null
    }

    private fun parseBucketId(uri: Uri): String? {
        return get(uri, PARAM_BUCKET_ID)
    }

    private fun parseSort(uri: Uri): MNCUiFilter? {
        val sort = get(uri, PARAM_SORT)
        if (sort.isNullOrEmpty()) {
            return null
        }

        // Values are compared after the replacement in get. For example, Auction s=-curprice
        // arrives here as "-p" and selects price descending.
        val resId = when (sort) {
            // "popular" and "hot" both select popularity, but only for Auction. For other
            // properties they give null, which keeps the default sort.
            PARAM_SORT_POPULAR -> {
                if (property == MNCAppProperty.Auction) {
                    R.id.ymnc_filter_sort_popularity
                } else {
                    null
                }
            }

            PARAM_SORT_PRICE_ASC -> R.id.ymnc_filter_sort_price_asc
            PARAM_SORT_PRICE_DESC -> R.id.ymnc_filter_sort_price_desc

            PARAM_SORT_HOT -> {
                if (property == MNCAppProperty.Auction) {
                    R.id.ymnc_filter_sort_popularity
                } else {
                    null
                }
            }

            PARAM_SORT_RELEVANCE -> R.id.ymnc_filter_sort_relevant
            PARAM_SORT_CURRENT_PRICE_ASC -> R.id.ymnc_filter_sort_current_price_asc
            PARAM_SORT_CURRENT_PRICE_DESC -> R.id.ymnc_filter_sort_current_price_desc
            PARAM_SORT_TIME_ASC -> R.id.ymnc_filter_sort_end_time
            PARAM_SORT_PUBLISH_TIME_ASC -> R.id.ymnc_filter_sort_publish_asc
            PARAM_SORT_DISTANCE -> R.id.ymnc_filter_sort_distance_asc
            PARAM_SORT_RATING -> R.id.ymnc_filter_sort_product_rating
            PARAM_SORT_TOTAL_SALES_COUNT_DESC -> R.id.ymnc_filter_sort_total_sales
            PARAM_SORT_RANKING -> R.id.ymnc_filter_sort_product_ranking
            PARAM_SORT_PUBLISH_TIME_DESC -> R.id.ymnc_filter_sort_publish_desc
            PARAM_SORT_SALES_COUNT_DESC -> R.id.ymnc_filter_sort_sales
            PARAM_SORT_RATING_COUNT -> R.id.ymnc_filter_sort_product_rating_count
            PARAM_SORT_SALES_VOLUME_DESC -> R.id.ymnc_filter_sort_sales_volume
            else -> null
        }

        // Any sort value without a branch ends up here as null, so no sort filter is produced.
        if (resId != null) {
            return MNCUiFilter.buildUiFilter { id = resId }
        } else {
            return null
        }
    }

    private fun parseAttributeFilters(uri: Uri): List<MNCUiFilter> {
        val values = get(uri, PARAM_ATTRIBUTE_FILTER)

        if (values.isNullOrEmpty()) {
            return listOf()
        }

        val result = mutableListOf<MNCUiFilter>()
        // Each comma-separated item must split on "_" into exactly two parts. For example,
        // "color_red" gives value "red" and type "color", while "red" or "a_b_c" is skipped.
        values.split(",").forEach {
            val pair = it.split("_")
            if (pair.size != 2) {
                return@forEach
            }

            val type = pair[0]
            val value = pair[1]

            result.add(MNCUiFilter.buildUiFilter {
                // The second part is passed as both of the first two arguments.
                attribute(value, value, type)
            })
        }
        return result
    }

    /**
     * Item Status : bingo parameter: its, integer bit mask
     */
    private fun parseTypeFilters(uri: Uri): List<MNCUiFilter> {
        val value = get(uri, PARAM_ITEM_STATUS)

        if (value.isNullOrEmpty()) {
            return listOf()
        }

        // A value that is not an integer yields no filters rather than an error.
        val json = value.trim().toIntOrNull() ?: return listOf()
        // Only Auction defines item-status bits, so every other property yields an empty list.
        val map: Map<Int, Int> = when (property) {
            MNCAppProperty.Auction -> mapOf(
                0x01 to R.id.ymnc_filter_type_has_image,
                0x04 to R.id.ymnc_filter_type_cond_new,
                0x08 to R.id.ymnc_filter_type_cond_used,
                0x10 to R.id.ymnc_filter_type_non_bidding
            )

            else -> mapOf()
        }
        return map.map {
            // The infix "and" binds tighter than "==", so this tests whether every bit of the key
            // is set. For example, its=9 (0x01 | 0x08) gives has_image and cond_used. Bits without
            // an entry are ignored.
            if (json and it.key == it.key) {
                val resId = it.value
                MNCUiFilter.buildUiFilter { id = resId }
            } else {
                null
            }
        }.filterNotNull()
    }

    /**
     * qt: fast delivery.
     */
    private fun parseFastDeliveryFilter(uri: Uri): MNCUiFilter? {
        get(uri, PARAM_QUERY_TYPE)?.let {
            // Only the exact, case-sensitive value "fast" selects fast delivery. Although "qt" is
            // a Sas criteria key, it is read for every property.
            if (it == PARAM_SHIPMENT_FAST) {
                return MNCUiFilter.buildUiFilter { id = R.id.ymnc_filter_shipment_fast }
            } else {
                return null
            }
        } ?: return null
    }

    /**
     * Shipment filter. Bingo parameter: dlv, integer bit mask
     */
    private fun parseShipmentFilters(uri: Uri): List<MNCUiFilter> {
        val value = get(uri, PARAM_SHIPMENT)

        if (value.isNullOrEmpty()) {
            return listOf()
        }

        val json = value.trim().toIntOrNull() ?: return listOf()

        // The same bit means different things per property. For example, dlv=5 gives home and
        // convenience store for Sas, but only international shipping for Auction. Bit 0x02 on Sas
        // gives the same fast-shipment id that qt=fast does.
        val map: Map<Int, Int> = when (property) {
            MNCAppProperty.Sas -> mapOf(
                0x01 to R.id.ymnc_filter_shipment_home,
                0x02 to R.id.ymnc_filter_shipment_fast,
                0x04 to R.id.ymnc_filter_shipment_cvs
            )

            MNCAppProperty.Auction -> mapOf(
                0x02 to R.id.ymnc_filter_shipment_face,
                0x04 to R.id.ymnc_filter_shipment_intl
            )

            else -> mapOf()
        }

        return map.map {
            if (json and it.key == it.key) {
                val resId = it.value
                MNCUiFilter.buildUiFilter { id = resId }
            } else {
                null
            }
        }.filterNotNull()
    }

    /**
     * Payment Filter. bingo parameter: pmt, integer bit mask
     */
    private fun parsePaymentFilters(uri: Uri): List<MNCUiFilter> {
        val value = get(uri, PARAM_PAYMENT)

        if (value.isNullOrEmpty()) {
            return listOf()
        }

        val json = value.trim().toIntOrNull() ?: return listOf()
        // Only Auction defines payment bits. For example, pmt=65 (0x01 | 0x40) gives cash and
        // 7-Eleven. Bits not in the map, such as 0x10, are ignored.
        val map: Map<Int, Int> = when (property) {
            MNCAppProperty.Auction -> mapOf(
                0x01 to R.id.ymnc_filter_payment_cash,
                0x02 to R.id.ymnc_filter_payment_account,
                0x04 to R.id.ymnc_filter_payment_card,
                0x08 to R.id.ymnc_filter_payment_installment,
                0x20 to R.id.ymnc_filter_payment_family_mart,
                0x40 to R.id.ymnc_filter_payment_711_mart,
                0x80 to R.id.ymnc_filter_payment_post_office,
            )

            else -> mapOf()
        }
        return map.map {
            if (json and it.key == it.key) {
                val resId = it.value
                MNCUiFilter.buildUiFilter { id = resId }
            } else {
                null
            }
        }.filterNotNull()
    }

    /**
     * Price Range(minp, maxp). bingo parameter: minp/maxp (integer).
     */
    private fun parsePriceRange(uri: Uri): MNCUiFilter? {
        // A bound that is missing or not an integer becomes null. For example, minp=100&maxp=abc
        // gives a minimum of 100 and no maximum.
        val minPrice: Int? = get(uri, PARAM_MIN_PRICE)?.trim()?.toIntOrNull()
        val maxPrice: Int? = get(uri, PARAM_MAX_PRICE)?.trim()?.toIntOrNull()

        // One bound is enough to build the filter. The dialog initializer comes from the
        // property's filter manager.
        return if (minPrice != null || maxPrice != null) {
            val dialogInitializer: FilterDialogInitializer = property.filterManager.dialogInitializer
            MNCUiFilter.buildUiFilter(PriceRangeFilterBuilder(minPrice, maxPrice, dialogInitializer))
        } else {
            null
        }
    }

    /**
     * 地域フィルター
     */
    private fun parseLocationFilters(uri: Uri): List<MNCUiFilter> {
        val value = get(uri, PARAM_LOCATION)

        if (value.isNullOrEmpty()) {
            return emptyList()
        }

        // Each comma-separated location becomes a value filter. Empty items such as in "a,,b"
        // still produce a filter holding "".
        val locations = value.split(",")
        return locations.map { location ->
            MNCUiFilter.buildUiFilter { this.value = location }
        }
    }

    /**
     * チョコレートフィルター
     */
    private fun parseRefines(uri: Uri): List<MNCUiFilter> {
        val value = get(uri, PARAM_REFINE)

        if (value.isNullOrEmpty()) {
            return emptyList()
        }

        // The lookup table is rebuilt on every call. If two enum entries share a value string, the
        // entry put later wins, in the order Shipment, ExtraFilter, Payment, Biding, SellerRank.
        val refineIdsMap: MutableMap<String, Int> = mutableMapOf()
        Shipment.values().forEach {
            // Each of these when blocks is an exhaustive expression over an enum, so adding a
            // constant to that enum fails to compile until a branch is added here.
            val id = when (it) {
                Shipment.Fast -> R.id.ymnc_filter_shipment_fast
                Shipment.Cvs -> R.id.ymnc_filter_shipment_cvs
                Shipment.SevenEleven -> R.id.ymnc_filter_shipment_711
                Shipment.International -> R.id.ymnc_filter_shipment_intl
                Shipment.ETicket -> R.id.ymnc_filter_shipment_eticket

                Shipment.Metro -> R.id.ymnc_filter_shipment_metro
                Shipment.Family -> R.id.ymnc_filter_shipment_family
                Shipment.HiLife -> R.id.ymnc_filter_shipment_hilife
                Shipment.HiLifeCashOnDelivery -> R.id.ymnc_filter_shipment_hilife_cash_on_delivery
                Shipment.Home -> R.id.ymnc_filter_shipment_home
                Shipment.Face -> R.id.ymnc_filter_shipment_face
                Shipment.PostOffice -> R.id.ymnc_filter_shipment_post_office
            }
            refineIdsMap[it.value] = id
        }
        ExtraFilter.values().forEach {
            val id = when (it) {
                ExtraFilter.YahooShopping -> R.id.ymnc_filter_type_yahoo_shopping
                ExtraFilter.ExtStore -> R.id.ymnc_filter_type_store
                ExtraFilter.HasGift -> R.id.ymnc_filter_type_has_gift
                ExtraFilter.CampaignRedeemable -> R.id.ymnc_filter_type_has_campaign
                ExtraFilter.HasAct -> R.id.ymnc_filter_type_has_act
                ExtraFilter.ShipPreOrder -> R.id.ymnc_filter_type_ship_preorder
                ExtraFilter.ShipFree -> R.id.ymnc_filter_type_ship_free

                ExtraFilter.NonBidding -> R.id.ymnc_filter_type_non_bidding
                ExtraFilter.CondNew -> R.id.ymnc_filter_type_cond_new
                ExtraFilter.CondUsed -> R.id.ymnc_filter_type_cond_used
                ExtraFilter.ExtImage -> R.id.ymnc_filter_type_ext_image
                ExtraFilter.HasImage -> R.id.ymnc_filter_type_has_image
                ExtraFilter.ExtVideo -> R.id.ymnc_filter_type_ext_video
                ExtraFilter.InStock -> R.id.ymnc_filter_type_in_stock
                ExtraFilter.PromoGroup -> R.id.ymnc_filter_type_promo_group
                ExtraFilter.PromoBid -> R.id.ymnc_filter_type_promo_bid
                ExtraFilter.PromoNew -> R.id.ymnc_filter_type_promo_new
                ExtraFilter.PromoCloseSoon -> R.id.ymnc_filter_type_promo_cls
                ExtraFilter.ExtEaseSeller -> R.id.ymnc_filter_type_ease
                ExtraFilter.Biddable -> R.id.ymnc_filter_type_biddable
                ExtraFilter.HasBargain -> R.id.ymnc_filter_type_bargainable
                ExtraFilter.ExtSuperior -> R.id.ymnc_filter_type_superior
                ExtraFilter.AuctionHasStock -> R.id.ymnc_filter_type_auction_has_stock
                ExtraFilter.AuctionHasCoupon -> R.id.ymnc_filter_custom_auction_has_coupon
            }
            refineIdsMap[it.value] = id
        }
        Payment.values().forEach {
            val id = when (it) {
                Payment.Card -> R.id.ymnc_filter_payment_card
                Payment.Installment -> R.id.ymnc_filter_payment_installment
                Payment.Store -> R.id.ymnc_filter_payment_store

                Payment.ZeroInterest -> R.id.ymnc_filter_payment_zero_interest
                Payment.FamilyMart -> R.id.ymnc_filter_payment_family_mart
                Payment.SevenEleven -> R.id.ymnc_filter_payment_711_mart
                Payment.PostOffice -> R.id.ymnc_filter_payment_post_office
                Payment.Cash -> R.id.ymnc_filter_payment_cash
                Payment.Account -> R.id.ymnc_filter_payment_account
                Payment.HiLife -> R.id.ymnc_filter_payment_hilife
                Payment.Pockii711 -> R.id.ymnc_filter_payment_pockii_711
            }
            refineIdsMap[it.value] = id
        }
        Biding.values().forEach {
            val id = when (it) {
                Biding.BuyNow -> R.id.ymnc_filter_biding_buy_now
                Biding.BidOne -> R.id.ymnc_filter_biding_bid_one
                Biding.BidRsrv -> R.id.ymnc_filter_biding_bid_rsrv
            }
            refineIdsMap[it.value] = id
        }
        SellerRank.values().forEach {
            val id = when (it) {
                SellerRank.SuperHot -> R.id.ymnc_filter_seller_rank_super_hot
                SellerRank.Hot -> R.id.ymnc_filter_seller_rank_hot
                SellerRank.Featured -> R.id.ymnc_filter_seller_rank_featured
            }
            refineIdsMap[it.value] = id
        }

        // Each token becomes exactly one filter, and the order of tokens is kept. A known value
        // gives an id filter, an event-tag suffix gives an event filter, and anything else gives a
        // custom field filter.
        return value.split(",").map {
            val resId = refineIdsMap[it]
            if (resId != null) {   // IDs
                MNCUiFilter.buildUiFilter { id = resId }
            } else {
                // event tag
                val match =
                    Regex(PATTERN_REGEX_EVENT_TAGGING).find(it)
                // Group 2 is the text after "event_event_tagging_". The pattern is anchored only
                // at the end, so "x_event_event_tagging_abc" gives the event tag "abc". An empty
                // suffix still gives a tag of "".
                match?.groupValues?.getOrNull(2)?.let { tag ->
                    MNCEvent.buildEvent {
                        // The type is fixed to EVENT_TAGGING whatever text precedes the tag.
                        id = tag
                        type = MNCEvent.EVENT_TAGGING
                    }.createFilter()
                } ?: run {
                    // An unrecognised token is passed as both of the first two arguments of
                    // customField, so it is never dropped.
                    MNCUiFilter.buildUiFilter { customField(it, it) }
                }
            }
        }
    }

    /**
     * Parse promotion ID
     */
    private fun parsePromotion(uri: Uri): MNCPromotion? {
        get(uri, PARAM_PROMOTION_ID)?.let {
            // An empty promotionId gives null, the same as a missing one.
            if (it.isNotEmpty()) {
                return MNCPromotion.buildPromotion { id = it }
            } else {
                return null
            }
        } ?: return null
    }

    private fun parseAuctionTypes(uri: Uri): MNCUiFilter? {
        get(uri, PARAM_AUCTION)?.let {
            // Only the exact values "1", "2" and "3" map to bid-one, buy-now and reserve-bid. Any
            // other value gives null.
            return when (it) {
                "1" -> MNCUiFilter.buildUiFilter { id = R.id.ymnc_filter_biding_bid_one }
                "2" -> MNCUiFilter.buildUiFilter { id = R.id.ymnc_filter_biding_buy_now }
                "3" -> MNCUiFilter.buildUiFilter { id = R.id.ymnc_filter_biding_bid_rsrv }
                else -> null
            }
        }
        return null
    }

    /**
     * Parse Metro location
     */
    private fun parseMetroLocation(uri: Uri): MNCMetroLocation? {
        get(uri, PARAM_LATLONG)?.let {
            if (it.isNotEmpty()) {
                // The value must be exactly two comma-separated numbers. For example,
                // "25.03,121.56" gives latitude 25.03 and longitude 121.56, while "1,2,3" or "a,2"
                // gives null.
                val values = it.split(",")
                if (values.size == 2) {
                    val lat = values[0].toDoubleOrNull()
                    val long = values[1].toDoubleOrNull()
                    if (lat != null && long != null) {
                        // The first two constructor arguments are always passed as null. Only the
                        // coordinates come from the URL.
                        return MNCMetroLocation(null, null, lat, long)
                    }
                }
            }
        }
        return null
    }

    /**
     * Bargain filter, applied only together with an auction type (acu)
     */
    private fun parseBargain(uri: Uri): MNCUiFilter? {
        val auction = get(uri, PARAM_AUCTION)
        get(uri, PARAM_BARGAIN)?.let {
            // Any non-empty "acu" qualifies, even a value that parseAuctionTypes does not
            // recognise. "bgn" must be exactly "1".
            if (!auction.isNullOrEmpty() && it == "1") {
                return MNCUiFilter.buildUiFilter { id = R.id.ymnc_filter_type_bargainable }
            }
        }
        return null
    }

    /**
     * Enabled only when evn is 1
     */
    private fun parseAuctionEvent(uri: Uri): MNCUiFilter? {
        // The filter carries the key string "evn" as its value rather than the parameter's value.
        return if (get(uri, PARAM_EVENT) == "1") MNCUiFilter.buildUiFilter {
            value = PARAM_EVENT
        } else null
    }

    // Event filter; a low price event becomes a custom filter
    private fun parseEvent(uri: Uri): MNCUiFilter? {
        // Both eventType and eventId must be present. Empty strings are accepted, because only
        // null returns early.
        val eventType =
            get(uri, PARAM_EVENT_TYPE) ?: return null
        val eventId = get(uri, PARAM_EVENT_ID) ?: return null
        val event = MNCEvent.buildEvent {
            id = eventId
            type = eventType
        }
        // A low-price event is replaced by the shared MNCEvent.lowPrice custom filter, so the id
        // from the URL is not used in that case.
        return if (event.isLowPrice()) MNCEvent.lowPrice.createCustomFilter() else event.createFilter()
    }

    private fun parseOneEcSource(uri: Uri): List<MNCUiFilter> {
        // A missing "flt" returns an empty list before the property check.
        val sourceValue = get(uri, PARAM_FLT) ?: return emptyList()
        if (property != MNCAppProperty.Yahoo) {
            return emptyList()
        }
        val matcher = ONE_EC_PROPS_PATTERN.matcher(sourceValue)

        val sources = mutableListOf<MNCUiFilter>()
        if (matcher.find()) {
            // group(0) is never null once find has succeeded, so the fallback "" is not reached
            // there.
            val propsString = matcher.group(0) ?: ""
            // strip the leading ";props:" and the trailing ";", then drop trailing empty parts
            val propsArr =
                propsString.substring(7, propsString.length - 1).split(",".toRegex())
                    .dropLastWhile { it.isEmpty() }.toTypedArray()
            // Three or more props disable source filters entirely. For example,
            // ";props:shopping,store;" gives two filters, while ";props:shopping,auction,store;"
            // gives none.
            if (propsArr.size >= 3) {
                return emptyList()
            }
            // Names other than shopping, auction and store are skipped, and the filters keep the
            // order in which the names appear.
            propsArr.forEach { propsKey ->
                when (propsKey) {
                    "shopping" -> MNCUiFilter.buildUiFilter { value = "shopping" }
                    "auction" -> MNCUiFilter.buildUiFilter { value = "auction" }
                    "store" -> MNCUiFilter.buildUiFilter { value = "store" }
                    else -> null
                }?.let {
                    sources.add(it)
                }
            }
        }
        return sources
    }
}
