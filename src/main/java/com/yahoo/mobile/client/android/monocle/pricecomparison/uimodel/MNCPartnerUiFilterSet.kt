/*
 * Holds the user's price-comparison filter choices in four per-type lists (sort, price range,
 * excluded keyword, provider) plus a map of activated flags keyed by ids from FilterConfigUtils.
 * Each filter is routed to its list by its type, and updateFilter applies form-type rules that
 * decide whether the list is cleared, appended or left alone and whether the type counts as
 * activated. The plain setters, addDefaultFilter, clearAll and resetToDefault change only the
 * lists and leave the activated map as it is. copyFrom and deepCopy move the whole state between
 * instances, and isSameAs compares lists type by type.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseBooleanArray

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.filters.FilterConfigUtils
import com.yahoo.mobile.client.android.monocle.filters.FilterFormType
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.filter.PartnerFilterConfigRegistry
import com.yahoo.mobile.client.android.monocle.uimodel.IMNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.hasFilter
import com.yahoo.mobile.client.android.monocle.uimodel.isNotSameAs
import com.yahoo.mobile.client.android.monocle.uimodel.removeFilter

import kotlinx.parcelize.Parcelize

/**
 * Collections for the filter models
 *
 */
@Parcelize
data class MNCPartnerUiFilterSet(
    private val _sorts: MutableList<MNCUiFilter> = mutableListOf(),
    private val _priceRanges: MutableList<MNCUiFilter> = mutableListOf(),
    private val _excludedKeywords: MutableList<MNCUiFilter> = mutableListOf(),
    private val _providers: MutableList<MNCUiFilter> = mutableListOf(),
    private val activatedMap: SparseBooleanArray = SparseBooleanArray(),
) : IMNCUiFilterSet, Parcelable {

    /**
     * Adds or removes a filter in a filter list, and updates its activated state accordingly.
     *
     * @param targetList list to be added or removed
     * @param filter the [MNCUiFilter] to be added or removed
     * @param isAdd true if adding the filter, false if removing it
     */
    private fun addOrRemove(targetList: MutableList<MNCUiFilter>, filter: MNCUiFilter, isAdd: Boolean) {
        // The activated key is derived from the filter type, so every filter of one type shares a
        // single on/off flag.
        val type = filter.type
        val key = FilterConfigUtils.getActivatedIdByType(type)
        if (isAdd) {
            var clearOthers = true
            var added = false
            var activated = false
            // Example for a multiple-choice provider: adding A appends it and sets the flag true,
            // and adding A again appends nothing. A price range always replaces the list, but a
            // default range leaves the flag false. Form types not listed below keep the list but
            // still write false.
            when (PartnerFilterConfigRegistry.getFormType(type)) {
                FilterFormType.MultipleChoice -> {
                    // for multi-choice, keep the others and only add the filter if it is not selected yet
                    clearOthers = false
                    added = !targetList.hasFilter(filter)
                    activated = true
                }
                FilterFormType.PriceRange -> {
                    // for price-range filter, only activated if it's not the default price range
                    added = true
                    activated = !filter.isDefaultPriceRange()
                }
                FilterFormType.SingleChoice,
                FilterFormType.TextInput -> {
                    added = true
                    activated = true
                }
                else -> {
                    // do nothing for any other case
                    clearOthers = false
                }
            }
            if (clearOthers) targetList.clear()
            if (added) targetList.add(filter)
            // On add, the flag is written for every form type, so an unknown form type resets it
            // to false.
            activatedMap.put(key, activated)
        } else {
            targetList.removeFilter(filter)
            // On removal, the flag stays true only while the list still holds some filter.
            // Removing A from [A] therefore turns it off.
            activatedMap.put(key, targetList.isNotEmpty())
        }
    }

    /**
     * Types without a backing list get a throwaway empty list, so writes for them are silently
     * dropped and reads return nothing.
     */
    private fun getMutableData(type: MNCUiFilter.Type): MutableList<MNCUiFilter> {
        return when (type) {
            MNCUiFilter.Type.Sort -> _sorts
            MNCUiFilter.Type.PriceRange -> _priceRanges
            MNCUiFilter.Type.ExcludedKeyword -> _excludedKeywords
            MNCUiFilter.Type.Provider -> _providers
            else -> mutableListOf()
        }
    }

    /**
     * Appends directly, with no clearing, duplicate check or activated update.
     */
    fun addDefaultFilter(newFilter: MNCUiFilter) {
        getMutableData(newFilter.type).add(newFilter)
    }

    fun clearAll() {
        // Empties the lists of every type but keeps all activated flags.
        MNCUiFilter.Type.values().forEach { getMutableData(it).clear() }
    }

    fun clearPriceRannge() {
        _priceRanges.clear()
    }

    /**
     * Copying only happens between partner filter sets; any other implementation is ignored
     * without error.
     */
    override fun copyFrom(filterSet: IMNCUiFilterSet) {
        if (filterSet !is MNCPartnerUiFilterSet) {
            return
        }

        MNCUiFilter.Type.values().forEach { type ->
            val personalData = getMutableData(type)
            val otherData = filterSet.getData(type)
            // Each list is replaced outright, so the result mirrors the other set's lists.
            personalData.clear()
            personalData.addAll(otherData)
        }

        // Flags are merged rather than replaced: keys that exist here but not in the other map
        // keep their current value.
        val otherActivatedMap = filterSet.activatedMap
        for (i in 0 until otherActivatedMap.size()) {
            val key = otherActivatedMap.keyAt(i)
            val value = otherActivatedMap.valueAt(i)
            activatedMap.put(key, value)
        }
    }

    /**
     * Creates a deep copy of this filter set using Parcelable serialization.
     * Both MNCPartnerUiFilterSet and MNCUiFilter are Parcelable, then readValue(classLoader)
     * will reconstruct the complete object graph with all nested values deeply copied.
     */
    fun deepCopy(): MNCPartnerUiFilterSet {
        val parcel = Parcel.obtain()
        parcel.writeValue(this)
        // The read position must be rewound to the start before reading back what was just
        // written.
        parcel.setDataPosition(0)
        val copy = parcel.readValue(MNCPartnerUiFilterSet::class.java.classLoader) as MNCPartnerUiFilterSet
        parcel.recycle()
        return copy
    }

    /**
     * Returns the position in ids of the first current sort found there, not the sort itself. It
     * returns null when no sort id is listed.
     */
    override fun findSelection(ids: List<Int>): Int? {
        getSorts().forEach {
            val index = ids.indexOf(it.id)
            if (index >= 0) {
                return index
            }
        }
        return null
    }

    override fun getData(type: MNCUiFilter.Type): List<MNCUiFilter> {
        // Returns a snapshot, so callers cannot alter the set through it and later changes do not
        // show up in it.
        return getMutableData(type).toList()
    }

    fun getExcludeKeywords(): MNCUiFilter? {
        return _excludedKeywords.firstOrNull()
    }

    fun getPriceRange(): MNCUiFilter? {
        return _priceRanges.firstOrNull()
    }

    override fun hasSort(sortId: Int): Boolean {
        return getSorts().any { it.id == sortId }
    }

    /**
     * Ids that were never written read as inactive.
     */
    override fun isActivated(id: Int): Boolean {
        return activatedMap.get(id, false)
    }

    fun isEmpty(): Boolean {
        for (type in MNCUiFilter.Type.values()) {
            val data = getData(type)
            if (data.isNotEmpty()) {
                return false
            }
        }
        return true
    }

    /**
     * Types in excludeTypes, and types without a backing list, never cause a mismatch.
     */
    fun isSameAs(other: MNCPartnerUiFilterSet, excludeTypes: Set<MNCUiFilter.Type>): Boolean {
        for (type in MNCUiFilter.Type.values()) {
            if (type in excludeTypes) {
                continue
            }
            when (type) {
                MNCUiFilter.Type.Sort -> {
                    if (_sorts.isNotSameAs(other._sorts)) {
                        return false
                    }
                }
                MNCUiFilter.Type.PriceRange -> {
                    if (_priceRanges.isNotSameAs(other._priceRanges)) {
                        return false
                    }
                }
                MNCUiFilter.Type.ExcludedKeyword -> {
                    if (_excludedKeywords.isNotSameAs(other._excludedKeywords)) {
                        return false
                    }
                }
                MNCUiFilter.Type.Provider -> {
                    if (_providers.isNotSameAs(other._providers)) {
                        return false
                    }
                }
                else -> {
                    // do nothing
                }
            }
        }
        return true
    }

    /**
     * The default sort depends on a config flag, and the excluded-keyword entry is present but
     * carries an empty value. The activated flags are untouched. The method returns this set, so
     * calls can be chained.
     */
    fun resetToDefault(): MNCPartnerUiFilterSet = apply {
        clearAll()
        if (MNCConfigManager.isPriceCompareSortRelative) {
            setSort(MNCUiFilter.buildUiFilter(R.id.ymnc_filter_sort_relevant) {
                setName(string(R.string.ymnc_filter_sort_relevant_v2))
            })
        } else {
            setSort(MNCUiFilter.buildUiFilter(R.id.ymnc_filter_sort_price_asc) {
                setName(string(R.string.ymnc_filter_sort_price))
            })
        }
        setExcludedKeywords(MNCUiFilter.buildUiFilter(R.id.ymnc_filter_excluded_keyword) {
            setValue("")
        })
    }

    /**
     * Like the other setters, this replaces the list without touching the activated flags, unlike
     * updateFilter.
     */
    fun setExcludedKeywords(excludedKeywords: MNCUiFilter) {
        _excludedKeywords.apply {
            clear()
            add(excludedKeywords)
        }
    }

    fun setPriceRange(priceRange: MNCUiFilter) {
        _priceRanges.apply {
            clear()
            add(priceRange)
        }
    }

    fun setProviders(providers: List<MNCUiFilter>) {
        _providers.apply {
            clear()
            addAll(providers)
        }
    }

    fun setSort(filter: MNCUiFilter) {
        _sorts.apply {
            clear()
            add(filter)
        }
    }

    /**
     * From Java, the annotation also generates a one-argument overload that adds the filter.
     */
    @JvmOverloads
    fun updateFilter(filter: MNCUiFilter, isAdd: Boolean = true) {
        // The filter's type picks the list, and addOrRemove then applies the form-type rules to
        // it.
        val list = getMutableData(filter.type)
        addOrRemove(list, filter, isAdd)
    }

    override fun updateFilter(id: Int, name: String, isAdd: Boolean) {
        // The built filter's type, and so the list it lands in, is whatever buildUiFilter assigns
        // for this id.
        val uiFilter = MNCUiFilter.buildUiFilter(id) { setName(name) }
        updateFilter(uiFilter, isAdd)
    }

    fun getProviders(): List<MNCUiFilter> {
        // Returns the live backing list behind a read-only type, so it reflects later changes,
        // unlike getData.
        return _providers
    }

    fun getSorts(): List<MNCUiFilter> {
        return _sorts
    }

    companion object {
        private const val DEFAULT_MIN_PRICE = 1
        private const val DEFAULT_MAX_PRICE = 100000

        /**
         * Static utility method that creates a default filter set.
         *
         * @return a new MNCPartnerUiFilterSet with default filters applied
         */
        @JvmStatic
        fun createDefaultFilterSet(): MNCPartnerUiFilterSet {
            // A fresh instance has nothing to clear, so resetToDefault here only installs the
            // default sort and empty excluded keyword.
            return MNCPartnerUiFilterSet().apply {
                resetToDefault()
            }
        }
    }
}
