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

    val name get() = when (type) {
        Type.Cluster -> clusterName
        else -> _name
    }

    /**
     * Keeps the text before the first "(", including any trailing space: "Red (12)" becomes "Red
     * ".
     */
    private val clusterName get() = if (_name.contains("(")) _name.substring(0, _name.indexOf("(")) else _name

    val uniqueKey
        get() =
            when(type) {
                Type.Attribute -> "$id:$attribute:$value"
                Type.Custom -> "$id:${customField?.name}:$value"
                Type.Location -> "$id:$value"
                Type.Cluster -> "$id:$value"
                // Price-range keys come from min and max, not from value, so two price filters
                // with the same bounds share a key.
                Type.PriceRange -> "$id:$minPrice:$maxPrice"
                Type.ExcludedKeyword -> "$id:$value"
                Type.Provider -> "$id:$value"
                // There is no separator between id and eventType: id 5, eventType "a" and eventId
                // "b" give "5a:b".
                Type.Event -> "$id$eventType:$eventId"
                else -> id.toString()
            }

    /**
     * minPrice and minRating share the backing field min, so setting one also changes the other; a
     * null min reads as 0.
     */
    var minPrice: Int
        get() = min ?: 0
        set(value) {
            min = value
        }

    /**
     * maxPrice and maxRating share the backing field max in the same way.
     */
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

    enum class Type {
        None, Sort, Shipment, Payment, Cluster, Attribute, Source, Type, PriceRange, Biding, SellerRank, SellerRating, UsedCondition, Location,
        Event, Custom, ExcludedKeyword, Provider
    }

    enum class CustomField {
        Refine, PromotionTag, Event
    }

    // Returns whether this filter has the default maximum and minimum price
    fun isDefaultPriceRange(): Boolean {
        // Compares against the current dialog defaults, so the result can change if those defaults
        // change.
        val dialogInitializer = MonocleEnvironment.appProperty.filterManager.dialogInitializer
        return minPrice == dialogInitializer.defaultMinPrice
                && maxPrice == dialogInitializer.defaultMaxPrice
    }

    class Builder {
        private var filterId: Int? = null
        private var name: String? = null
        private var value: String? = null
        private var isVisible = true
        private var type: Type? = null
        private var updateUiTime: Long = 0L
        private var attribute: String? = null
        private var attributeCount: Int? = null
        private var minValue: Int? = null
        private var maxValue: Int? = null
        private var customField: CustomField? = null
        private var eventType: String? = null
        private var eventId: String? = null

        fun setUpdateUiTime(time: Long) = apply { updateUiTime = time }

        fun setName(name: String) = apply { this.name = name }

        fun setValue(value: String) = apply { this.value = value }

        fun setId(@IdRes id: Int) = apply { this.filterId = id }

        fun setType(type: Type) = apply { this.type = type }

        fun setAttribute(attribute: String) = apply { this.attribute = attribute }

        fun setAttributeCount(count: Int) = apply { this.attributeCount = count }

        fun setCustomField(field: CustomField) = apply { this.customField = field }

        fun attribute(name: String, value: String, attribute: String) = apply {
            this.filterId = R.id.ymnc_filter_attribute
            this.name = name
            this.value = value
            this.attribute = attribute
        }

        fun priceRange(minPrice: Int, maxPrice: Int) = apply {
            priceRange(string(R.string.ymnc_filter_price_range), minPrice, maxPrice)
        }

        fun priceRange(name: String, minPrice: Int, maxPrice: Int) = apply {
            this.filterId = R.id.ymnc_filter_price_range
            this.name = name
            this.minValue = minPrice
            this.maxValue = maxPrice
        }

        /**
         * This does not set an id, so build() throws unless an id is set some other way.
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

            when (field) {
                CustomField.Refine -> {
                    // Matches "a_1,b2" but not "", "a," or "a,,b"; error() throws
                    // IllegalStateException before any builder field changes.
                    val valid = "[_a-zA-Z0-9]+(?:,[_a-zA-Z0-9]+)*"
                    if (!value.matches(Regex(valid))) {
                        error("Invalid value '$value' for custom field. Valid characters are: _a-zA-Z0-9,")
                    }
                }
                CustomField.Event -> {
                    // Both values are required; event() stores them before the id, name and value
                    // below are assigned.
                    if (eventType != null && eventId != null) {
                        event(eventType, eventId)
                    } else {
                        error("Missing eventType '$eventType' or eventId '$eventId'")
                    }
                }
                else -> {}
            }

            this.filterId = R.id.ymnc_filter_custom
            this.name = name
            this.value = value
            this.customField = field
        }

        fun cluster(name: String, value: String) = apply {
            this.filterId = R.id.ymnc_filter_cluster
            this.name = name
            this.value = value
        }

        /**
         * This returns Unit, not the builder, so it cannot be chained.
         */
        fun event(type: String, id: String) {
            this.eventType = type
            this.eventId = id
        }

        fun build(): MNCUiFilter {
            // requireNotNull throws IllegalArgumentException when no id was set.
            val id = requireNotNull(filterId) { "id is missing" }
            // An explicit setType wins; otherwise the type is derived from the id.
            val filterType = type ?: getFilterTypeById(id)
            val name = name ?: FilterConfigUtils.getTitle(filterType)
            // Value falls back to the name, which itself falls back to the configured title for
            // the type.
            val value = value ?: name // default value is name
            return MNCUiFilter(filterType, id, name, value, isVisible, updateUiTime, minValue, maxValue,
                attribute, attributeCount, eventType, eventId, customField)
        }
    }

    companion object {

        fun buildUiFilter(@IdRes id: Int, init: Builder.() -> Unit = {}): MNCUiFilter {
            return Builder().setId(id).apply(init).build()
        }

        /**
         * Here init must call setId or an id-setting helper, or build() throws.
         */
        fun buildUiFilter(init: Builder.() -> Unit): MNCUiFilter {
            return Builder().apply(init).build()
        }

        @JvmStatic
        fun convertUiFilters(sndFilters: List<MNCSndFilter>?): LinkedHashMap<String, List<MNCUiFilter>>? {
            // Returns null, never an empty map, when nothing is convertible.
            if (!sndFilters.isNullOrEmpty()) {
                val map = linkedMapOf<String, List<MNCUiFilter>>()
                for (snd in sndFilters) {
                    // A cluster attribute with no clusters skips this branch and is kept only if
                    // it has attributes. A repeated title replaces the earlier list but keeps the
                    // first insertion position.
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
                                // A missing count is stored as 0.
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
                // The "all" option is inserted at index 0 after the cluster entries are built, so
                // it always comes first.
                val clusterAll = FilterDialogInitializer.clusterAllOption
                list.add(0, clusterAll)
            } else {
                sndFilter.attributes.forEach {
                    list.add(
                        MNCUiFilter.buildUiFilter {
                            setType(Type.Attribute)
                            setId(R.id.ymnc_filter_attribute)
                            setName(it.name)
                            // Prefixing the title keeps equal names under different attributes
                            // distinct: title "Color" and name "Red" give "Color_Red".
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
            val id = FilterConfigRegistry.findIdForValueInPropertyConfig(value)
            val type = getFilterTypeById(id)
            // Returns null when the id is 0 or maps to Type.None.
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
