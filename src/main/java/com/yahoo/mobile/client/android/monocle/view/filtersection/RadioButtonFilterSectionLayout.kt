/*
 * Shows a list of options as single-choice radio buttons in a grid of rowColumns columns.
 * createFilterViews creates the adapter, click hookup and layout manager on first use, and
 * afterwards only reloads rows and the section title into the existing adapter. A click marks just
 * the clicked option as checked, shows its name as the hint, records it in the shared filter set
 * and notifies the change listener.
 */
package com.yahoo.mobile.client.android.monocle.view.filtersection

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.uimodel.FilterOptionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.view.filtersection.adapter.RadioButtonOptionAdapter
import com.yahoo.mobile.client.android.monocle.view.filtersection.adapter.RadioButtonViewHolder

class RadioButtonFilterSectionLayout
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FilterSectionLayout(context, attrs, defStyle) {

    private val onOptionClicked = object : OnViewHolderClickListener {

        override fun onClicked(event: ViewHolderEvent) {
            val (filter, isChecked) = (event.holder.configuration.data as? FilterOptionData)
                ?: return
            val curFilterSet = (filterSet as? MNCUiFilterSet)
                ?: return
            // A click always selects. Clicking the already checked option repeats the same update
            // instead of clearing it.
            val newCheckedStatus = true

            // set hint text
            hintView.text = filter.name

            // single selection
            adapter?.apply {
                // Every row is rewritten by comparing uniqueKey, so the previous choice is cleared
                // without knowing its position. That is why the whole list is redrawn rather than
                // a single item.
                forEach { data ->
                    data.isChecked = (filter.uniqueKey == data.filter.uniqueKey)
                }
                notifyDataSetChanged()
            }
            // update filter set
            curFilterSet.updateFilter(filter, newCheckedStatus)

            onFilterChangedListener?.onFiltersChanged(curFilterSet, filter, sectionTitle)
        }
    }

    override fun createFilterViews() {
        val filters = this.filters ?: return
        if (filters.isNotEmpty()) {
            var filterAdapter = this.adapter

            if (filterAdapter != null) {
                // The title is set again on reuse so the adapter shows the current sectionTitle.
                filterAdapter.sectionTitle = sectionTitle
                filterAdapter.clear()
                filterAdapter.addAll(this.convertItemDataList(filters) ?: emptyList())
                filterAdapter.notifyDataSetChanged()
                setDefaultHintsText()
                return
            }

            // First use: clicks are routed to onOptionClicked before the adapter is attached, so
            // every radio button view holder reports to it.
            filterAdapter = RadioButtonOptionAdapter()
            this.adapter = filterAdapter
            filterAdapter.eventHub {
                setOnClickListener<RadioButtonViewHolder>(onOptionClicked)
            }
            val layoutManager = GridLayoutManager(context, rowColumns)
            this.recycleView.layoutManager = layoutManager
            this.recycleView.adapter = filterAdapter

            // load to adapter
            filterAdapter.sectionTitle = sectionTitle
            filterAdapter.clear()
            filterAdapter.addAll(this.convertItemDataList(filters) ?: emptyList())
            filterAdapter.notifyDataSetChanged()
            setDefaultHintsText()
        }
    }
}
