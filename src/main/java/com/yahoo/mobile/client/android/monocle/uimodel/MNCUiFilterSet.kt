/*
 * Keeps the user's chosen search filters as one mutable list per filter type, plus a
 * SparseBooleanArray of "activated" flags keyed by ids from
 * FilterConfigUtils.getActivatedIdByType. Edits flow through updateFilter to getMutableData, which
 * picks the list, and then to addOrRemove, where the form type from FilterConfigRegistry decides
 * whether to replace or append and what flag to store. The bulk setters, clearAll,
 * addDefaultFilter and resetToDefault change only the lists and leave the flags as they were. The
 * two extension functions flatten the set into comma-separated "title-value" strings, and deepCopy
 * clones it through a Parcel.
 */
package com.yahoo.mobile.client.android.monocle.uimodel

import com.yahoo.mobile.client.android.monocle.filters.FilterConfigUtils
import android.os.Parcel
import android.os.Parcelable
import android.util.SparseBooleanArray
import androidx.core.util.forEach
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.filters.FilterConfigRegistry
import com.yahoo.mobile.client.android.monocle.filters.FilterFormType
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData.SearchTarget
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter.Type
import kotlinx.parcelize.Parcelize

/**
 * Builds one string for the whole set in a fixed order: type, used condition, source, sort, price
 * range, event, biding, payment, shipment, location, seller rank, seller rating, cluster,
 * attributes, custom. Each entry is followed by a comma. For example, types "a" and "b" with title
 * "T" give "T-a,T-b,", which becomes "T-a,T-b" once the last comma is cut. An empty set yields "".
 */
fun MNCUiFilterSet.stringFilters(): String {
    val stringBuilder = StringBuilder()
    types.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.Type)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    usedConditions.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.UsedCondition)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    sources.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.Source)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    sorts.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.Sort)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    // Price range is one entry holding both bounds, e.g. min 100 and max 500 give "T-100-500,".
    // Only the first element of the price range list is read.
    priceRange?.let { filter ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.PriceRange)
        val minPrice = filter.minPrice
        val maxPrice = filter.maxPrice
        stringBuilder.append(title).append("-").append(minPrice).append("-").append(maxPrice).append(",")
    }
    events.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.Event)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    bidingFilters.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.Biding)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    payments.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.Payment)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    shipments.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.Shipment)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    locations.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.Location)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    sellerRanks.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.SellerRank)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    sellerRatings.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.SellerRating)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    // Cluster and attributes are appended as bare values with no title prefix, and only the first
    // cluster in the list is used.
    cluster?.let {
        stringBuilder.append(it.value).append(",")
    }
    attributes.takeIf { it.isNotEmpty() }?.let { filters ->
        filters.forEach {
            stringBuilder.append(it.value).append(",")
        }
    }
    customs.takeIf { it.isNotEmpty() }?.let { filters ->
        val title = FilterConfigUtils.getTitle(MNCUiFilter.Type.Custom)
        filters.forEach {
            stringBuilder.append(title).append("-").append(it.value).append(",")
        }
    }
    // Every entry ends with a comma, so cutting at the last comma removes exactly that trailing
    // one. When nothing was appended there is no comma, and the empty string comes back unchanged.
    return stringBuilder.toString().substringBeforeLast(",")
}

/**
 * Builds the same "title-value" list for a single type. Unlike the whole-set version, Custom
 * values have no title here, and Event always yields "" even when events are present. Types not
 * matched by any branch also return "".
 */
fun MNCUiFilterSet.stringFilters(filterType: MNCUiFilter.Type): String {
    val stringBuilder = StringBuilder()
    // The title is looked up once for every type, even for the branches (Cluster, Attribute,
    // Custom) that never use it.
    val title = FilterConfigUtils.getTitle(filterType)
    when (filterType) {
        MNCUiFilter.Type.Type -> {
            types.forEach { stringBuilder.append(title).append("-").append(it.value).append(",") }
        }
        MNCUiFilter.Type.Source -> {
            sources.forEach { stringBuilder.append(title).append("-").append(it.value).append(",") }
        }
        MNCUiFilter.Type.Sort -> {
            sorts.forEach { stringBuilder.append(title).append("-").append(it.value).append(",") }
        }
        MNCUiFilter.Type.PriceRange -> {
            priceRange?.let {
                val minPrice = it.minPrice
                val maxPrice = it.maxPrice
                stringBuilder.append(title).append("-").append(minPrice).append("-").append(maxPrice).append(",")
            }
        }
        MNCUiFilter.Type.Event -> { }
        MNCUiFilter.Type.Biding -> {
            bidingFilters.forEach { stringBuilder.append(title).append("-").append(it.value).append(",") }
        }
        MNCUiFilter.Type.Payment -> {
            payments.forEach { stringBuilder.append(title).append("-").append(it.value).append(",") }
        }
        MNCUiFilter.Type.Shipment -> {
            shipments.forEach { stringBuilder.append(title).append("-").append(it.value).append(",") }
        }
        MNCUiFilter.Type.Location -> {
            locations.forEach { stringBuilder.append(title).append("-").append(it.value).append(",") }
        }
        MNCUiFilter.Type.SellerRank -> {
            sellerRanks.forEach { stringBuilder.append(title).append("-").append(it.value).append(",") }
        }
        MNCUiFilter.Type.SellerRating -> {
            sellerRatings.forEach { stringBuilder.append(title).append("-").append(it.value).append(",") }
        }
        MNCUiFilter.Type.UsedCondition -> {
            usedConditions.forEach { stringBuilder.append(title).append("-").append(it.value).append(",") }
        }
        MNCUiFilter.Type.Cluster -> {
            cluster?.let {
                stringBuilder.append(it.value).append(",")
            }
        }
        MNCUiFilter.Type.Attribute -> {
            attributes.forEach { stringBuilder.append(it.value).append(",") }
        }
        MNCUiFilter.Type.Custom -> {
            customs.forEach { stringBuilder.append(it.value).append(",") }
        }
        // Skip the rest
        else -> { }
    }
    return stringBuilder.toString().substringBeforeLast(",")
}


/**
 * Container for all ui filter data, grouped by filter type, together with the activated state of each type.
 */
@Parcelize
data class MNCUiFilterSet(
    private val _sorts: MutableList<MNCUiFilter> = mutableListOf(),
    private val _sources: MutableList<MNCUiFilter> = mutableListOf(),
    private val _payments: MutableList<MNCUiFilter> = mutableListOf(),
    private val _shipments: MutableList<MNCUiFilter> = mutableListOf(),
    private val _attributes: MutableList<MNCUiFilter> = mutableListOf(),
    private val _clusters: MutableList<MNCUiFilter> = mutableListOf(),
    private val _types: MutableList<MNCUiFilter> = mutableListOf(),
    private val _sellerRanks: MutableList<MNCUiFilter> = mutableListOf(),
    private val _sellerRatings: MutableList<MNCUiFilter> = mutableListOf(),
    private val _locations: MutableList<MNCUiFilter> = mutableListOf(),
    private val _priceRanges: MutableList<MNCUiFilter> = mutableListOf(),
    private val _bidingFilters: MutableList<MNCUiFilter> = mutableListOf(),
    private val _usedConditions: MutableList<MNCUiFilter> = mutableListOf(),
    private val _events: MutableList<MNCUiFilter> = mutableListOf(),
    private val _customs: MutableList<MNCUiFilter> = mutableListOf(),
    private val activatedMap: SparseBooleanArray = SparseBooleanArray(),
) : IMNCUiFilterSet, Parcelable {
    /**
     * Maps a filter type to its backing list. A type not listed gets a new, unstored list, so
     * anything added to it is dropped and reads from it are empty.
     */
    private fun getMutableData(type: MNCUiFilter.Type): MutableList<MNCUiFilter> {
        return when (type) {
            MNCUiFilter.Type.Source -> _sources
            MNCUiFilter.Type.Shipment -> _shipments
            MNCUiFilter.Type.Sort -> _sorts
            MNCUiFilter.Type.PriceRange -> _priceRanges
            MNCUiFilter.Type.Location -> _locations
            MNCUiFilter.Type.Attribute -> _attributes
            MNCUiFilter.Type.Payment -> _payments
            MNCUiFilter.Type.Cluster -> _clusters
            MNCUiFilter.Type.Type -> _types
            MNCUiFilter.Type.SellerRank -> _sellerRanks
            MNCUiFilter.Type.SellerRating -> _sellerRatings
            MNCUiFilter.Type.Biding -> _bidingFilters
            MNCUiFilter.Type.UsedCondition -> _usedConditions
            MNCUiFilter.Type.Event -> _events
            MNCUiFilter.Type.Custom -> _customs
            else -> mutableListOf()
        }
    }

    // Single value forms replace the current value, multiple value forms add the filter if it is not there yet.
    private fun addOrRemove(list: MutableList<MNCUiFilter>, filter: MNCUiFilter, isAdd: Boolean) {
        // One activated id per type is updated on every add or remove, so the flag always reflects
        // the last edit of that type.
        val type = filter.type

        val activatedId = FilterConfigUtils.getActivatedIdByType(type)
        if (isAdd) {
            var cleanFlag = true
            val addFlag: Boolean
            val activatedFlag: Boolean

            // Since addFlag and activatedFlag must be assigned on every path, this when covers
            // each FilterFormType without an else. A new form type needs a branch here.
            when (FilterConfigRegistry.getFormType(type)) {
                FilterFormType.SingleChoice, FilterFormType.SingleChoiceButton,
                FilterFormType.TextInput -> {
                    addFlag = true
                    activatedFlag = true
                }
                // Multi-value forms keep the existing list and skip duplicates found by hasFilter.
                // Re-adding a present filter A to [A] leaves [A], but the flag is still set true.
                FilterFormType.MultipleChoice, FilterFormType.Location -> {
                    cleanFlag = false
                    addFlag = !list.hasFilter(filter)
                    activatedFlag = true
                }
                // The list is cleared and the new range stored, but it only counts as activated
                // when it differs from the default range, so resetting the price clears the flag.
                FilterFormType.PriceRange -> {
                    addFlag = true
                    activatedFlag = !filter.isDefaultPriceRange()
                }
            }

            if (cleanFlag) {
                list.clear()
            }

            if (addFlag) {
                list.add(filter)
            }

            activatedMap.put(activatedId, activatedFlag)
        } else {
            // After a removal the flag is true only while other filters of that type remain. For
            // example, removing A from [A] leaves [] and stores false.
            list.removeFilter(filter)
            activatedMap.put(activatedId, list.isNotEmpty())
        }
    }

    /**
     * The filter is rebuilt from the id with the given name, and its type, taken from the built
     * filter, picks the list.
     */
    override fun updateFilter(id: Int, name: String, isAdd: Boolean) {
        val filter = MNCUiFilter.buildUiFilter(id) {
            setName(name)
        }
        addOrRemove(getMutableData(filter.type), filter, isAdd)
    }

    /**
     * JvmOverloads gives Java callers a one-argument form that always adds.
     */
    @JvmOverloads
    fun updateFilter(filter: MNCUiFilter, isAdd: Boolean = true) {
        addOrRemove(getMutableData(filter.type), filter, isAdd)
    }

    override fun isActivated(id: Int): Boolean {
        // Ids never written to the map read as not activated.
        return activatedMap[id, false]
    }

    /**
     * Returns a snapshot copy, so callers cannot change the stored list through it.
     */
    override fun getData(type: MNCUiFilter.Type): List<MNCUiFilter> = getMutableData(type).toList()

    /**
     * Only another MNCUiFilterSet is copied; any other implementation leaves this set untouched.
     */
    override fun copyFrom(filterSet: IMNCUiFilterSet) {
        if (filterSet !is MNCUiFilterSet) {
            return
        }
        // Every type's list is fully replaced, including with an empty list when the source has
        // none.
        MNCUiFilter.Type.values().forEach {
            val list = getMutableData(it)
            val data = filterSet.getData(it)
            list.clear()
            list.addAll(data)
        }

        // Flags are merged rather than replaced: keys present here but absent in the source keep
        // their current value.
        filterSet.activatedMap.forEach { key, value ->
            activatedMap.put(key, value)
        }
    }

    /**
     * These properties expose the live backing lists typed as read-only, so they reflect later
     * edits instead of being snapshots.
     */
    val types: List<MNCUiFilter> get() = _types
    val sellerRatings: List<MNCUiFilter> get() = _sellerRatings
    val sellerRanks: List<MNCUiFilter> get() = _sellerRanks
    val payments: List<MNCUiFilter> get() = _payments
    val shipments: List<MNCUiFilter> get() = _shipments
    val usedConditions: List<MNCUiFilter> get() = _usedConditions
    val attributes: List<MNCUiFilter> get() = _attributes
    val locations: List<MNCUiFilter> get() = _locations
    val bidingFilters: List<MNCUiFilter> get() = _bidingFilters
    val events: List<MNCUiFilter> get() = _events
    val sorts: List<MNCUiFilter> get() = _sorts
    val sources: List<MNCUiFilter> get() = _sources
    /**
     * Cluster and price range are single-valued views over lists; extra elements past the first
     * are ignored.
     */
    val cluster: MNCUiFilter? get() = _clusters.firstOrNull()
    val customs: List<MNCUiFilter> get() = _customs
    val priceRange: MNCUiFilter? get() = _priceRanges.firstOrNull()

    override fun hasSort(id: Int): Boolean = sorts.any {
        it.id == id
    }

    fun hasType(id: Int): Boolean = types.any {
        it.id == id
    }

    fun hasShipment(id: Int): Boolean = shipments.any {
        it.id == id
    }

    fun hasBidingFilter(id: Int): Boolean = bidingFilters.any {
        it.id == id
    }

    /**
     * Events match on eventId, not on the numeric id used by the other lookups.
     */
    fun hasEvent(id: String): Boolean = events.any {
        it.eventId == id
    }

    /**
     * Custom filters match on value, and a null argument matches a filter whose value is null.
     */
    fun hasCustom(value: String?): Boolean = customs.any {
        it.value == value
    }

    fun hasPayment(id: Int): Boolean = payments.any {
        it.id == id
    }

    /**
     * Walks the current sorts in order and returns the position in ids of the first sort id found.
     * For example, sorts with id 7 and ids [3, 7] give 1. It returns null when no sort id is in
     * ids.
     */
    override fun findSelection(ids: List<Int>): Int? {
        for (sort in sorts) {
            val index = ids.indexOf(sort.id)
            if (index >= 0) {
                return index
            }
        }
        return null
    }

    /**
     * Stops at the first non-excluded type whose lists differ by isNotSameAs and returns false.
     * Activated flags are not compared, and types outside the when count as equal.
     */
    fun isSameAs(other: MNCUiFilterSet, excludeTypes: Set<Type>): Boolean {
        Type.values().forEach {
            if (!excludeTypes.contains(it)) {
                val result = when (it) {
                    Type.Sort -> _sorts.isNotSameAs(other._sorts)
                    Type.Source -> _sources.isNotSameAs(other._sources)
                    Type.Payment -> _payments.isNotSameAs(other._payments)
                    Type.Shipment -> _shipments.isNotSameAs(other._shipments)
                    Type.Attribute -> _attributes.isNotSameAs(other._attributes)
                    Type.Cluster -> _clusters.isNotSameAs(other._clusters)
                    Type.Type -> _types.isNotSameAs(other._types)
                    Type.SellerRank -> _sellerRanks.isNotSameAs(other._sellerRanks)
                    Type.SellerRating -> _sellerRatings.isNotSameAs(other._sellerRatings)
                    Type.Location -> _locations.isNotSameAs(other._locations)
                    Type.PriceRange -> _priceRanges.isNotSameAs(other._priceRanges)
                    Type.Biding -> _bidingFilters.isNotSameAs(other._bidingFilters)
                    Type.UsedCondition -> _usedConditions.isNotSameAs(other._usedConditions)
                    Type.Event -> _events.isNotSameAs(other._events)
                    Type.Custom -> _customs.isNotSameAs(other._customs)
                    else -> false
                }
                if (result) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Round-trips through a Parcel using the Parcelize-generated writer and reader. The result has
     * its own lists and SparseBooleanArray, so edits to it do not affect this set. The parcel is
     * recycled only after reading is finished.
     */
    fun deepCopy(): MNCUiFilterSet {
        val parcel = Parcel.obtain()
        parcel.writeValue(this)
        parcel.setDataPosition(0)
        val filterSet = parcel.readValue(MNCUiFilterSet::class.java.classLoader) as MNCUiFilterSet
        parcel.recycle()

        return filterSet
    }

    @Suppress("ComplexMethod")
    fun resetToDefault(conditionData: MNCSearchConditionData): MNCUiFilterSet {
        // Lists are emptied first, so only the defaults below survive. The activated flags are not
        // reset here.
        clearAll()

        val appProperty = MonocleEnvironment.appProperty
        when (conditionData.searchTarget) {
            // Explore leaves every list empty, while Merchant gets only the configured default
            // sort.
            SearchTarget.Explore -> Unit // Do nothing
            SearchTarget.Merchant -> {
                val defaultMerchantSortId = appProperty.filterBarConfig.getDefaultMerchantSortId()
                setSort(MNCUiFilter.buildUiFilter(defaultMerchantSortId))
            }
            SearchTarget.Product -> {
                val filterInitializer = appProperty.filterManager.dialogInitializer
                // The let is called without a safe call, so it also runs when
                // customDefaultFilterSet is null. In that case, as with a null sort, the
                // initializer's default sort is used; otherwise a filter is built from the given
                // sort.
                conditionData.customDefaultFilterSet?.sort.let {
                    if (it == null) {
                        setSort(filterInitializer.getDefaultSort(conditionData))
                    } else {
                        setSort(MNCUiFilter.buildUiFilter(it))
                    }
                }
                filterInitializer.defaultType?.let {
                    setType(it)
                }
                // The price range is always stored for products, built from the initializer's
                // default minimum and maximum.
                setPriceRange(
                    MNCUiFilter.buildUiFilter {
                        priceRange(filterInitializer.defaultMinPrice, filterInitializer.defaultMaxPrice)
                    },
                )
                filterInitializer.defaultUsedCondition?.let {
                    setUsedConditions(listOf(it))
                }
                filterInitializer.defaultSellerRank?.let {
                    setSellerRanks(listOf(it))
                }
                filterInitializer.defaultSellerRating?.let {
                    setSellerRatings(listOf(it))
                }
                filterInitializer.defaultCluster?.let {
                    setCluster(it)
                }
            }
        }
        // Returns this same instance so callers can chain it, as createDefaultFilterSet does.
        return this
    }

    fun addDefaultFilter(newFilter: MNCUiFilter) {
        // Appends without clearing, skipping duplicates or updating activated flags, so
        // single-value types can end up holding several entries.
        getMutableData(newFilter.type).add(newFilter)
    }

    fun clearAll() {
        // Goes through getMutableData, so types without a backing list are simply skipped.
        Type.values().forEach {
            getMutableData(it).clear()
        }
    }

    fun setPayments(payments: List<MNCUiFilter>) {
        _payments.clear()
        _payments.addAll(payments)
    }

    fun setLocations(locations: List<MNCUiFilter>) {
        _locations.clear()
        _locations.addAll(locations)
    }

    fun setEvents(filters: List<MNCUiFilter>) {
        _events.clear()
        _events.addAll(filters)
    }

    /**
     * Passing null leaves the cluster list empty, so the cluster property becomes null.
     */
    fun setCluster(cluster: MNCUiFilter?) {
        _clusters.clear()
        cluster?.let {
            _clusters.add(it)
        }
    }

    fun setUsedConditions(filters: List<MNCUiFilter>) {
        _usedConditions.clear()
        _usedConditions.addAll(filters)
    }

    fun setBidingFilters(filters: List<MNCUiFilter>) {
        _bidingFilters.clear()
        _bidingFilters.addAll(filters)
    }

    fun setSellerRatings(sellerRatings: List<MNCUiFilter>) {
        _sellerRatings.clear()
        _sellerRatings.addAll(sellerRatings)
    }

    fun setSellerRanks(sellerRanks: List<MNCUiFilter>) {
        _sellerRanks.clear()
        _sellerRanks.addAll(sellerRanks)
    }

    fun setTypes(types: List<MNCUiFilter>) {
        _types.clear()
        _types.addAll(types)
    }

    /**
     * Replaces all sorts with exactly one; setType and setPriceRange follow the same single-entry
     * rule.
     */
    fun setSort(filter: MNCUiFilter) {
        _sorts.clear()
        _sorts.add(filter)
    }

    fun setSources(sources: List<MNCUiFilter>) {
        _sources.clear()
        _sources.addAll(sources)
    }

    fun setShipments(shipments: List<MNCUiFilter>) {
        _shipments.clear()
        _shipments.addAll(shipments)
    }

    fun setAttributes(attributes: List<MNCUiFilter>) {
        _attributes.clear()
        _attributes.addAll(attributes)
    }

    fun setCustoms(customs: List<MNCUiFilter>) {
        _customs.clear()
        _customs.addAll(customs)
    }

    fun setType(filter: MNCUiFilter) {
        _types.clear()
        _types.add(filter)
    }

    fun setPriceRange(priceRange: MNCUiFilter) {
        _priceRanges.clear()
        _priceRanges.add(priceRange)
    }

    companion object {
        @JvmStatic
        fun createDefaultFilterSet(conditionData: MNCSearchConditionData) = MNCUiFilterSet().let {
            it.resetToDefault(conditionData)
        }
    }

    /**
     * Checks only the filter lists, copying each through getData; activated flags do not affect
     * the result.
     */
    fun isEmpty(): Boolean =
        Type.values().none {
            getData(it).isNotEmpty()
        }
}
