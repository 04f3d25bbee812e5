package com.yahoo.mobile.client.android.monocle.filters

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.criteria.StringValue
import com.yahoo.mobile.client.android.monocle.filters.config.FilterConfigs
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilterSet
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Registry used for retrieving and storing filter configs.
 *
 * Must call [FilterConfigRegistry.initSections] to initialize the registry.
 */
object FilterConfigRegistry {

    /**
     * Iterators over this list work on a snapshot, so createFilterSet and getFormType never get a
     * ConcurrentModificationException while initSections replaces the contents.
     */
    private val sections = CopyOnWriteArrayList<FilterSectionConfig>()
    /**
     * Maps a criterion's string value to the option id that produced it. Only setupValueToIdMap
     * fills it, from the current sections.
     */
    private val valueToIdMap = mutableMapOf<String, Int>()

    /**
     * Creates a [MNCUiFilterSet] with all filters added as default
     *
     * @return a [MNCUiFilterSet] with all filters added as default
     */
    @JvmStatic
    fun createFilterSet(): MNCUiFilterSet {

        val filterSet = MNCUiFilterSet()
        sections.forEach { section ->
            section.options.forEach { option ->
                filterSet.addDefaultFilter(option.createFilter())
            }
        }

        return filterSet
    }

    /**
     * Retrieves the filter resource id for the given [value]
     *
     * @param value the value used to search resource id
     * @return the [Int] filter resource id for the given [value]
     */
    @JvmStatic
    fun findIdForValueInPropertyConfig(value: String): Int {
        // Returns 0 for an unknown value, or for any value before initSections has run. Android
        // never assigns 0 as a resource id, so 0 means "no id".
        return valueToIdMap[value] ?: 0
    }

    /**
     * Initializes the sections based on the [property] provided.
     */
    @JvmStatic
    fun initSections(property: MNCAppProperty) {
        // The old sections are dropped first, so calling this again replaces the config rather
        // than appending to it.
        sections.clear()
        sections += FilterConfigs.createSectionConfigs(property)
        // This must run after the sections are filled, because the map is built from them.
        setupValueToIdMap()
    }

    /**
     * Initializes [valueToIdMap]
     */
    private fun setupValueToIdMap() {
        // The map is cleared so that ids from a previous property's sections do not linger.
        valueToIdMap.clear()
        // If two options resolve to the same string value, the one visited later overwrites the
        // earlier entry.
        sections.forEach { section ->
            section.options.forEach { option ->
                findStringValue(option.id)?.let { stringValue ->
                    valueToIdMap[stringValue.value] = option.id
                }
            }
        }
    }

    /**
     * Retrieves the [StringValue] for the given [value]
     *
     * @param value the search query used to retrieve [StringValue]
     * @return the [StringValue] if found, otherwise null
     */
    private fun findStringValue(value: Int): StringValue? {

        // The lookup order is shipment, then payment, then extra filter, and the first non-null
        // result wins. Ids matching none of them are left out of the map.
        var stringValue: StringValue? = FilterConfigUtils.getShipment(value)
        if (stringValue !is StringValue) stringValue = null

        if (stringValue == null) stringValue = FilterConfigUtils.getPayment(value)
        if (stringValue == null) stringValue = FilterConfigUtils.getExtraFilter(value)

        return stringValue
    }

    /**
     * Retrieves the [FilterFormType] based on given filter type.
     * @param filterType the type used to retrieve the [FilterFormType].
     * @return the [FilterFormType] for the given filter type.
     */
    fun getFormType(filterType: MNCUiFilter.Type): FilterFormType =
        sections.find { config ->
            config.filterType == filterType
        }?.formType ?: when (filterType) {
            // This fallback applies only when no loaded section declares this filter type. Cluster
            // uses single choice, Event uses single-choice buttons, and every other type uses
            // multiple choice.
            MNCUiFilter.Type.Cluster -> FilterFormType.SingleChoice
            MNCUiFilter.Type.Event -> FilterFormType.SingleChoiceButton
            else -> FilterFormType.MultipleChoice
        }

    /**
     * Retrieves the [List] of [FilterSectionConfig]
     *
     * The returned list is not a defensive copy, so please be mindful when
     * modifying the return list.
     *
     * @return the [List] of [FilterSectionConfig]
     */
    @JvmStatic
    fun getSections(): List<FilterSectionConfig> = sections
}
