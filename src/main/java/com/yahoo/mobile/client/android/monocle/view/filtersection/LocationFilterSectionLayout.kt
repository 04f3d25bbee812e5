/*
 * Shows location filter options as a grid of region headers, each followed by its place options,
 * built from app-configured location groups rather than straight from the incoming filters.
 * createFilterViews builds the adapter and grid once, loads the location groups, then turns them
 * into rows through convertItemDataList; later calls only reload rows into the existing adapter.
 * Header rows span the full grid width through spanSizeLookup. A click on an option toggles it in
 * the shared filter set, keeps the hint names and selected count in step, rebinds that row and
 * notifies the change listener.
 */
package com.yahoo.mobile.client.android.monocle.view.filtersection

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.filters.config.FilterConfigs
import com.yahoo.mobile.client.android.monocle.theme.getAppProperty
import com.yahoo.mobile.client.android.monocle.uimodel.FilterOptionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.view.filtersection.adapter.CheckBoxViewHolder
import com.yahoo.mobile.client.android.monocle.view.filtersection.adapter.LocationFilterOptionAdapter

class LocationFilterSectionLayout
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FilterSectionLayout(context, attrs, defStyle) {

    // Header rows take all rowColumns spans so each region starts on its own line, and every other
    // row takes one span. With rowColumns 3, a header fills a row and its options sit three to a
    // row. A null adapter gives a null type, which falls to one span.
    private val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val type = adapter?.getItemViewType(position)
            // region header rows (view type 2) span the whole row
            return when (type) {
                2 -> rowColumns
                else -> 1
            }
        }
    }

    // Maps region name to place names in insertion order, so headers appear in the order the
    // config lists them. It stays null until initLocationConfigs runs.
    private var locationConfigs: LinkedHashMap<String, List<String>>? = null
    // Id given to every place option row. 0 means not yet set, and convertItemDataList returns
    // null while it stays 0.
    private var locationFilterId: Int = 0

    private val onOptionClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            // isChecked is the state before this click, so the new state is its negation. Rows
            // without FilterOptionData, and filter sets that are not MNCUiFilterSet, end the
            // handler without any change.
            val (filter, isChecked) = (holder.configuration.data as? FilterOptionData) ?: return
            val newCheckedStatus = !isChecked
            val curFilterSet = (filterSet as? MNCUiFilterSet) ?: return
            curFilterSet.updateFilter(filter, newCheckedStatus)
            if (newCheckedStatus) {
                // The contains check keeps a name from being added twice, and the remove result
                // gates the decrement, so selectedCount moves only when the list actually changes.
                if (!hintTextList.contains(filter.name)) {
                    hintTextList.add(filter.name)
                    selectedCount++
                }
            } else {
                if (hintTextList.remove(filter.name)) {
                    selectedCount--
                }
            }
            (holder.configuration.data as FilterOptionData).isChecked = newCheckedStatus
            adapter?.notifyItemChanged(holder.adapterPosition)
            updateHintText()
            onFilterChangedListener?.onFiltersChanged(curFilterSet, filter, sectionTitle)
        }
    }

    private fun initLocationConfigs(uiFilters: List<MNCUiFilter>) {
        if (uiFilters.isEmpty()) return
        // Every place option later takes the id of the first incoming filter. An empty list leaves
        // both fields unset, so no rows are built.
        this.locationFilterId = uiFilters.first().id
        val appProperty = context.getStyledAttrs().getAppProperty()
        this.locationConfigs = FilterConfigs.createLocationConfigs(appProperty)
    }

    override fun convertItemDataList(filters: List<MNCUiFilter>): List<FilterOptionData>? {
        // Builds a flat list: for each group, one header entry named after the region with id 2,
        // then one entry per place with locationFilterId and its checked state from
        // isFilterChecked. Groups North: [A, B] and South: [C] give five rows: North, A, B, South,
        // C. Headers are never checked.
        if (locationConfigs != null && locationConfigs!!.isNotEmpty() && locationFilterId != 0) {
            val filterList = mutableListOf<FilterOptionData>()
            locationConfigs!!.forEach { (key, children) ->
                // region header entry
                var filterData = MNCUiFilter.Builder()
                    .setId(2)
                    .setName(key)
                    .build()
                filterList.add(FilterOptionData(filterData, false))
                children.forEach { child ->
                    filterData = MNCUiFilter.Builder()
                        .setId(locationFilterId)
                        .setName(child)
                        .build()
                    filterList.add(FilterOptionData(filterData, isFilterChecked(filterData)))
                }
            }
            return filterList
        }
        return null
    }

    override fun createFilterViews() {
        val filters = this.filters ?: return
        if (filters.isNotEmpty()) {
            var filterAdapter = this.adapter
            // Reuse path: rows are rebuilt from the location groups loaded on first creation, and
            // initLocationConfigs is not run again here.
            if (filterAdapter != null) {
                filterAdapter.clear()
                filterAdapter.addAll(this.convertItemDataList(filters) ?: emptyList())
                setDefaultHintsText()
                filterAdapter.notifyDataSetChanged()
                return
            }

            filterAdapter = LocationFilterOptionAdapter()
            this.adapter = filterAdapter

            // observe events
            filterAdapter.eventHub {
                setOnClickListener<CheckBoxViewHolder>(onOptionClicked)
            }

            // set up layout manager
            val layoutManager = GridLayoutManager(context, rowColumns)
            layoutManager.spanSizeLookup = spanSizeLookup
            recycleView.layoutManager = layoutManager

            // cache up to 20 item views
            recycleView.setItemViewCacheSize(20)

            // attach to RecycleView
            this.recycleView.adapter = filterAdapter

            // initialize location configs
            initLocationConfigs(filters)

            // load to adapter
            filterAdapter.clear()
            // initLocationConfigs must have run before this call, otherwise convertItemDataList
            // returns null and the grid stays empty.
            filterAdapter.addAll(this.convertItemDataList(filters) ?: emptyList())
            setDefaultHintsText()
            filterAdapter.notifyDataSetChanged()

        }
    }

    override fun destroy() {
        // release adapter references
        this.adapter = null
        this.recycleView.adapter = null
        super.destroy()
    }
}
