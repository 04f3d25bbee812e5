/*
 * A RecyclerView adapter that is also the mutable list of FilterSectionData it shows, and draws
 * each entry as a price-range, excluded-keyword or provider checkbox section. Callers fill the
 * list with addFilterSectionData, then change single entries in place through the title- or
 * type-based mutators, which call notifyItemChanged so that row is bound again. Both listeners
 * must be set before the first bind. Each holder gets the shared adapter configuration when it is
 * created, and gets the partner condition data when it is bound.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.filter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.pricecomparison.view.filtersection.ExcludedKeywordFilterSectionLayout
import com.yahoo.mobile.client.android.monocle.uimodel.FilterSectionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.view.filtersection.CheckBoxFilterSectionLayout
import com.yahoo.mobile.client.android.monocle.view.filtersection.FilterSectionLayout
import com.yahoo.mobile.client.android.monocle.view.filtersection.PriceRangeFilterSectionLayout
import com.yahoo.mobile.client.android.monocle.view.listener.OnFilterChangedListener

/**
 * The list and the configuration come from delegates, so size, get, add and indexOfFirst all work
 * on the rows the adapter shows.
 */
class PartnerFilterSectionAdapter(private val conditionData : MNCPartnerSearchConditionData) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(), ConfigurableAdapter by DefaultConfigurableAdapter(),
        MutableList<FilterSectionData> by DefaultDataSet(){

    companion object {
        private const val VIEW_PRICE_RANGE = 1
        private const val VIEW_EXCLUDED_KEYWORD = 2
        private const val VIEW_PROVIDER = 3
    }

    private var onFilterSectionExpandListener : FilterSectionLayout.OnFilterSectionExpandListener? = null
    private var onFilterChangedListener : OnFilterChangedListener? = null
    /**
     * This one pool is handed to every provider checkbox section made below, so their views can be
     * reused across sections. The cap of 50 is set for the view-type id equal to VIEW_PRICE_RANGE.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool().apply {
        setMaxRecycledViews(VIEW_PRICE_RANGE, 50)
    }

    override fun getItemCount() = size

    override fun getItemViewType(position: Int): Int {
        val data = get(position)
        // As a side effect, each type lookup forces the section to two columns before its view
        // type is chosen.
        data.rowColumns = 2
        return when (data.type) {
            MNCUiFilter.Type.PriceRange -> VIEW_PRICE_RANGE
            MNCUiFilter.Type.ExcludedKeyword -> VIEW_EXCLUDED_KEYWORD
            // Any other filter type throws, so only these three types may be added to the list.
            MNCUiFilter.Type.Provider -> VIEW_PROVIDER
            else -> throw IllegalStateException("Unsupported filterType: ${data.type}")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = this[position]
        holder.setData(position, data)
        if (holder is PartnerFilterSectionViewHolder) {
            // requireNotNull throws if either listener is unset. Because destroy clears the expand
            // listener, any bind after destroy fails here.
            holder.bindTo(
                    data,
                    conditionData,
                    requireNotNull(onFilterSectionExpandListener),
                    requireNotNull(onFilterChangedListener)
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout : FilterSectionLayout = when(viewType) {
            VIEW_PRICE_RANGE -> PriceRangeFilterSectionLayout(parent.context)
            VIEW_EXCLUDED_KEYWORD -> ExcludedKeywordFilterSectionLayout(parent.context)
            VIEW_PROVIDER -> CheckBoxFilterSectionLayout(parent.context).apply {
                // Checkbox sections share one view pool.
                this.recycledViewPool = this@PartnerFilterSectionAdapter.recycledViewPool
            }
            else -> throw IllegalStateException("Unsupported viewType: $viewType")
        }
        // configuration comes from the DefaultConfigurableAdapter delegate.
        return PartnerFilterSectionViewHolder(layout).also { configuration.applyTo(it) }
    }

    fun addFilterSectionData(
            type : MNCUiFilter.Type,
            title : String,
            uiFilters : List<MNCUiFilter>,
            isTargetToOpen : Boolean
    ) {
        add(FilterSectionData(type, title, uiFilters, isTargetToOpen))
    }

    /**
     * Returns the first index whose title is equal. A null title matches only a section whose
     * title is also null. Returns NO_POSITION (-1) when there is no match.
     */
    fun getPositionByTitle(title : String?) : Int {
        for (i in 0 until itemCount) {
            if (title == this[i].title) {
                return i
            }
        }
        return RecyclerView.NO_POSITION
    }

    /**
     * Return index of this filter. Return -1 if failed to find.
     */
    fun setFilterSectionIsExpand(title : String, isExpand : Boolean) : Int {
        for (i in 0 until itemCount) {
            val data = this[i]
            if (title == data.title) {
                // Changes only the first section with this title. The notify makes its layout
                // rebind with the new open state.
                data.targetToOpen = isExpand
                notifyItemChanged(i)
                return i
            }
        }
        return RecyclerView.NO_POSITION
    }

    fun updateFilterSectionData(type : MNCUiFilter.Type, uiFilters : List<MNCUiFilter>) {
        // indexOfFirst gives -1 when no section has this type, which equals NO_POSITION, so
        // nothing happens. Only the first section of the type is updated.
        val changedIndex = indexOfFirst { it.type == type }
        if (changedIndex != RecyclerView.NO_POSITION) {
            this[changedIndex].uiFilters = uiFilters
            notifyItemChanged(changedIndex)
        }
    }

    /**
     * Only the expand listener is cleared. The filter-changed listener stays set.
     */
    fun destroy() {
        onFilterSectionExpandListener = null
    }

    /*
     * Accessories
     **************************************************************************/
    fun setOnFilterSectionExpandListener(listener : FilterSectionLayout.OnFilterSectionExpandListener?) {
        onFilterSectionExpandListener = listener
    }

    fun setOnFilterChangedListener(listener : OnFilterChangedListener?) {
        onFilterChangedListener = listener
    }
}
