/*
 * Shows a section's filter options as a grid of checkboxes that can be checked independently.
 * createFilterViews builds the adapter once and refills it on each call. Each tap comes through
 * the adapter's event hub and does the following: it flips the option and passes it to whichever
 * filter set type is present. It keeps hintTextList and selectedCount in step, refreshes the row
 * and hint text, and notifies onFilterChangedListener. destroy drops the adapter from both this
 * view and the list.
 */
package com.yahoo.mobile.client.android.monocle.view.filtersection

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager

import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.FilterOptionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.view.filtersection.adapter.CheckBoxViewHolder
import com.yahoo.mobile.client.android.monocle.view.filtersection.adapter.CheckboxOptionAdapter

class CheckBoxFilterSectionLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FilterSectionLayout(context, attrs, defStyleAttr) {

    private val onOptionClicked: OnViewHolderClickListener = object : OnViewHolderClickListener {

        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            val configuration = getConfiguration(holder)
            val data = (configuration.data as? FilterOptionData) ?: return

            val filter = data.filter
            val checked = !data.isChecked

            // Only the two known filter set types are updated; for any other value, the hint
            // bookkeeping and listener below still run.
            val filterSet = filterSet
            if (filterSet is MNCUiFilterSet) {
                filterSet.updateFilter(filter, checked)
            } else if (filterSet is MNCPartnerUiFilterSet) {
                filterSet.updateFilter(filter, checked)
            }

            if (checked) {
                // record the hint text only when selected
                if (!hintTextList.contains(filter.name)) {
                    hintTextList.add(filter.name)
                    ++selectedCount
                }
            } else {
                if (hintTextList.remove(filter.name)) // only when the hint text contains the item we reduce selectedCount
                    --selectedCount
            }

            // The option's own flag is flipped only after the filter set has been updated, and the
            // row is then rebound from that flag.
            data.isChecked = checked
            adapter?.notifyItemChanged(holder.adapterPosition)

            updateHintText()
            onFilterChangedListener?.onFiltersChanged(filterSet, filter, sectionTitle)
        }
    }

    override fun createFilterViews() {
        val filters = filters
        if (!filters.isNullOrEmpty()) {
            var adapter = adapter
            if (adapter == null) {
                adapter = CheckboxOptionAdapter()
                this.adapter = adapter
                adapter.eventHub {
                    setOnClickListener(CheckBoxViewHolder::class.java, onOptionClicked)
                }
                recycleView.layoutManager = GridLayoutManager(context, rowColumns)
                // Keeps up to 20 off-screen option views bound instead of rebinding them when they
                // scroll back into view.
                recycleView.setItemViewCacheSize(20)
                recycleView.adapter = adapter
            }
            adapter.sectionTitle = sectionTitle
            adapter.clear()
            adapter.addAll(convertItemDataList(filters) ?: emptyList())
            setDefaultHintsText()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Clearing the adapter reference means a later createFilterViews builds and wires a new
     * adapter.
     */
    override fun destroy() {
        adapter = null
        recycleView.adapter = null
        super.destroy()
    }
}
