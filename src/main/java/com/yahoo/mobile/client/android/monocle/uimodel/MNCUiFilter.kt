/*
 * Holds one search filter choice shown in the UI, built either through the nested Builder or
 * converted from server filter descriptions (MNCSndFilter). The Builder fills in missing fields at
 * build time: the type comes from the resource id through getFilterTypeById, the name from
 * FilterConfigUtils, and the value from the name. Filters are identified by uniqueKey rather than
 * by data-class equality. The list extensions at the bottom use that key to test membership,
 * remove an entry and compare selections. Price and rating bounds share one pair of optional
 * min/max fields.
 */
package com.yahoo.mobile.client.android.monocle.uimodel

import android.os.Parcelable
import androidx.annotation.IdRes
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.filters.FilterConfigRegistry
import com.yahoo.mobile.client.android.monocle.filters.FilterConfigUtils
import com.yahoo.mobile.client.android.monocle.filters.FilterDialogInitializer
import com.yahoo.mobile.client.android.monocle.model.MNCSndFilter
import kotlin.jvm.JvmStatic
import kotlinx.parcelize.Parcelize

/**
 * Parcelable so it can be passed in a Bundle. The min and max fields stay private and are read
 * through the price or rating accessors, which turn null into 0.
 */
@Parcelize
data class MNCUiFilter(
    val type: Type,
    val id: Int,
    private val _name: String,
    val value: String,
    var isVisible: Boolean = true,
    var updateUiTime: Long = 0L,
    private var min: Int? = null,
    private var max: Int? = null,
    val attribute: String? = null,
    val attributeCount: Int? = null,
    val eventType: String? = null,
    val eventId: String? = null,
    val customField: CustomField? = null,
) : Parcelable {

    /**
     * Cluster names are shown without any bracketed suffix; every other type shows the stored name
     * unchanged.
     */
    val name get() = when (type) {
        Type.Cluster -> clusterName
        else -> _name
    }

    /**
     * Cuts at the first "(", so "Apple (12)" becomes "Apple " and keeps the space before the
     * bracket. A name with no "(" is returned whole.
     */
    private val clusterName get() = if (_name.contains("(")) _name.substring(0, _name.indexOf("(")) else _name

    /**
     * Identity used by hasFilter, removeFilter and isSameAs. Each case joins only the fields that
     * tell two filters apart within that type. Types that fall through to the else branch (Sort,
     * Payment, Shipment and others) are keyed by id alone, so two such filters with the same id
     * count as the same filter.
     */
    val uniqueKey
        get() =
            when(type) {
                // Example: id N, attribute "Color", value "Color_Red" gives "N:Color:Color_Red",
                // so equal values under different attributes stay distinct.
                Type.Attribute -> "$id:$attribute:$value"
                Type.Custom -> "$id:${customField?.name}:$value"
                Type.Location -> "$id:$value"
                Type.Cluster -> "$id:$value"
                // Price ranges are keyed by their bounds instead of value, with unset bounds read
                // as 0. Changing minPrice or maxPrice therefore changes the key.
                Type.PriceRange -> "$id:$minPrice:$maxPrice"
                Type.ExcludedKeyword -> "$id:$value"
                Type.Provider -> "$id:$value"
                // Joins id and eventType with no separator between them, then adds eventId after a
                // colon.
                Type.Event -> "$id$eventType:$eventId"
                else -> id.toString()
            }

    /**
     * minPrice and minRating both read and write the same `min` field, so setting one also changes
     * the other. The same holds for maxPrice and maxRating through `max`.
     */
    var minPrice: Int
        get() = min ?: 0
        set(value) {
            min = value
        }

    var maxPrice: Int
        get() = max ?: 0
        set(value) {
            max = value
        }

    var minRating: Int
        get() = min ?: 0
        set(value) {
            min = value
        }

    var maxRating: Int
        get() = max ?: 0
        set(value) {
            max = value
        }

    /**
     * getFilterTypeById derives a type from a resource id, and None is what it returns for an id
     * it does not know.
     */
    enum class Type {
        None, Sort, Shipment, Payment, Cluster, Attribute, Source, Type, PriceRange, Biding, SellerRank, SellerRating, UsedCondition, Location,
        Event, Custom, ExcludedKeyword, Provider
    }

    enum class CustomField {
        Refine, PromotionTag, Event
    }

    // Returns whether this filter has the default maximum and minimum price
    fun isDefaultPriceRange(): Boolean {
        // Reads the global app environment on each call. Unset bounds read as 0, so they match
        // only when the configured defaults are 0.
        val dialogInitializer = MonocleEnvironment.appProperty.filterManager.dialogInitializer
        return minPrice == dialogInitializer.defaultMinPrice
                && maxPrice == dialogInitializer.defaultMaxPrice
    }

    /**
     * Mutable collector of filter fields. Only id is required by build(); every other field has a
     * default or a fallback.
     */
    class Builder {
        var id: Int? = null
        var name: String? = null
        var value: String? = null
        private var isVisible = true
        var type: Type? = null
        private var updateUiTime: Long = 0L
        var attribute: String? = null
        private var attributeCount: Int? = null
        private var minValue: Int? = null
        private var maxValue: Int? = null
        var customField: CustomField? = null
        private var eventType: String? = null
        private var eventId: String? = null

        fun setUpdateUiTime(time: Long) = apply { updateUiTime = time }

        fun setName(name: String) = apply { this.name = name }

        fun setValue(value: String) = apply { this.value = value }

        fun setId(@IdRes id: Int) = apply { this.id = id }

        fun setType(type: Type) = apply { this.type = type }

        fun setAttribute(attribute: String) = apply { this.attribute = attribute }

        fun setAttributeCount(count: Int) = apply { this.attributeCount = count }

        fun setCustomField(field: CustomField) = apply { this.customField = field }

        /**
         * Sets the attribute id but leaves type null, so build() derives Type.Attribute from the
         * id.
         */
        fun attribute(name: String, value: String, attribute: String) = apply {
            this.id = R.id.ymnc_filter_attribute
            this.name = name
            this.value = value
            this.attribute = attribute
        }

        /**
         * Uses the localized price-range title as the name.
         */
        fun priceRange(minPrice: Int, maxPrice: Int) = apply {
            priceRange(string(R.string.ymnc_filter_price_range), minPrice, maxPrice)
        }

        fun priceRange(name: String, minPrice: Int, maxPrice: Int) = apply {
            this.id = R.id.ymnc_filter_price_range
            this.name = name
            this.minValue = minPrice
            this.maxValue = maxPrice
        }

        /**
         * Unlike the other presets, this does not set an id. Without a separate setId, build()
         * throws.
         */
        fun ratingRange(name: String, minRating: Int, maxRating: Int) = apply {
            this.name = name
            this.minValue = minRating
            this.maxValue = maxRating
        }

        /**
         * @param value for [CustomField.Refine], one or more terms separated by commas,
         * each made only of the characters _a-zA-Z0-9
         */
        fun customField(name: String, value: String, field: CustomField = CustomField.Refine,
                        eventType: String? = null, eventId: String? = null) = apply {

            // Validation runs before any field is assigned. A failing value throws
            // IllegalStateException from error() and leaves this call's fields untouched.
            when (field) {
                CustomField.Refine -> {
                    // Comma-separated terms with no empty parts: "a_1,B2" matches, while "a b",
                    // "a," and ",a" do not.
                    val valid = "[_a-zA-Z0-9]+(?:,[_a-zA-Z0-9]+)*"
                    if (!value.matches(Regex(valid))) {
                        error("Invalid value '$value' for custom field. Valid characters are: _a-zA-Z0-9,")
                    }
                }
                // Event custom fields need both eventType and eventId, which event() stores. If
                // either is missing, error() throws.
                CustomField.Event -> {
                    if (eventType != null && eventId != null) {
                        event(eventType, eventId)
                    } else {
                        error("Missing eventType '$eventType' or eventId '$eventId'")
                    }
                }
                else -> {}
            }

            // The id is always the custom-filter id, whatever the field kind, so the type resolves
            // to Custom unless setType is used.
            this.id = R.id.ymnc_filter_custom
            this.name = name
            this.value = value
            this.customField = field
        }

        fun cluster(name: String, value: String) = apply {
            this.id = R.id.ymnc_filter_cluster
            this.name = name
            this.value = value
        }

        /**
         * Returns Unit rather than the Builder, so it cannot be chained like the other setters.
         */
        fun event(type: String, id: String) {
            this.eventType = type
            this.eventId = id
        }

        /**
         * Defaults are applied in order, each one depending on the previous. Example: with only
         * setId(R.id.ymnc_filter_sort_price_asc), the type becomes Sort, the name becomes
         * FilterConfigUtils.getTitle(Sort), and the value becomes that same title.
         */
        fun build(): MNCUiFilter {
            // requireNotNull throws IllegalArgumentException when no id was set.
            val id = requireNotNull(id) { "id is missing" }
            val filterType = type ?: id.getFilterTypeById()
            val name = name ?: FilterConfigUtils.getTitle(filterType)
            val value = value ?: name // default value is name
            return MNCUiFilter(filterType, id, name, value, isVisible, updateUiTime, minValue, maxValue,
                attribute, attributeCount, eventType, eventId, customField)
        }
    }

    companion object {

        /**
         * The id is set before init runs, so init can still override it.
         */
        fun buildUiFilter(@IdRes id: Int, init: Builder.() -> Unit = {}): MNCUiFilter {
            return Builder().setId(id).apply(init).build()
        }

        /**
         * init must set an id itself, otherwise build() throws.
         */
        fun buildUiFilter(init: Builder.() -> Unit): MNCUiFilter {
            return Builder().apply(init).build()
        }

        @JvmStatic
        fun convertUiFilters(sndFilters: List<MNCSndFilter>?): LinkedHashMap<String, List<MNCUiFilter>>? {
            if (!sndFilters.isNullOrEmpty()) {
                val map = linkedMapOf<String, List<MNCUiFilter>>()
                for (snd in sndFilters) {
                    // A cluster section with clusters is taken here. A cluster section without
                    // clusters falls through and is added only if it has attributes, and
                    // convertUiFilter then still builds it as a cluster section.
                    if (snd.isClusterAttribute && snd.clusters.isNotEmpty()) {
                        map[snd.title] = convertUiFilter(snd)
                        continue
                    }
                    if (snd.attributes.isNotEmpty()) {
                        map[snd.title] = convertUiFilter(snd)
                    }
                }
                if (map.isNotEmpty())
                    return map
            }
            return null
        }


        @JvmStatic
        fun convertUiFilter(sndFilter: MNCSndFilter?): List<MNCUiFilter> {
            if (sndFilter == null)
                return emptyList()

            val list = arrayListOf<MNCUiFilter>()
            if (sndFilter.isClusterAttribute) {
                if (sndFilter.clusters.isNotEmpty()) {
                    sndFilter.clusters.forEach {
                        list.add(
                            MNCUiFilter.buildUiFilter {
                                setType(Type.Cluster)
                                setId(R.id.ymnc_filter_cluster)
                                setName(it.name)
                                setValue(it.name)
                                setAttribute(sndFilter.title)
                                // A missing cluster count is stored as 0.
                                setAttributeCount(it.count ?: 0)
                            }
                        )
                    }
                } else {
                    list.add(
                        MNCUiFilter.buildUiFilter {
                            setType(Type.Cluster)
                            setId(R.id.ymnc_filter_cluster)
                            setName(sndFilter.value)
                            setValue(sndFilter.value)
                            setAttribute(sndFilter.title)
                            setAttributeCount(0)
                        }
                    )
                }
                // Inserted at index 0 so the "all" option comes before every cluster entry.
                val clusterAll = FilterDialogInitializer.clusterAllOption
                list.add(0, clusterAll)
            } else {
                sndFilter.attributes.forEach {
                    list.add(
                        MNCUiFilter.buildUiFilter {
                            setType(Type.Attribute)
                            setId(R.id.ymnc_filter_attribute)
                            setName(it.name)
                            // The value carries the section title as a prefix, e.g. title "Color"
                            // and name "Red" give "Color_Red". This keeps equal names in different
                            // sections apart.
                            setValue("${sndFilter.title}_${it.name}")
                            setAttribute(sndFilter.title)
                            setAttributeCount(0)
                        }
                    )
                }
            }
            return list
        }

        @JvmStatic
        fun newInstanceForValueInPropertyConfigIfExist(value: String): MNCUiFilter? {
            // The filter is built only when the lookup gives a nonzero id that also maps to a
            // known type; otherwise the result is null. The name is left unset, so build() uses
            // the configured title for the type.
            val id = FilterConfigRegistry.findIdForValueInPropertyConfig(value)
            val type = id.getFilterTypeById()
            return if (id != 0 && type != Type.None) {
                buildUiFilter(id) {
                    setType(type)
                    setValue(value)
                }
            } else {
                null
            }
        }
    }
}


/**
 * True only for Event filters whose eventType is exactly "event_tagging".
 */
fun MNCUiFilter.isEventTagging() = (type == MNCUiFilter.Type.Event && eventType == "event_tagging")
/**
 * Compares by uniqueKey, so differences in visibility, update time or name do not matter.
 */
fun List<MNCUiFilter>.hasFilter(filter: MNCUiFilter) = this.any { it.uniqueKey == filter.uniqueKey }
/**
 * Removes only the first entry with a matching key. Nothing happens when there is no match.
 */
fun MutableList<MNCUiFilter>.removeFilter(filter: MNCUiFilter) {
    val index = this.indexOfFirst { it.uniqueKey == filter.uniqueKey }
    if (index >= 0) {
        removeAt(index)
    }
}

fun List<MNCUiFilter>.isNotSameAs(others: List<MNCUiFilter>): Boolean {
    return !isSameAs(others)
}

/**
 * Order and length matter: [A, B] and [B, A] differ, and so do [A] and [A, A].
 */
fun List<MNCUiFilter>.isSameAs(others: List<MNCUiFilter>): Boolean {
    return this.map { it.uniqueKey } == others.map { it.uniqueKey }
}

/**
 * Branches are checked from top to bottom and the first listed id that matches wins. Any id not
 * listed, including 0, maps to None.
 */
fun Int.getFilterTypeById(): MNCUiFilter.Type {
    return when (this) {
        // Sort
        R.id.ymnc_filter_sort_relevant,
        R.id.ymnc_filter_sort_buy_count,
        R.id.ymnc_filter_sort_composite,
        R.id.ymnc_filter_sort_price_asc,
        R.id.ymnc_filter_sort_price_desc,
        R.id.ymnc_filter_sort_current_price_asc,
        R.id.ymnc_filter_sort_current_price_desc,
        R.id.ymnc_filter_sort_publish_desc,
        R.id.ymnc_filter_sort_publish_asc,
        R.id.ymnc_filter_sort_popularity,
        R.id.ymnc_filter_sort_popularity_sc,
        R.id.ymnc_filter_sort_end_time,
        R.id.ymnc_filter_sort_sales,
        R.id.ymnc_filter_sort_sales_volume,
        R.id.ymnc_filter_sort_total_sales,
        R.id.ymnc_filter_sort_product_rating,
        R.id.ymnc_filter_sort_product_rating_count,
        R.id.ymnc_filter_sort_product_ranking,
        R.id.ymnc_filter_sort_bid_count_desc,
        R.id.ymnc_filter_sort_distance_asc,
        R.id.ymnc_filter_sort_merchant_product_count_desc,
        R.id.ymnc_filter_sort_merchant_rating_desc,
        R.id.ymnc_filter_sort_merchant_rating_count_desc,
        R.id.ymnc_filter_sort_merchant_like_count_desc,
        R.id.ymnc_filter_sort_merchant_item_count_desc,
        R.id.ymnc_filter_sort_merchant_rating_average_desc,
        R.id.ymnc_filter_sort_image_search,
        R.id.ymnc_filter_sort_image_view_also_view -> MNCUiFilter.Type.Sort

        // Payment
        R.id.ymnc_filter_payment_card,
        R.id.ymnc_filter_payment_zero_interest,
        R.id.ymnc_filter_payment_installment,
        R.id.ymnc_filter_payment_store,
        R.id.ymnc_filter_payment_family_mart,
        R.id.ymnc_filter_payment_711_mart,
        R.id.ymnc_filter_payment_post_office,
        R.id.ymnc_filter_payment_cash,
        R.id.ymnc_filter_payment_pockii_711,
        R.id.ymnc_filter_payment_account,
        R.id.ymnc_filter_payment_hilife -> MNCUiFilter.Type.Payment

        // Shipment
        R.id.ymnc_filter_shipment_cvs,
        R.id.ymnc_filter_shipment_711,
        R.id.ymnc_filter_shipment_family,
        R.id.ymnc_filter_shipment_hilife,
        R.id.ymnc_filter_shipment_hilife_cash_on_delivery,
        R.id.ymnc_filter_shipment_in_stock,
        R.id.ymnc_filter_shipment_fast,
        R.id.ymnc_filter_shipment_face,
        R.id.ymnc_filter_shipment_intl,
        R.id.ymnc_filter_shipment_post_office,
        R.id.ymnc_filter_shipment_home,
        R.id.ymnc_filter_shipment_metro,
        R.id.ymnc_filter_shipment_eticket -> MNCUiFilter.Type.Shipment

        // Source
        R.id.ymnc_filter_source_auction,
        R.id.ymnc_filter_source_shopping,
        R.id.ymnc_filter_source_store -> MNCUiFilter.Type.Source

        // Type
        R.id.ymnc_filter_type_bargainable,
        R.id.ymnc_filter_type_biddable,
        R.id.ymnc_filter_type_non_bidding,
        R.id.ymnc_filter_type_cond_new,
        R.id.ymnc_filter_type_cond_used,
        R.id.ymnc_filter_type_ext_image,
        R.id.ymnc_filter_type_ext_video,
        R.id.ymnc_filter_type_has_gift,
        R.id.ymnc_filter_type_has_image,
        R.id.ymnc_filter_type_in_stock,
        R.id.ymnc_filter_type_superior,
        R.id.ymnc_filter_type_ease,
        R.id.ymnc_filter_type_store,
        R.id.ymnc_filter_type_promo_group,
        R.id.ymnc_filter_type_promo_bid,
        R.id.ymnc_filter_type_promo_new,
        R.id.ymnc_filter_type_promo_cls,
        R.id.ymnc_filter_type_has_campaign,
        R.id.ymnc_filter_type_auction_has_stock,
        R.id.ymnc_filter_type_ship_preorder,
        R.id.ymnc_filter_type_ship_free,
        R.id.ymnc_filter_type_yahoo_shopping -> MNCUiFilter.Type.Type

        // Fields
        R.id.ymnc_filter_price_range -> MNCUiFilter.Type.PriceRange
        // Used-condition choices, including the "all products" entry, share one type.
        R.id.ymnc_filter_used_cond_all_products,
        R.id.ymnc_filter_used_cond_floor_model,
        R.id.ymnc_filter_used_cond_nearly_new,
        R.id.ymnc_filter_used_cond_eighty_percent_new,
        R.id.ymnc_filter_used_cond_clearance,
        R.id.ymnc_filter_used_cond_collection -> MNCUiFilter.Type.UsedCondition
        // Buy-now and bid options map to Biding.
        R.id.ymnc_filter_biding_buy_now,
        R.id.ymnc_filter_biding_bid_one,
        R.id.ymnc_filter_biding_bid_rsrv -> MNCUiFilter.Type.Biding
        // Seller rank choices, "all" included.
        R.id.ymnc_filter_seller_rank_all,
        R.id.ymnc_filter_seller_rank_hot,
        R.id.ymnc_filter_seller_rank_super_hot,
        R.id.ymnc_filter_seller_rank_featured -> MNCUiFilter.Type.SellerRank

        // Rating buckets, including open-ended "above" ones and "all", share SellerRating.
        R.id.ymnc_filter_seller_rating_1_to_100,
        R.id.ymnc_filter_seller_rating_100_to_1000,
        R.id.ymnc_filter_seller_rating_1000_to_10000,
        R.id.ymnc_filter_seller_rating_above_100,
        R.id.ymnc_filter_seller_rating_above_1000,
        R.id.ymnc_filter_seller_rating_above_10000,
        R.id.ymnc_filter_seller_rating_all -> MNCUiFilter.Type.SellerRating

        // Ids set by the Builder presets (attribute, cluster, custom) map back to their types
        // here, which lets build() derive the type when none was set.
        R.id.ymnc_filter_location -> MNCUiFilter.Type.Location
        R.id.ymnc_filter_attribute -> MNCUiFilter.Type.Attribute
        R.id.ymnc_filter_cluster -> MNCUiFilter.Type.Cluster

        // Both the generic custom id and the coupon id resolve to Custom.
        R.id.ymnc_filter_custom,
        R.id.ymnc_filter_custom_auction_has_coupon -> MNCUiFilter.Type.Custom

        R.id.ymnc_filter_excluded_keyword -> MNCUiFilter.Type.ExcludedKeyword
        // The event id maps to Event. customField(..., CustomField.Event) instead uses the custom
        // id, so those filters resolve to Custom.
        R.id.ymnc_filter_event -> MNCUiFilter.Type.Event
        else -> MNCUiFilter.Type.None
    }
}
