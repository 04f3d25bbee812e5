/*
 * Shows a section's filter options as a grid of buttons: tapping an option checks it alone, and
 * tapping the checked option clears it. createFilterViews builds the adapter and grid once, then
 * refills the items on each call. Taps reach onOptionClicked through the adapter's event hub,
 * which moves the check mark, sets the hint text, updates the shared filterSet and passes the
 * section title to onFilterChangedListener.
 */
package com.yahoo.mobile.client.android.monocle.view.filtersection

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager

import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.monocle.uimodel.FilterOptionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.view.GridItemDecoration
import com.yahoo.mobile.client.android.monocle.view.filtersection.adapter.ButtonOptionAdapter
import com.yahoo.mobile.client.android.monocle.view.filtersection.adapter.FilterButtonViewHolder

class ButtonFilterSectionLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FilterSectionLayout(context, attrs, defStyleAttr) {

    /**
     * Example: with A checked, tapping B finds A as oldData, so B's name becomes the hint and only
     * B is marked checked. Tapping A again matches A's uniqueKey, so the hint is cleared and A is
     * unchecked; checked is false because A was checked.
     */
    private val onOptionClicked: OnViewHolderClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val configuration = getConfiguration(event.holder)
            val data = (configuration.data as? FilterOptionData) ?: return

            val filterSet = filterSet as? MNCUiFilterSet ?: return
            val adapter = adapter
            // The first checked item is taken as the current selection, which relies on the
            // single-check state set below.
            val oldData = adapter?.find { it.isChecked }
            val newFilter = data.filter
            val checked = !data.isChecked

            if (oldData == null || newFilter.uniqueKey != oldData.filter.uniqueKey) { // a new view
                hintView.text = newFilter.name

                adapter?.run {
                    forEach { it.isChecked = newFilter.uniqueKey == it.filter.uniqueKey }
                    notifyItemRangeChanged(0, itemCount)
                }

                filterSet.updateFilter(newFilter, checked)
            } else { // same view, should reset
                hintView.text = null
                oldData.isChecked = false

                adapter?.run {
                    // indexOf gives -1 when oldData is no longer in the adapter, and then no
                    // redraw is requested.
                    indexOf(oldData).takeUnless { it == -1 }?.apply { notifyItemChanged(this) }
                }
            }

            filterSet.updateFilter(newFilter, checked)

            onFilterChangedListener?.onFiltersChanged(filterSet, newFilter, sectionTitle)
        }
    }

    /**
     * A null or empty filter list does nothing and leaves the earlier items in place. The adapter,
     * click wiring, grid and decoration are set up only on the first call, so repeated calls don't
     * stack listeners or decorations.
     */
    override fun createFilterViews() {
        val filters = filters
        if (!filters.isNullOrEmpty()) {
            var adapter = adapter
            if (adapter == null) {
                adapter = ButtonOptionAdapter()
                this.adapter = adapter
                adapter.eventHub {
                    setOnClickListener(FilterButtonViewHolder::class.java, onOptionClicked)
                }
                recycleView.layoutManager = GridLayoutManager(context, rowColumns)
                recycleView.addItemDecoration(GridItemDecoration())
                recycleView.adapter = adapter
            }
            adapter.sectionTitle = sectionTitle
            adapter.clear()
            adapter.addAll(convertItemDataList(filters) ?: emptyList())
            adapter.notifyDataSetChanged()
            setDefaultHintsText()
        }
    }
}
