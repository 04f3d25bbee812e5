/*
 * A filter section that shows color options in a grid, keeping only filters whose name has an
 * entry in the color config map built at construction. createFilterViews sets up the adapter and
 * grid on its first call, and on every call refills the adapter and recomputes the hint text. A
 * click on an option flips its checked state, updates the filter set, the hint list and
 * selectedCount, redraws that item and notifies the change listener. destroy detaches the adapter
 * before the base class clears its listeners.
 */
package com.yahoo.mobile.client.android.monocle.view.filtersection

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager

import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.monocle.adapter.holder.FilterColorOptionViewHolder
import com.yahoo.mobile.client.android.monocle.filters.FilterColorConfig
import com.yahoo.mobile.client.android.monocle.filters.config.ColorConfigs
import com.yahoo.mobile.client.android.monocle.uimodel.FilterOptionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.view.filtersection.adapter.ColorFilterOptionAdapter
import com.yahoo.mobile.client.android.monocle.view.filtersection.adapter.FilterOptionAdapter

class ColorFilterSectionLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FilterSectionLayout(context, attrs, defStyleAttr) {

    /**
     * Keyed by filter name; a filter whose name is missing here is removed in convertItemDataList
     * and never shown.
     */
    private val colorConfigs: Map<String, FilterColorConfig> = ColorConfigs.createColorConfigs(context)

    private val onOptionClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            // Clicks whose bound data is not a FilterOptionData are ignored, as are clicks while
            // the filter set is not an MNCUiFilterSet.
            val bindData = holder.getConfiguration().data as? FilterOptionData ?: return
            val filter = bindData.filter
            val willSelect = !bindData.isChecked

            val filterSet = filterSet as? MNCUiFilterSet ?: return
            filterSet.updateFilter(filter, willSelect)

            if (willSelect) {
                // The contains check keeps names in hintTextList unique, so selectedCount is
                // raised only once per name.
                if (!hintTextList.contains(filter.name)) {
                    hintTextList.add(filter.name)
                    selectedCount++
                }
            } else {
                // selectedCount is lowered only when a name was actually removed.
                if (hintTextList.remove(filter.name)) {
                    selectedCount--
                }
            }

            // The data object is changed in place so that the rebind requested on the next line
            // shows the new checked state.
            bindData.isChecked = willSelect

            adapter?.notifyItemChanged(holder.adapterPosition)
            updateHintText()
            onFilterChangedListener?.onFiltersChanged(filterSet, filter, sectionTitle)
        }
    }

    /**
     * Example: filters red, blue and plaid, where only red and blue have configs, pass red and
     * blue to the base class, which may drop invisible ones; if all are removed, the base returns
     * null.
     */
    override fun convertItemDataList(filters: List<MNCUiFilter>): List<FilterOptionData>? {
        val validFilters = filters.toMutableList()
        val iterator = validFilters.iterator()
        while (iterator.hasNext()) {
            val filter = iterator.next()
            val config = colorConfigs.get(filter.name)
            if (config == null) {
                iterator.remove()
            }
        }
        return super.convertItemDataList(validFilters)
    }

    override fun createFilterViews() {
        val filters = this.filters
        if (filters ==  null || filters.isEmpty()) {
            return
        }

        // The adapter, click listener and grid with rowColumns columns are created only on the
        // first call, so changing rowColumns afterwards has no effect.
        val adapter: FilterOptionAdapter = adapter ?: run {
            val createColorFilterOptionAdapter = ColorFilterOptionAdapter(colorConfigs)
            this.adapter = createColorFilterOptionAdapter
            createColorFilterOptionAdapter.eventHub {
                setOnClickListener(FilterColorOptionViewHolder::class.java, onOptionClicked)
            }
            recycleView.layoutManager = GridLayoutManager(context, rowColumns)
            recycleView.adapter = createColorFilterOptionAdapter
            createColorFilterOptionAdapter
        }
        adapter.clear()
        // The base conversion returns null for an empty list, which becomes an empty adapter here.
        adapter.addAll(convertItemDataList(filters) ?: emptyList())
        // setDefaultHintsText counts selections by iterating the adapter, so it must run after
        // addAll.
        setDefaultHintsText()
        adapter.notifyDataSetChanged()
    }

    override fun destroy() {
        adapter = null
        recycleView.adapter = null
        super.destroy()
    }
}
